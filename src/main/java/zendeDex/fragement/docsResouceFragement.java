/*
 * Shows a list of document resources for the selected label, loaded 10 to a page, with
 * pull-to-refresh and automatic loading when the list is scrolled to its end. The adapter puts a
 * header at position 0 that fetches the label list and builds a single-choice row of tag buttons;
 * picking a tag triggers a refresh. loadResources reads the checked tag to filter its request, and
 * requestId plus page, hasMore and loading decide whether a response is applied. Tapping a
 * resource opens SourcePreviewActivity with its file type and id.
 */
package zendeDex.fragement;

import zendeDex.model.CourseLabel;

import ralneLix.model.ItemResource;

import teltaVik.activity.SourcePreviewActivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import customView.TagsFlowLayout;

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import bravaRo.StatisticalBaseFragment;

/**
 * 名称：文档资源
 * A simple {@link Fragment} subclass.
 */
public class docsResouceFragement extends StatisticalBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	SwipeRefreshLayout refreshLayout;
	RecyclerView recyclerView;
	ImageView emptyView;
	TagsFlowLayout tagsLayout;
	ResourceAdapter adapter;
	List<ItemResource> resources = new ArrayList<>();
	int page = 0;
	boolean hasMore = true;
	boolean loading = false;
	/**
	 * Incremented on each refresh; callbacks compare it with the value captured at request time
	 * and drop responses that started before the latest refresh.
	 */
	int requestId = 0;

	public docsResouceFragement() {
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutId = R.layout.fragment_micro_course;
	}

	@Override
	protected void initView() {
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_main);
		recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
		emptyView = (ImageView) view.findViewById(R.id.iv_nodata);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeColors(Color.RED);
		adapter = new ResourceAdapter();
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// The bottom is reached when extent plus offset covers the scroll range, e.g. 900
				// + 1100 >= 2000; hasMore and loading keep this from firing past the last page or
				// during a request.
				if (hasMore && (!loading) && (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()) >= (recyclerView.computeVerticalScrollRange())) {//加载更多
					loadResources();
				}
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		// Posting defers the first load until the layout is attached, so setRefreshing(true)
		// actually shows the spinner before the first request.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				loadResources();
			}
		});

	}


	@Override
	public void onRefresh() {
		// Bumping requestId makes any page request still in flight stale, so its late result
		// cannot be mixed into the reloaded list.
		requestId++;
		page = 0;
		hasMore = true;
		loadResources();
	}


	private void loadResources() {
		loading = true;
		final int request = requestId;
		adapter.notifyDataSetChanged();
		// The label filter is the tag of the first checked button; it stays 0 when the header is
		// not yet built or nothing is checked, which is also the tag of the all button.
		int labelId = 0;
		if (tagsLayout != null) {
			for (int i = 0; i < tagsLayout.getChildCount(); i++) {
				RadioButton button = (RadioButton) tagsLayout.getChildAt(i);
				if (button.isChecked()) {
					// The cast requires every button tag to be an Integer, as set by setTag(0) and
					// setTag(label.getId()).
					labelId = (int) button.getTag();
					break;
				}
			}
		}
		OkHttpUtils.get().tag(getActivity())
				.addParams("title", "")
				.addParams("labelId", labelId + "")
				.addParams("type", 2 + "")
				.addParams("page", page + "")
				.addParams("pageSize", "10")
				.url("https://www.school.example/api/ResourcesCentre/GetNewResourceList")
				.build()
				.execute(new Callback<List<ItemResource>>() {

					@Override
					public List<ItemResource> parseNetworkResponse(Response response) throws Exception {
						return (List<ItemResource>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<ItemResource>>() {
						}.getType(), true);
					}

					@Override
					public void onFailure(int statusCode, Call call, Exception e) {
						// A response whose captured id no longer matches belongs to a request
						// issued before a refresh and is ignored.
						if (request != requestId)
							return;
						showToast("网络连接失败");
						refreshLayout.setRefreshing(false);
						loading = false;
						refreshLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshLayout.setRefreshing(false);
							}
						}, 500);
					}

					@Override
					public void onSuccess(List<ItemResource> response) {
						if (request != requestId)
							return;
						loading = false;
						refreshLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshLayout.setRefreshing(false);
							}
						}, 500);
						// A page-0 result replaces the list; later pages append, and fewer than 10
						// items (or null) ends paging.
						if (page == 0)
							resources.clear();
						if (response != null) {
							if (response.size() < 10)
								hasMore = false;
							resources.addAll(response);
							page++;
						} else {
							hasMore = false;
						}
						adapter.notifyDataSetChanged();
					}
				});

	}

	/**
	 * Position 0 is always the header holding the tag row; resource i is shown at position i + 1.
	 */
	public class ResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public static final int TYPE_HEADVIEW = 1;
		public static final int TYPE_NORMAL = 0;

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder viewHolder = null;
			if (viewType == TYPE_NORMAL) {
				viewHolder = new ResourceViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_resource_ppt, parent, false));
			} else {
				// The header is inflated here, and tagsLayout is stored so loadResources can read
				// the checked tag.
				View headView = LayoutInflater.from(getContext()).inflate(R.layout.item_resouce_headview, parent, false);
				tagsLayout = (TagsFlowLayout) headView.findViewById(R.id.fl_resouce);
				// The label list is requested each time a header holder is created, and the tag
				// row is rebuilt when it arrives.
				OkHttpUtils.get().tag(getActivity())
						.addParams("type", 6 + "")
						.url("https://www.school.example/api/ResourcesCentre/GetCentreLabels")
						.build()
						.execute(new Callback<List<CourseLabel>>() {

							@Override
							public List<CourseLabel> parseNetworkResponse(Response response) throws Exception {
								return (List<CourseLabel>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<CourseLabel>>() {
								}.getType(), true);
							}

							@Override
							public void onFailure(int statusCode, Call call, Exception e) {
								showToast("网络连接失败");
								refreshLayout.setRefreshing(false);
							}

							@Override
							public void onSuccess(List<CourseLabel> response) {
								// Existing buttons are removed first, so repeated label responses
								// do not duplicate the tags.
								tagsLayout.removeAllViews();
								RadioButton allTag = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.item_tagbutton, null);
								allTag.setText("全部");
								// The all button carries tag 0 and starts checked, so the first
								// loads run without a label filter.
								allTag.setTag(0);
								allTag.setChecked(true);
								tagsLayout.addView(allTag);
								allTag.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Every other button is unchecked and the clicked one is
										// forced back on, so exactly one tag stays selected even
										// when the active tag is clicked again.
										for (int i = 0; i < tagsLayout.getChildCount(); i++) {
											RadioButton button = (RadioButton) tagsLayout.getChildAt(i);
											if (button != v) {
												button.setChecked(false);
											} else {
												if (!button.isChecked())
													button.setChecked(true);
											}
										}
										refreshLayout.setRefreshing(true);
										onRefresh();
									}
								});
								// With a null label list only the all button remains in the row.
								if (response == null)
									return;
								for (CourseLabel label : response) {
									RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.item_tagbutton, null);
									button.setText(label.getName());
									button.setTag(label.getId());
									tagsLayout.addView(button);
									button.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											for (int i = 0; i < tagsLayout.getChildCount(); i++) {
												RadioButton button = (RadioButton) tagsLayout.getChildAt(i);
												if (button != v) {
													button.setChecked(false);
												} else {
													if (!button.isChecked())
														button.setChecked(true);
												}
											}
											refreshLayout.setRefreshing(true);
											onRefresh();
										}
									});
								}
							}
						});
				final TextView openView = (TextView) headView.findViewById(R.id.tv_open);
				openView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button label decides the state: in the first state the tag row opens
						// up to 100 lines and the icon switches, in the other it collapses back to
						// 2 lines.
						if (openView.getText().toString().equals("展开")) {
							tagsLayout.maxlines = 100;
							tagsLayout.requestLayout();
							openView.setText("收起");
							Drawable drawable= getResources().getDrawable(R.mipmap.close);
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
							openView.setCompoundDrawables(null,null,drawable,null);
						} else {
							tagsLayout.maxlines = 2;
							tagsLayout.requestLayout();
							openView.setText("展开");
							Drawable drawable= getResources().getDrawable(R.mipmap.open);
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
							openView.setCompoundDrawables(null,null,drawable,null);
						}
					}
				});
				viewHolder = new RecyclerView.ViewHolder(headView) {
				};
			}
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Only resource rows are bound; the header is built once in onCreateViewHolder and
			// needs no binding.
			if (getItemViewType(position) == TYPE_NORMAL) {
				// The header shifts indices by one, e.g. position 3 shows resources.get(2).
				final ItemResource resource = resources.get(position - 1);
				// The file type picks the cover icon; types 1 and 3 share the video icon, and
				// unknown types fall back to the word icon.
				switch (resource.getFileType()) {
					case 6:
						Glide.with(getContext()).load(R.mipmap.ppt).into(((ResourceViewHolder) holder).coverView);
						break;
					case 4:
						Glide.with(getContext()).load(R.mipmap.pdf).into(((ResourceViewHolder) holder).coverView);
						break;
					case 5:
						Glide.with(getContext()).load(R.mipmap.word).into(((ResourceViewHolder) holder).coverView);
						break;
					case 2:
						Glide.with(getContext()).load(R.mipmap.picture).into(((ResourceViewHolder) holder).coverView);
						break;
					case 7:
						Glide.with(getContext()).load(R.mipmap.excel).into(((ResourceViewHolder) holder).coverView);
						break;
					case 1:
						Glide.with(getContext()).load(R.mipmap.video).into(((ResourceViewHolder) holder).coverView);
						break;
					case 3:
						Glide.with(getContext()).load(R.mipmap.video).into(((ResourceViewHolder) holder).coverView);
						break;
					case 8:
						Glide.with(getContext()).load(R.mipmap.zip_file).into(((ResourceViewHolder) holder).coverView);
						break;
					default:
						Glide.with(getContext()).load(R.mipmap.word).into(((ResourceViewHolder) holder).coverView);
						break;
				}
				((ResourceViewHolder) holder).titleView.setText(resource.getTitle());
				((ResourceViewHolder) holder).nameView.setText("上传者：" + resource.getCreatorUserName());
				((ResourceViewHolder) holder).timeView.setText("上传时间：" + resource.getCreationTimeStr());
				((ResourceViewHolder) holder).browseView.setText(resource.getStudentNum() + "人下载." + resource.getBrowseNum() + "人浏览");
				((ResourceViewHolder) holder).moneyView.setText(resource.getPayMoney() + "");
				((ResourceViewHolder) holder).questionLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), SourcePreviewActivity.class);
						// The preview screen receives the file type and resource id rather than
						// the whole resource object.
						intent.putExtra("fileType", resource.getFileType()).putExtra("id", resource.getId());
						startActivity(intent);
					}
				});
			}
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? TYPE_HEADVIEW : TYPE_NORMAL;
		}

		@Override
		public int getItemCount() {
			// One more than the number of resources, counting the header, so an empty list still
			// shows the tag row.
			return resources.size() + 1;
		}

		class ResourceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			ImageView coverView;
			TextView titleView;
			TextView nameView;
			TextView timeView;
			TextView browseView;
			TextView moneyView;
			LinearLayout questionLayout;

			public ResourceViewHolder(View itemView) {
				super(itemView);
				coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
				titleView = (TextView) itemView.findViewById(R.id.tv_title);
				nameView = (TextView) itemView.findViewById(R.id.tv_name);
				timeView = (TextView) itemView.findViewById(R.id.tv_time);
				browseView = (TextView) itemView.findViewById(R.id.tv_browse);
				moneyView = (TextView) itemView.findViewById(R.id.tv_money);
				questionLayout = (LinearLayout) itemView.findViewById(R.id.ll_question);
			}

			@Override
			public void onClick(View v) {
			}
		}
	}
}
