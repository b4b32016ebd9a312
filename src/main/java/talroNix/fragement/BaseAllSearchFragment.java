/*
 * Shows one category of search results for a keyword in a CommonListView, with the category fixed
 * at construction by mType. mType picks the endpoint in urls, the request parameters, the row
 * layout, the binding code and the click actions, all of which read the shared searchResults list
 * by row position. A search runs when the view is created with a non-empty keyword, or when
 * setmKeyWord changes the keyword after the view exists. Each search clears searchResults, and the
 * callback refills it or clears it on failure. Row taps open detail, preview, ask or question
 * screens, and a pay button opens a bottom dialog whose completion marks the row answered.
 */
package talroNix.fragement;

import belreTra.activity.AskQuestionToBigV;
import belreTra.activity.DvDetailActivity;
import belreTra.activity.QuestionDetailActivity;
import belreTra.callback.GoldRequestCallBack;

import talroNix.model.SearchAllModel;

import teltaVik.activity.SourcePreviewActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import base.BaseActivity;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import customView.BaseReAdapter;
import customView.BaseReViewHolder;
import customView.CardCouseView;
import customView.CollectCouseView;
import customView.CommonListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okHttp.OkHttpModel;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import bravaRo.StatisticalBaseFragment;

import utils.CloudFileHelper;
import utils.ImageUtils;

@SuppressLint("ValidFragment")
public class BaseAllSearchFragment extends StatisticalBaseFragment {
	/**
	 * Request code for opening a question detail from the default row type; onActivityResult only
	 * forwards to super.
	 */
	public static int ON_LOOK = 312;
	/**
	 * Values 0 to 3 have their own layouts and 4 falls to the default question layout; mType
	 * indexes the five-entry urls and datePushEnabled arrays, so it must stay within 0 to 4.
	 */
	int mType; // 0精品课型 1精品课件 2职教资源 3爱提问bigv
	String keyWord = "";
	BaseReAdapter adapter;

	/**
	 * Backing data for the adapter and for every click handler, which index it by adapter
	 * position; cleared at the start of each search.
	 */
	List<SearchAllModel> searchResults = new ArrayList<>();

	/* 精品课程 精品课件 职教资源 大v免费解答 */
	String[] urls = {
			"https://www.eduplatform.example/api/TrainCourse/GetNewCourseList",
			"https://www.eduplatform.example/api/ResourcesCentre/GetNewResourceList",
			"https://www.eduplatform.example/api/ResourcesCentre/GetCentreList",
			"https://www.eduplatform.example/api/UserQuestion/GetDvList",
			"https://www.eduplatform.example/api/UserQuestion/GetUserQuestion" };
	Boolean[] datePushEnabled = { true, true, true, true, true };

	public BaseAllSearchFragment(int type) {
		mType = type;
	}

	public String getmKeyWord() {
		return keyWord;
	}

	/**
	 * An equal keyword returns early, so setting the same word twice does not re-run the search.
	 */
	public void setmKeyWord(String mKeyWord) {
		if (!this.keyWord.equals(mKeyWord)) {
			this.keyWord = mKeyWord;
		} else {
			return;
		}
		// Before the view exists the keyword is only stored; onCreateView searches with it once
		// the list is built.
		if (view != null) {
			searchKeyWord();
		}
	}

	@Override
	protected void initView() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 若已存在，则直接返回，其中这里是判断当前fragment
		if (view != null)
			return this.view;
		// The list view is built once and reused; the early return above keeps a repeated
		// onCreateView from resetting the adapter and results.
		view = new CommonListView(getContext());
		CommonListView local = (CommonListView) view;
		local.setIv_nodata(R.mipmap.no_search);

		// Only type 2 results use a two-column grid.
		if (mType == 2) {
			GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
			local.setLayoutManager(manager);
		}
		local.setAdapter(adapter = new BaseReAdapter() {
			@Override
			public BaseReViewHolder onCreateViewHolder(ViewGroup parent,
					int viewType) {
				BaseReViewHolder holder;
				switch (mType) {
				case 0:
					holder = new BaseReViewHolder(parent,
							R.layout.item_collect_view);
					break;
				case 1:
					holder = new BaseReViewHolder(parent,
							R.layout.item_resource_ppt)
							.setViewClickListener(R.id.ll_question,
									new BaseReViewHolder.OnHoldListener() {

										@Override
										public void onClick(View v, int pos) {
											 // Preview needs the row's file type and its id as an
											 // Integer extra.
											 Intent intent = new Intent(getContext(),SourcePreviewActivity.class)
							                 .putExtra("fileType", searchResults.get(pos).getFileType())
							                 .putExtra("id", Integer.valueOf(searchResults.get(pos).getId()));
											 startActivity(intent);
										}
							});
					break;
				case 2:
					holder = new BaseReViewHolder(parent,
							R.layout.item_comcouseview);
					break;
				case 3:
					holder = new BaseReViewHolder(parent,
							R.layout.item_cardview_bigv).setViewClickListener(
							R.id.rl_my_class, new BaseReViewHolder.OnHoldListener() {

								@Override
								public void onClick(View v, int pos) {
									Intent intent = new Intent(getContext(),
											DvDetailActivity.class).putExtra(
											"teacherId",
											Integer.valueOf(searchResults.get(pos).getId()));
									startActivity(intent);
								}
							}).setViewClickListener(R.id.tv_gold,
							new BaseReViewHolder.OnHoldListener() {

								@Override
								public void onClick(View v, final int pos) {
									// The cast requires the host activity to be a BaseActivity;
									// the ask screen opens only when isEnoughMoney accepts the
									// row's ask price.
									if (((BaseActivity) getActivity())
											.isEnoughMoney(searchResults.get(
													pos).getAskMoney())) {
										Intent intent = new Intent(
												getActivity(),
												AskQuestionToBigV.class)
												.putExtra(
														"PayMoney",
														searchResults.get(pos)
																.getAskMoney())
												.putExtra(
														"AnswerTeacherId",
														Integer.valueOf(searchResults.get(pos)
																.getId()))
												.putExtra(
														"DvHead",
														searchResults.get(pos)
																.getIdentificationPhoto())
												.putExtra(
														"DvName",
														searchResults.get(pos)
																.getDvName())
												.putExtra(

														"entrance", 0)
												.putExtra("userId",
														searchResults.get(pos)
																.getUserId()
																+ "");
										startActivity(intent);
									}
								}
							});
					break;
				default:
					holder = new BaseReViewHolder(parent,
							R.layout.item_aaa_fragment_view).setViewClickListener(
							R.id.fl_pay, new BaseReViewHolder.OnHoldListener() {

								@Override
								public void onClick(View v, final int pos) {
									((BaseActivity) getActivity())
											.showBottomDialog(
													10,
													searchResults.get(pos)
															.getQuestionId(),
													new GoldRequestCallBack() {

														@Override
														public void
														onComplete() {
															searchResults.get(pos).setState(1);
															adapter.notifyDataSetChanged();
														}
													});
								}
							}).setViewClickListener(R.id.ll_question,
							new BaseReViewHolder.OnHoldListener() {

								@Override
								public void onClick(View v, int pos) {
									int QuestionId = searchResults.get(pos)
											.getQuestionId();
									Intent intent = new Intent(getContext(),
											QuestionDetailActivity.class)
											.putExtra("id", QuestionId);
									// Opened for a result under the ON_LOOK request code.
									startActivityForResult(intent, ON_LOOK);
								}
							});
					break;
				}
				return holder;
			}

			@Override
			public void onBindViewHolder(BaseReViewHolder holder,
					final int position) {
				ImageView imageView;
				switch (mType) {
				case 0:
					((CollectCouseView) holder.getView(R.id.ccv_couse))
							.setinfo(searchResults.get(position), searchResults
									.get(position).getType());
					break;
				case 1:
					CloudFileHelper.loadTypeImage(
							holder.getImageView(R.id.iv_cover),
							searchResults.get(position).getFileType());

					holder.setText(R.id.tv_title, searchResults.get(position)
							.getTitle());
					holder.setText(R.id.tv_name, "上传者："
							+ searchResults.get(position).getCreatorUserName());
					holder.setText(R.id.tv_time,
							"上传时间：" + searchResults.get(position)
									.getCreationTimeStr());
					holder.setText(R.id.tv_browse,
							searchResults.get(position).getStudentNum() + "人下载."
											+ searchResults.get(position)
													.getBrowseNum() + "人浏览");
					holder.setText(R.id.tv_money,
							"" + searchResults.get(position).getPayMoney());
					break;
				case 2:
					((CardCouseView) holder.getView(R.id.ccv_couse))
							.setinfo(searchResults.get(position));
					break;
				case 3:
					SearchAllModel model = searchResults.get(position);
					imageView = (ImageView) holder.getView(R.id.iv_head);
					ImageUtils.loadHeadImage(imageView,
							model.getIdentificationPhoto());
					holder.setText(R.id.tv_bigv_name, model.getDvName());
					holder.setText(R.id.tv_gold, model.getAskMoney() + "");
					holder.setText(R.id.tv_answer_number, model.getAnswerNum()
							+ "个回答，" + model.getFocusNum() + "人关注");
					holder.setText(R.id.tv_detail, model.getFieldIntroduced());
					break;
				default:
					imageView = holder.getImageView(R.id.iv_bigv);
					model = searchResults.get(position);
					// State 1 or 2 hides the pay button so only the detail tap remains; any other
					// state shows it, and VISIBLE is set explicitly because a recycled holder may
					// have hidden it.
					if (model.getState() == 1 || model.getState() == 2) { // 已解答和免费只显示详情
						holder.getView(R.id.fl_pay).setVisibility(View.GONE);
					} else {
						holder.getView(R.id.fl_pay).setVisibility(View.VISIBLE);
					}
					holder.setText(R.id.tv_question_title, model.getTitle());
					holder.setText(
							R.id.tv_browse,
							model.getBrowseNum() + "人浏览."
											+ model.getCollectNum() + "人收藏"
											+ "." + model.getOnlookersNum()
											+ "人围观");
					ImageUtils.loadHeadImage(imageView,
							model.getIdentificationPhoto());
					holder.setText(R.id.tv_bigv_name, model.getTeacherName());
					holder.setText(R.id.tv_goodat, model.getFieldIntroduced());
					holder.setText(R.id.tv_answer_time,
							model.getAnswerDateStr() + "回答");
					break;
				}
			}

			@Override
			public int getItemCount() {
				return searchResults.size();
			}
		});

		// A keyword set before the view existed is searched now; an empty keyword leaves the list
		// empty.
		if (!TextUtils.isEmpty(keyWord)) {
			searchKeyWord();
		}
		return this.view;
	}

	public void searchKeyWord() {

		// Requires onCreateView to have run, since view is cast and used directly.
		CommonListView local = (CommonListView) view;
		local.setSwipeAble(true);

		// The same keyword is sent under four parameter names so one map serves every endpoint;
		// labels starts empty and type 3 replaces it with "0".
		Map<String, String> params = new HashMap<>();
		params.put("searchName", keyWord);
		params.put("title", keyWord);
		params.put("keyWord", keyWord);
		params.put("name", keyWord);
		params.put("labels", "");
		params.put("soring", "new");
		// Types 1 to 3 add their own filters; types 0 and 4 send only the shared set.
		if (mType == 1) {
			params.put("type", "-1");
			params.put("labelId", "0");
		} else if (mType == 2) {
			params.put("centreType", "0");
		} else if (mType == 3) {
			params.put("labels", "0");
		}

		// Cleared before the request so results from a previous keyword never mix with the new
		// ones.
		searchResults.clear();
		// CommonListView is given the datePushEnabled flag and the endpoint for mType along with
		// these parameters, and results come back through this callback.
		local.setDatePushAble(datePushEnabled[mType], urls[mType], params,
				true, new Callback<List<SearchAllModel>>() {

					@Override
					public List<SearchAllModel> parseNetworkResponse(
							Response response) throws Exception {
						// The body is parsed by Gson through OkHttpModel as a list of
						// SearchAllModel.
						return OkHttpModel.getInstance()
								.getModelfromResponse(
										true,
										response,
										new TypeToken<List<SearchAllModel>>() {
										}.getType(), true);
					}

					@Override
					public void onSuccess(List<SearchAllModel> response) {
						// A null result counts as zero rows; otherwise the rows are appended and
						// their count passed to onDateSize.
						if (response != null) {
							searchResults.addAll(response);
							onDateSize(response.size());
						} else
							onDateSize(0);
					}

					@Override
					public void onFailure(int code, Call call, Exception e) {
						// On failure the list is emptied and redrawn so old rows do not stay on
						// screen, then a network-failure toast is shown.
						searchResults.clear();
						adapter.notifyDataSetChanged();
						showToast("网络连接失败！");
					}

					@Override
					public void clearDate() {
						// Lets CommonListView empty the shared list, which the adapter reads
						// directly.
						searchResults.clear();
					}
				});
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
