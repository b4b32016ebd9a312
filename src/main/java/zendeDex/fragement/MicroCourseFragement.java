/*
 * Shows a two-column grid of training courses under a header of label filter buttons, with
 * pull-to-refresh and more pages loaded when the list is scrolled to the bottom. Each load reads
 * the checked label's tag from the header, requests one page of ten courses, and on success
 * appends them to the shared courses list and advances page, or replaces the list when page is 0.
 * The adapter puts the header at position 0 and one course card at each later position. Picking a
 * label or pulling to refresh resets to page 0, and loading plus requestSeq keep older responses
 * from being applied over newer ones.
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

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import bravaRo.StatisticalBaseFragment;

public class MicroCourseFragement extends StatisticalBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    ImageView noDataView;
    ResouceAdapter adapter;
    /**
     * Stays null until the adapter creates the header holder, so loads made before then send an
     * empty labels parameter.
     */
    TagsFlowLayout tagsLayout;

    /**
     * Filled by loadCourses and read by the adapter, which maps adapter position p to
     * courses.get(p - 1).
     */
    List<TrainCourse> courses = new ArrayList<>();
    /**
     * Number of the next page to request; a success with a non-null list increments it, and while
     * it is 0 the next success replaces the list instead of appending.
     */
    int page = 0;
    /**
     * Cleared when a page comes back null or with fewer than ten items, which stops
     * scroll-triggered loads until onRefresh sets it again.
     */
    boolean hasMore = true;
    /**
     * True from the start of a request until its response arrives (if that request is still the
     * latest), so the scroll listener skips loads while one is pending.
     */
    boolean loading = false;
    /**
     * Incremented for every course request; only the response of the latest request is applied.
     */
    int requestSeq = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutId = R.layout.fragment_micro_course;
    }

    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_main);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
        noDataView = (ImageView) view.findViewById(R.id.iv_nodata);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.RED);

        adapter = new ResouceAdapter();
        // Two columns; the span lookup below gives the header both columns and every course card
        // one.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header spans both columns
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
                // onScrolled fires many times at the bottom, so both flags are checked to request
                // each page only once.
                if (hasMore && !loading) {
                    // Load the next page once the list is scrolled to the bottom
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                        // Example: with a visible extent of 800 px and a content range of 2000 px,
                        // the next page is requested once the scroll offset reaches 1200.
                        loadCourses();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The old items stay on screen until the page-0 response arrives, because the list is
        // cleared only in onSuccess.
        page = 0;
        hasMore = true;
        loadCourses();
    }

    private void loadCourses() {
        loading = true;
        // Each callback captured seq; a newer request raises requestSeq, so an older response that
        // arrives later is ignored.
        final int seq = ++requestSeq;
        // A scroll load (page above 0) hides the refresh spinner; a page-0 load leaves it as
        // pull-to-refresh or a label click set it.
        if (page != 0)
            refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();

        // An empty string sends no label filter; the header's first button also carries an empty
        // tag. Only the first checked button is used.
        String ids = "";
        if (tagsLayout != null) {
            for (int i = 0; i < tagsLayout.getChildCount(); i++) {
                RadioButton btnLabel = (RadioButton) tagsLayout.getChildAt(i);
                if (btnLabel.isChecked()) {
                    ids = btnLabel.getTag().toString();
                    break;
                }
            }
        }

        // pageSize 10 matches the size check in onSuccess that decides whether more pages exist.
        OkHttpUtils.get()
                .tag(getActivity())
                .addParams("centreType", "0")
                .addParams("page", page + "")
                .addParams("name", "")
                .addParams("labels", ids)
                .addParams("soring", "new")
                .addParams("pageSize", "10")
                .url("https://www.courses.example/api/ResourcesCentre/GetCentreList")
                .build()
                .execute(new Callback<List<TrainCourse>>() {
                    @Override
                    public List<TrainCourse> parseNetworkResponse(Response response) throws Exception {
                        // The response is parsed into a list of courses here, and that list is
                        // passed to onSuccess.
                        return (List<TrainCourse>) OkHttpModel.getInstance()
                                .getModelfromResponse(true, response, new TypeToken<List<TrainCourse>>() {
                                }.getType(), true);
                    }

                    @Override
                    public void onFailure(int errorid, Call call, Exception e) {
                        // A stale failure returns before touching loading, so the flag still
                        // reflects the newer request that is pending.
                        if (seq != requestSeq)
                            return;
                        showToast("网络连接失败");
                        refreshLayout.setRefreshing(false);
                        loading = false;

                        // The spinner is hidden right away and again after 500 ms.
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 500);
                    }

                    @Override
                    public void onSuccess(List<TrainCourse> response) {
                        if (seq != requestSeq)
                            return;
                        loading = false;

                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 500);

                        // Example: after two pages (20 courses, page 2), a refresh sets page to 0;
                        // a 10-item reply clears the list, leaving 10 courses and page 1.
                        if (page == 0)
                            courses.clear();

                        if (response == null) {
                            hasMore = false;
                        } else {
                            // Example: a reply of 7 items sets hasMore to false but still adds
                            // them and increments page; a null reply leaves page unchanged.
                            if (response.size() < 10)
                                hasMore = false;
                            courses.addAll(response);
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
            // 0 is TYPE_NORMAL; every other type is the header.
            if (viewType == 0) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_comcouseview, parent, false);
                CourseViewHolder groupViewHolder = new CourseViewHolder(view);
                return groupViewHolder;
            } else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_resouce_headview, parent, false);

                // Stored on the fragment so loadCourses can read the selected label, and the label
                // list is requested again each time a header holder is created.
                tagsLayout = (TagsFlowLayout) view.findViewById(R.id.fl_resouce);
                OkHttpUtils.get()
                        .tag(getActivity())
                        .addParams("type", "1")
                        .url("https://www.courses.example/api/ResourcesCentre/GetCentreLabels")
                        .build()
                        .execute(new Callback<List<CourseLabel>>() {
                            @Override
                            public List<CourseLabel> parseNetworkResponse(Response response) throws Exception {
                                return (List<CourseLabel>) OkHttpModel.getInstance()
                                        .getModelfromResponse(true, response, new TypeToken<List<CourseLabel>>() {
                                        }.getType(), true);
                            }

                            @Override
                            public void onFailure(int errorid, Call call, Exception e) {
                                // This failure does not change loading, because no course request
                                // is involved.
                                showToast("网络连接失败");
                                refreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onSuccess(List<CourseLabel> response) {
                                // Clearing first means a repeated response rebuilds the buttons
                                // without adding duplicates.
                                tagsLayout.removeAllViews();

                                // The all-labels button is built and checked first, so the default
                                // filter is the empty tag.
                                RadioButton btnLabel = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.item_tagbutton, null);
                                btnLabel.setText("全部");
                                btnLabel.setTag("");
                                btnLabel.setChecked(true);
                                tagsLayout.addView(btnLabel);
                                // The buttons are not in a RadioGroup, so this loop makes the
                                // choice exclusive: it checks the clicked button, unchecks all
                                // others, shows the spinner and reloads from page 0.
                                btnLabel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        for (int i = 0; i < tagsLayout.getChildCount(); i++) {
                                            RadioButton btnTemp = (RadioButton) tagsLayout.getChildAt(i);
                                            if (btnTemp == v) {
                                                if (!btnTemp.isChecked())
                                                    btnTemp.setChecked(true);
                                            } else {
                                                btnTemp.setChecked(false);
                                            }
                                        }
                                        refreshLayout.setRefreshing(true);
                                        onRefresh();
                                    }
                                });

                                // With no labels returned, only the all-labels button remains.
                                if (response == null)
                                    return;
                                for (CourseLabel label : response) {
                                    btnLabel = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.item_tagbutton, null);
                                    btnLabel.setText(label.getName());
                                    // The id is stored as a string tag, and loadCourses sends it
                                    // as the labels parameter.
                                    btnLabel.setTag("" + label.getId());
                                    tagsLayout.addView(btnLabel);

                                    // Same exclusive-selection and reload logic as the all-labels
                                    // button.
                                    btnLabel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            for (int i = 0; i < tagsLayout.getChildCount(); i++) {
                                                RadioButton btnTemp = (RadioButton) tagsLayout.getChildAt(i);
                                                if (btnTemp == v) {
                                                    if (!btnTemp.isChecked())
                                                        btnTemp.setChecked(true);
                                                } else {
                                                    btnTemp.setChecked(false);
                                                }
                                            }
                                            refreshLayout.setRefreshing(true);
                                            onRefresh();
                                        }
                                    });
                                }
                            }
                        });

                final TextView openButton = (TextView) view.findViewById(R.id.tv_open);
                openButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The state is read from the button's current text; maxlines 100 lets the
                        // tags spread out and 2 folds them back to two lines, with the text and
                        // arrow icon swapped to match.
                        if (openButton.getText().toString().equals("展开")) {
                            tagsLayout.maxlines = 100;
                            tagsLayout.requestLayout();
                            openButton.setText("收起");
                            Drawable drawable = getResources().getDrawable(R.mipmap.close);
                            // setCompoundDrawables draws with the drawable's existing bounds, so
                            // they are set to its intrinsic size first or the icon would not
                            // appear.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            openButton.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            tagsLayout.maxlines = 2;
                            tagsLayout.requestLayout();
                            openButton.setText("展开");
                            Drawable drawable = getResources().getDrawable(R.mipmap.open);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            openButton.setCompoundDrawables(null, null, drawable, null);
                        }
                    }
                });

                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // header view.
                RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(view) {
                };
                return viewHolder;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // The header needs no binding; its content comes from its own label request.
            if (type == TYPE_NORMAL) {
                CourseViewHolder groupViewHolder = (CourseViewHolder) holder;
                // Position 0 is the header, so courses are shifted by one
                groupViewHolder.courseView.setinfo(courses.get(position - 1), 3);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header, which matches the span lookup and the position - 1
            // shift in binding.
            return position == 0 ? TYPE_HEADVIEW : TYPE_NORMAL;
        }


        @Override
        public int getItemCount() {
            // Plus one for the header, so an empty course list still shows the label bar.
            return courses.size() + 1;
        }

        class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardCouseView courseView;

            public CourseViewHolder(View itemView) {
                super(itemView);
                // The card view that binds each course in onBindViewHolder.
                courseView = (CardCouseView) itemView.findViewById(R.id.ccv_couse);
            }

            @Override
            public void onClick(View v) {

            }
        }

    }
}
