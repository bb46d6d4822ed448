package com.zendetor.job.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zendetor.job.base.Resource
import com.zendetor.job.base.SystemConst
import com.zendetor.job.bean.CaptchaBean
import com.zendetor.job.bean.ConfigBean
import com.zendetor.job.bean.CountDownBean
import com.zendetor.job.bean.ExistPhoneBean
import com.zendetor.job.bean.GreetPhraseBean
import com.zendetor.job.bean.LoginBean
import com.zendetor.job.bean.PicVerifyBean
import com.zendetor.job.bean.RegisterBean
import com.zendetor.job.bean.ResumeLabelBean
import com.zendetor.job.bean.SmsCodeBean
import com.zendetor.job.bean.UserInfoBean
import com.zendetor.job.utils.http.HttpUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * The server calls of the screens; each answer reaches its screen through the LiveData of that call.
 */
class MainViewModel : ViewModel() {
    private val disposables = CompositeDisposable()

    val configLiveData = MutableLiveData<Resource<ConfigBean>>()
    val picVerifyLiveData = MutableLiveData<Resource<PicVerifyBean>>()
    val existPhoneLiveData = MutableLiveData<Resource<ExistPhoneBean>>()
    val captchaLiveData = MutableLiveData<Resource<CaptchaBean>>()
    val smsCodeLiveData = MutableLiveData<Resource<SmsCodeBean>>()
    val countDownLivaData = MutableLiveData<CountDownBean>()
    val loginLiveData = MutableLiveData<Resource<LoginBean>>()
    val registerLiveData = MutableLiveData<Resource<RegisterBean>>()
    val registerCompanyLiveData = MutableLiveData<Resource<RegisterBean>>()
    val userInfoLiveData = MutableLiveData<Resource<UserInfoBean>>()
    val changeAccountLiveData = MutableLiveData<Resource<Any>>()
    val greetPhraseLiveData = MutableLiveData<Resource<GreetPhraseBean>>()
    val saveGreetPhraseLiveData = MutableLiveData<Resource<Any>>()
    val resumeLabelLiveData = MutableLiveData<Resource<ResumeLabelBean>>()

    private fun <T> call(path: String, data: Class<T>, liveData: MutableLiveData<Resource<T>>?, vararg params: Pair<String, Any?>) =
        HttpUtils.post(path, mapOf(*params), data, liveData)

    fun getConfig() = call("api/config", ConfigBean::class.java, configLiveData)

    /** Records the day's first start of a logged-in user; nothing reads the answer. */
    fun loginLog() = call("api/user/login-log", Any::class.java, null)

    /** A new picture code of len characters. */
    fun getPicVerify(len: Int) = call("api/captcha/picture", PicVerifyBean::class.java, picVerifyLiveData, "len" to len)

    fun getExistPhone(phone: String) = call("api/user/exist-phone", ExistPhoneBean::class.java, existPhoneLiveData, "phone" to phone)

    /** An SMS code for logging in, once the picture code codeRand (of codeType) is typed right as picVerify. */
    fun getSmsCode(phone: String, codeType: Int, codeRand: String?, picVerify: String) = call("api/sms/code",
        SmsCodeBean::class.java, smsCodeLiveData, "phone" to phone, "code_type" to codeType, "code_rand" to codeRand, "pic_verify" to picVerify)

    /** Checks the typed picture code for phone before an SMS code is sent to it. */
    fun captcha(type: Int, codeType: Int, phone: String, picVerify: String, picText: String, extra: String) = call("api/captcha/check",
        CaptchaBean::class.java, captchaLiveData, "type" to type, "code_type" to codeType, "phone" to phone,
        "pic_verify" to picVerify, "pic_text" to picText, "extra" to extra)

    /** An SMS code to a phone whose picture code was checked. */
    fun sendSmsCode(phone: String, picVerify: String, picText: String, extra: String) = call("api/sms/send",
        SmsCodeBean::class.java, smsCodeLiveData, "phone" to phone, "pic_verify" to picVerify, "pic_text" to picText, "extra" to extra)

    /** Counts 60 seconds down on countDownLivaData, one value a second. */
    fun countDown() {
        disposables.add(Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe { countDownLivaData.value = CountDownBean(it == 60L, 60 - it) })
    }

    fun phoneLogin(phone: String, smsCode: String) =
        call("api/user/login/phone", LoginBean::class.java, loginLiveData, "phone" to phone, "code" to smsCode)

    fun pswLogin(account: String, psw: String) =
        call("api/user/login/password", LoginBean::class.java, loginLiveData, "account" to account, "password" to psw)

    fun register(userName: String, phone: String, smsCode: String, type: Int) = call("api/user/register",
        RegisterBean::class.java, registerLiveData, "username" to userName, "phone" to phone, "code" to smsCode, "type" to type)

    fun registerCompany(userName: String, companyName: String, phone: String, smsCode: String) = call("api/user/register/company",
        RegisterBean::class.java, registerCompanyLiveData, "username" to userName, "company_name" to companyName, "phone" to phone, "code" to smsCode)

    fun getUserInfo() = call("api/user/info", UserInfoBean::class.java, userInfoLiveData)

    /** Keeps the name and phone of the login in step with the user info. */
    fun setUserInfo(data: UserInfoBean?) {
        if (data != null) {
            SystemConst.setUserName(data.username)
            SystemConst.setPhone(data.phone)
        }
    }

    fun changeUserName(userName: String) =
        call("api/user/change/username", Any::class.java, changeAccountLiveData, "username" to userName)

    /** Sets the login's phone (a change or a first binding), with the SMS code sent to the new phone. */
    fun changePhone(phone: String, smsCode: String) =
        call("api/user/change/phone", Any::class.java, changeAccountLiveData, "phone" to phone, "code" to smsCode)

    /** A new password, with an SMS code sent to the login's phone; no code when the password is set for the first time. */
    fun changePassword(smsCode: String?, password: String) =
        call("api/user/change/password", Any::class.java, changeAccountLiveData, "code" to smsCode, "password" to password)

    /** A forgotten password reset by an SMS code to the account's phone, without a login. */
    fun resetPassword(phone: String, smsCode: String, password: String) = call("api/user/reset/password",
        Any::class.java, changeAccountLiveData, "phone" to phone, "code" to smsCode, "password" to password)

    fun getGreetPhrase() = call("api/user/greet", GreetPhraseBean::class.java, greetPhraseLiveData)

    fun saveGreetPhrase(greet: String) = call("api/user/greet/save", Any::class.java, saveGreetPhraseLiveData, "greet" to greet)

    fun getResumeLabel() = call("api/company/resume-labels", ResumeLabelBean::class.java, resumeLabelLiveData)

    override fun onCleared() {
        disposables.dispose()
    }
}
