/*
 * Shows one company's detail page, whose id comes from the launch extras. initData wires the tabs
 * and job adapter, observes three view-model LiveData streams and then calls loadData, which asks
 * for the company detail and its job list. The detail observer stores mCompanyBean, and the bottom
 * bars, header, intro, album and map are all driven from it. Click handlers and the chat observer
 * read mCompanyBean too. mMapView stays null until a detail response carries a usable location, so
 * the lifecycle overrides only reach the map once it exists.
 */
package com.zendetor.job.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.zendetor.job.R
import com.zendetor.job.adapter.BinderAdapter
import com.zendetor.job.adapter.CompanyAlbumBinder
import com.zendetor.job.adapter.CompanyJobBinder
import com.zendetor.job.base.BaseActivity
import com.zendetor.job.base.BaseFragment
import com.zendetor.job.base.SystemConst
import com.zendetor.job.bean.CollectBean
import com.zendetor.job.bean.CompanyDetailBean
import com.zendetor.job.bean.JobBean
import com.zendetor.job.databinding.ActivityCompanyDetailBinding
import com.zendetor.job.databinding.InfoWindowJobDetailBinding
import com.zendetor.job.ui.chat.ChatActivity
import com.zendetor.job.utils.DensityUtil
import com.zendetor.job.utils.DialogUtils

class CompanyDetailActivity :
    BaseActivity<MainViewModel, ActivityCompanyDetailBinding>() {
    /**
     * Stays 0 when the extras lack the key, because Bundle.getInt defaults to 0. Both requests in
     * loadData send its string form.
     */
    private var mId: Int = 0 //企业id
    private var mMapView: MapView? = null
    /**
     * Kept so the map view, which is created only after the detail response arrives, still
     * receives the saved state in onCreate.
     */
    private var mSavedInstanceState: Bundle? = null
    /**
     * Set only inside the detail observer. Kotlin throws UninitializedPropertyAccessException if
     * it is read before the first successful detail response.
     */
    lateinit var mCompanyBean: CompanyDetailBean
    internal var mJobAdapter: BinderAdapter? = null
    /**
     * Latest job items from the list response. Both share titles use its first entry.
     */
    internal var mJobList: List<JobBean.Items?>? = null
    companion object {
        val ID = "id"
        /**
         * FLAG_ACTIVITY_NEW_TASK lets this overload start the screen from a context that is not an
         * activity.
         */
        fun skipTo(
            context: Context,
            id: Int//企业id
        ) {
            val bundle = Bundle()
            bundle.putInt(ID, id)
            val intent = Intent(context, CompanyDetailActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        /**
         * Uses the same ID key as the other overloads and starts through the fragment's
         * skipIntentForResult helper with the caller's request code.
         */
        fun skipTo(
            fragment: BaseFragment<*, *>,
            id: Int,//企业id
            requestCode: Int
        ) {
            val bundle = Bundle()
            bundle.putInt(ID, id)
            fragment.skipIntentForResult(CompanyDetailActivity::class.java, bundle, requestCode)
        }

        /**
         * Activity variant of the for-result launch, with the same bundle layout as the fragment
         * variant.
         */
        fun skipTo(
            activity: BaseActivity<*, *>,
            id: Int,//企业id
            requestCode: Int
        ) {
            val bundle = Bundle()
            bundle.putInt(ID, id)
            activity.skipIntentForResult(CompanyDetailActivity::class.java, bundle, requestCode)
        }
    }

    override fun getViewBinding(): ActivityCompanyDetailBinding =
        ActivityCompanyDetailBinding.inflate(layoutInflater)

    /**
     * The order matters here: setJobList must create mJobAdapter before the job-list observer can
     * call setList on it. The scroll view stays hidden until detail data arrives.
     */
    override fun initData(savedInstanceState: Bundle?) {
        this.mSavedInstanceState = savedInstanceState
        intent.extras?.run {
            mId = getInt(ID)
        }
        setTitleLayout()
        setTabLayout()
        setJobList()
        binding.nsv.visibility = View.GONE
        // The first OnHandle lambda dismisses the loading shown by loadData, and the second
        // receives the company bean.
        mViewModel.companyDetailLiveData.observe(this) {
            it.handler(OnHandle({ dismissLoading() }){
                mCompanyBean = it
                binding.nsv.visibility = View.VISIBLE
                // When signed in, the owner bar is shown and the share icon is hidden only if the
                // company's user id equals the logged-in id. Any other signed-in viewer gets the
                // visitor bar and the share icon. Signed-out viewers keep the layout's defaults.
                if (isLogin()) {
                    if (it.userInfo.id == SystemConst.loginBean.id) {
                        binding.myCompanyBottomLayout.root.visibility = View.VISIBLE
                        binding.companyBottomLayout.root.visibility = View.GONE
                        binding.title.ivRight1.visibility = View.GONE
                    } else {
                        binding.myCompanyBottomLayout.root.visibility = View.GONE
                        binding.companyBottomLayout.root.visibility = View.VISIBLE
                        binding.title.ivRight1.visibility = View.VISIBLE
                    }
                }
                // The poster button is visible only when auth equals SystemConst.AUTH_EXAM and the
                // logged-in user owns the company. Every other combination hides it.
                if (it.auth == SystemConst.AUTH_EXAM) {
                    if (isLogin()) {
                        if (it.userInfo.id == SystemConst.loginBean.id) {
                            binding.myCompanyBottomLayout.btnPoster.visibility = View.VISIBLE
                        } else {
                            binding.myCompanyBottomLayout.btnPoster.visibility = View.GONE
                        }
                    } else {
                        binding.myCompanyBottomLayout.btnPoster.visibility = View.GONE
                    }
                } else {
                    binding.myCompanyBottomLayout.btnPoster.visibility = View.GONE
                }
                setCompanyInfoLayout()
                // Collect status is requested only for logged-in person accounts, keyed by the
                // company id with type TYPE_COMPANY.
                if (isLogin()) {
                    if (isPersonAccount()) {
                        mViewModel.getIsCollectPosition(it.id.toString(),//企业id
                            CollectBean.TYPE_COMPANY
                        )
                    }
                }
            })
        }
        // Fires after llCompanyChat asks for the IM user id. It opens the chat with the company's
        // name, logo and ids. Username and login id are passed only when logged in, but the avatar
        // is passed either way.
        mViewModel.iMUserIdLiveData.observe(this) {
            it.handler(
                OnHandle({dismissLoading()}){
                    ChatActivity.skipTo(
                        this,
                        it.userAccId, "",
                        mCompanyBean.name,
                        mCompanyBean.logo?.url,
                        mCompanyBean.id,
                        mCompanyBean.userInfo.id,
                        mCompanyBean.name,"","","",
                        if (isLogin()) {
                            SystemConst.loginBean.username
                        } else null,
                        SystemConst.loginBean.avatar,
                        if (isLogin()) {
                            SystemConst.loginBean.id
                        } else null
                    )
                }
            )
        }

        // Position 1 is the second tab, so a total of 5 renames it to "在招职位(5)". A null items list
        // leaves the previous list and adapter contents unchanged.
        mViewModel.companyJobListLiveData.observe(this) { it ->
            it.handler(
                OnHandle({dismissLoading()}) {
                    setTabText(1,"在招职位(${it.total})")
                    it.items?.let {
                        mJobList = it
                        mJobAdapter?.setList(it)
                    }
                }
            )
        }
        loadData()

    }

    /**
     * One loading indicator covers both requests, and each response observer dismisses it.
     */
    override fun loadData() {
        showLoading("加载中...")
        mViewModel.getCompanyDetail(mId.toString())//企业id
        mViewModel.getCompanyJobList(mId.toString())//企业id
    }

    /**
     * The share icon is visible by default and the collect icon stays hidden. The detail observer
     * may later hide the share icon for owners.
     */
    private fun setTitleLayout() {
        binding.title.cslTitle.setBackgroundResource(R.color.translucent_background)
        binding.title.ivLeft.setImageResource(R.drawable.back_white)
        binding.title.ivRight1.setImageResource(R.drawable.ic_share_white)
        binding.title.ivRight1.visibility = View.VISIBLE
        binding.title.ivRight2.setImageResource(R.drawable.ic_collect_white)
        binding.title.ivRight2.visibility = View.GONE
    }

    private fun setTabLayout() {
        // Tab ids are 1 and 2, while positions are 0 and 1. The selection listener switches on id,
        // but setTabText and btCompanyBottom use positions.
        fun newTab(id: Int, name: String): TabLayout.Tab {
            val tab = binding.tabLayout.newTab()
            tab.id = id
            tab.contentDescription = name
            tab.text = name
            return tab
        }
        binding.tabLayout.addTab(newTab(1, "公司信息"))
        binding.tabLayout.addTab(newTab(2, "在招职位"))
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab is ignored, and ids other than 1 or 2 change nothing.
                tab ?: return
                when (tab.id) {
                    1 -> {
                        binding.companyInfoLayout.root.visibility = View.VISIBLE
                        binding.rvCompanyJob.visibility = View.GONE
                        // The owner's own company keeps the visitor bottom bar hidden.
                        binding.companyBottomLayout.root.visibility =
                            if (binding.myCompanyBottomLayout.root.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    }
                    // The job tab always hides the visitor bar, whoever is viewing.
                    2 -> {
                        binding.companyInfoLayout.root.visibility = View.GONE
                        binding.rvCompanyJob.visibility = View.VISIBLE
                        binding.companyBottomLayout.root.visibility = View.GONE
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

    }

    /**
     * position is zero-based, and a missing tab is skipped through the safe call.
     */
    private fun setTabText(position: Int, title: String) {
        binding.tabLayout.getTabAt(position)?.text = title
    }

    /**
     * Runs on every detail response, so views, adapters and listeners set below are rebuilt each
     * time.
     */
    private fun setCompanyInfoLayout() {
        binding.companyHeaderLayout.run {
            tvCompanyName.text = mCompanyBean.name
            Glide.with(context).load(mCompanyBean.logo?.url ?: "")
                .placeholder(R.drawable.avatat_default_company).into(ivCompanyLogo)
            // A null part becomes empty, so scale "50-100" with no subarea shows "50-100 · ".
            tvCompanyScale.text = "${mCompanyBean.scale_value ?: ""} · ${mCompanyBean.subarea?.name ?: ""}"

            // The checking tag shows for auth 3 or 0, and the verified tag shows for AUTH_EXAM. A
            // null auth hides both.
            tagChecking.root.visibility =
                if (mCompanyBean.auth != null && (mCompanyBean.auth == 3 || mCompanyBean.auth == 0)) View.VISIBLE else View.GONE
            tagService.root.visibility =
                if (mCompanyBean.is_service != null && (mCompanyBean.is_service == 1)) View.VISIBLE else View.GONE
            // Shown only when is_service equals 0 and is_vip is true. Any other state, including
            // null is_service, hides it.
            tagAuth.root.visibility =
                if (mCompanyBean.is_service != null && mCompanyBean.is_service == 0) if (mCompanyBean.is_vip == true) View.VISIBLE else View.GONE else View.GONE
            tagVerified.root.visibility =
                if (mCompanyBean.auth != null && mCompanyBean.auth == SystemConst.AUTH_EXAM) View.VISIBLE else View.GONE
            // A null welfare list hides the label view. An empty list still leaves it visible with
            // no labels.
            val labels = mCompanyBean.welfare_value?.map { it.value }
            if (labels != null) {
                lvTags.visibility = View.VISIBLE
                lvTags.setLabels(labels)
            } else {
                lvTags.visibility = View.GONE
            }
        }
        binding.companyInfoLayout.run {
            tvCompanyContent.text = mCompanyBean.intro
            // The album appears only for VIP companies with at least one elegantDemeanour entry,
            // using a fresh horizontal adapter each call.
            if (mCompanyBean.is_vip) {
                if ((mCompanyBean.elegantDemeanour?.size?:0) > 0) {
                    llAlbum.visibility = View.VISIBLE
                    val adapter = BinderAdapter()
                    adapter.addItemBinder(
                        CompanyDetailBean.ElegantDemeanourBean::class.java,
                        CompanyAlbumBinder()
                    )
                    rvAlbum.layoutManager =
                        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    rvAlbum.adapter = adapter
                    adapter.setList(mCompanyBean.elegantDemeanour)
                } else {
                    llAlbum.visibility = View.GONE
                }
            } else {
                llAlbum.visibility = View.GONE
            }
            tvCompanyAddress.text = mCompanyBean.address
            // Waits until the intro has been laid out, meaning lineCount is above 0. It hides the
            // expand row when the text fits in four lines, then removes itself. While lineCount
            // stays 0, the listener stays attached.
            tvCompanyContent.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (tvCompanyContent.lineCount > 0) {
                        if (tvCompanyContent.lineCount <= 4) {
                            llContentMore.visibility = View.GONE
                        }
                        tvCompanyContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
        if (mCompanyBean.addressInfo!=null) {
            val locationSize = mCompanyBean.addressInfo?.location?.size?:0
            // At least two entries are needed because both index 0 and index 1 are read below.
            if (locationSize > 1) {
                binding.companyInfoLayout.mapView.visibility = View.VISIBLE
                // The map view must receive onCreate with the saved state before its map is used;
                // it is created here, once, after the detail response arrives, so mMapView stays
                // null until then and the lifecycle forwards below do nothing for companies without
                // a map. It resumes here if the screen already has.
                if (mMapView == null) {
                    mMapView = binding.companyInfoLayout.mapView
                    mMapView?.onCreate(mSavedInstanceState)
                    if (lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) mMapView?.onResume()
                }
                // If the map object is unavailable, the method returns here, so no camera, marker
                // or click handling is set up.
                val aMap = mMapView?.map?:return
                val uiSettings = aMap.uiSettings
                // Zoom controls and all gestures are turned off so the map stays fixed. The only
                // interaction left is the tap listener below.
                uiSettings?.isZoomControlsEnabled = false
                uiSettings?.setAllGesturesEnabled(false)
                // The location array holds longitude at index 0 and latitude at index 1. For
                // example, [116.4, 39.9] becomes LatLng(39.9, 116.4).
                val lat = mCompanyBean.addressInfo?.location?.get(1)?:0.0
                val lon = mCompanyBean.addressInfo?.location?.get(0)?:0.0
                val currLatLng = LatLng(lat, lon)
                // The camera jumps straight to the company at zoom level 14, without animating.
                aMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        currLatLng, 14f
                    )
                )
                // The pixel offsets are dp2px of 167.5 dp and 90 dp, the written values doubled.
                aMap.setPointToCenter(
                    DensityUtil.dp2px(
                        context,
                        83.75F * 2
                    ), DensityUtil.dp2px(
                        context,
                        45f * 2
                    )
                )
                //自定义窗体样式
                aMap.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
                    // Returning a full view here replaces the whole default info window. Its only
                    // text is the marker snippet, which is the company address. getInfoContents
                    // returns null because this view takes over.
                    override fun getInfoWindow(marker: Marker): View {
                        val bindingInfo = InfoWindowJobDetailBinding.inflate(layoutInflater)
                        bindingInfo.tvInfoAddress.text = marker.snippet
                        return bindingInfo.root
                    }

                    override fun getInfoContents(marker: Marker): View? {
                        return null
                    }
                })
                // showInfoWindow opens the custom window right away instead of waiting for a tap.
                aMap.addMarker(
                    (MarkerOptions())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_loc))
                        .position(currLatLng)
                        .title(mCompanyBean.name)
                        .snippet(mCompanyBean.address)
                ).showInfoWindow()
                // Any tap on the static map opens MapActivity with the company's id, name, address
                // and the same latitude and longitude order as the camera.
                aMap.setOnMapClickListener {
                    MapActivity.skipTo(
                        this,
                        0,
                        mCompanyBean.id,
                        mCompanyBean.name,
                        mCompanyBean.address,
                        mCompanyBean.addressInfo?.location?.get(1)?:0.0,
                        mCompanyBean.addressInfo?.location?.get(0)?:0.0
                    )
                }
            } else {
                binding.companyInfoLayout.mapView.visibility = View.GONE
            }
        } else {
            binding.companyInfoLayout.mapView.visibility = View.GONE
        }
    }

    /**
     * The chat entry is made visible only for logged-in person accounts. Other users keep whatever
     * visibility the layout declares.
     */
    private fun setJobList() {
        mJobAdapter = BinderAdapter()
        mJobAdapter?.addItemBinder(JobBean.Items::class.java, CompanyJobBinder())
        binding.rvCompanyJob.layoutManager = LinearLayoutManager(context)
        binding.rvCompanyJob.adapter = mJobAdapter
        if (isLogin()) {
            if (isPersonAccount()) {
                binding.companyBottomLayout.llCompanyChat.visibility = View.VISIBLE
            }
        }
    }

    override fun setListener() {
        binding.title.ivLeft.setOnClickListener {
            onBackPressed()
        }
        // 107 dp is converted to pixels and passed with this activity to ScrollChangeListener.
        val foldHeight = DensityUtil.dp2px(applicationContext, 107F)
        binding.nsv.setOnScrollChangeListener(
            ScrollChangeListener(
                foldHeight,
                this
            )
        )
        binding.companyInfoLayout.llContentMore.setOnClickListener {
            // Toggles on the label text. Collapsing restores maxLines 4, the same threshold the
            // layout listener checks, and expanding uses 99999 as a practical no-limit.
            if (binding.companyInfoLayout.tvContentMore.text == "收起") {
                binding.companyInfoLayout.tvCompanyContent.maxLines = 4
                binding.companyInfoLayout.tvContentMore.text = "查看全部"
                binding.companyInfoLayout.ivContentMore.setImageResource(R.drawable.job_content_down)
            } else {
                binding.companyInfoLayout.tvCompanyContent.maxLines = 99999
                binding.companyInfoLayout.tvContentMore.text = "收起"
                binding.companyInfoLayout.ivContentMore.setImageResource(R.drawable.job_content_up)
            }
        }
        // The safe cast makes clicks on any item that is not a JobBean.Items do nothing.
        mJobAdapter?.let {
            it.setOnItemClickListener { adapter, view, position ->
                (it.data[position] as? JobBean.Items)?.run {
                    JobDetailActivity.skipTo(
                        context,
                        this.id
                    )
                }
            }
        }
        // This only requests the IM user id for the company's owner. The chat itself opens in the
        // iMUserIdLiveData observer.
        binding.companyBottomLayout.llCompanyChat.setOnClickListener {
            mViewModel.getIMUserId(
                mCompanyBean.userInfo.id.toString(),//目标
                ""
            )
        }
        // Selecting position 1 picks the tab with id 2, and the selection listener then shows the
        // job list and hides this bar.
        binding.companyBottomLayout.btCompanyBottom.setOnClickListener {
            binding.tabLayout.selectTab(binding.tabLayout.getTabAt(1))
        }
        binding.title.ivRight1.setOnClickListener {
            // A null or empty job list gives just the company name. Otherwise the first job's
            // title is used, as in "Acme在招Engineer等职位".
            val title = if (null == mJobList ||(mJobList?.size ?: 0) <= 0 ) {
                mCompanyBean.name
            } else {
                "${mCompanyBean.name}在招${mJobList?.get(0)?.title}等职位"
            }
            val description = mCompanyBean.intro
            DialogUtils.showShareDetailPopup(
                this,
                mCompanyBean.id.toString(),//对象id
                "",
                title, description,mCompanyBean.logo?.url?:""
            )
        }
        // The poster popup receives only the company id and an empty string, with no title or
        // image.
        binding.myCompanyBottomLayout.btnPoster.setOnClickListener {
            DialogUtils.showSharePosterPopup(
                this,
                mCompanyBean.id.toString(),//对象id
                ""
            )
        }
        // Uses the same title rule as the share icon, except that a null name becomes an empty
        // string. It calls DialogUtils.shareUrl instead of the popup.
        binding.myCompanyBottomLayout.btnShare.setOnClickListener {
            val title = if (null == mJobList ||(mJobList?.size ?: 0) <= 0 ) {
                mCompanyBean.name?:""
            } else {
                "${mCompanyBean.name}在招${mJobList?.get(0)?.title}等职位"
            }
            val description = mCompanyBean.intro
            DialogUtils.shareUrl(
                this,
                mCompanyBean.id.toString(),//对象id
                "",title,description,mCompanyBean.logo?.url?:""
            )
        }
    }

    /**
     * These lifecycle forwards do nothing while mMapView is null, which means no company location
     * has been shown yet.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMapView?.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mMapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView?.onSaveInstanceState(outState)
    }
}
