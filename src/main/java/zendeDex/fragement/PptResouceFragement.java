/*
 * Shows a paged list of downloadable resources from a web API, headed by a row of label filter
 * buttons. initView wires up pull-to-refresh and the list, and both a refresh and a scroll to the
 * bottom call loadResources. loadResources reads the checked label from the header, requests one
 * page of 10 and appends it. Adapter position 0 is always the header, and creating that header
 * fetches the labels and fills tagsLayout, so tagsLayout stays null until then. pageIndex,
 * hasMore, loading and requestCount are shared by the scroll listener, onRefresh and the network
 * callbacks; requestCount lets replies to superseded requests be dropped.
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
 * Implementing OnRefreshListener lets the swipe gesture call onRefresh directly, and label clicks
 * reuse that same method.
 */
public class PptResouceFragement extends StatisticalBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    ImageView emptyView;
    /**
     * Set only when the adapter creates the header holder; until then loadResources sends labelId
     * 0.
     */
    TagsFlowLayout tagsLayout;

    ResourceAdapter adapter;
    /**
     * Backing data for the adapter, which puts the header first, so adapter position p shows
     * resources.get(p - 1).
     */
    List<ItemResource> resources = new ArrayList<>();
    /**
     * Next page number to send. It is reset to 0 by onRefresh and advanced only after a non-null
     * page arrives, so a failed request asks for the same page again.
     */
    int pageIndex = 0;
    /**
     * Cleared when a page comes back null or with fewer than 10 items; the scroll listener then
     * stops paging until onRefresh sets it again.
     */
    boolean hasMore = true;
    /**
     * True while a request is pending. Only the scroll listener checks it; onRefresh starts a
     * request regardless.
     */
    boolean loading = false;
    /**
     * Each request takes the next number and keeps it. A callback whose number no longer matches
     * is ignored. Example: page request 3 is pending, the user refreshes and request 4 starts, so
     * when 3 returns, 3 != 4 and its items are not added.
     */
    int requestCount = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LayoutId is a field inherited from the base class; the layout named here must contain
        // srl_main, rv_main and iv_nodata, which initView looks up.
        LayoutId = R.layout.fragment_micro_course;
    }

    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_main);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
        emptyView = (ImageView) view.findViewById(R.id.iv_nodata);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.RED);
        // With no data, getItemCount is still 1, so the header row is created at once and its
        // label request starts.
        adapter = new ResourceAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (hasMore && loading == false) {
                    // The bottom of the viewport has reached the end of the content. Example:
                    // range 2000, extent 800, offset 1200 gives 2000 >= 2000, so the next page
                    // loads.
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                        loadResources();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    @Override
    public void onRefresh() {
        // The list is not cleared here but only when page 0 succeeds, so old rows stay visible
        // during the reload and after a failed one.
        pageIndex = 0;
        hasMore = true;
        loadResources();
    }


    private void loadResources() {
        loading = true;
        final int requestId = ++requestCount;
        adapter.notifyDataSetChanged();
        // 0 is the tag of the "全部" button and the default when the header is not built yet or no
        // button is checked.
        int labelId = 0;
        if (tagsLayout != null) {
            for (int i = 0; i < tagsLayout.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) tagsLayout.getChildAt(i);
                if (radioButton.isChecked()) {
                    // Tags are set in the label callback: 0 for "全部", otherwise the label id.
                    labelId = (int) radioButton.getTag();
                    break;
                }
            }
        }

        // The page size of 10 must match the size < 10 test in onSuccess; change both together.
        OkHttpUtils.get()
                .tag(getActivity())
                .addParams("title", "")
                .addParams("labelId", labelId + "")
                .addParams("type", "0")
                .addParams("page", "" + pageIndex)
                .addParams("pageSize", "" + 10)
                .url("https://www.learning-platform.example/api/ResourcesCentre/GetNewResourceList")
                .build()
                .execute(new Callback<List<ItemResource>>() {
                    @Override
                    public List<ItemResource> parseNetworkResponse(Response response) throws Exception {
                        List<ItemResource> result = (List<ItemResource>) OkHttpModel.getInstance()
                                .getModelfromResponse(true, response, new TypeToken<List<ItemResource>>() {
                                }.getType(), true);
                        return result;

                    }

                    @Override
                    public void onFailure(int statusCode, Call call, Exception e) {
                        // Reply to a superseded request, such as a page fetch overtaken by a
                        // refresh, so it must not touch the current state.
                        if (requestId != requestCount) {
                            return;
                        }
                        showToast("网络连接失败");
                        refreshLayout.setRefreshing(false);
                        // Clearing loading lets the next scroll to the bottom retry the same page,
                        // since pageIndex did not move.
                        loading = false;
                        // The spinner is stopped at once and again after 500 ms.
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 500);
                    }

                    @Override
                    public void onSuccess(List<ItemResource> result) {
                        if (requestId != requestCount) {
                            return;
                        }
                        loading = false;
                        // The spinner is hidden only after a 500 ms delay, while the new items
                        // show at once.
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 500);
                        // pageIndex is tested before it is incremented below, so only the first
                        // page of a refresh or filter change replaces the old list.
                        if (pageIndex == 0) {
                            resources.clear();
                        }
                        // A null page ends paging without advancing pageIndex.
                        if (result == null) {
                            hasMore = false;
                        } else {
                            // Example: a page of 7 items means no more pages; a full page of 10
                            // allows one more request, and if that one returns 0 items paging
                            // stops there.
                            if (result.size() < 10) {
                                hasMore = false;
                            }

                            resources.addAll(result);
                            pageIndex++;
                        }
                        // One notify covers the clear, the append, and the header, which stays at
                        // position 0.
                        adapter.notifyDataSetChanged();

                    }
                });

    }


    /**
     * Position 0 is the label header and positions 1 to n are resources, so the list always has
     * one more row than resources.
     */
    public class ResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int TYPE_NORMAL = 0;    //普通Item
        public static final int TYPE_HEADVIEW = 1;  //头部View

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == TYPE_NORMAL) {
                View pptview = LayoutInflater.from(getContext()).inflate(R.layout.item_resource_ppt, parent, false);
                holder = new ResourceHolder(pptview);
            } else {
                // Each time RecyclerView creates a header holder, tagsLayout is reassigned and a
                // new label request is sent.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_resouce_headview, parent, false);
                tagsLayout = (TagsFlowLayout) view.findViewById(R.id.fl_resouce);
                OkHttpUtils.get()
                        .tag(getActivity())
                        .addParams("type", "4")
                        .url("https://www.learning-platform.example/api/ResourcesCentre/GetCentreLabels")
                        .build()
                        .execute(new Callback<List<CourseLabel>>() {
                            @Override
                            public List<CourseLabel> parseNetworkResponse(Response response) throws Exception {
                                List<CourseLabel> result = (List<CourseLabel>) OkHttpModel.getInstance()
                                        .getModelfromResponse(true, response, new TypeToken<List<CourseLabel>>() {
                                        }.getType(), true);
                                return result;
                            }

                            @Override
                            public void onFailure(int statusCode, Call call, Exception e) {
                                // On failure the tag layout is left as it was, empty if this is
                                // the first load.
                                showToast("网络连接失败");
                                refreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onSuccess(List<CourseLabel> result) {
                                // The buttons are rebuilt from scratch, so repeated label replies
                                // do not duplicate them.
                                tagsLayout.removeAllViews();
                                RadioButton tagItemView = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.item_tagbutton, null);
                                tagItemView.setText("全部");
                                // Tag 0 and the checked state make "全部" the filter that
                                // loadResources reads by default.
                                tagItemView.setTag(0);
                                tagItemView.setChecked(true);
                                tagsLayout.addView(tagItemView);
                                tagItemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The buttons are not in a RadioGroup, so single choice is
                                        // done by hand: every other button is unchecked and the
                                        // clicked one is kept checked.
                                        for (int i = 0; i < tagsLayout.getChildCount(); i++) {
                                            RadioButton radioButton = (RadioButton) tagsLayout.getChildAt(i);
                                            if (radioButton != v) {
                                                radioButton.setChecked(false);
                                            } else {
                                                if (radioButton.isChecked() == false) {
                                                    radioButton.setChecked(true);
                                                }
                                            }
                                        }
                                        // The checked states are set before onRefresh, because
                                        // loadResources reads the filter from whichever button is
                                        // checked.
                                        refreshLayout.setRefreshing(true);
                                        onRefresh();
                                    }
                                });
                                // With no labels only the "全部" button remains.
                                if (result == null) {
                                    return;
                                }
                                for (CourseLabel courseLabel : result) {
                                    RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.item_tagbutton, null);
                                    radioButton.setText(courseLabel.getName());
                                    // Read back in loadResources as the labelId request parameter.
                                    radioButton.setTag(courseLabel.getId());
                                    tagsLayout.addView(radioButton);
                                    radioButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Same single-choice logic as the "全部" button; change
                                            // both together.
                                            for (int i = 0; i < tagsLayout.getChildCount(); i++) {
                                                RadioButton radioButton = (RadioButton) tagsLayout.getChildAt(i);
                                                if (radioButton != v) {
                                                    radioButton.setChecked(false);
                                                } else {
                                                    if (radioButton.isChecked() == false) {
                                                        radioButton.setChecked(true);
                                                    }
                                                }
                                            }
                                            refreshLayout.setRefreshing(true);
                                            onRefresh();
                                        }
                                    });
                                }
                            }
                        });


                final TextView expandView = (TextView) view.findViewById(R.id.tv_open);
                expandView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button's text is the only record of the expanded state, so changing
                        // these strings breaks the toggle.
                        if (expandView.getText().toString().equals("展开")) {
                            // Raising maxlines shows every tag row; requestLayout makes the flow
                            // layout measure again with the new limit.
                            tagsLayout.maxlines = 100;
                            tagsLayout.requestLayout();
                            expandView.setText("收起");
                            Drawable drawable = getResources().getDrawable(R.mipmap.close);
                            // setCompoundDrawables does not size the drawable itself, so without
                            // bounds the icon would not show.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            expandView.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            // Collapsed state shows at most two rows of tags.
                            tagsLayout.maxlines = 2;
                            tagsLayout.requestLayout();
                            expandView.setText("展开");
                            Drawable drawable = getResources().getDrawable(R.mipmap.open);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            expandView.setCompoundDrawables(null, null, drawable, null);
                        }
                    }
                });
                // The header needs no binding per position, so a plain holder is enough;
                // onBindViewHolder skips it.
                holder = new RecyclerView.ViewHolder(view) {
                };
            }
            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (getItemViewType(position) == TYPE_NORMAL) {
                // Minus one because the header takes position 0.
                ItemResource resource = resources.get(position - 1);
                // Picks an icon by fileType: 1 and 3 both show the video icon, and any value not
                // listed falls back to the Word icon.
                switch (resource.getFileType()) {
                    case (1):
                        Glide.with(getContext()).load(R.mipmap.video).into(((ResourceHolder) holder).coverView);
                        break;
                    case (2):
                        Glide.with(getContext()).load(R.mipmap.picture).into(((ResourceHolder) holder).coverView);
                        break;
                    case (3):
                        Glide.with(getContext()).load(R.mipmap.video).into(((ResourceHolder) holder).coverView);
                        break;
                    case (4):
                        Glide.with(getContext()).load(R.mipmap.pdf).into(((ResourceHolder) holder).coverView);
                        break;
                    case (5):
                        Glide.with(getContext()).load(R.mipmap.word).into(((ResourceHolder) holder).coverView);
                        break;
                    case (6):
                        Glide.with(getContext()).load(R.mipmap.ppt).into(((ResourceHolder) holder).coverView);
                        break;
                    case (7):
                        Glide.with(getContext()).load(R.mipmap.excel).into(((ResourceHolder) holder).coverView);
                        break;
                    case (8):
                        Glide.with(getContext()).load(R.mipmap.zip_file).into(((ResourceHolder) holder).coverView);
                        break;
                    default:
                        Glide.with(getContext()).load(R.mipmap.word).into(((ResourceHolder) holder).coverView);
                        break;
                }
                ((ResourceHolder) holder).tv_title.setText(resource.getTitle());
                ((ResourceHolder) holder).creatorView.setText("上传者：" + resource.getCreatorUserName());
                ((ResourceHolder) holder).uploadTimeView.setText("上传时间：" + resource.getCreationTimeStr());
                ((ResourceHolder) holder).statsView.setText(resource.getStudentNum() + "人下载." + resource.getBrowseNum() + "人浏览");
                ((ResourceHolder) holder).priceView.setText("" + resource.getPayMoney());
                ((ResourceHolder) holder).questionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is looked up again when clicked, using the position captured at
                        // bind time.
                        Intent intent = new Intent(getContext(), SourcePreviewActivity.class)
                                .putExtra("fileType", resources.get(position - 1).getFileType())
                                .putExtra("id", resources.get(position - 1).getId());
                        startActivity(intent);
                    }
                });

            }
        }

        @Override
        public int getItemViewType(int position) {
            //判断当前是什么类型的item，在onCreateViewHolder()就会执行对应的逻辑
            if (position == 0)
                return TYPE_HEADVIEW;
            return TYPE_NORMAL;
        }

        @Override
        public int getItemCount() {
            // Plus one for the header row.
            return resources.size() + 1;
        }


        /**
         * Holds the views of one resource row, found once when the row is created.
         */
        class ResourceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView coverView;
            TextView creatorView;
            TextView uploadTimeView;
            TextView statsView;
            TextView priceView;
            LinearLayout questionLayout;
            TextView tv_title;

            public ResourceHolder(View itemView) {
                super(itemView);
                coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                creatorView = (TextView) itemView.findViewById(R.id.tv_name);
                uploadTimeView = (TextView) itemView.findViewById(R.id.tv_time);
                statsView = (TextView) itemView.findViewById(R.id.tv_browse);
                priceView = (TextView) itemView.findViewById(R.id.tv_money);
                questionLayout = (LinearLayout) itemView.findViewById(R.id.ll_question);
                // A placeholder listener that does nothing; onBindViewHolder replaces it on every
                // bind.
                questionLayout.setOnClickListener(this);
            }

            /**
             * Does nothing; clicks are handled by the listener set in onBindViewHolder.
             */
            @Override
            public void onClick(View v) {
            }
        }
    }
}
