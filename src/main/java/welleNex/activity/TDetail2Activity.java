/*
 * Shows one training class: a pull-to-zoom list whose header holds the class details, with two
 * header tabs that switch the list between the course adapter and the link adapter. Network
 * callbacks do not update views themselves; they store results in fields and post numeric codes to
 * the handler, which updates the UI. loadData requests the class info on every call, plus the list
 * for the current tab. The collect and enroll floating buttons are created on the first successful
 * class-info load, and collect changes are shown before the server confirms them. Enrollment runs
 * through showReportDialog, which shows a form, a success view or a failure view.
 */
package welleNex.activity;

import welleNex.adapter.TDCourseListAdapter;
import welleNex.adapter.TDLinkListAdapter;
import welleNex.callBack.ClassCourseCB;
import welleNex.callBack.ClassInfoCB;
import welleNex.callBack.ClassLinkCB;
import welleNex.model.ClassCourse;
import welleNex.model.ClassInfo;
import welleNex.model.ClassLink;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import fenreFen.ChapterHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;
import okHttp.util.Exceptions;

import okhttp3.Call;

import other.LoadingDialog;
import other.LoginRemind;
import other.singleton.AppIsLoginSingleton;

import swipeBack.SwipeBackActivity;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.AppLog;
import utils.CheckIsNull;
import utils.DisplayImgUtils;
import utils.DisplayUtils;
import utils.FileUtils;
import utils.IntentMsg;
import utils.KeyboardHelper;
import utils.NumberUtils;
import utils.QrCodeUtils;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import views.floatBtn.FBUtils;
import views.floatBtn.FloatingActionButton;
import views.floatBtn.FloatingActionsMenu;
import views.materialEdit.MaterialEditText;
import views.pullZoomView.PullToZoomBase;
import views.pullZoomView.PullToZoomListViewEx;
import views.rippleViews.MRUtils;

public class TDetail2Activity extends SwipeBackActivity {

	/**
	 * Holds this activity; it is used as a Context and cast to Activity whenever LoadingDialog is
	 * shown.
	 */
	private Context context;
	private PullToZoomListViewEx listView;
	private List<ClassCourse> courseList;
	private List<ClassLink> linkList;
	private ClassInfo classInfo;
	private String id;
	/**
	 * 1 selects the course tab and 2 the link tab; loadData and the item click listener branch on
	 * it, and only mode 1 reacts to item clicks.
	 */
	private int tabMode = 1;
	/**
	 * The first switch to the link tab fetches links from the network; later switches reuse the
	 * cached linkList.
	 */
	private boolean firstLinkLoad = true;
	private TDCourseListAdapter courseAdapter;
	private TDLinkListAdapter linkAdapter;
	private RelativeLayout titleLayout;
	private ImageView headBackImg, headRightImg;
	private SimpleDraweeView headBgImg;
	private LinearLayout courseLayout, linkLayout;
	private TextView courseNumText, linkNumText, titleBarText;
	private ImageView tagImage, courseImg, linkImg, rightImg;
	private TextView titleText, timeText,studentText, collectionText;
	private FloatingActionButton collectButton, reportButton;
	/**
	 * Makes initFloatingActions run once, on the first class-info success; later successes only
	 * call refreshFloatingIcons.
	 */
	private boolean floatMenuInited = false;
	private View floatingBg;
	/**
	 * Holds the last name typed in the enrollment form, so the retry button in the failure dialog
	 * (status 3) submits the same value again.
	 */
	private String surname;
	private MaterialEditText surnameEdit;
	/**
	 * Cleared by a delayed runnable 1500 ms after the status-1 dialog is shown.
	 */
	private boolean reportPending = false;  // 防止多次启动报名

	/**
	 * Set in onStop; the next click on the course tab clears it and reloads once.
	 */
	private boolean needRefresh = false;
	/**
	 * Set in initHeaderViews to 70dp, plus the status bar height on KitKat and later.
	 */
	private int scrollThreshold = 0;  // 显示title文字及ico的临界值

	/**
	 * Runs on the main thread and turns codes into UI changes: 0 fills the header from classInfo,
	 * 1 and 3 show toasts, 4 and 5 undo a collect toggle, 6 and 7 open the enroll result dialog,
	 * and 8 and 9 push the fetched lists into the adapters.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// handleClassInfo assigns classInfo before posting code 0, so classInfo is not
					// null in this case.
					titleText.setText(CheckIsNull.checkString(classInfo.getName()));

					timeText.setText(ActivityUtils.getResString(context, R.string.class_time) + ": "
							+ CheckIsNull.checkString(classInfo.getStartTime()));
					studentText.setText(ActivityUtils.getResString(context, R.string.class_student)
							+ CheckIsNull.checkStringZero(classInfo.getStudentCount()));
					collectionText.setText(ActivityUtils.getResString(context, R.string.class_collection)
							+ CheckIsNull.checkStringZero(classInfo.getCollectCount()));

					courseNumText.setText(CheckIsNull.checkStringZero(classInfo.getCourseCount()));
					linkNumText.setText(CheckIsNull.checkStringZero(classInfo.getLinkCount()));

					DisplayImgUtils.displayFresco(headBgImg, classInfo.getLogo(),1);

					// Passes the joined flag from the class info to the course adapter.
					courseAdapter.setIsJoin(classInfo.isJoin());

					titleBarText.setText(CheckIsNull.checkString(classInfo.getName()));

					// Listeners are bound only after classInfo is loaded because the two info
					// icons read classInfo.getId(); each later refresh binds them again and
					// replaces the old listeners.
					bindTabClicks();

					// refreshFloatingIcons writes to collectButton and reportButton, so it may run
					// only after initFloatingActions has created them.
					if (!floatMenuInited) {
						floatMenuInited = true;
						initFloatingActions();
					} else {
						refreshFloatingIcons();
					}
					break;
				case 1:
					ToastUtils.showRes(context, R.string.net_not_good);
					break;
				case 3:
					ToastUtils.showRes(context, R.string.no_more_info);
					break;
				// The collect request failed, so the state and icon that were switched in advance
				// go back to not collected.
				case 4:  // 收藏失败
					classInfo.setIsCollect(false);
					collectButton.setIcon(R.drawable.class_collect_normal);
					break;
				// The cancel request failed, so the class is shown as collected again.
				case 5:  // 取消收藏失败
					classInfo.setIsCollect(true);
					collectButton.setIcon(R.drawable.class_collect_selected);
					break;
				// Code 6 comes from a successful join and code 7 from a failed one; the status
				// number picks the dialog variant.
				case 6:
					showReportDialog(2);
					break;
				case 7:
					showReportDialog(3);
					break;
				case 8:
					courseAdapter.setList(courseList);
					break;
				case 9:
					linkAdapter.setList(linkList);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_t_detail2);
		ActivityCollector.addActivity(this);

		context = this;

		// Reads the class id and title from the intent extras; activityName is not declared in
		// this class and is set to the statistics label followed by the title.
		IntentMsg intentMsg = ActivityUtils.getExtraIntentMsg(this);
		id = intentMsg.Id;
		activityName = ActivityUtils.getResString(this, R.string.statistics_train) + intentMsg.Title;
		// Reset on every create so the first class-info success builds the floating menu.
		floatMenuInited = false;

		// The top title bar starts fully transparent and fades in as the header scrolls, through
		// the HeaderScrollDistance listener below.
		final CardView titleCard = (CardView) findViewById(R.id.all_default_title_card_layout);
		SystemBarTintManager.setTitleActivity(titleCard, this, R.color.title_bg);

		View backView = findViewById(R.id.all_default_back_img);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		MRUtils.setTitleBtnMaterialRipple(backView, 0);

		titleBarText = (TextView) findViewById(R.id.all_default_title_txt);
		rightImg = (ImageView) findViewById(R.id.all_default_right_img);
		rightImg.setImageResource(R.drawable.class_info);
		MRUtils.setTitleBtnMaterialRipple(rightImg, 0);

		listView = (PullToZoomListViewEx) findViewById(R.id.activity_t_detail2_list);
		listView.setDividerHeight(DisplayUtils.dp2px(this, 0.5f));
		initHeaderViews();

		findViewById(R.id.iv_qrcode).setVisibility(View.VISIBLE);
		// The QR button does nothing until classInfo has loaded.
		findViewById(R.id.iv_qrcode_class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (classInfo == null) {
					return;
				}
				LayoutInflater inflater = LayoutInflater.from(TDetail2Activity.this);
				View dialogView = inflater.inflate(R.layout.dialog_qrcode, null);
				final Dialog dialog = new Dialog(TDetail2Activity.this, R.style.createDialog);
				dialog.setCancelable(true);
				dialog.setContentView(dialogView, new android.widget.LinearLayout.LayoutParams(
						android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
						android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT));
				TextView title = (TextView) dialog.findViewById(R.id.activity_main_code_title);
				ImageView imageView = (ImageView) dialog.findViewById(R.id.activity_main_code_img);
				View save = dialog.findViewById(R.id.activity_main_code_save);
				title.setText(CheckIsNull.checkString(classInfo.getName()));
				// The QR content is a share URL built from type 1 and a JSON object holding the
				// class id; the side length is 200dp in pixels, for example 600 px at density 3.
				final Bitmap bitmap = QrCodeUtils.createQRImage(QrCodeUtils.createShareUrl(1,
						"{\"id\":" + classInfo.getId() + "}"), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						200, TDetail2Activity.this.getResources()
								.getDisplayMetrics()));
				imageView.setImageBitmap(bitmap);
				save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The file is named after the class name and id, for example
						// "Name-42.png", and goes into the helper's picture directory; a
						// media-scanner broadcast then makes the image visible to gallery apps.
						String path = classInfo.getName() + "-" + classInfo.getId() + ".png";
						FileUtils.saveBitmap(bitmap, ChapterHelper.getHelper().getPicturePath() + path);
						ToastUtils.showString(TDetail2Activity.this, "保存成功,图片路径：" + ChapterHelper.getHelper()
								.getPicturePath() + path);
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(new File(ChapterHelper.getHelper().getPicturePath() + path));
						intent.setData(uri);
						TDetail2Activity.this.sendBroadcast(intent);
					}
				});
				dialog.show();
			}
		});

		int screenWidth = DisplayUtils.getScreenWidth(this);
		// The header is two thirds of the screen width tall; a 1080 px wide screen gives a 720 px
		// header.
		AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(screenWidth, (int) (screenWidth / 3.0f * 2.0f));
		listView.setHeaderLayoutParams(headerParams);
		courseAdapter = new TDCourseListAdapter(context);
		listView.setAdapter(courseAdapter);
		linkAdapter = new TDLinkListAdapter(context);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long itemId) {
				// Position 0 is the zoom header, so adapter index is position minus 1; for
				// example, position 3 opens course index 2.
				if (position > 0) {
					switch (tabMode) {
						case 1:
							ClassCourse course = courseAdapter.getList().get(position - 1);
							// 增加点击量
							course.setClickCount(String.valueOf(CheckIsNull.checkStringIsNum(course.getClickCount())
									+ 1));
							courseAdapter.notifyDataSetChanged();

							IntentMsg intentMsg = new IntentMsg();
							intentMsg.Id = course.getId();
							ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, intentMsg);
							break;
						default:
							break;
					}
				}
			}
		});

		listView.setOnPullZoomListener(new PullToZoomBase.OnPullZoomListener() {
			// Keeps the absolute size of the latest pull so onPullZoomEnd can compare it with the
			// header height.
			public int pullDistance = 0;

			@Override public void onPullZooming(int distance) {
				pullDistance = Math.abs(distance);
			}

			@Override public void onPullZoomEnd() {
				// A pull counts as a refresh only when it reaches half the header height; with a
				// 720 px header that means 360 px or more.
				if (pullDistance >= listView.getHeaderHeight() / 2) {
					loadData(id);  // 刷新数据
				}
			}
		});

		listView.setHeaderScrollDistance(new PullToZoomListViewEx.HeaderScrollDistance() {
			float alpha = 0.0f;

			@Override public void onScrollDistance(int distance) {
				// The title bar alpha rises linearly up to the threshold; with a 280 px threshold,
				// a 140 px scroll gives 0.5 and anything above 280 gives 1.
				if (distance > scrollThreshold) {
					alpha = 1.0f;
				} else {
					alpha = (float) (distance * 1.0 / scrollThreshold);
				}
				titleCard.setAlpha(alpha);
			}
		});
		titleCard.setAlpha(0.0f);
		titleCard.setVisibility(View.VISIBLE);

		tabMode = 1;
		loadData(id);
	}

	/**
	 * Shows a cancellable loading dialog. Only the course and link callbacks cancel it; the
	 * class-info callback does not.
	 */
	private void loadData(String id) {
		LoadingDialog.show((Activity) context, "", true);
		requestClassInfo(id);
		switch (tabMode) {
			case 1:
				requestCourses(id);
				break;
			case 2:
				requestLinks(id);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		// When the login singleton reports a login, for example after returning from a login
		// prompt, the flag is reset and data reloads, so the requests carry the current user id.
		if (AppIsLoginSingleton.getInstance().isLogin()) {
			AppIsLoginSingleton.getInstance().resetInstance();
			// On the course tab this reload replaces the deferred refresh that onStop requested.
			if (tabMode == 1){
				needRefresh = false;
			}
			loadData(id);
		}

		super.onResume();
	}

	@Override
	protected void onStop() {
		// Marks data as possibly stale whenever the screen leaves view; the course tab click uses
		// this flag.
		needRefresh = true;
		super.onStop();
	}

	private void requestClassInfo(String id) {
		OkHttpUtils.get().tag(this)
				.addParams("userId", GetUserInfo.getUserIdZero())
				.addParams("id", id)
				.url("https://www.training-api.example/api/class/GetClassInfo")
				.build()
				.execute(new ClassInfoCB() {
					@Override
					public void onSuccess(Object response) {
						handleClassInfo((ClassInfo)response);
					}

					@Override
					public void onFailure(int requestId, Call call, Exception e) {
						// The generic network toast (code 1) is posted only when eIsDealErr
						// returns false.
						if (!AppLog.eIsDealErr(context, requestId, e.getMessage())) {
							handler.sendEmptyMessage(1);
						}
					}

					public void handleClassInfo(ClassInfo classInfo) {
						// A null response or one carrying an error posts code 1; otherwise the
						// response becomes classInfo and code 0 redraws the header.
						if (classInfo != null) {
									if (classInfo.getError() == null) {
										TDetail2Activity.this.classInfo = classInfo;
										handler.sendEmptyMessage(0);
									} else {
										handler.sendEmptyMessage(1);
									}
								}  else {
									handler.sendEmptyMessage(1);
								}
					}
				});
	}

	private void collectClass(String classId) {
		// Sends the class id as a JSON body; success shows a toast, and failure posts code 4 to
		// undo the switch already made by the collect button.
		OkHttpUtils.postBody().tag(this)
				.requestBodyJson(OkHttpModel.getPostMap("classId", classId))
				.url("https://www.training-api.example/api/class/CollectClass")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Object response) {
						handleCollectResult((String)response);
					}

					@Override
					public void onFailure(int requestId, Call call, Exception e) {
						AppLog.eIsDealErr(context, requestId, e.getMessage());
						handler.sendEmptyMessage(4);
					}

					// The response text is not inspected; any success counts as collected.
					public void handleCollectResult(String msg) {
						ToastUtils.showRes(context, R.string.class_collected);
					}
				});
	}

	private void cancelCollectClass(String classId) {
		// Failure posts code 5, which restores the collected state that the button cleared in
		// advance.
		OkHttpUtils.postBody().tag(this)
				.requestBodyJson(OkHttpModel.getPostMap("classId", classId))
				.url("https://www.training-api.example/api/class/DeleteCollectClass")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Object response) {
						handleCancelResult((String)response);
					}

					@Override
					public void onFailure(int requestId, Call call, Exception e) {
						AppLog.eIsDealErr(context, requestId, e.getMessage());
						handler.sendEmptyMessage(5);
					}

					// The response is ignored; the icon was already switched before the request.
					public void handleCancelResult(String msg) {
					}
				});
	}

	private void requestCourses(String id) {
		OkHttpUtils.get().tag(this)
				.addParams("userId", String.valueOf(GetUserInfo.getUserIdZero()))
				.addParams("classId", id)
				.url("https://www.training-api.example/api/class/GetClassCourse")
				.build()
				.execute(new ClassCourseCB() {
					@Override
					public void onFailure(int requestId, Call call, Exception e) {
						LoadingDialog.cancel();
						if (!AppLog.eIsDealErr(context, requestId, e.getMessage())) {
							handler.sendEmptyMessage(1);
						}
						// Code 111 has no case in the handler and falls to the default branch.
						handler.sendEmptyMessage(111);
					}

					@Override
					public void onSuccess(List<ClassCourse> response) {
						LoadingDialog.cancel();
						// A null response posts code 1 and an empty list posts code 3 (no more
						// info); errors are carried on the first element, so that is the only
						// element checked.
						if (response != null) {
							if (response.size() != 0) {
								if (response.get(0).getError() == null) {
									courseList = response;
									handler.sendEmptyMessage(8);
								} else {
									if(!Exceptions.dealError(context,response.get(0).getError())) {
										handler.sendEmptyMessage(1);
									}
									handler.sendEmptyMessage(111);
								}
							} else {
								handler.sendEmptyMessage(3);
							}
						} else {
							handler.sendEmptyMessage(1);
						}
					}
				});
	}

	private void requestLinks(String id) {
		// Unlike requestCourses, this sends no user id and always posts code 1 on failure after
		// logging.
		OkHttpUtils.get().tag(this)
				.addParams("classId", id)
				.url("https://www.training-api.example/api/class/GetClassLinks")
				.build()
				.execute(new ClassLinkCB() {
					@Override
					public void onFailure(int requestId, Call call, Exception e) {
						LoadingDialog.cancel();
						AppLog.eError(requestId, e.getMessage());
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onSuccess(List<ClassLink> response) {
						LoadingDialog.cancel();
						if (response != null) {
							if (response.size() != 0) {
								if (response.get(0).getError() == null) {
									linkList = response;
									handler.sendEmptyMessage(9);
								} else {
									if(!Exceptions.dealError(context,response.get(0).getError())) {
										handler.sendEmptyMessage(1);
									}
									handler.sendEmptyMessage(111);
								}
							} else {
								handler.sendEmptyMessage(3);
							}
						} else {
							handler.sendEmptyMessage(1);
						}
					}
				});
	}

	private void initHeaderViews() {
		// The dim overlay shown behind the floating menu while it is expanded.
		floatingBg = findViewById(R.id.activity_t_detail_floating_bg);

		titleLayout = (RelativeLayout) findViewById(R.id.activity_t_detail2_title_layout);
		headBackImg = (ImageView) findViewById(R.id.activity_t_detail_head_back_img);
		headBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		headRightImg = (ImageView) findViewById(R.id.activity_t_detail_head_right_img);

		// 设置状态栏
		SystemBarTintManager.setTitleRelActivity(titleLayout, this, R.color.title_bg);
		// On KitKat and later the title area extends under the status bar, so the header icons and
		// the QR button get extra top padding equal to the status bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			headBackImg.setPadding((int) getResources().getDimension(R.dimen.dip_14),
					(int) getResources().getDimension(R.dimen.dip_10) + SystemBarTintManager.getStatusBarHeight(this),
					(int) getResources().getDimension(R.dimen.dip_10), (int) getResources()
					.getDimension(R.dimen.dip_10));

			headRightImg.setPadding((int) getResources().getDimension(R.dimen.dip_14),
					(int) getResources().getDimension(R.dimen.dip_10) + SystemBarTintManager.getStatusBarHeight(this),
					(int) getResources().getDimension(R.dimen.dip_14), (int) getResources()
					.getDimension(R.dimen.dip_10));
			findViewById(R.id.iv_qrcode_class).setPadding(0, SystemBarTintManager.getStatusBarHeight(this), 0, 0);
			// Example: 70dp is 210 px at density 3; with a 72 px status bar the title reaches full
			// opacity after 282 px of scroll.
			scrollThreshold = DisplayUtils.dp2px(this, 70) + SystemBarTintManager.getStatusBarHeight(this);
		} else {
			scrollThreshold = DisplayUtils.dp2px(this, 70);
		}

		// These views live in the list's zoom header, not in the activity layout, so they are
		// looked up from getHeaderView().
		View headView = listView.getHeaderView();
		headBgImg = (SimpleDraweeView) headView.findViewById(R.id.activity_t_detail_head_bg_img);
		tagImage = (ImageView) headView.findViewById(R.id.activity_t_detail_head_tag);
		titleText = (TextView) headView.findViewById(R.id.activity_t_detail_top_title_txt);
		timeText = (TextView) headView.findViewById(R.id.activity_t_detail_top_time_txt);
		studentText = (TextView) headView.findViewById(R.id.activity_t_detail_top_student_txt);
		collectionText = (TextView) headView.findViewById(R.id.activity_t_detail_top_collection_txt);

		courseLayout = (LinearLayout) headView.findViewById(R.id.activity_t_detail_top_course_layout);
		courseNumText = (TextView) headView.findViewById(R.id.activity_t_detail_top_course_num_txt);
		courseImg = (ImageView) headView.findViewById(R.id.activity_t_detail_top_course_img);
		linkLayout = (LinearLayout) headView.findViewById(R.id.activity_t_detail_top_link_layout);
		linkNumText = (TextView) headView.findViewById(R.id.activity_t_detail_top_link_num_txt);
		linkImg = (ImageView) headView.findViewById(R.id.activity_t_detail_top_link_img);

		// Marks the course tab as selected, to match the initial tabMode of 1.
		courseImg.setSelected(true);
	}

	private void bindTabClicks() {
		// Switching back to courses restores the course adapter and the thin divider, and hides
		// the status tag. A null list is replaced with an empty one so setList gets a list, and a
		// pending needRefresh triggers one reload.
		courseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabMode = 1;
				listView.setDividerHeight(DisplayUtils.dp2px(context, 0.5f));
				listView.setAdapter(courseAdapter);
				courseImg.setSelected(true);
				linkImg.setSelected(false);
				setTagVisible(false);
				if (courseList == null) {
					courseList = new ArrayList<ClassCourse>();
				}
				courseAdapter.setList(courseList);
				if (needRefresh) {
					needRefresh = false;
					loadData(id);
				}
			}
		});
		// The link tab uses a 10dp divider. On the first visit it clears the adapter and fetches
		// links behind a loading dialog; later visits show the cached list, or an empty one if the
		// fetch never stored a list.
		linkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabMode = 2;
				listView.setDividerHeight(DisplayUtils.dp2px(context, 10));
				listView.setAdapter(linkAdapter);
				courseImg.setSelected(false);
				linkImg.setSelected(true);
				setTagVisible(true);
				if (firstLinkLoad) {
					firstLinkLoad = false;
					linkAdapter.setList(new ArrayList<ClassLink>());
					LoadingDialog.show((Activity) context, "", true);
					requestLinks(id);
				} else {
					if (linkList == null) {
						linkList = new ArrayList<ClassLink>();
					}
					linkAdapter.setList(linkList);
				}
			}
		});

		// Both info icons open the class detail screen with the current class id.
		headRightImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentMsg intentMsg = new IntentMsg();
				intentMsg.Id = classInfo.getId();
				ActivityUtils.launchActivity(context, TDClassDetailActivity.class, intentMsg);
			}
		});

		rightImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentMsg intentMsg = new IntentMsg();
				intentMsg.Id = classInfo.getId();
				ActivityUtils.launchActivity(context, TDClassDetailActivity.class, intentMsg);
			}
		});
	}

	/**
	 * The tag is shown only on the link tab and only when the status is "1"; any other status
	 * leaves it as it was. The course tab always hides it.
	 */
	private void setTagVisible(boolean visible) {
		if (visible) {
			if (classInfo != null) {
				if (!TextUtils.isEmpty(classInfo.getStatus())) {
					if (classInfo.getStatus().equals("1")) {
						tagImage.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			tagImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// Cancels the requests tagged with this activity and removes every queued handler message
		// and delayed runnable, including the reportPending reset.
		OkHttpUtils.getInstance().cancelTag(this); // 取消网络请求
		handler.removeCallbacksAndMessages(null);
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 初始化两个浮动按钮
	 */
	private void initFloatingActions() {
		final FloatingActionsMenu floatMenu = (FloatingActionsMenu) findViewById(R.id.activity_t_detail_floating_actions_menu);

		collectButton = FBUtils.initFloatAction(this, null, R.drawable.class_collect_normal);
		collectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Logged-out users get the login prompt, and the collect state is not changed.
				if (GetUserInfo.getUserIdIsNull()) {
					LoginRemind.loginRemind(context, 411);
					return;
				}

				// The icon and state change before the request; the handler's code 4 or 5 reverts
				// them if the request fails.
				if (!classInfo.isCollect()) {
					classInfo.setIsCollect(true);
					collectButton.setIcon(R.drawable.class_collect_selected);
					collectClass(classInfo.getId());
				} else {
					classInfo.setIsCollect(false);
					collectButton.setIcon(R.drawable.class_collect_normal);
					cancelCollectClass(classInfo.getId());
				}
			}
		});

		reportButton = FBUtils.initFloatAction(context, null, R.drawable.class_report_normal);
		reportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The menu collapses and the overlay hides before any checks, so each exit path
				// below leaves the menu closed.
				floatMenu.collapse();
				floatingBg.setVisibility(View.GONE);
				// Status "0" means the class has not started, "1" means it is in progress, and any
				// other value is treated as finished.
				String mode = CheckIsNull.checkStringZero(classInfo.getStatus());

				// 用户未登录
				if (GetUserInfo.getUserIdIsNull()) {
					LoginRemind.loginRemind(context, 411);
					return;
				}

				if (mode.equals("0")) {  // 培训未开始
					ToastUtils.showRes(context, R.string.report_class_start);
					return;
				}

				if (mode.equals("1")) {  // 培训中
					if (classInfo.isApply()) {  // 已经参加
						ToastUtils.showRes(context, R.string.joined_class);
					} else {
						// Ignores a second tap while the enrollment form opened by the first tap
						// is still within its 1500 ms guard.
						if (!reportPending) {
							reportPending = true;
							showReportDialog(1);
						}
					}
					return;
				}

				// 培训已经结束
				ToastUtils.showRes(context, R.string.report_class_finish);
			}
		});

		// Sets both icons from classInfo before the buttons are added, so the menu opens with the
		// current state.
		refreshFloatingIcons();

		floatMenu.addButton(collectButton);
		floatMenu.addButton(reportButton);
		floatMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
			@Override public void onMenuExpanded() {
				floatingBg.setVisibility(View.VISIBLE);
			}

			@Override public void onMenuCollapsed() {
				floatingBg.setVisibility(View.GONE);
			}
		});

		// A touch on the overlay collapses the menu and consumes the event, so the views
		// underneath receive nothing.
		floatingBg.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				floatMenu.collapse();
				floatingBg.setVisibility(View.GONE);
				return true;
			}
		});
	}

	private void refreshFloatingIcons() {
		// Reads classInfo and both buttons; it is called only from initFloatingActions or from
		// handler case 0 after that.
		if (classInfo.isCollect()) {
			collectButton.setIcon(R.drawable.class_collect_selected);
		} else {
			collectButton.setIcon(R.drawable.class_collect_normal);
		}

		if (classInfo.isApply()) {  // 已经参加
			reportButton.setIcon(R.drawable.class_report_selected);
		} else {
			reportButton.setIcon(R.drawable.class_report_normal);
		}
	}

	/**
	 * Status 1 shows the enrollment form, 2 a success notice and 3 a failure notice with a retry
	 * button. The dialog is 80% of the screen width, for example 864 px on a 1080 px screen.
	 */
	private void showReportDialog(final int status) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View lay = inflater.inflate(R.layout.activity_train_report_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.report_dialog);
		dialog.setCancelable(true);
		dialog.setContentView(lay, new android.widget.LinearLayout.LayoutParams((int) (DisplayUtils
				.getScreenWidth(this) * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout beforeLayout = (LinearLayout) dialog.findViewById(R.id.class_report_before_layout);
		LinearLayout afterLayout = (LinearLayout) dialog.findViewById(R.id.class_report_after_layout);
		ImageView afterImg = (ImageView) dialog.findViewById(R.id.class_report_after_img);
		TextView afterText = (TextView) dialog.findViewById(R.id.class_report_after_remind);
		TextView leftTxt = (TextView) dialog.findViewById(R.id.class_report_left);
		TextView rightTxt = (TextView) dialog.findViewById(R.id.class_report_right);
		MRUtils.setBtnMaterialRipple(leftTxt, 5);
		MRUtils.setBtnMaterialRipple(rightTxt, 5);

		// 根据状态设置对话框内容
		switch (status) {
			case 1:
				beforeLayout.setVisibility(View.VISIBLE);
				afterLayout.setVisibility(View.GONE);
				leftTxt.setText(ActivityUtils.getResString(context, R.string.cancel));
				rightTxt.setText(ActivityUtils.getResString(context, R.string.report));

				surnameEdit = (MaterialEditText) dialog.findViewById(R.id.class_report_surname);
				// When the profile has a surname, the field is filled with surname plus given name
				// and locked.
				if (!TextUtils.isEmpty(GetUserInfo.getSurname())) {
					surnameEdit.setText(GetUserInfo.getSurname() + GetUserInfo.getName());
					surnameEdit.setEnabled(false);
				}
				break;
			case 2:
				beforeLayout.setVisibility(View.GONE);
				afterLayout.setVisibility(View.VISIBLE);
				afterImg.setBackgroundResource(R.drawable.class_report_success);
				afterText.setText(ActivityUtils.getResString(context, R.string.class_report_success));
				leftTxt.setText(ActivityUtils.getResString(context, R.string.close));
				rightTxt.setText(ActivityUtils.getResString(context, R.string.know));
				break;
			case 3:
				beforeLayout.setVisibility(View.GONE);
				afterLayout.setVisibility(View.VISIBLE);
				afterImg.setBackgroundResource(R.drawable.class_report_error);
				afterText.setText(ActivityUtils.getResString(context, R.string.class_report_failure));
				leftTxt.setText(ActivityUtils.getResString(context, R.string.cancel));
				rightTxt.setText(ActivityUtils.getResString(context, R.string.try_report));
				break;
			default:
				break;
		}

		leftTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		rightTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (status) {
					case 1:
						// 判断姓名是否为中文并少于6个字符
						surname = surnameEdit.getText().toString().trim();
						// The name must be non-empty, pass NumberUtils.isChinese and be at most 5
						// characters; a 3-character name is accepted, while a 6-character one sets
						// an error on the field and keeps the dialog open.
						if (!(TextUtils.isEmpty(surname)) && NumberUtils.isChinese(surname) && surname.length() <= 5) {
							dialog.dismiss();
							// The keyboard is hidden and a non-cancellable loading dialog is shown
							// before joinClass starts.
							new KeyboardHelper(context).hiddenKeyboard(surnameEdit);
							LoadingDialog.show((Activity) context, "", false);
							joinClass(id, surname);
						} else {
							surnameEdit.setError(ActivityUtils.getResString(context, R.string.class_report_error));
						}
						break;
					case 2:
						dialog.dismiss();
						break;
					case 3:
						dialog.dismiss();
						LoadingDialog.show((Activity) context, "", false);
						// Retry resubmits the surname stored from the last form submission.
						joinClass(id, surname);
						break;
					default:
						dialog.dismiss();
						break;
				}
			}
		});
		dialog.show();

		// Only the form variant clears reportPending, after 1500 ms; until then further taps on
		// the report button are ignored.
		if (status == 1){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					reportPending = false;
				}
			},1500);
		}
	}

	private void joinClass(String id, String name) {
		// Posts the class id, user id and entered name. Success marks the class as applied, sets
		// the report icon and posts code 6. Failure posts code 7 unless eIsDealErr handled it. The
		// loading dialog is cancelled on both paths.
		OkHttpUtils.postBody().tag(this)
			.requestBodyJson(OkHttpModel.getPostMap("id", id,
					"userId", GetUserInfo.getUserIdZero(), "name", name))
			.url("https://www.training-api.example/api/class/JoinClass")
			.build()
			.execute(new StringCallback() {
				@Override
				public void onSuccess(Object response) {
					handleJoinResult((String)response);
				}

				@Override
				public void onFailure(int requestId, Call call, Exception e) {
					LoadingDialog.cancel();
					if (!AppLog.eIsDealErr(context, requestId, e.getMessage())) {
						handler.sendEmptyMessage(7);
					}
				}

				public void handleJoinResult(String msg) {
					LoadingDialog.cancel();
					// The response text is not parsed; any successful response is treated as a
					// completed enrollment.
					classInfo.setIsApply(true);
					reportButton.setIcon(R.drawable.class_report_selected);
					handler.sendEmptyMessage(6);
				}
			});
	}
}
