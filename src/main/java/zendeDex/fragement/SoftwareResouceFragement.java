/*
 * Fetches resource items page by page and shows them in a vertical list, below a header row of
 * label filter buttons. Pull-to-refresh and the label buttons go through onRefresh, which restarts
 * at page 0. Scrolling to the bottom calls loadCourses for the next page. Each request sends the
 * checked button's Integer tag as labelId, and its callbacks act only if no newer request has
 * started since. The adapter keeps the header at position 0, so item i shows at adapter position i
 * + 1. Tapping an item's question area opens SourcePreviewActivity for that item.
 */
package zendeDex.fragement;

import zendeDex.model.CourseLabel;

import ralneLix.model.TrainCourse;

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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import bravaRo.StatisticalBaseFragment;

public class SoftwareResouceFragement extends StatisticalBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    ImageView emptyView;
    TagsFlowLayout tagsLayout;

    ResourceAdapter adapter;
    /**
     * Rows shown below the header. A page-0 response clears them first, and each later page is
     * appended.
     */
    List<TrainCourse> courses = new ArrayList<>();
    /**
     * Zero-based index of the next page to request. onRefresh resets it to 0, and each applied
     * non-null response advances it by one.
     */
    int page = 0;
    /**
     * Becomes false once a response is null or has fewer than 10 items. This stops scroll loading
     * until onRefresh sets it back to true.
     */
    boolean hasMore = true;
    /**
     * Set while a request is outstanding so that scrolling cannot start a second one. Only the
     * latest request's callbacks clear it.
     */
    boolean loading = false;
    /**
     * Counts page requests so that only the latest one applies its response.
     */
    int requestSeq = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutId = R.layout.fragment_micro_course;
    }

    @Override
    protected void initView() {
        refreshLayout = view.findViewById(R.id.srl_main);
        recyclerView = view.findViewById(R.id.rv_main);
        emptyView = view.findViewById(R.id.iv_nodata);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.RED);

        adapter = new ResourceAdapter();
        // A single vertical column, with the header as the first row.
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
                // The hasMore and loading checks keep end-of-list scrolling from starting a
                // request while one is in flight or after the last page.
                if (hasMore && !loading) {
                    // The list is at the bottom when the visible extent plus the scroll offset
                    // reaches the total range. For example, extent 800 + offset 1200 = 2000
                    // against a range of 2000 loads the next page.
                    int position = recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset();
                    if (position >= recyclerView.computeVerticalScrollRange()) {
                        loadCourses();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    @Override
    public void onRefresh() {
        // Restarting at page 0 and re-enabling hasMore makes the next response replace courses
        // instead of appending to them.
        page = 0;
        hasMore = true;
        loadCourses();
    }

    private void loadCourses() {
        // loading is set before the sequence number is bumped. A callback that returns early as
        // stale therefore leaves loading true for the newer request.
        loading = true;
        final int request = ++requestSeq;
        // The spinner shows only for a first-page load, not when appending a later page.
        refreshLayout.setRefreshing(page == 0);
        adapter.notifyDataSetChanged();
        // 0 is sent while the header view does not exist yet. It is also the tag of the "all"
        // button.
        int labelId = 0;
        if (tagsLayout != null) {
            for (int i = 0; i < tagsLayout.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) tagsLayout.getChildAt(i);
                if (radioButton.isChecked()) {
                    // The cast needs the tag to be an Integer, like the 0 set on the "all" button.
                    // A String tag would throw ClassCastException here.
                    labelId = (int) radioButton.getTag();
                    break;
                }
            }
        }
        // pageSize 10 here matches the size check in onSuccess that decides whether more pages
        // remain.
        OkHttpUtils.get().tag(getActivity())
                .addParams("name", "")
                .addParams("labelId", "" + labelId)
                .addParams("type", "2")
                .addParams("page", "" + page)
                .addParams("pageSize", "10")
                .url("https://www.course-center.example/api/ResourcesCentre/GetOldResourceList")
                .build().execute(new Callback<List<TrainCourse>>() {
            @Override
            public List<TrainCourse> parseNetworkResponse(Response response) throws Exception {
                Type listType = new TypeToken<List<TrainCourse>>() {}.getType();
                // Gson needs the TypeToken to keep the generic List<TrainCourse> type, which
                // erasure would otherwise lose when deserialising.
                return (List<TrainCourse>) OkHttpModel.getInstance().getModelfromResponse(true, response, listType, true);
            }

            @Override
            public void onFailure(int code, Call call, Exception e) {
                if (request != requestSeq) {
                    return;
                }
                // The spinner is turned off at once and again after 500 ms, and loading is cleared
                // so that a later scroll can retry the same page.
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
            public void onSuccess(List<TrainCourse> list) {
                if (request != requestSeq) {
                    return;
                }
                loading = false;
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 500);
                // page still holds the index that was requested, because it advances only further
                // down. So a page-0 response clears stale rows before appending.
                if (page == 0) {
                    courses.clear();
                }
                if (list == null) {
                    hasMore = false;
                } else {
                    // A short page marks the end of the data. For example, 4 items set hasMore to
                    // false but are still appended, and page moves from 0 to 1.
                    if (list.size() < 10) {
                        hasMore = false;
                    }
                    courses.addAll(list);
                    page++;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    public class ResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_HEADVIEW = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // viewType 0 is TYPE_NORMAL and gets an item row. Anything else gets the header.
            if (viewType == 0) {
                holder = new CourseHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_resource_ppt, parent, false));
            } else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_resouce_headview, parent, false);
                // Storing this field is what lets loadCourses find the checked label button.
                tagsLayout = view.findViewById(R.id.fl_resouce);

                // The label request does not use requestSeq. Each header created starts its own
                // request, and its response rebuilds the buttons in tagsLayout.
                OkHttpUtils.get().tag(getActivity())
                        .addParams("type", "3")
                        .url("https://www.course-center.example/api/ResourcesCentre/GetCentreLabels")
                        .build().execute(new Callback<List<CourseLabel>>() {
                    @Override
                    public List<CourseLabel> parseNetworkResponse(Response response) throws Exception {
                        Type listType = new TypeToken<List<CourseLabel>>() {}.getType();
                        return (List<CourseLabel>) OkHttpModel.getInstance().getModelfromResponse(true, response, listType, true);
                    }

                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        showToast("网络连接失败");
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(List<CourseLabel> courseLabels) {
                        // The old buttons are cleared before the "all" button is added first and
                        // checked. A repeated response therefore replaces the buttons instead of
                        // adding duplicates.
                        tagsLayout.removeAllViews();
                        RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.item_tagbutton, null);
                        radioButton.setText("全部");
                        // The tag is an Integer here, not a String, because loadCourses casts it
                        // to int.
                        radioButton.setTag(0);
                        radioButton.setChecked(true);
                        tagsLayout.addView(radioButton);
                        radioButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This works as a radio group: every other button is unchecked and
                                // the clicked one is left checked, even if the click toggled it
                                // off. onRefresh then reloads page 0 with the new labelId.
                                for (int i = 0; i < tagsLayout.getChildCount(); i++) {
                                    RadioButton radioButton = (RadioButton) tagsLayout.getChildAt(i);
                                    if (radioButton != view) {
                                        radioButton.setChecked(false);
                                    } else if (!radioButton.isChecked()) {
                                        radioButton.setChecked(true);
                                    }
                                }
                                refreshLayout.setRefreshing(true);
                                onRefresh();
                            }
                        });

                        // With a null label list, only the "all" button is shown.
                        if (courseLabels == null) {
                            return;
                        }
                        for (CourseLabel label : courseLabels) {
                            RadioButton radioButtonTemp = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.item_tagbutton, null);
                            radioButtonTemp.setText(label.getName());
                            // The id is stored unconverted, so loadCourses can cast it straight to
                            // int.
                            radioButtonTemp.setTag(label.getId());
                            tagsLayout.addView(radioButtonTemp);
                            radioButtonTemp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    for (int i = 0; i < tagsLayout.getChildCount(); i++) {
                                        RadioButton radioButton = (RadioButton) tagsLayout.getChildAt(i);
                                        if (radioButton != view) {
                                            radioButton.setChecked(false);
                                        } else if (!radioButton.isChecked()) {
                                            radioButton.setChecked(true);
                                        }
                                    }
                                    refreshLayout.setRefreshing(true);
                                    onRefresh();
                                }
                            });
                        }
                    }
                });

                TextView openText = view.findViewById(R.id.tv_open);
                openText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button text tells which state the header is in. Expanding lets the
                        // flow layout use up to 100 rows, collapsing limits it to 2, and the arrow
                        // icon is swapped to match.
                        if (openText.getText().toString().equals("展开")) {
                            tagsLayout.maxlines = 100;
                            tagsLayout.requestLayout();
                            openText.setText("收起");
                            Drawable drawable = getResources().getDrawable(R.mipmap.close);
                            // setCompoundDrawables draws nothing unless the drawable has bounds,
                            // so its bounds are set to its intrinsic size first.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            openText.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            tagsLayout.maxlines = 2;
                            tagsLayout.requestLayout();
                            openText.setText("展开");
                            Drawable drawable = getResources().getDrawable(R.mipmap.open);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            openText.setCompoundDrawables(null, null, drawable, null);
                        }
                    }
                });
                // The header binds no data, so a plain anonymous holder is enough.
                holder = new RecyclerView.ViewHolder(view) {};
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Adapter positions are shifted by one for the header, so row position 1 shows
            // courses.get(0).
            if (getItemViewType(position) == 0) {
                TrainCourse course = courses.get(position - 1);
                // Glide loads the thumbnail into the cover asynchronously. The title, counts and
                // price are then filled in and the name and time views are hidden. INVISIBLE still
                // keeps their space in the layout.
                Glide.with(getContext()).load(course.getThumb()).into(((CourseHolder) holder).coverImage);
                ((CourseHolder) holder).tv_title.setText(course.getTitle());
                ((CourseHolder) holder).nameText.setVisibility(View.INVISIBLE);
                ((CourseHolder) holder).timeText.setVisibility(View.INVISIBLE);
                ((CourseHolder) holder).browseText.setText(course.getStudentNum() + "人下载." + course.getBrowseNum() + "人浏览");
                ((CourseHolder) holder).priceText.setText("" + (int) course.getSellingPrice());
                ((CourseHolder) holder).questionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This listener replaces the holder's own no-op listener. It passes the
                        // clicked item's id and thumb to SourcePreviewActivity, with fileType 10.
                        Intent intent = new Intent(getContext(), SourcePreviewActivity.class)
                                .putExtra("fileType", 10)
                                .putExtra("id", courses.get(position - 1).getId())
                                .putExtra("thumb", courses.get(position - 1).getThumb());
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
            // The extra item is the header, so the count is 1 even when there are no items.
            return courses.size() + 1;
        }

        class CourseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView coverImage;
            TextView tv_title;
            TextView nameText;
            TextView timeText;
            TextView browseText;
            TextView priceText;
            LinearLayout questionLayout;

            public CourseHolder(View itemView) {
                super(itemView);
                coverImage = itemView.findViewById(R.id.iv_cover);
                tv_title = itemView.findViewById(R.id.tv_title);
                nameText = itemView.findViewById(R.id.tv_name);
                timeText = itemView.findViewById(R.id.tv_time);
                browseText = itemView.findViewById(R.id.tv_browse);
                priceText = itemView.findViewById(R.id.tv_money);
                questionLayout = itemView.findViewById(R.id.ll_question);
                // The holder registers its own no-op onClick here, and onBindViewHolder later
                // replaces that listener.
                questionLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
            }
        }
    }

}
