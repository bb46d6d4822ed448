package com.zendetor.job.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.zendetor.job.base.Resource
import com.zendetor.job.base.SystemConst
import com.zendetor.job.bean.*
import com.zendetor.job.utils.http.HttpUtils
import java.lang.reflect.Type
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * The server calls of the screens; each answer reaches its screen through the LiveData of that call.
 */
class MainViewModel : ViewModel() {
    /**
     * Holds the running countdowns so that onCleared can stop them.
     */
    private val disposables = CompositeDisposable()

    val configLiveData = MutableLiveData<Resource<ConfigBean>>()
    val picVerifyLiveData = MutableLiveData<Resource<PicVerifyBean>>()
    val existPhoneLiveData = MutableLiveData<Resource<ExistPhoneBean>>()
    val captchaLiveData = MutableLiveData<Resource<CaptchaBean>>()
    /**
     * getSmsCode and sendSmsCode both post here, and ChangeAccountInfoActivity reads the 408
     * failure from it.
     */
    val smsCodeLiveData = MutableLiveData<Resource<SmsCodeBean>>()
    val countDownLivaData = MutableLiveData<CountDownBean>()
    val loginLiveData = MutableLiveData<Resource<LoginBean>>()
    val registerLiveData = MutableLiveData<Resource<RegisterBean>>()
    val registerCompanyLiveData = MutableLiveData<Resource<RegisterBean>>()
    val userInfoLiveData = MutableLiveData<Resource<UserInfoBean>>()
    /**
     * The name, phone, password and reset calls all post here, so the observer tells them apart by
     * its screen's type, not by the answer.
     */
    val changeAccountLiveData = MutableLiveData<Resource<Any>>()
    val greetPhraseLiveData = MutableLiveData<Resource<GreetPhraseBean>>()
    val saveGreetPhraseLiveData = MutableLiveData<Resource<Any>>()
    val resumeLabelLiveData = MutableLiveData<Resource<ResumeLabelBean>>()

    // home
    val dictBeanLiveData = MutableLiveData<Resource<DictBean>>()
    val switchLiveData = MutableLiveData<Resource<SwitchBean>>()
    val bannerLiveData = MutableLiveData<Resource<BannerBean>>()
    val iconLiveData = MutableLiveData<Resource<List<IconBean>>>()
    val statisticsLiveData = MutableLiveData<Resource<StatisticsBean>>()
    val announcementLiveData = MutableLiveData<Resource<AnnouncementBean>>()
    val specialLiveData = MutableLiveData<Resource<SpecialBean>>()
    /**
     * List<Any> because getHomeSubarea appends a HomeSubareaAddBean tile after the HomeSubareaBean
     * items.
     */
    val homeSubareaLiveData = MutableLiveData<Resource<List<Any>>>()
    val immediateJobLiveData = MutableLiveData<Resource<ImmediateJobBean>>()
    val latestJobLiveData = MutableLiveData<Resource<LatestJobBean>>()
    /**
     * getJob and getNearByJob both post here, so an observer cannot tell which call an answer came
     * from; the last answer wins.
     */
    val jobLiveData = MutableLiveData<Resource<JobBean>>()
    val customSubareaLiveData = MutableLiveData<Resource<List<HomeSubareaBean>>>()
    val interestJobLiveData = MutableLiveData<Resource<InterestJobBean>>()
    val resumeLiveData = MutableLiveData<Resource<ResumeBean>>()

    // jobs
    val jobDetailLiveData = MutableLiveData<Resource<JobDetailBean>>()
    val jobDetailInterestLiveData = MutableLiveData<Resource<JobDetailInterestBean>>()
    /**
     * getJobStatus sends the ids comma-joined, so [4, 9] goes as "4,9" and an empty list as "".
     */
    val jobStatusLiveData = MutableLiveData<Resource<List<JobStatusBean>>>()
    val starJobLiveData = MutableLiveData<Resource<Any>>()
    val unStarJobLiveData = MutableLiveData<Resource<ResumeDeliveryDeleteBean>>()
    val applyJobLiveData = MutableLiveData<Resource<ApplyJobBean>>()
    val infoContactLiveData = MutableLiveData<Resource<InfoContactBean>>()
    /**
     * Fed by startCountDown; countDownLivaData is a separate counter fed by countDown.
     */
    val countTimeLiveData = MutableLiveData<CountDownBean>()
    val iMUserIdLiveData = MutableLiveData<Resource<IMUserIdBean>>()
    val tradeAreaLiveData = MutableLiveData<Resource<List<TradeAreaBean>>>()
    val reportLiveData = MutableLiveData<Resource<ReportBean>>()
    val staringJobsLiveData = MutableLiveData<Resource<ResumeDeliveryBean>>()

    // companies
    val companyListLiveData = MutableLiveData<Resource<CompanyListBean>>()
    val companySubareaLiveData = MutableLiveData<Resource<List<CompanySubareaBean>>>()
    val companyDetailLiveData = MutableLiveData<Resource<CompanyDetailBean>>()
    val companyJobListLiveData = MutableLiveData<Resource<JobBean>>()
    val isCollectPositionLiveData = MutableLiveData<Resource<Any>>()

    // messages
    val companyInterviewListLiveData = MutableLiveData<Resource<CompanyInterviewListBean>>()

    // my tab and resume
    val refreshResumeLiveData = MutableLiveData<Resource<Any>>()
    val checkPswShowLiveData = MutableLiveData<Resource<CheckShowBean>>()
    val checkCompleteShowLiveData = MutableLiveData<Resource<CheckShowBean>>()
    val changeResumeLiveData = MutableLiveData<Resource<Any>>()

    // company side
    val myCompanyLiveData = MutableLiveData<Resource<CompanyBean>>()
    val companyInfoLiveData = MutableLiveData<Resource<CompanyInfoBean>>()
    val companyRightsLiveData = MutableLiveData<Resource<CompanyRightsBean>>()
    val companyAuthenticationCenterLiveData = MutableLiveData<Resource<Any>>()
    val resumesLiveData = MutableLiveData<Resource<ResumesBean>>()

    /**
     * The pairs become the request map. With a repeated key, mapOf keeps the last pair, so a
     * "type" in the fields of saveResumeExp replaces its type argument. A null liveData is for
     * calls whose answer no screen reads.
     */
    private fun <T> call(path: String, data: Type, liveData: MutableLiveData<Resource<T>>?, vararg params: Pair<String, Any?>) =
        HttpUtils.post(path, mapOf(*params), data, liveData)

    /**
     * A Class cannot carry an element type, so list answers use a parameterized type:
     * listType(IconBean::class.java) is List<IconBean> for Gson.
     */
    private fun listType(item: Class<*>): Type = TypeToken.getParameterized(List::class.java, item).type

    /** The config; on the home tab (which watches the switches) then the dictionaries, switches and banner. */
    fun getConfig() = HttpUtils.post<ConfigBean>("api/config", emptyMap<String, Any>(), ConfigBean::class.java) {
        // The config is posted before the follow-up requests go out.
        configLiveData.postValue(it)
        // hasObservers also counts observers whose screen is stopped. With none, only the config
        // is fetched.
        if (switchLiveData.hasObservers()) {
            // getDict stores the dictionaries in SystemConst while mapping the answer, so they are
            // set before dictBeanLiveData is posted.
            getDict()
            call("api/switch", SwitchBean::class.java, switchLiveData)
            call("api/banner", BannerBean::class.java, bannerLiveData)
        }
    }

    /** The dictionaries (sites, regions, labels), kept in SystemConst for the lists that name codes. */
    fun getDict() = HttpUtils.post<DictBean>("api/dict", emptyMap<String, Any>(), DictBean::class.java) { resource ->
        dictBeanLiveData.postValue(resource.map { SystemConst.setDict(it); it })
    }

    /** Records the day's first start of a logged-in user; nothing reads the answer. */
    fun loginLog() = call<Any>("api/user/login-log", Any::class.java, null)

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
        // intervalRange(0, 61, ...) emits 0 to 60, the first at once: 61 values showing 60 down to
        // 0 seconds left, completed on the last. They are set on the main thread because
        // LiveData.setValue requires it. Each call starts its own count on the same LiveData.
        disposables.add(Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe { countDownLivaData.value = CountDownBean(it == 60L, 60 - it) })
    }

    /**
     * Both logins post to loginLiveData, so one observer handles the answer of either.
     */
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
        // A null info leaves the stored name and phone untouched.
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

    // home

    fun getIcon() = call("api/home/icons", listType(IconBean::class.java), iconLiveData)

    fun getStatistics() = call("api/home/statistics", StatisticsBean::class.java, statisticsLiveData)

    fun getAnnouncement(page: Int, pageSize: Int) =
        call("api/home/announcements", AnnouncementBean::class.java, announcementLiveData, "page" to page, "page_size" to pageSize)

    fun getSpecial(page: Int, pageSize: Int, type: Int) =
        call("api/home/special-topics", SpecialBean::class.java, specialLiveData, "page" to page, "page_size" to pageSize, "type" to type)

    /** The job categories shown on home (the user's, else the visitor's local ids), then the tile that adds one. */
    fun getHomeSubarea(userId: String, localSubareaIds: String) = HttpUtils.post<List<HomeSubareaBean>>("api/home/subareas",
        mapOf("user_id" to userId, "subarea_ids" to localSubareaIds), listType(HomeSubareaBean::class.java)) { resource ->
        homeSubareaLiveData.postValue(resource.map { it + HomeSubareaAddBean() })
    }

    fun getImmediateJob(page: Int, pageSize: Int) =
        call("api/jobs/immediate", ImmediateJobBean::class.java, immediateJobLiveData, "page" to page, "page_size" to pageSize)

    fun getLatestJob(page: Int, pageSize: Int) =
        call("api/jobs/latest", LatestJobBean::class.java, latestJobLiveData, "page" to page, "page_size" to pageSize)

    /** Jobs nearest to lat, lng first; distance: the farthest in metres, null for any. */
    fun getNearByJob(page: Int, pageSize: Int, lat: String?, lng: String?, distance: String?) = call("api/jobs/nearby",
        JobBean::class.java, jobLiveData, "page" to page, "page_size" to pageSize, "lat" to lat, "lng" to lng, "distance" to distance)

    /** The categories the logged-in user chose for home. */
    fun getCustomSubarea() = call("api/user/subareas", listType(HomeSubareaBean::class.java), customSubareaLiveData)

    fun getInterestJob(page: Int, pageSize: Int, subareaIds: String, keyWord: String) = call("api/jobs/interest",
        InterestJobBean::class.java, interestJobLiveData, "page" to page, "page_size" to pageSize, "subarea_ids" to subareaIds, "keyword" to keyWord)

    fun getResume() = call("api/resume", ResumeBean::class.java, resumeLiveData)

    // jobs

    /** The job list with every filter of the jobs tab; null or "" leaves a filter out. */
    fun getJob(page: Int, pageSize: Int, tradeAreaId: Int, jobAreaValue: Int, lat: String?, lng: String?, subareaLeftId: String?,
               subareaRightId: String?, salaryLow: String?, salaryHigh: String?, salaryFace: String?, welfare: String?, workExp: String?,
               edu: String?, companyLabel: String?, workType: Int, freshGraduate: Int, keyWord: String?) = call("api/jobs",
        JobBean::class.java, jobLiveData, "page" to page, "page_size" to pageSize, "trade_area_id" to tradeAreaId,
        "job_area_value" to jobAreaValue, "lat" to lat, "lng" to lng, "subarea_left_ids" to subareaLeftId,
        "subarea_right_ids" to subareaRightId, "salary_low" to salaryLow, "salary_high" to salaryHigh, "salary_face" to salaryFace,
        "welfare" to welfare, "work_exp" to workExp, "edu" to edu, "company_label" to companyLabel, "work_type" to workType,
        "fresh_graduate" to freshGraduate, "keyword" to keyWord)

    /** A job; view: "1" counts this opening as a view. */
    fun getJobDetail(view: String, id: Int) = call("api/job", JobDetailBean::class.java, jobDetailLiveData, "view" to view, "id" to id)

    /** Recommended jobs: of the company companyId when type is 2, else the newest. */
    fun getJobDetailInterest(page: Int, pageSize: Int, companyId: Int, type: Int) = call("api/job/recommended",
        JobDetailInterestBean::class.java, jobDetailInterestLiveData, "page" to page, "page_size" to pageSize,
        "company_id" to companyId, "type" to type)

    /** Whether the user starred and applied to each job. */
    fun getJobStatus(ids: List<Int>) =
        call("api/job/status", listType(JobStatusBean::class.java), jobStatusLiveData, "ids" to ids.joinToString(","))

    /**
     * Starring answers on starJobLiveData and unstarring on unStarJobLiveData with a
     * ResumeDeliveryDeleteBean, so each needs its own observer.
     */
    fun starJob(id: Int) = call("api/job/star", Any::class.java, starJobLiveData, "id" to id)

    fun unStarJob(id: Int) = call("api/job/unstar", ResumeDeliveryDeleteBean::class.java, unStarJobLiveData, "id" to id)

    fun applyJob(id: Int) = call("api/job/apply", ApplyJobBean::class.java, applyJobLiveData, "id" to id)

    fun getInfoContact(id: Int) = call("api/job/contact", InfoContactBean::class.java, infoContactLiveData, "id" to id)

    /** Counts seconds down to 0 on countTimeLiveData, one value a second; msg is the seconds left. */
    fun startCountDown(seconds: Long, end: Int) {
        // This emits seconds - end + 1 values: seconds 10 and end 3 give 10 down to 3, completed
        // at 3. An end above seconds + 1 makes a negative count, which intervalRange rejects.
        disposables.add(Observable.intervalRange(0, seconds - end + 1, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe { countTimeLiveData.value = CountDownBean(seconds - it == end.toLong(), seconds - it) })
    }

    /** The chat identity of the app user userId (the recruiter of jobId, if any). */
    fun getIMUserId(userId: String, jobId: String) =
        call("api/im/user", IMUserIdBean::class.java, iMUserIdLiveData, "user_id" to userId, "job_id" to jobId)

    fun getTradeArea() = call("api/trade-areas", listType(TradeAreaBean::class.java), tradeAreaLiveData)

    fun report(jobId: Int, companyId: Int, cause: String, desc: String, name: String?, phone: String?) = call("api/job/report",
        ReportBean::class.java, reportLiveData, "job_id" to jobId, "company_id" to companyId, "cause" to cause, "desc" to desc,
        "name" to name, "phone" to phone)

    fun getStaringJobs(page: Int, pageSize: Int) =
        call("api/job/starred", ResumeDeliveryBean::class.java, staringJobsLiveData, "page" to page, "page_size" to pageSize)

    // companies

    fun getCompanyList(page: Int, pageSize: Int, areaCode: String, subareaCode: String?, welfareCode: String?, keyWord: String?) =
        call("api/companies", CompanyListBean::class.java, companyListLiveData, "page" to page, "page_size" to pageSize,
            "area" to areaCode, "subarea" to subareaCode, "welfare" to welfareCode, "keyword" to keyWord)

    fun getCompanySubareaList() = call("api/company/subareas", listType(CompanySubareaBean::class.java), companySubareaLiveData)

    fun getCompanyDetail(id: String) = call("api/company", CompanyDetailBean::class.java, companyDetailLiveData, "id" to id)

    fun getCompanyJobList(companyId: String) = call("api/company/jobs", JobBean::class.java, companyJobListLiveData, "company_id" to companyId)

    /** Records that the user looked at a company (type CollectBean.TYPE_COMPANY) or a job. */
    fun getIsCollectPosition(id: String, type: Int) =
        call("api/browse", Any::class.java, isCollectPositionLiveData, "id" to id, "type" to type)

    // messages

    /** Interview invitations of the user by status (-1 all). */
    fun getCompanyInterviewList(page: Int, pageSize: Int, status: Int) = call("api/interviews", CompanyInterviewListBean::class.java,
        companyInterviewListLiveData, "page" to page, "page_size" to pageSize, "status" to status)

    // my tab and resume

    fun refreshResume(id: Int) = call("api/resume/refresh", Any::class.java, refreshResumeLiveData, "id" to id)

    /** Whether to ask the user to set a password. */
    fun checkPswShow() = call("api/check/password", CheckShowBean::class.java, checkPswShowLiveData)

    /** Whether to ask the user to complete the resume. */
    fun checkCompleteShow() = call("api/check/resume", CheckShowBean::class.java, checkCompleteShowLiveData)

    /**
     * The map's entries are spread back into pairs; HashMap order does not matter, since they go
     * into a map again.
     */
    fun changeResume(fields: HashMap<String, Any>) =
        call("api/resume/change", Any::class.java, changeResumeLiveData, *fields.map { it.key to it.value }.toTypedArray())

    // company side

    fun getMyCompany() = call("api/company/mine", CompanyBean::class.java, myCompanyLiveData)

    fun getCompanyInfo() = call("api/company/info", CompanyInfoBean::class.java, companyInfoLiveData)

    fun getCompanyRights() = call("api/company/rights", CompanyRightsBean::class.java, companyRightsLiveData)

    /** Checks the company may do action (e.g. "createInfo": post a position). */
    fun companyAuthenticationCenter(action: String) =
        call("api/company/auth-check", Any::class.java, companyAuthenticationCenterLiveData, "action" to action)

    fun getResumes(page: Int, pageSize: Int, jobAreaValue: Int, subareaLeftIds: String?, subareaRightIds: String?, expIds: String?,
                   age: String?, edu: String?, photo: String?, gender: String?, instant: String?, workType: String?, keyWord: String?) =
        call("api/resumes", ResumesBean::class.java, resumesLiveData, "page" to page, "page_size" to pageSize,
            "job_area_value" to jobAreaValue, "subarea_left_ids" to subareaLeftIds, "subarea_right_ids" to subareaRightIds,
            "exp_ids" to expIds, "age" to age, "edu" to edu, "photo" to photo, "gender" to gender, "instant" to instant,
            "work_type" to workType, "keyword" to keyWord)

    // === calls of the home screens ===
    val subareaOptionsLiveData = MutableLiveData<Resource<List<HomeSubareaOptionBean>>>()
    val saveCustomSubareaLiveData = MutableLiveData<Resource<Any>>()

    /** Every job category a user may choose for home. */
    fun getSubareaOptions() = call("api/home/subarea-options", listType(HomeSubareaOptionBean::class.java), subareaOptionsLiveData)

    /** Saves the logged-in user's home categories; ids: comma-separated category ids, "" for none. */
    fun saveCustomSubarea(ids: String) = call("api/user/subareas/save", Any::class.java, saveCustomSubareaLiveData, "subarea_ids" to ids)

    // === calls of the job screens ===
    val jobCategoryLiveData = MutableLiveData<Resource<List<MultiChooseLeftBean>>>()
    val filterLabelLiveData = MutableLiveData<Resource<List<MoreLabelBean>>>()

    /** The job categories: each top category with its sub-categories (children). */
    fun getJobCategories() = call("api/job/categories", listType(MultiChooseLeftBean::class.java), jobCategoryLiveData)

    /** The label groups of a "more" filter: type "job" (the jobs tab), "company" (the companies tab) or "resume". */
    fun getFilterLabels(type: String) =
        call("api/job/filter-labels", listType(MoreLabelBean::class.java), filterLabelLiveData, "type" to type)

    // === calls of the company and message screens ===
    val resumeDeliveryLiveData = MutableLiveData<Resource<ResumeDeliveryBean>>()
    val deleteResumeDeliveryLiveData = MutableLiveData<Resource<ResumeDeliveryDeleteBean>>()
    /**
     * Named in full because BrowseListBean lives in the base package, outside the bean.* import.
     */
    val browseListLiveData = MutableLiveData<Resource<com.zendetor.job.base.BrowseListBean>>()
    val interviewAnswerLiveData = MutableLiveData<Resource<Any>>()

    /** The jobs the user applied to, newest first. */
    fun getResumeDeliveryList(page: Int, pageSize: Int) =
        call("api/deliveries", ResumeDeliveryBean::class.java, resumeDeliveryLiveData, "page" to page, "page_size" to pageSize)

    /** Removes the user's application to the job infoId from the list. */
    fun deleteResumeDelivery(infoId: Int) =
        call("api/delivery/delete", ResumeDeliveryDeleteBean::class.java, deleteResumeDeliveryLiveData, "info_id" to infoId)

    /** The companies and jobs the user looked at, newest first. */
    fun getBrowseList(page: Int, pageSize: Int) = call("api/browses", com.zendetor.job.base.BrowseListBean::class.java,
        browseListLiveData, "page" to page, "page_size" to pageSize)

    /**
     * Accepting and refusing share interviewAnswerLiveData, so its observer sees either answer the
     * same way.
     */
    fun acceptInterview(id: Int) = call("api/interview/accept", Any::class.java, interviewAnswerLiveData, "id" to id)

    fun refuseInterview(id: Int) = call("api/interview/refuse", Any::class.java, interviewAnswerLiveData, "id" to id)

    // === calls of the my tab and resume screens ===
    val resumeOptionsLiveData = MutableLiveData<Resource<ResumeOptionsBean>>()
    val saveResumeExpLiveData = MutableLiveData<Resource<Any>>()
    val deleteResumeExpLiveData = MutableLiveData<Resource<Any>>()
    val resumeSkillsLiveData = MutableLiveData<Resource<List<ResumeSkillAddBean>>>()
    /**
     * The blocked list and the search both post here; the later answer replaces the one shown.
     */
    val shieldCompanyLiveData = MutableLiveData<Resource<List<ShieldCompanySearchBean>>>()
    val shieldLiveData = MutableLiveData<Resource<Any>>()
    val switchAccountLiveData = MutableLiveData<Resource<LoginBean>>()

    /** The choices of the resume's pickers: gender, education, experience, marriage, states, regions, salary, categories. */
    fun getResumeOptions() = call("api/resume/options", ResumeOptionsBean::class.java, resumeOptionsLiveData)

    /** Adds (no id) or changes (id) an entry of the resume: type 1 work, 2 education, 3 project, 4 training. */
    fun saveResumeExp(type: Int, fields: HashMap<String, Any>) = call("api/resume/exp/save", Any::class.java,
        saveResumeExpLiveData, "type" to type, *fields.map { it.key to it.value }.toTypedArray())

    fun deleteResumeExp(type: Int, id: Int) =
        call("api/resume/exp/delete", Any::class.java, deleteResumeExpLiveData, "type" to type, "id" to id)

    /** Skills offered to add to the resume. */
    fun getResumeSkills() = call("api/resume/skills", listType(ResumeSkillAddBean::class.java), resumeSkillsLiveData)

    /** The companies the user blocked. */
    fun getShieldCompanies() = call("api/shield/list", listType(ShieldCompanySearchBean::class.java), shieldCompanyLiveData)

    /** Companies whose name has keyWord, each with whether the user blocked it. */
    fun searchShieldCompany(keyWord: String) =
        call("api/shield/search", listType(ShieldCompanySearchBean::class.java), shieldCompanyLiveData, "keyword" to keyWord)

    /** Blocks (block true) or unblocks a company: a blocked company's jobs and page leave the user's lists. */
    fun shieldCompany(companyId: Int, block: Boolean) =
        call(if (block) "api/shield/block" else "api/shield/unblock", Any::class.java, shieldLiveData, "company_id" to companyId)

    /** Moves the login to the person (1) or company (2) side; a first move to the company side names the company. */
    fun switchAccount(type: Int, companyName: String?) =
        call("api/user/switch", LoginBean::class.java, switchAccountLiveData, "type" to type, "company_name" to companyName)

    // === calls of the company side screens ===
    val viewResumesLiveData = MutableLiveData<Resource<ViewStarResumeBean>>()
    val starResumesLiveData = MutableLiveData<Resource<ViewStarResumeBean>>()
    val companyResumeLiveData = MutableLiveData<Resource<CompanyResumeBean>>()
    val starResumeLiveData = MutableLiveData<Resource<Any>>()
    val markResumeLabelLiveData = MutableLiveData<Resource<Any>>()
    val inviteInterviewLiveData = MutableLiveData<Resource<Any>>()
    val sentInterviewsLiveData = MutableLiveData<Resource<CompanyInterviewListBean>>()
    val receiveResumesLiveData = MutableLiveData<Resource<ReceiveResumeBean>>()
    val positionsLiveData = MutableLiveData<Resource<JobReleaseBean>>()
    /**
     * Every position action posts here. The action names the path, so "top/renew" goes to
     * "api/company/position/top/renew".
     */
    val positionActionLiveData = MutableLiveData<Resource<Any>>()
    val positionEditLiveData = MutableLiveData<Resource<PositionEditBean>>()
    val savePositionLiveData = MutableLiveData<Resource<Any>>()
    val companyEditLiveData = MutableLiveData<Resource<CompanyEditBean>>()
    val saveCompanyInfoLiveData = MutableLiveData<Resource<Any>>()
    val companyMoneyLiveData = MutableLiveData<Resource<CompanyMoneyBean>>()

    /** The resumes the company looked at, last looked at first. */
    fun getViewResumes(page: Int, pageSize: Int) = call("api/company/resumes/viewed", ViewStarResumeBean::class.java,
        viewResumesLiveData, "page" to page, "page_size" to pageSize)

    /** The resumes the company starred, last starred first. */
    fun getStarResumes(page: Int, pageSize: Int) = call("api/company/resumes/starred", ViewStarResumeBean::class.java,
        starResumesLiveData, "page" to page, "page_size" to pageSize)

    /** A resume for the company (counted as looked at): type 1 by the resume's id, 2 by an application's id (it is then read). */
    fun getCompanyResume(id: String, type: Int) =
        call("api/company/resume", CompanyResumeBean::class.java, companyResumeLiveData, "id" to id, "type" to type)

    /**
     * Star and unstar share starResumeLiveData and differ only in the path.
     */
    fun starResume(id: Int, star: Boolean) =
        call(if (star) "api/company/resume/star" else "api/company/resume/unstar", Any::class.java, starResumeLiveData, "id" to id)

    /** Puts the label name on the resume id, or takes it off when it is on. */
    fun markResumeLabel(id: Int, name: String) =
        call("api/company/resume/label", Any::class.java, markResumeLabelLiveData, "id" to id, "name" to name)

    /** Invites the person of the resume to an interview for the position jobId; date "yyyy-MM-dd HH:mm:ss". */
    fun inviteInterview(resumeId: Int, jobId: Int, date: String, address: String, contact: String, phone: String, remark: String) =
        call("api/company/interview/invite", Any::class.java, inviteInterviewLiveData, "resume_id" to resumeId, "job_id" to jobId,
            "date" to date, "address" to address, "contact" to contact, "phone" to phone, "remark" to remark)

    /** The interview invitations the company sent, by status (-1 all). */
    fun getSentInterviews(page: Int, pageSize: Int, status: Int) = call("api/company/interviews", CompanyInterviewListBean::class.java,
        sentInterviewsLiveData, "page" to page, "page_size" to pageSize, "status" to status)

    /** The resumes sent to the company's positions, newest first. */
    fun getReceiveResumes(page: Int, pageSize: Int) = call("api/company/deliveries", ReceiveResumeBean::class.java,
        receiveResumesLiveData, "page" to page, "page_size" to pageSize)

    /** The company's positions of type: 1 hiring, 2 stopped, 3 topped. */
    fun getPositions(type: Int, page: Int, pageSize: Int) = call("api/company/positions", JobReleaseBean::class.java,
        positionsLiveData, "type" to type, "page" to page, "page_size" to pageSize)

    /**
     * An action on the position id: refresh, auto-refresh (value: every so many hours, 0 stops), close, top and
     * top/renew (value: days), top/delete, delete, repost.
     */
    fun positionAction(action: String, id: Int, value: Int) =
        call("api/company/position/$action", Any::class.java, positionActionLiveData, "id" to id, "value" to value)

    /** A position to edit, or an empty one for id null, with the editor's choices. */
    fun getPositionEdit(id: String?) = call("api/company/position", PositionEditBean::class.java, positionEditLiveData, "id" to id)

    /** Posts a position (no id) or saves the position id. */
    fun savePosition(fields: HashMap<String, Any>) =
        call("api/company/position/save", Any::class.java, savePositionLiveData, *fields.map { it.key to it.value }.toTypedArray())

    fun getCompanyEdit() = call("api/company/info/detail", CompanyEditBean::class.java, companyEditLiveData)

    fun saveCompanyInfo(fields: HashMap<String, Any>) =
        call("api/company/info/save", Any::class.java, saveCompanyInfoLiveData, *fields.map { it.key to it.value }.toTypedArray())

    fun getCompanyMoney(page: Int, pageSize: Int) =
        call("api/company/money", CompanyMoneyBean::class.java, companyMoneyLiveData, "page" to page, "page_size" to pageSize)

    override fun onCleared() {
        // Disposing stops any count still running, and a count added after this is disposed at
        // once.
        disposables.dispose()
    }
}
