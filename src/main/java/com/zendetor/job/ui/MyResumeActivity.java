/*
 * Shows a resume as one scrolling list: a header with name, avatar, basic details and job
 * preferences, middle rows for four experience sections, and a footer with skills and a
 * self-description. initData registers a row binder per item class, attaches the header and
 * footer, and observes the view model's resume data. loadData asks the view model for the resume,
 * and each successful result refills the header, rebuilds mList and fills the footer. Taps open
 * editor screens for result, and onActivityResult reloads and passes RESULT_OK on to this screen's
 * own caller.
 */
package com.zendetor.job.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zendetor.job.R;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.ResumeEduBinder;
import com.zendetor.job.adapter.ResumeProjectBinder;
import com.zendetor.job.adapter.ResumeTitleBinder;
import com.zendetor.job.adapter.ResumeTrainBinder;
import com.zendetor.job.adapter.ResumeWorkBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.ResumeBean;
import com.zendetor.job.bean.ResumeTitleBean;
import com.zendetor.job.databinding.ActivityMyResumeBinding;
import com.zendetor.job.databinding.FooterResumeBinding;
import com.zendetor.job.databinding.HeaderResumeBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyResumeActivity extends BaseActivity<MainViewModel, ActivityMyResumeBinding> {
	private static final String TAG = "MyResumeActivity";
	BinderAdapter mAdapter;
	/**
	 * Rows handed to the adapter: for each section a ResumeTitleBean followed by that section's
	 * entries, rebuilt from scratch on every successful load.
	 */
	List<Object> mList;
	/**
	 * Copy of the skill tags from the last load, kept so the skill editor opens with the current
	 * tags; emptied when the resume has no skills.
	 */
	ArrayList<String> mSkills;


	public static void skipTo(BaseFragment fragment, int requestCode) {
		fragment.skipIntentForResult(MyResumeActivity.class, requestCode);
	}

	public static void skipTo(BaseActivity activity, int requestCode) {
		activity.skipIntentForResult(MyResumeActivity.class, requestCode);
	}

	HeaderResumeBinding mHeaderResumeBinding;
	FooterResumeBinding mFooterResumeBinding;
	/**
	 * Request codes for editor screens; a RESULT_OK for either makes onActivityResult reload the
	 * resume.
	 */
	public static  final int REQUEST_BASIC  = 1;
	public static  final int REQUEST_EXP  = 2;
	@Override
	protected void initData(Bundle savedInstanceState) {
		mSwipeRefreshLayout = binding.srl;
		mAdapter = new BinderAdapter();


		// Rows are bound by their runtime class, so each item type put into mList needs a binder
		// registered here.
		mAdapter.addItemBinder(ResumeTitleBean.class,new ResumeTitleBinder());

		mAdapter.addItemBinder(ResumeBean.Works.class,new ResumeWorkBinder());

		mAdapter.addItemBinder(ResumeBean.Educations.class, new ResumeEduBinder());

		mAdapter.addItemBinder(ResumeBean.Projects.class, new ResumeProjectBinder());

		mAdapter.addItemBinder(ResumeBean.Trains.class, new ResumeTrainBinder());

		mHeaderResumeBinding = HeaderResumeBinding.inflate(getLayoutInflater());
		mFooterResumeBinding=FooterResumeBinding.inflate(getLayoutInflater());
		mAdapter.addHeaderView(mHeaderResumeBinding.getRoot());
		mAdapter.addFooterView(mFooterResumeBinding.getRoot());
		binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
		binding.rl.setAdapter(mAdapter);
		mList = new ArrayList<>();
		mSkills = new ArrayList<>();
		// Each successful emission rewrites the header and footer views and replaces the list, so
		// repeated loads after edits do not stack stale rows.
		mViewModel.getResumeLiveData().observe(this, resumeBeanResource -> {
			resumeBeanResource.handler(new OnCallback<ResumeBean>() {
				@Override
				public void onSuccess(ResumeBean data) {
					mHeaderResumeBinding.tvResumeName.setText(data.getName());
					Glide.with(getContext()).load(data.getUser_photo().getUrl()).apply(new RequestOptions().circleCrop()).into(mHeaderResumeBinding.ivResumeAvatar);

					// Gender 0 hides the icon, 1 shows the male drawable, and any other value,
					// including -1, shows the female drawable.
					if (data.getGender() == 0) {
						mHeaderResumeBinding.ivResumeGender.setVisibility(View.GONE);
					} else if (data.getGender() == 1) {
						mHeaderResumeBinding.ivResumeGender.setVisibility(View.VISIBLE);
						Glide.with(getContext()).load(R.drawable.sex_man).into(mHeaderResumeBinding.ivResumeGender);
					} else {
						mHeaderResumeBinding.ivResumeGender.setVisibility(View.VISIBLE);
						Glide.with(getContext()).load(R.drawable.sex_woman).into(mHeaderResumeBinding.ivResumeGender);
					}

					// The basic summary is shown only when every required field is set; a gender
					// of 0 or -1, an empty birthday or phone, or -1 in education, marriage, work
					// experience or privacy shows the empty prompt instead.
					if (data.getGender() == -1 || data.getGender() == 0 || TextUtils.isEmpty(data.getBirthday()) || data.getEdu() == -1 || data.getMarriage() == -1 || data.getWork_exp() == -1 || TextUtils.isEmpty(data.getPhone()) || data.getPrivacy() == -1) {
						mHeaderResumeBinding.tvBasicEmpty.setVisibility(View.VISIBLE);
						mHeaderResumeBinding.tvBasicEmptyTips.setVisibility(View.VISIBLE);
						mHeaderResumeBinding.tvBasic.setVisibility(View.GONE);
					} else {
						String gender = SystemConst.getGenderName(data.getGender());
						// Age 28 with its neighbours gives a line like
						// gender·28岁·education·experience, all joined by middle dots.
						mHeaderResumeBinding.tvBasic.setText(gender + "·" + data.getAge() + "岁·" + data.getEdu_value() + "·" + data.getWork_exp_value());
						mHeaderResumeBinding.tvBasicEmpty.setVisibility(View.GONE);
						mHeaderResumeBinding.tvBasicEmptyTips.setVisibility(View.GONE);
						mHeaderResumeBinding.tvBasic.setVisibility(View.VISIBLE);
					}
			// The job_regions null check here also guards the region loop further down.
			if (TextUtils.isEmpty(data.getInfo_subarea())||TextUtils.isEmpty(data.getInfo_category())||data.getJob_regions()==null||data.getWork_type()==-1||data.getJob_instant()==-1){
					mHeaderResumeBinding.tvPositionEmpty.setVisibility(View.VISIBLE);
					mHeaderResumeBinding.tvPositionEmptyTips.setVisibility(View.VISIBLE);
					mHeaderResumeBinding.ivState.setVisibility(View.GONE);
					mHeaderResumeBinding.tvState.setVisibility(View.GONE);
					mHeaderResumeBinding.tvPositionContent.setVisibility(View.GONE);
					mHeaderResumeBinding.tvPositionOther.setVisibility(View.GONE);
			}else {
				mHeaderResumeBinding.tvState.setText(data.getJob_instant_value());

				String positionString="";
							List<ResumeBean.InfoCateforyArrObj> infoCateforyArrObjs = data.getInfoCateforyArrObj();
							for (ResumeBean.InfoCateforyArrObj infoCateforyArrObj : infoCateforyArrObjs) {
								// Joins category names with commas, adding no comma before the
								// first: names A then B give "A,B".
								positionString=TextUtils.isEmpty(positionString)?positionString+infoCateforyArrObj.getName():positionString+","+infoCateforyArrObj.getName();
							}
				mHeaderResumeBinding.tvPositionContent.setText(positionString);

				// Bounds 3000 and 5000 form the key "3000-5000" for SystemConst.getSalaryName; an
				// empty name falls back to 不限, meaning no limit.
				String   salaryRange = data.getJob_salary_from() + "-" + data.getJob_salary_to();
								String  salary = SystemConst.getSalaryName(salaryRange);
								if (TextUtils.isEmpty(salary)) {
									salary = "不限";
								}
							String  region = "";
								// Each region id is mapped through SystemConst.getResumeRegionName
								// and joined with commas the same way as the categories.
								for (int i : data.getJob_regions()) {
									region=TextUtils.isEmpty(region)?region+SystemConst.getResumeRegionName(i):region+","+SystemConst.getResumeRegionName(i);
								}

				mHeaderResumeBinding.tvPositionOther.setText(salary+"·"+region+"·"+data.getWork_type_value());

				mHeaderResumeBinding.tvPositionEmpty.setVisibility(View.GONE);
				mHeaderResumeBinding.tvPositionEmptyTips.setVisibility(View.GONE);
				mHeaderResumeBinding.ivState.setVisibility(View.VISIBLE);
				mHeaderResumeBinding.tvState.setVisibility(View.VISIBLE);
				mHeaderResumeBinding.tvPositionContent.setVisibility(View.VISIBLE);
				mHeaderResumeBinding.tvPositionOther.setVisibility(View.VISIBLE);
			}
					// Each section always gets a title row; its boolean is true when the section's
					// list is null or empty, and entries follow only when there are some. Types 1
					// to 4 are works, educations, projects and trains, and the add button hands
					// that type to ResumeExpActivity.
					mList.clear();
					if (data.getWorks() != null && data.getWorks().size() > 0) {
						mList.add(new ResumeTitleBean(1, false));


						mList.addAll(data.getWorks());
					}else {
						mList.add(new ResumeTitleBean(1, true));
					}
					if (data.getEducations() != null && data.getEducations().size() > 0) {
						mList.add(new ResumeTitleBean(2, false));

						mList.addAll(data.getEducations());
					}else {
						mList.add(new ResumeTitleBean(2, true));
					}
					if (data.getProjects() != null && data.getProjects().size() > 0) {
						mList.add(new ResumeTitleBean(3, false));

						mList.addAll(data.getProjects());
					}else {
						mList.add(new ResumeTitleBean(3, true));
					}
					if (data.getTrains() != null && data.getTrains().size() > 0) {
						mList.add(new ResumeTitleBean(4, false));

						mList.addAll(data.getTrains());
					}else {
						mList.add(new ResumeTitleBean(4, true));
					}



					if (TextUtils.isEmpty(data.getSkill())) {
						mSkills.clear();
						mFooterResumeBinding.tvSkillEmpty.setVisibility(View.VISIBLE);
						mFooterResumeBinding.lvSkill.setVisibility(View.GONE);
					} else {
						// split takes a regex, so the pipe is escaped; "Java|SQL" gives Java and
						// SQL, while an unescaped | would split between every character.
						List<String> tags = Arrays.asList(data.getSkill().split("\\|"));
						mSkills.clear();
						// mSkills stays a separate ArrayList because Arrays.asList returns a
						// fixed-size list.
						mSkills.addAll(tags);
						mFooterResumeBinding.lvSkill.setLabels(tags);
						mFooterResumeBinding.tvSkillEmpty.setVisibility(View.GONE);
						mFooterResumeBinding.lvSkill.setVisibility(View.VISIBLE);
					}

			if (TextUtils.isEmpty(data.getDescription())){
				mFooterResumeBinding.tvDescContent.setText("");
				mFooterResumeBinding.tvDescEmpty.setVisibility(View.VISIBLE);
				mFooterResumeBinding.tvDescContent.setVisibility(View.GONE);
			}else {
				mFooterResumeBinding.tvDescContent.setText(data.getDescription());
						mFooterResumeBinding.tvDescEmpty.setVisibility(View.GONE);
				mFooterResumeBinding.tvDescContent.setVisibility(View.VISIBLE);
			}
					// The header and footer were already filled above; setList pushes the rebuilt
					// rows.
					mAdapter.setList(mList);
				}
			});
		});
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either editor code reloads the resume and reports RESULT_OK upward, so whatever opened
		// this screen for result also learns the resume changed.
		if (requestCode== REQUEST_BASIC&&resultCode==RESULT_OK){
			loadData();
			setResult(RESULT_OK);
		}
		if (requestCode== REQUEST_EXP&&resultCode==RESULT_OK){
			loadData();
			setResult(RESULT_OK);
		}
	}


	/**
	 * Relies on initData having created mAdapter, mSwipeRefreshLayout and the header and footer
	 * bindings.
	 */
	@Override
	protected void setListener() {
		binding.titleResume.ivLeft.setOnClickListener(v -> finish());
		mSwipeRefreshLayout.setOnRefreshListener(this::loadData);
		// Both header blocks open BasicPersonInfoActivity under REQUEST_BASIC, differing only in
		// the second argument, 2 or 3.
		mHeaderResumeBinding.cslBasic.setOnClickListener(v->BasicPersonInfoActivity.skipTo(this,2, REQUEST_BASIC));
		mHeaderResumeBinding.cslPosition.setOnClickListener(v->BasicPersonInfoActivity.skipTo(this,3, REQUEST_BASIC));

		mAdapter.addChildClickViewIds(R.id.csl_add);
		mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
			// Only csl_add is registered as a child click id, and the cast assumes the row holding
			// it is a ResumeTitleBean.
			ResumeTitleBean item =(ResumeTitleBean) adapter.getItem(position);
				ResumeExpActivity.skipTo(this,item.getType(), REQUEST_EXP);
		});
		mAdapter.setOnItemClickListener((adapter, view, position) -> {
				Object item =  adapter.getItem(position);
			// Exact class-name comparison picks the editor for the tapped entry; title rows match
			// none of the checks and do nothing.
			if (item.getClass().getName().equals(ResumeBean.Works.class.getName())){
				ResumeBean.Works works=(ResumeBean.Works) item;
				ResumeExpActivity.skipTo(this,works, REQUEST_EXP);
			}
			if (item.getClass().getName().equals(ResumeBean.Educations.class.getName())){
				ResumeBean.Educations educations=(ResumeBean.Educations) item;
				ResumeExpActivity.skipTo(this, educations, REQUEST_EXP);
			}
			if (item.getClass().getName().equals(ResumeBean.Projects.class.getName())){
				ResumeBean.Projects projects=(ResumeBean.Projects) item;
				ResumeExpActivity.skipTo(this, projects, REQUEST_EXP);
			}
			if (item.getClass().getName().equals(ResumeBean.Trains.class.getName())){
				ResumeBean.Trains trains=(ResumeBean.Trains) item;
				ResumeExpActivity.skipTo(this, trains, REQUEST_EXP);
			}
		});

		// Request code 1 equals REQUEST_BASIC, so a RESULT_OK from the skill or description editor
		// goes through that branch of onActivityResult and reloads the resume.
		mFooterResumeBinding.cslSkill.setOnClickListener(v->ResumeSkillActivity.skipTo(this,mSkills,1));
		mFooterResumeBinding.cslDesc.setOnClickListener(v->{
			// The current description is read back from the footer view, which the observer sets
			// to an empty string when there is none.
			EditContentActivity.skipTo(this,"自我描述","简短介绍自己，突出核心优势",getStringByUI(mFooterResumeBinding.tvDescContent),"介绍下自己吧~", 1);

		});
	}

	@Override
	public void loadData() {
		// The result arrives through the resume LiveData observed in initData, not as a return
		// value.
		mViewModel.getResume();
	}

	@Override
	protected ActivityMyResumeBinding getViewBinding() {
		return ActivityMyResumeBinding.inflate(getLayoutInflater());
	}
}
