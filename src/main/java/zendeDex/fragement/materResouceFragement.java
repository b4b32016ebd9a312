/*
 * Shows a paged, pull-to-refresh list of resources, with a header row of label buttons that
 * filters the list. Pulling to refresh, picking a label, or scrolling to the bottom all go through
 * loadData, which reads the checked label from the header and requests one page of up to 10 items.
 * The response replaces the list on page 0 or is appended after it, then the adapter redraws. The
 * adapter shows the header at position 0 and offsets every resource by one. A sequence counter
 * shared between loadData and its callbacks drops responses from requests that a newer one has
 * replaced.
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

/*
*
 * 素材资源Fragment
 * */
public class materResouceFragement extends StatisticalBaseFragment implements SwipeRefreshLayout.OnRefreshListener  {
    /**
     * Created in initView and read by both the scroll listener path and the network callbacks, so
     * initView must run before any load.
     */
    ResourceAdapter adapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    ImageView emptyImage;
    /**
     * Stays null until the adapter builds the header view; until then loadData sends label 0.
     */
    TagsFlowLayout tagsLayout;
    /**
     * Backing list for the adapter: cleared when a page-0 response arrives and appended to for
     * later pages.
     */
    List<ItemResource> resources = new ArrayList<>();
    /**
     * Index of the next page to request; reset to 0 by onRefresh and advanced only after a
     * non-null page arrives.
     */
    int page = 0;
    /**
     * Cleared when a page returns fewer than 10 items or null, which stops the scroll listener
     * from asking for more until the next refresh.
     */
    boolean hasMore = true;
    /**
     * Blocks the scroll listener from starting a second load while one is in flight; onRefresh
     * does not check it and relies on requestSeq instead.
     */
    boolean loading = false;
    /**
     * Incremented by every loadData call; each callback compares its captured value with this to
     * ignore stale responses.
     */
    int requestSeq = 0;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a field of the base class; the view searched in initView comes from the base class
        // as well.
        LayoutId = R.layout.fragment_micro_course;
    }

    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_main);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
        emptyImage = (ImageView) view.findViewById(R.id.iv_nodata);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.RED);
        adapter = new ResourceAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page once the visible extent plus scroll offset reaches the full
                // scroll range, meaning the list is scrolled to its end; this also holds whenever
                // the content is shorter than the view.
                if (hasMore && !loading) {
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                            >= recyclerView.computeVerticalScrollRange()) {
                        loadData();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Restarts paging from the first page so the next successful response clears the old list
        // instead of appending to it.
        page = 0;
        hasMore = true;
        loadData();
    }

    /**
     * Builds and sends the request for the current page and label, then updates paging state in
     * the callbacks.
     */
    private void loadData() {
        loading = true;
        // Captures this request's number; a later call, such as a label click during a page load,
        // bumps requestSeq so this request's callbacks return early.
        final int seq = ++requestSeq;
        // Shows the spinner only for a first-page load; loading later pages does not show it.
        refreshLayout.setRefreshing(page == 0);
        adapter.notifyDataSetChanged();
        // 0 is the tag of the "全部" (all) button, so with no header yet or nothing checked the
        // request is unfiltered.
        int labelId = 0;
        if(tagsLayout!=null)
        {
            // Takes the tag of the first checked button; every child is cast to RadioButton, so
            // the header may hold only those.
            for (int i = 0; i < tagsLayout.getChildCount(); i++) {
                RadioButton v = (RadioButton) tagsLayout.getChildAt(i);
                if (v.isChecked()) {
                    labelId = (Integer) v.getTag();
                    break;
                }
            }
        }

        OkHttpUtils.get().tag(getActivity())
                .addParams("title","")
                .addParams("labelId", labelId+"")
                .addParams("type", "1")
                .addParams("page", page + "")
                .addParams("pageSize", "10")
                .url("https://www.edu-resources.example/api/ResourcesCentre/GetNewResourceList").build()
                .execute(new Callback<List<ItemResource>>() {
                    @Override
                    public List<ItemResource> parseNetworkResponse(Response response) throws Exception {
                        List<ItemResource> model = (List<ItemResource>) OkHttpModel.getInstance().getModelfromResponse(true, response,
                                new TypeToken<List<ItemResource>>() {
                                }.getType(), true);
                        return model;
                    }

                    @Override
                    public void onFailure(int statusCode, Call call, Exception e) {
                        // A newer loadData call has taken over; leaving loading and the spinner
                        // alone avoids clobbering the state that call owns.
                        if (seq != requestSeq) {
                            return;
                        }
                        showToast("网络连接失败");
                        refreshLayout.setRefreshing(false);
                        // Clears the in-flight flag so the scroll listener can retry the same
                        // page, since page was not advanced.
                        loading = false;
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 500);
                    }

                    @Override
                    public void onSuccess(List<ItemResource> model) {
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 500);
                        // Page 0 means a refresh or a new label, so old items are dropped before
                        // the new ones are added.
                        if (page == 0) {
                            resources.clear();
                        }
                        if (model == null) {
                            hasMore = false;
                        } else {
                            // A short page marks the end: with pageSize 10, a response of 7 items
                            // adds them, advances page, and stops further loads; exactly 10 keeps
                            // hasMore true, so one more request may return an empty or short page.
                            if (model.size() < 10) {
                                hasMore = false;
                            }
                            resources.addAll(model);
                            page++;
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Renders the label header at position 0 and one row per resource after it.
     */
    public class ResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        class ResourceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView coverImage;//封面图片
            TextView tv_title;//资源标题
            TextView creatorText;//上传者
            TextView timeText;//上传时间
            TextView statsText;//下载和浏览人数
            TextView priceText;//金额
            LinearLayout questionLayout;//点击区域
            public ResourceViewHolder(View itemView) {
                super(itemView);
                coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                creatorText = (TextView) itemView.findViewById(R.id.tv_name);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                statsText = (TextView) itemView.findViewById(R.id.tv_browse);
                priceText = (TextView) itemView.findViewById(R.id.tv_money);
                questionLayout = (LinearLayout) itemView.findViewById(R.id.ll_question);
            }

            @Override
            public void onClick(View v) {

            }
        }

        /**
         * View types returned by getItemViewType; onCreateViewHolder and onBindViewHolder test
         * against the literal 0 for the normal row.
         */
        public static final int TYPE_HEADVIEW = 0X001;
        public static final int TYPE_NORMAL = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Any type other than 0 builds the header, which also fetches the label list each time
            // it is created.
            if (viewType == 0) {
                holder = new ResourceViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_resource_ppt, parent, false));
            } else {//创建头部

                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_resouce_headview, parent, false);
                tagsLayout = (TagsFlowLayout) view.findViewById(R.id.fl_resouce);
                // Fetches the labels and fills tagsLayout with one radio button per label after an
                // "all" button.
                OkHttpUtils.get().tag(getActivity())
                        .addParams("type","5")
                        .url("https://www.edu-resources.example/api/ResourcesCentre/GetCentreLabels").build()

                        .execute(new Callback<List<CourseLabel>>() {
                            @Override
                            public List<CourseLabel> parseNetworkResponse(Response response) throws Exception {
                                List<CourseLabel> model = (List<CourseLabel>) OkHttpModel.getInstance().getModelfromResponse(true, response,
                                        new TypeToken<List<CourseLabel>>() {
                                        }.getType(), true);
                                return model;
                            }

                            @Override
                            public void onFailure(int statusCode, Call call, Exception e) {
                                showToast("网络连接失败");
                                refreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onSuccess(List<CourseLabel> model) {
                                // Clears earlier buttons so rebuilding the header does not
                                // duplicate them.
                                tagsLayout.removeAllViews();
                              final RadioButton  AllLabel = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.item_tagbutton, null);
                                AllLabel.setText("全部");
                                // Tag 0 is the value loadData sends when "all" is chosen; it
                                // starts checked, so the first load after this is unfiltered.
                                AllLabel.setTag(0);
                                AllLabel.setChecked(true);
                                tagsLayout.addView(AllLabel);
                                AllLabel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The buttons are not grouped, so this loop enforces
                                        // single selection by hand: the clicked one is kept
                                        // checked and all others are unchecked.
                                        for (int i = 0; i < tagsLayout.getChildCount(); i++) {
                                            RadioButton v1 = (RadioButton) tagsLayout.getChildAt(i);
                                            if (v1 == v) {
                                                if (!v1.isChecked()) {
                                                    v1.setChecked(true);
                                                }
                                            } else {
                                                v1.setChecked(false);
                                            }
                                        }
                                        refreshLayout.setRefreshing(true);
                                        // Resets to page 0 and reloads so the list reflects the
                                        // newly checked label.
                                        onRefresh();
                                    }
                                });
                                // The "all" button is added before this check, so it appears even
                                // when the label request returns null.
                                if (model == null) {
                                    return;
                                }
                                for (CourseLabel label : model) {
                                    RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.item_tagbutton, null);
                                    button.setText(label.getName());
                                    // The label id stored here is read back by loadData as the
                                    // labelId parameter.
                                    button.setTag(label.getId());
                                    tagsLayout.addView(button);
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            for (int i = 0; i < tagsLayout.getChildCount(); i++) {
                                                RadioButton v1 = (RadioButton) tagsLayout.getChildAt(i);
                                                if (v1 == v) {
                                                    if (!v1.isChecked()) {
                                                        v1.setChecked(true);
                                                    }
                                                } else {
                                                    v1.setChecked(false);
                                                }
                                            }
                                            refreshLayout.setRefreshing(true);
                                            onRefresh();
                                        }
                                    });
                                }
                            }
                        });
                final TextView openText = (TextView) view.findViewById(R.id.tv_open);
                openText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button's own text holds the toggle state: "展开" (expand) means the
                        // tags are currently limited to 2 lines.
                        if (openText.getText().toString().equals("展开")) {
                            // A limit of 100 lines effectively lets every tag show; requestLayout
                            // makes the flow layout measure again with the new limit.
                            tagsLayout.maxlines = 100;
                            tagsLayout.requestLayout();//对画布资源刷新
                            openText.setText("收起");
                            Drawable drawable = getResources().getDrawable(R.mipmap.close);
                            // setCompoundDrawables needs explicit bounds, so they are set to the
                            // icon's natural size before attaching it on the right.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            openText.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            // Collapses back to 2 lines of tags and swaps the text and icon to the
                            // expand state.
                            tagsLayout.maxlines = 2;
                            tagsLayout.requestLayout();
                            openText.setText("展开");
                            Drawable drawable = getResources().getDrawable(R.mipmap.open);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            openText.setCompoundDrawables(null, null, drawable, null);
                        }
                    }
                });
                // The header needs no fields of its own, so a plain anonymous holder wraps the
                // view.
                holder = new RecyclerView.ViewHolder(view) {
                };
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                // Position 0 is the header, so row n shows resources[n - 1]; for example position
                // 3 shows index 2.
                final ItemResource resource = resources.get(position - 1);
                // Picks a cover icon by file type; types 1 and 3 share the video icon, and values
                // outside 1 to 8 leave the cover untouched.
                switch (resource.getFileType()) {
                    case 1:
                        Glide.with(getContext()).load(R.mipmap.video).into(((ResourceViewHolder) holder).coverImage);
                        break;
                    case 2:
                        Glide.with(getContext()).load(R.mipmap.picture).into(((ResourceViewHolder) holder).coverImage);
                        break;
                    case 3:
                        Glide.with(getContext()).load(R.mipmap.video).into(((ResourceViewHolder) holder).coverImage);
                        break;
                    case 4:
                        Glide.with(getContext()).load(R.mipmap.pdf).into(((ResourceViewHolder) holder).coverImage);
                        break;
                    case 5:
                        Glide.with(getContext()).load(R.mipmap.word).into(((ResourceViewHolder) holder).coverImage);
                        break;
                    case 6:
                        Glide.with(getContext()).load(R.mipmap.ppt).into(((ResourceViewHolder) holder).coverImage);
                        break;
                    case 7:
                        Glide.with(getContext()).load(R.mipmap.excel).into(((ResourceViewHolder) holder).coverImage);
                        break;
                    case 8:
                        Glide.with(getContext()).load(R.mipmap.zip_file).into(((ResourceViewHolder) holder).coverImage);
                        break;
                    default:break;
                }
                ((ResourceViewHolder) holder).tv_title.setText(resource.getTitle());
                ((ResourceViewHolder) holder).creatorText.setText("上传者：" + resource.getCreatorUserName());
                ((ResourceViewHolder) holder).timeText.setText("上传时间：" + resource.getCreationTimeStr());
                ((ResourceViewHolder) holder).statsText.setText(resource.getStudentNum() + "人下载." + resource.getBrowseNum() + "人浏览");
                ((ResourceViewHolder) holder).priceText.setText(" " + resource.getPayMoney());
                ((ResourceViewHolder) holder).questionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the file type and id that the preview screen is opened with.
                        Intent inent = new Intent(getContext(), SourcePreviewActivity.class)
                                .putExtra("fileType", resource.getFileType())
                                .putExtra("id", resource.getId());
                        startActivity(inent);
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header; all other positions are resource rows.
            if (position == 0) {
                return TYPE_HEADVIEW;
            } else {
                return TYPE_NORMAL;
            }
        }

        @Override
        public int getItemCount() {
            // One extra slot for the header, so an empty list still shows the label row.
            return resources.size() + 1;
        }
    }
}
