/*
 * Searches DV profiles by keyword and lists the matches. onCreate sets up the list and adapter and
 * then clicks the search field at once, which opens a SearchFragment dialog. When the dialog
 * returns a keyword, it is saved to history, shown in the field, and sent to the list view's
 * setDatePushAble with a callback. Each parsed page is appended to dvDetails, which
 * SearchDvAdapter binds. Row clicks use the tapped entry to open either its detail screen or, when
 * isEnoughMoney accepts the price, the screen for asking that DV a question.
 */
package belreTra.activity;

import belreTra.model.DvDetail;

import talroNix.dialog.SearchFragment;
import talroNix.dialog.custom.IOnSearchClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.utils.GetSqlInfo;

import customView.BaseReAdapter;
import customView.BaseReViewHolder;
import customView.CommonListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okHttp.OkHttpModel;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import utils.ImageUtils;

public class DvSearchActvity extends BaseActivity {
    SearchDvAdapter adapter;
    int searchType;
    CommonListView dvList;
    /**
     * Shared by the search callback, which fills and clears it, and the adapter, which reads it by
     * row position.
     */
    List<DvDetail> dvDetails = new ArrayList<>();
    String searchKeyword;
    String hintString;
    TextView searchView;
    LinearLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dv_search);
        // May be null when the extra is absent; it is used both as the field's hint and as the
        // dialog's hint.
        hintString = getIntent().getStringExtra("hintString");
        // Fixed at 2 and used only as the history category when a keyword is saved; the dialog is
        // built with the same literal 2.
        searchType = 2;
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        dvList = (CommonListView) findViewById(R.id.cl_dv_list);
        dvList.setIv_nodata(R.mipmap.no_search);
        adapter = new SearchDvAdapter();
        dvList.setAdapter(adapter);
        dvList.setSwipeAble(true);
        // searchView is assigned from this same view further down, and this listener reads it only
        // when a click happens, by which point it has been set.
        findViewById(R.id.et_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens pre-filled with the current keyword, so a repeat search starts
                // from the previous term.
                SearchFragment searchFragment = SearchFragment.newInstance(searchView
                        .getText().toString(), hintString,
                        2);
                searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
                    @Override
                    public void OnSearchClick(String result) {
                        setSwipeBackEnable(false);
                        GetSqlInfo.saveHistory(searchType, result);
                        searchView.setText(result);
                        searchKeyword = result;
                        mainLayout.setVisibility(View.VISIBLE);
                        // The same keyword is sent under three parameter names: searchName,
                        // keyWord and name.
                        Map<String, String> params = new HashMap<>();
                        params.put("searchName", searchKeyword);
                        params.put("keyWord", searchKeyword);
                        params.put("name", searchKeyword);
                        // Results from an earlier keyword are dropped before the new request, so
                        // two searches never share one list.
                        dvDetails.clear();
                        dvList.setDatePushAble(true, "https://www.learning-app.example/api/UserQuestion/GetDvList", params, true, new
                                Callback<List<DvDetail>>() {
                                    @Override
                                    public List<DvDetail> parseNetworkResponse(Response response) throws Exception {
                                        return (List) OkHttpModel.getInstance().getModelfromResponse(true, response, new
                                                        TypeToken<List<DvDetail>>() {
                                                        }
                                                                .getType(),
                                                true);
                                    }

                                    @Override
                                    public void onFailure(int e, Call call, Exception exception) {
                                        // On failure the list is emptied and redrawn, so no
                                        // results from the last keyword stay on screen, and a
                                        // toast reports the network error.
                                        dvDetails.clear();
                                        adapter.notifyDataSetChanged();
                                        showToast("网络连接失败！");
                                    }

                                    @Override
                                    public void onSuccess(List<DvDetail> response) {
                                        // A null parse result reports a size of zero and adds
                                        // nothing to the list.
                                        if (response != null) {
                                            dvDetails.addAll(response);
                                            onDateSize(response.size());
                                        } else {
                                            onDateSize(0);
                                        }
                                    }

                                    @Override
                                    public void clearDate() {
                                        dvDetails.clear();
                                    }
                                });

                    }
                });
                // The tag only names the dialog in the fragment manager; each click shows a new
                // instance.
                searchFragment.show(getSupportFragmentManager(), "SearchFragment");
            }
        });
        searchView = (TextView) findViewById(R.id.et_search);
        searchView.setHint(hintString);
        // onCreate runs on the UI thread, where runOnUiThread executes the action at once, so the
        // click fires after the listener and hint are set and the search dialog opens as the
        // screen starts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchView.performClick();
            }
        });
    }


    public class SearchDvAdapter extends BaseReAdapter {

        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Tapping the card body opens DvDetailActivity, passing the tapped entry's id as
            // teacherId.
            return new BaseReViewHolder(parent, R.layout.item_cardview_bigv).setViewClickListener(R.id.rl_my_class, new
                    BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View view, int pos) {
                    Intent intent = new Intent(DvSearchActvity.this, DvDetailActivity.class).putExtra("teacherId",
                            dvDetails.get
                                    (pos).getId());
                    startActivity(intent);
                }
            }).setViewClickListener(R.id.tv_gold, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View view, int pos) {
                    /*
                     * 点体现到问大V页面
                     */
                    if (isEnoughMoney(dvDetails.get(pos).getAskMoney())) {
                        Intent intent = new Intent(DvSearchActvity
                                .this, AskQuestionToBigV.class).putExtra
                                ("PayMoney", dvDetails.get(pos).getAskMoney()).putExtra
                                ("AnswerTeacherId", dvDetails.get(pos).getId()).putExtra
                                ("DvHead", dvDetails.get(pos).getIdentificationPhoto()).putExtra
                                ("DvName", dvDetails.get(pos).getDvName()).putExtra("entrance", 0).putExtra("userId", dvDetails.get(pos).
                                getUserId() + "");
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            DvDetail detail = dvDetails.get(position);
            ImageView iv_head = (ImageView) holder.getView(R.id.iv_head);
            ImageUtils.loadHeadImage(iv_head, detail.getIdentificationPhoto());
            holder.setText(R.id.tv_bigv_name, detail.getDvName());
            // The price is parsed as HTML, so a price of 5 becomes "<b><tt>5</tt></b>" followed by
            // the fixed suffix, giving a bold monospace number.
            holder.setText(R.id.tv_gold, Html.fromHtml("<b><tt>" + detail.getAskMoney() + "</tt>" +
                    "</b>问"));
            // Builds one line from the two counts and fixed text, so 3 answers and 10 followers
            // read as 3 and 10 joined by that text.
            holder.setText(R.id.tv_answer_number, detail.getAnswerNum() + "个回答，" + detail.getFocusNum()
                    +
                    "人关注");
            holder.setText(R.id.tv_detail, detail.getFieldIntroduced());
        }

        @Override
        public int getItemCount() {
            // Must match dvDetails, since binding and both click handlers index it by position.
            return dvDetails.size();
        }
    }
}
