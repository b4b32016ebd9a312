/*
 * Shows one software resource's detail page. A GET for the centreId extra fills the title, price,
 * summary, counts, cover image and collect icon, and tapping that icon posts a collect or
 * uncollect request. The loaded ResourceDetail is kept in detail and read by both the render path
 * and the toggle, so taps do nothing until the first load succeeds. The icon is flipped at once
 * before the post, then set again from detail's collect flag on success or failure, while
 * collecting blocks overlapping requests.
 */
package zendeDex.activity;

import zendeDex.model.ResourceDetail;

import welleNex.callBack.CourseDetailCB;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.sqlModel.CourseDetail;
import com.jg.ted.utils.GetUserInfo;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import other.LoginRemind;

public class SoftCourseDetailActivity extends BaseActivity
{
	ViewPager viewPager;
	/**
	 * True while a collect post is in flight; it is set before sending and cleared in both
	 * callbacks.
	 */
	boolean collecting;

	private ResourceDetail detail; // 课程详细信息
	TextView learnNowButton;
	ImageView collectIcon,courseImage;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_course_detail);
		activityName = "软件详情:"+getIntent().getStringExtra("Coursetitle");
		CollapsingToolbarLayout collapse = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		collapse.setTitle("软件详情");
		collapse.setExpandedTitleColor(0); // 透明
		collapse.setCollapsedTitleTextColor(0); // 透明

		// 初始化
		viewPager = (ViewPager) findViewById(R.id.vp_course);

		learnNowButton= (TextView) findViewById(R.id.tv_learn_now);
		learnNowButton.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText("软件详情");
		// The bottom button is made visible and given download text on this screen.
		learnNowButton.setText("立即下载");

		courseImage = (ImageView) findViewById(R.id.iv_course_detail);

		// The QR code icon is hidden on this screen.
		findViewById(R.id.iv_qrcode).setVisibility(View.GONE);


		// 获取
		OkHttpUtils
				.get()
				.tag(this)
				.addParams("centreId",getIntent().getIntExtra("centreId", 0)+"")
				.url("https://www.edu-portal.example/api/ResourcesCentre/GetDetail")
				.build()
				.execute(new Callback()
				{
					@Override
					public Object parseNetworkResponse(Response response) throws Exception
					{
						return parseDetail(response);
					}

					// The shared model helper converts the response body into a ResourceDetail,
					// using a TypeToken for the target type; the result then reaches onSuccess.
					public ResourceDetail parseDetail(Response response) throws Exception
					{
						return (ResourceDetail) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<ResourceDetail>()
						{
						}.getType(), false);
					}

					@Override
					public void onSuccess(Object object)
					{
						showDetail((ResourceDetail) object);
					}

					public void showDetail(ResourceDetail detail)
					{
						// A null result leaves the page unfilled; otherwise detail is stored
						// first, because intDEtail and the collect handler both read the field.
						if (detail != null)
						{
							SoftCourseDetailActivity.this.detail = detail;

							intDEtail();
							if (SoftCourseDetailActivity.this.detail.isCollect())
							{
								collectIcon.setBackgroundResource(R.drawable.course_collect_selected);
							} else
							{
								collectIcon.setBackgroundResource(R.drawable.course_collect);
							}
							Glide.with(SoftCourseDetailActivity.this).load(SoftCourseDetailActivity.this.detail.getThumb()).into(courseImage);
						}
					}

					@Override
					public void onFailure(int requestCode, Call call, Exception e)
					{
						// Load errors show only the exception message, and detail stays null, so
						// collect taps keep doing nothing.
						showToast(e.getMessage());
					}
				});

		// 收藏
		collectIcon = (ImageView) findViewById(R.id.iv_collect);
		collectIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Signed-out users get a login prompt with code 1 instead of a request.
				if (GetUserInfo.getUserIdIsNull())
					LoginRemind.loginRemind(SoftCourseDetailActivity.this, 1);
				else
				{
					// Taps are ignored while a post is pending or before the detail has loaded.
					if (!collecting && detail != null)
					{
						collecting = true;
						// The icon shows the target state at once: a collected item shows the
						// plain icon, and an uncollected one shows the selected icon.
						if (detail.isCollect())
						{
							collectIcon.setBackgroundResource(R.drawable.course_collect);
						} else
						{
							collectIcon.setBackgroundResource(R.drawable.course_collect_selected);
						}

						// The centreId and CourseType extras are sent as strings, "0" when absent,
						// with Type "1" to add a collect when detail is not yet collected and "0"
						// to cancel one.
						OkHttpUtils
								.postBody()
								.tag(this)
								.requestBodyJson(
										OkHttpModel.getPostMap(
												"CentreId",  getIntent().getIntExtra("centreId", 0)+"",
												"CourseType", getIntent().getIntExtra("CourseType", 0)+"",
												"Type", !detail.isCollect() ? "1" : "0"
										)
								)
								.url("https://www.edu-portal.example/api/ResourcesCentre/AddOrCancelCollects")
								.build()
								.execute(new CourseDetailCB()
								{
									@Override
									public void onSuccess(Object object)
									{
										onCollectToggled((CourseDetail) object);
									}

									@Override
									public void onFailure(int requestCode, Call call, Exception e)
									{
										// On failure detail keeps its old flag, so redrawing the
										// icon from it undoes the early flip.
										collecting = false;
										if (detail.isCollect())
										{
											collectIcon.setBackgroundResource(R.drawable.course_collect_selected);
										} else
										{
											collectIcon.setBackgroundResource(R.drawable.course_collect);
										}
									}

									public void onCollectToggled(CourseDetail courseDetail)
									{
										collecting = false;

										// The local flag is inverted rather than read from the
										// response; for example false becomes true and the
										// selected icon is shown.
										detail.setCollect(!detail.isCollect());
										if (detail.isCollect())
										{
											collectIcon.setBackgroundResource(R.drawable.course_collect_selected);
										} else
										{
											collectIcon.setBackgroundResource(R.drawable.course_collect);
										}
									}
								});
					}
				}
			}
		});
	}

	/**
	 * Fills the text views from detail, which must be non-null. The price view is written three
	 * times: first with getPraiseNum, then with the selling price, then replaced by "免费" when that
	 * price parses as zero, so "0.00" shows free and "9.9" shows "¥ 9.9". The browse count goes to
	 * tv_course_num and the student count to tv_people_praise.
	 */
	public void intDEtail(){
		((TextView) findViewById(R.id.tv_course_name)).setText(detail.getTitle());
		((TextView) findViewById(R.id.tv_course_price)).setText("¥ "+detail.getPraiseNum());
		((TextView) findViewById(R.id.tv_course_introduction)).setText(detail.getSummary());
		((TextView) findViewById(R.id.tv_course_price)).setText("¥ " + detail.getSellingPrice());
		if(Float.valueOf(detail.getSellingPrice())==0) ((TextView) findViewById(R.id.tv_course_price)).setText("免费");

		((TextView) findViewById(R.id.tv_course_introduction)).setText(detail.getSummary());

		((TextView) findViewById(R.id.tv_course_num)).setText(detail.getBrowseNum() + "");
		((TextView) findViewById(R.id.tv_people_praise)).setText(detail.getStudentNum() + "");
	}

	/**
	 * There is no in-app download; the user is told to get it from the website.
	 */
	public void learnNow(View view)
	{
		showToast("请到官网www.edu-portal.example下载！");
	}

}
