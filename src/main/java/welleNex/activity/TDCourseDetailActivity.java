/*
 * Shows one course's detail screen: a collapsing header with the course image, three swipeable
 * tabs (introduction, section catalogue, reviews), and buttons to collect, share, pay for or start
 * the course. refresh fetches the detail into courseDetail and installs a new CourseAdapter whose
 * pages read that object. The catalogue page calls generateData, which loads the sections and
 * records the first one for learnCourse. Most actions ask the user to log in first. A paid course
 * not yet joined goes through an authorization-code dialog or a gold purchase before learning.
 * courseDetail must be loaded before the buttons or pages use it.
 */
package welleNex.activity;

import belreTra.callback.GoldRequestCallBack;

import draveDor.model.SinginResult;

import welleNex.callBack.ClassCourseListCB;
import welleNex.callBack.CourseDetailCB;
import welleNex.expodeAdapter.ExpandableItemAdapter;
import welleNex.expodeAdapter.Level0Item;
import welleNex.model.ClassCourseList;
import welleNex.model.RateModel;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.sqlModel.Chapter;
import com.jg.ted.sqlModel.CourseDetail;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;

import fenreFen.ChapterHelper;

import customView.BaseReAdapter;
import customView.BaseReViewHolder;
import customView.CommonListView;
import customView.RatingBar;

import dialog.dialog.widget.MaterialDialog;

import download.DownloadCourseManager;

import fj.edittextcount.lib.FJEditTextCount;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

import other.LoadingDialog;
import other.LoginRemind;

import share.fragment.ShareDialogFragment;
import share.model.SharePlatModel;

import utils.ActivityUtils;
import utils.AppLog;
import utils.CheckIsNull;
import utils.FileUtils;
import utils.ImageUtils;
import utils.QrCodeUtils;
import utils.ToastUtils;

public class TDCourseDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	TabLayout tl_index;
	ViewPager viewPager;
	RecyclerView mRecyclerView;
	CourseAdapter courseAdapter;
	ExpandableItemAdapter expandableAdapter;
	/**
	 * Set only by refresh's success callback and read by nearly every handler and page. Its course
	 * id is overwritten with the intent's "courseId" extra as a string.
	 */
	private CourseDetail courseDetail;
	TextView learnNowView;
	ImageView courseThumb;
	/**
	 * isEvaluation, evaNum and ratingPer are copied from the detail on each load and read when the
	 * review page is built.
	 */
	boolean isEvaluation;
	int evaNum;
	List<RateModel> rateList = new ArrayList<>();
	double ratingPer;
	String title = "";
	ImageView collectButton,shareButton;
	/**
	 * Read once in onCreate from the "courseId" extra. Share, reviews and gold purchase use this
	 * field, while refresh and generateData read the extra again each time.
	 */
	int courseId;
	/**
	 * The first section of the first chapter group, recorded by generateData. Together with
	 * periodId it is what learnCourse plays and reports. periodId 0 means nothing is recorded yet.
	 */
	Chapter currentChapter;
	int periodId=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		setContentView(R.layout.activity_td_course_detail);
		activityName="课程详情:"+getIntent().getStringExtra("Coursetitle");
		CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		collapsingToolbarLayout.setTitle("课程详情");

		// 设置还没收缩时状态下字体颜色
		collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);
		// 设置收缩后Toolbar上字体的颜色
		collapsingToolbarLayout.setCollapsedTitleTextColor(Color.TRANSPARENT);

		// 这里才是真正的修改文字位置
		collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		viewPager = (ViewPager) findViewById(R.id.vp_course);
		
		tl_index = (TabLayout) findViewById(R.id.tl_index);
		
		learnNowView = (TextView) findViewById(R.id.tv_learn_now);
		learnNowView.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText("课程详情");
		courseThumb = (ImageView) findViewById(R.id.iv_course_detail);

		collectButton = (ImageView) findViewById(R.id.iv_collect);

		courseId = getIntent().getIntExtra("courseId",0);
		shareButton = (ImageView) findViewById(R.id.iv_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sharing needs a logged-in user and a non-zero course id. A missing extra gives
				// 0, so nothing opens.
				if(GetUserInfo.getUserIdIsNull()){
					LoginRemind.loginRemind(TDCourseDetailActivity.this, 1);
				}else{
					if (courseId!=0){
						SharePlatModel model=new SharePlatModel();
						model.setUrl("https://www.course-portal.example/TrainCourse/ShareCourseDetails?id="+courseId);
						model.setTitle("云课堂 | "+title);
						model.setContent("上云课堂，找职教资源");
						ShareDialogFragment.show(getSupportFragmentManager(),model,5);
					}
				}
			}
		});
		// When the extra message carries an Id, it replaces the "courseId" extra. refresh and
		// generateData read the extra again, so they pick up this value. The courseId field keeps
		// what it read above.
		String extraId = ActivityUtils.getExtraIntentMsg(this).Id;
		if (!TextUtils.isEmpty(ActivityUtils.getExtraIntentMsg(this).Id)){
			Integer.parseInt(ActivityUtils.getExtraIntentMsg(this).Id);
			getIntent().putExtra("courseId", Integer.parseInt(ActivityUtils.getExtraIntentMsg(this).Id));
		}
		//添加收藏
		collectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(GetUserInfo.getUserIdIsNull()){
					LoginRemind.loginRemind(TDCourseDetailActivity.this, 1);
				}else{
					// collecting blocks a second request until the first one answers. It is set
					// back to false on both success and failure.
					if (!collecting){
						collecting=true;
						//判断当前的状态，进行切换
						if(courseDetail.isCollect()){
							collectButton.setBackgroundResource(R.drawable.course_collect);
						}else{
							collectButton.setBackgroundResource(R.drawable.course_collect_selected);
						}
						OkHttpUtils.postBody()
								.tag(this)
								.requestBodyJson(OkHttpModel.getPostMap("CourseId", courseDetail.getCourseId(),
										"UserId", GetUserInfo.getUserIdZero(),
										"type",courseDetail.isCollect()?"0":"1"))	//收藏状态，传0，取消收藏传1
								.url("https://www.course-portal.example/api/TrainCourse/AddOrCancelCollects")
								.build().execute(new CourseDetailCB() {
							@Override
							public void onSuccess(Object object) {
								CourseDetail result = (CourseDetail) object;
								onCollectToggled(result);
							}

							@Override
							public void onFailure(int code, Call call, Exception e) {
								collecting=false;
								if(courseDetail.isCollect()){
									collectButton.setBackgroundResource(R.drawable.course_collect_selected);
								}else{
									collectButton.setBackgroundResource(R.drawable.course_collect);
								}
							}

							public void onCollectToggled(CourseDetail result) {
								collecting=false;
								// The local flag flips only after the server accepts, so the icon
								// and toast follow the new state.
								courseDetail.setIsCollect(!courseDetail.isCollect());
								if (courseDetail.isCollect()){
									collectButton.setBackgroundResource(R.drawable.course_collect_selected);
									showToast("收藏成功！");
								}else{
									collectButton.setBackgroundResource(R.drawable.course_collect);
									showToast("取消收藏成功！");
								}
							}
						});
					}
				}
			}
		});
		// 刷新
		refresh();
		tl_index.setTabMode(TabLayout.MODE_FIXED);
		tl_index.setTabTextColors(Color.parseColor("#808080"), Color.RED);
		tl_index.setSelectedTabIndicatorColor(Color.RED);
	}


	/**
	 * Fetches the course detail for the current "courseId" extra and user. On success it replaces
	 * courseDetail and rebuilds the pager, so every page is inflated again from the new data.
	 */
	public void refresh(){
		//刷新界面
		OkHttpUtils.get()
				.tag(this)
				.addParams("CourseId", "" + getIntent().getIntExtra("courseId", 0))
				.addParams("UserId", GetUserInfo.getUserIdZero())
				.url("https://www.course-portal.example/api/TrainCourse/GetDetail")
				.build()
				.execute(new CourseDetailCB() {
					@Override
					public void onSuccess(Object object) {
						CourseDetail courseDetail = (CourseDetail) object;
						onDetailLoaded(courseDetail);
					}

					@Override
					public void onFailure(int code, Call call, Exception e) {
						LoadingDialog.cancel();
					}

					public void onDetailLoaded(CourseDetail courseDetail) {
						LoadingDialog.cancel();
						if (courseDetail != null) {
							title = courseDetail.getTitle();
							isEvaluation = courseDetail.isEvaluation();
							evaNum = courseDetail.getEvaNum();
							ratingPer = courseDetail.getRatingPer();
							TDCourseDetailActivity.this.courseDetail = courseDetail;
							TDCourseDetailActivity.this.courseDetail.setCourseId(""+getIntent().getIntExtra("courseId", 0));
							// A new adapter is created on each refresh so the pages read the newly
							// stored detail. setupWithViewPager then rebuilds the tabs from its
							// page titles.
							viewPager.setAdapter(courseAdapter = new CourseAdapter());
							tl_index.setupWithViewPager(viewPager);
							Glide.with(TDCourseDetailActivity.this).load(courseDetail.getThumb())
									.into(courseThumb);
							// Posted to the tab layout so the margins are set after the tabs exist
							// as child views.
							tl_index.post(new Runnable() {
								@Override
								public void run() {
									setIndicator(tl_index, 30, 30);
								}
							});
							
							// IsJoinClass "1" means the user has already joined the course.
							// Otherwise the button label shows the cost: pay type 2 gives a money
							// price, 3 gives a gold-coin price, and any other type keeps the
							// layout's text.
							if (TDCourseDetailActivity.this.courseDetail.getIsJoinClass().equals("1")) {
								learnNowView.setVisibility(View.VISIBLE);
							} else {
								switch (courseDetail.getPayType()){
								case 2:
									learnNowView.setText("¥" + courseDetail.getSellingPrice() + "学习");
									break;
								case 3:
									learnNowView.setText(courseDetail.getPrice() + "金币学习");
									break;
								default:
									break;
								}
							}
							//判断当前的收藏状态
							if(courseDetail.isCollect()){
								collectButton.setBackgroundResource(R.drawable.course_collect_selected);
							}else{
								collectButton.setBackgroundResource(R.drawable.course_collect);
							}

							// Opens on the catalogue tab (index 1) after each load.
							viewPager.setCurrentItem(1);
						}
					}
				});
		}
	/**
	 * Called after a purchase or authorization marks the course joined, so the button switches to
	 * its plain "learn now" label.
	 */
	public void refreshLearnNow(){
		if(courseDetail.getIsJoinClass().equals("1")) {
			learnNowView.setText("立即学习");
		}else{
			learnNowView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	/**
	 * Guards the collect button against overlapping requests; see the collect click handler.
	 */
	boolean collecting=false;

	// 获取课程章节目录
	public void generateData() {
		// Loads the chapter groups for the course. Each group becomes a Level0Item whose sub-items
		// are its sections. Each section is stamped with the course id before the expandable
		// adapter is built.
		OkHttpUtils.get()
				.tag(this)
				.addParams("CourseId", "" + getIntent().getIntExtra("courseId", 0))
				.url("https://www.course-portal.example/api/TrainCourse/GetDetailSection")
				.build()
				.execute(new ClassCourseListCB() {
					@Override
					public void onFailure(int code, Call call, Exception e) {
						AppLog.eError(code,e.getMessage());
					}

					@Override
					public void onSuccess(List<ClassCourseList> classCourseLists) {
						List<ClassCourseList> list = classCourseLists;
						// The list is used only when it is non-empty and its first entry carries
						// no error. Otherwise the catalogue stays as it was.
						if (list != null && list.size() != 0 && list.get(0).getError() == null) {
							List<MultiItemEntity> res = new ArrayList<>();
							if (list.get(0).getTrainPeriods().size()!=0){
								// Only the first group's first section is recorded. For example,
								// groups [A:{a1,a2}, B:{b1}] give currentChapter a1 and periodId
								// a1's id.
								periodId= (int) list.get(0).getTrainPeriods().get(0).getPeriodId();
								currentChapter=list.get(0).getTrainPeriods().get(0);
							}
							for (int i = 0; i < list.size(); i++) {
								Level0Item lv0 = new Level0Item();
								lv0.setClassCourseList(list.get(i));
								for (int j = 0; j < list.get(i).getTrainPeriods().size(); j++) {
									Chapter xj = list.get(i).getTrainPeriods().get(j);
									// Reads courseDetail, so generateData must run after refresh
									// has stored it. The catalogue page only exists once refresh
									// has set the adapter.
									xj.setCourseId(courseDetail.getCourseId());
									lv0.addSubItem(xj);
								}
								res.add(lv0);
							}
							expandableAdapter = new ExpandableItemAdapter(res, TDCourseDetailActivity.this,courseDetail);
							mRecyclerView.setAdapter(expandableAdapter);
							// Opens the first group so its sections are visible at once.
							expandableAdapter.expand(0);
						}
						
					}
				});
	}

	@Override
	public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
		Class<?> tabLayout = tabs.getClass();
		Field tabStrip = null;
		try {
			tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		tabStrip.setAccessible(true);
		LinearLayout llTab = null;
		try {
			llTab = (LinearLayout) tabStrip.get(tabs);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// The dip values are converted with the system display metrics. For example, 30 dip at
		// density 2.0 gives 60 px per side.
		int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip,
				Resources.getSystem().getDisplayMetrics());
		int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
				Resources.getSystem().getDisplayMetrics());

		for (int i = 0; i < llTab.getChildCount(); i++) {
			View child = llTab.getChildAt(i);
			child.setPadding(0, 0, 0, 0);
			// Width 0 with weight 1 shares the strip equally between tabs, whatever their text
			// length.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params.leftMargin = left;
			params.rightMargin = right;
			child.setLayoutParams(params);
			child.invalidate();
		}
	}
	//从第一个章节开始学习
	public void learnCourse() {
		// Does nothing until generateData has recorded a first section. An unloaded or empty
		// catalogue leaves periodId 0.
		if (periodId==0||currentChapter==null){
		}else{
			//请求数据，更新数据
			OkHttpUtils.postBody()
					.tag(this)
					.requestBodyJson(OkHttpModel.getPostMap("periodId",""+periodId))
					.url("https://www.course-portal.example/api/TrainCourse/ClickPeriodRecords")
					.build().execute(new StringCallback(){
				@Override
				public void onSuccess(Object object) {
					String result = (String) object;
					onPeriodClicked(result);
				}

				@Override
				public void onFailure(int code, Call call, Exception e) {
					showToast(e.getMessage());
				}

				public void onPeriodClicked(String result) {
					refresh();
				}
			});
			ExpandableItemAdapter.playChapter(currentChapter);
		}
	}

	/**
	 * Switches to the catalogue tab first, then decides by pay type and join state. Pay type 2 and
	 * not joined opens the authorization-code dialog; pay type 3 and not joined starts a gold
	 * purchase; anything else goes straight to learnCourse.
	 */
	public void learnNow(View view) {
		if (tl_index.getTabAt(1) != null) {
			tl_index.getTabAt(1).select();
		}
		if(GetUserInfo.getUserIdIsNull()){
			LoginRemind.loginRemind(this, 1);
		}else{
			if (courseDetail.getPayType()==2&&!courseDetail.getIsJoinClass().equals("1")){
				showAccreditDialog();
			}else if (courseDetail.getPayType()==3&&!courseDetail.getIsJoinClass().equals("1")){
				//金币购买课程
				showPayCourseDialog(Integer.parseInt(courseDetail.getPrice()),courseId, new GoldRequestCallBack() {
					@Override
					public void onComplete() {
						courseDetail.setIsJoinClass("1");
						refreshLearnNow();
					}
				});
			}else{
				learnCourse();
			}
		}
	}


	public void showNetChangePlayDialog(Chapter chapter) {
		final MaterialDialog dialog = new MaterialDialog(this);

	}


	/**
	 * Asks for an external authorization code. A blank entry is ignored and the dialog stays open;
	 * otherwise the dialog closes and the code is posted with the course id while a loading dialog
	 * shows.
	 */
	public void showAccreditDialog() {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_accredit, null);
		Dialog dialog = new Dialog(this, R.style.createDialog);
		dialog.setCancelable(true);
		dialog.setContentView(dialogView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		final EditText et = (EditText) dialog.findViewById(R.id.activity_main_create_edit);
		et.requestFocus();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.findViewById(R.id.activity_main_create_create).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String groupName = et.getText().toString().trim();
				if (TextUtils.isEmpty(groupName)) {
					return;
				}
				dialog.dismiss();
				LoadingDialog.show(TDCourseDetailActivity.this, "", false);
				OkHttpUtils.postBody()
						.tag(this)
						.requestBodyJson(OkHttpModel.getPostMap("CourseId", courseDetail.getCourseId(), "OutCode", groupName))
						.url("https://www.course-portal.example/api/Account/AuthCodeByOutCode").build()
						.execute(new StringCallback() {
							@Override
							public void onSuccess(Object object) {
								String result = (String) object;
								handleAuthResult(result);
							}

							@Override
							public void onFailure(int code, Call call, Exception e) {
								ToastUtils.showString(TDCourseDetailActivity.this, "网络请求失败");
								LoadingDialog.cancel();
							}

							public void handleAuthResult(String result) {
								// Any response text containing "1" or "true" counts as success.
								// For example, "1" or "{\"result\":true}" both mark the course
								// joined.
								if (result.contains("1") || result.contains("true")) {
									courseDetail.setIsJoinClass("1");
									ToastUtils.showString(TDCourseDetailActivity.this, "授权成功");
									refreshLearnNow();
								} else {
									ToastUtils.showString(TDCourseDetailActivity.this, "授权失败");
								}
								LoadingDialog.cancel();
							}
						});
			}
		});
		dialog.findViewById(R.id.activity_main_create_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.tv_copywx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showToast("复制成功，请微信添加并联系管理员");
				//获取剪贴板管理器：
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies a fixed contact id to the clipboard so the user can reach an
				// administrator to get a code.
				cm.setText("example_wechat_id");
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one passed to LoginRemind.loginRemind here. The detail is reloaded
		// when that screen returns, so collect and join state match the logged-in user.
		if (requestCode == 1) {
			refresh();
		}
	}

	public static final int COURSE_CHAPTERID_PROGRESS = 2333;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the download manager's callback so it no longer holds a reference into this
		// screen after it is destroyed.
		DownloadCourseManager.setDownCall(null);
	}

	/**
	 * Three fixed pages: 0 introduction, 1 catalogue, 2 reviews. Each is inflated fresh in
	 * instantiateItem from the current courseDetail.
	 */
	public class CourseAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return position == 0 ? "简介" : position == 1 ? "目录" : "评论";
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view;
			if (position == 0) {
				view = LayoutInflater.from(TDCourseDetailActivity.this).inflate(R.layout.pager_course_detail, null);
				((TextView) view.findViewById(R.id.tv_course_name)).setText(courseDetail.getTitle());
				TextView priceTextView = (TextView) view.findViewById(R.id.tv_course_price);
				switch (courseDetail.getPayType()){
					case 2:
						priceTextView.setText("¥ " + courseDetail.getSellingPrice());
						// A selling price that parses to zero, such as "0" or "0.00", shows as
						// free. Pay type 3 does the same with an integer gold price of 0.
						if (Float.valueOf(courseDetail.getSellingPrice()) == 0) {
							priceTextView.setText("免费");
						}
						break;
					case 3:
						priceTextView.setText(courseDetail.getPrice() + " 金币");
						if (Integer.valueOf(courseDetail.getPrice()) == 0) {
							priceTextView.setText("免费");
						}
						break;
					default:
						priceTextView.setText("免费");
						break;
				}
				
				((TextView) view.findViewById(R.id.tv_course_introduction)).setText(courseDetail.getSummary());
				((TextView) view.findViewById(R.id.tv_course_num)).setText(courseDetail.getBrowseNum());
				((TextView) view.findViewById(R.id.tv_people_praise)).setText(courseDetail.getStudentNum());
				View codeImageView=view.findViewById(R.id.iv_qrcode);
				codeImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//显示课程二维码
						View dialogView = LayoutInflater.from(TDCourseDetailActivity.this).inflate(R.layout.dialog_qrcode, null);
						Dialog dialog = new Dialog(TDCourseDetailActivity.this, R.style.createDialog);
						dialog.setCancelable(true);
						dialog.setContentView(dialogView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						final TextView text = (TextView) dialog.findViewById(R.id.activity_main_code_title);
						final ImageView img = (ImageView) dialog.findViewById(R.id.activity_main_code_img);
						final View save = dialog.findViewById(R.id.activity_main_code_save);
						text.setText(CheckIsNull.checkString(courseDetail.getTitle()));
						// The QR code encodes a share link built from a JSON id payload, drawn 200
						// dip square using this activity's display metrics.
						final Bitmap bitmap = QrCodeUtils.createQRImage(QrCodeUtils.createShareUrl(2,"{\"id\":"+courseDetail.getCourseId()+"}")
								, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
										getResources().getDisplayMetrics()));
						img.setImageBitmap(bitmap);

						save.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Saved as "<title>-<courseId>.png" under the helper's picture
								// folder. The media-scan broadcast makes the new file appear in
								// the gallery.
								String name =courseDetail.getTitle() + "-" + courseDetail.getCourseId() + ".png";
								FileUtils.saveBitmap(bitmap,ChapterHelper.getHelper().getPicturePath()+name );
								ToastUtils.showString(TDCourseDetailActivity.this, "保存成功,图片路径："+ChapterHelper.getHelper().getPicturePath()+name);
								Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								Uri uri = Uri.fromFile(new File(ChapterHelper.getHelper().getPicturePath()+name));
								intent.setData(uri);
								sendBroadcast(intent);
							}
						});
						dialog.show();
					}
				});
				
				learnNowView.setVisibility(View.VISIBLE);
			} else if (position == 1) {
				view = LayoutInflater.from(TDCourseDetailActivity.this).inflate(R.layout.pager_course_detail_2, null);
				mRecyclerView = ((RecyclerView) view.findViewById(R.id.rv_courselist));
				
				mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
				
				// The catalogue is requested when this page is first created, not in refresh.
				generateData();
				
				learnNowView.setVisibility(View.VISIBLE);
			} else {
				view = LayoutInflater.from(TDCourseDetailActivity.this).inflate(R.layout.pager_course_detail_3, null);
				LinearLayout rootView = (LinearLayout) view.findViewById(R.id.ll_rate_model);
				View lineView = view.findViewById(R.id.line);
				((TextView) view.findViewById(R.id.tv_rate_num)).setText("（共" + evaNum + "个评价）");
				((TextView) view.findViewById(R.id.tv_percent)).setText(ratingPer + "%");
				CommonListView mListView = (CommonListView) view.findViewById(R.id.cl_main);
				mListView.setAdapter(new RateAdapter());
				// The review list pages from page 0 with 10 items per page. CommonListView calls
				// the callback below to parse each page and to clear the list.
				Map<String, String> params = new HashMap<>();
				params.put("courseId",""+courseId);
				params.put("page","0");
				params.put("pageSize","10");
				mListView.setDatePushAble(true, "https://www.course-portal.example/api/TrainCourse/GetEvaluations",params,
						true ,new Callback<List<RateModel>>() {
							@Override
							public List<RateModel> parseNetworkResponse(Response response) throws Exception {
								List<RateModel> models= (List<RateModel>) OkHttpModel.getInstance().getModelfromResponse(true, response,
										new  TypeToken<List<RateModel>>(){}.getType(), true);
								return models;
							}

							@Override
							public void onFailure(int code, Call call, Exception e) {

							}

							@Override
							public void onSuccess(List<RateModel> response) {
								if (response == null) {
									onDateSize(0);
								} else {
									// Each page is appended to rateList, which RateAdapter reads.
									// onDateSize receives the page size, and 0 when the response
									// is null.
									rateList.addAll(response);
									onDateSize(response.size());
								}
							}

							@Override
							public void clearDate() {
								rateList.clear();
							}
				});
				RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rb_big);
				// Rating is offered only when the user has not yet rated and IsJoinClass is not
				// "0". Tapping a star opens the rating dialog and resets the big bar to empty.
				if (!isEvaluation && !courseDetail.getIsJoinClass().equals("0")) {
					rootView.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.VISIBLE);
					// 可以打分了
					ratingBar.setClickable(true);
					ratingBar.setOnRatingListener(new RatingBar.OnRatingListener() {

						@Override
						public void onRating(Object arg, int r) {
							showRateDialog();
							ratingBar.setStar(0, false);
						}
					});
				}else{
					rootView.setVisibility(View.GONE);
					lineView.setVisibility(View.GONE);
				}
			}
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}

	/**
	 * Set by the dialog's rating bar and sent on submit. Being a field, it keeps the last value
	 * chosen, including from an earlier dialog.
	 */
	int ratingScore;

	/**
	 * Bottom-style dialog for a star score and text review. On success it stores the returned gold
	 * balance in every UsersInfo row, closes the dialog, reloads the detail and moves to the
	 * review tab.
	 */
	public void showRateDialog() {
		final Dialog dialog = new Dialog(this, R.style.BottomDialog);

		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_create_rate, null);
		RatingBar ratingBar = (RatingBar) contentView.findViewById(R.id.rb);
		ratingBar.setClickable(true);
		ratingBar.setOnRatingListener(new RatingBar.OnRatingListener() {
			@Override
			public void onRating(Object arg, int r) {
				ratingScore = r;
			}
		});
		final FJEditTextCount rateDetail = (FJEditTextCount) contentView.findViewById(R.id.et_rate);
		Button commit = (Button) contentView.findViewById(R.id.btn_submit);

		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OkHttpUtils.postBody()
						.tag(this)
						.requestBodyJson(OkHttpModel.getPostMap("CourseId", courseId + "",
								"Score", ratingScore + "",
								"Content" , rateDetail.getText().toString()))
						.url("https://www.course-portal.example/api/TrainCourse/PostCourseEvaluation").build()
						.execute(new Callback<SinginResult>() {
							@Override
							public SinginResult parseNetworkResponse(Response response) throws Exception {
								SinginResult models= (SinginResult)OkHttpModel.getInstance().getModelfromResponse(false, response,
										SinginResult.class, false);
								return models;
							}

							@Override
							public void onFailure(int code, Call call, Exception e) {
								showToast(e.getMessage());
							}

							@Override
							public void onSuccess(SinginResult response) {
								SinginResult result = response;
								onRateSubmitted(result);
							}

							public void onRateSubmitted(SinginResult result) {
								if (result != null) {
									ContentValues values = new ContentValues();
									//将更新后的金币数据存到数据库
									values.put("moneyCount",result.newMoney);
									DataSupport.updateAll(UsersInfo.class,values);
									showToast("评论成功");
									dialog.dismiss();
									onRefresh();
									viewPager.setCurrentItem(2);
								}
							}
						});
			}
		});

		dialog.setContentView(contentView);
		Window mWindow = dialog.getWindow();
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setWindowAnimations(R.style.SignDialog_Animation);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Binds rateList entries filled by the review page's paging callback. Each row shows a
	 * read-only star bar set to the review's score.
	 */
	public class RateAdapter extends BaseReAdapter {

		@Override
		public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new BaseReViewHolder(parent, R.layout.item_rate);
		}

		@Override
		public void onBindViewHolder(BaseReViewHolder holder, int position) {
			RateModel rateMo = rateList.get(position);
			ImageUtils.loadHeadImage(holder.getImageView(R.id.iv_head), rateMo.getHeadImage());
			holder.getTextView(R.id.tv_name).setText(rateMo.getUserName());
			holder.getTextView(R.id.tv_date).setText(rateMo.getCreationTime());
			holder.getTextView(R.id.tv_rate_detail).setText(rateMo.getContent());
			RatingBar rb = (RatingBar) holder.getView(R.id.rb_small);
			rb.setClickable(false);
			rb.setStar(rateMo.getScore(), false);
		}

		@Override
		public int getItemCount() {
			return rateList != null ? rateList.size() : 0;
		}

	}
}
