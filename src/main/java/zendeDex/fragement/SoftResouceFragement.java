/*
 * Fetches courses page by page and shows them in a two-column grid, below a header row of label
 * filter buttons. Pull-to-refresh and the label buttons go through onRefresh, which restarts at
 * page 0. Scrolling to the bottom calls loadCourses for the next page. Each request sends the
 * checked button's tag as the label filter, and its callbacks act only if no newer request has
 * started since. The adapter keeps the header at position 0, so course i shows at adapter position
 * i + 1, and creating the header view also fetches the labels that fill it.
 */
package zendeDex.fragement;

import zendeDex.model.CourseLabel;

import ralneLix.model.TrainCourse;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import customView.CardCouseView;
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

public class SoftResouceFragement extends StatisticalBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    ImageView emptyView;
    TagsFlowLayout tagsLayout;

    ResouceAdapter adapter;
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
     * Becomes false once a response is null or has fewer than 10 items. The scroll listener then
     * stops loading more until onRefresh sets it back to true.
     */
    boolean hasMore = true;
    /**
     * Set while a course request is outstanding so that scrolling cannot start a second one. Only
     * the latest request's callbacks clear it.
     */
    boolean loading = false;
    /**
     * Identifies the latest course request. Responses carrying an older value are ignored.
     */
    int requestSerial = 0;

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

        adapter = new ResouceAdapter();
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        // Position 0 is the header, so it spans both grid columns and fills a whole row. Every
        // course card spans one column, which puts two cards on each row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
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
                    // against a range of 2000 triggers the next page.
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
        // loading is set before the serial is bumped. A callback that returns early as stale
        // therefore leaves loading true for the newer request.
        loading = true;
        final int serial = ++requestSerial;
        // The spinner shows only for a first-page load, not when appending a later page.
        refreshLayout.setRefreshing(page == 0);
        adapter.notifyDataSetChanged();
        String labelsIds = "";

        // tagsLayout stays null until the header view has been created, and then an empty labels
        // value is sent. Otherwise the first checked button's tag, as a string, becomes the
        // filter.
        if (tagsLayout != null) {
            for (int i = 0; i < tagsLayout.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) tagsLayout.getChildAt(i);
                if (radioButton.isChecked()) {
                    labelsIds = radioButton.getTag().toString();
                    break;
                }
            }
        }

        // pageSize 10 here matches the size check in onSuccess that decides whether more pages
        // remain.
        OkHttpUtils.get().tag(getActivity())
                .addParams("centreType", "2")
                .addParams("page", "" + page)
                .addParams("name", "")
                .addParams("labels", labelsIds)
                .addParams("soring", "new")
                .addParams("pageSize", "10")
                .url("https://www.course-center.example/api/ResourcesCentre/GetCentreList")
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
                if (serial != requestSerial) {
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
                if (serial != requestSerial) {
                    return;
                }
                loading = false;
                // On success the spinner is hidden only after a 500 ms delay.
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
                    // A short page marks the end of the data. For example, 7 items set hasMore to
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

    public class ResouceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_HEADVIEW = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // viewType 0 is TYPE_NORMAL and gets a course card. Anything else gets the header.
            if (viewType == 0) {
                holder = new CardHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_comcouseview, parent, false));
            } else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_resouce_headview, parent, false);
                // Storing this field is what lets loadCourses find the checked label button.
                tagsLayout = view.findViewById(R.id.fl_resouce);

                // The label request does not use requestSerial. Each header created starts its own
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
                        // An empty tag makes loadCourses send an empty labels value when this
                        // button is checked.
                        radioButton.setTag("");
                        radioButton.setChecked(true);
                        tagsLayout.addView(radioButton);
                        radioButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This works as a radio group: every other button is unchecked and
                                // the clicked one is left checked, even if the click toggled it
                                // off. onRefresh then reloads page 0 with the new filter.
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
                            // The id is stored as a String because loadCourses reads the tag back
                            // with toString().
                            radioButtonTemp.setTag(label.getId() + "");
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
            // Adapter positions are shifted by one for the header, so card position 1 shows
            // courses.get(0).
            if (getItemViewType(position) == 0) {
                ((CardHolder) holder).cardView.setinfo(courses.get(position - 1),7);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADVIEW : TYPE_NORMAL;
        }

        @Override
        public int getItemCount() {
            // The extra item is the header, so the count is 1 even when there are no courses.
            return courses.size() + 1;
        }

        class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardCouseView cardView;

            public CardHolder(View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.ccv_couse);
            }

            @Override
            public void onClick(View v) {
            }
        }
    }

}
