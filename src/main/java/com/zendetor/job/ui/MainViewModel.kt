package com.zendetor.job.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zendetor.job.base.Resource
import com.zendetor.job.bean.ConfigBean
import com.zendetor.job.utils.http.HttpUtils

/**
 * The server calls of the screens; each answer reaches its screen through the LiveData of that call.
 */
class MainViewModel : ViewModel() {
    val configLiveData = MutableLiveData<Resource<ConfigBean>>()

    fun getConfig() = HttpUtils.post("api/config", emptyMap<String, Any>(), ConfigBean::class.java, configLiveData)

    /** Records the day's first start of a logged-in user; nothing reads the answer. */
    fun loginLog() = HttpUtils.post<Any>("api/user/login-log", emptyMap<String, Any>(), Any::class.java, null)
}
