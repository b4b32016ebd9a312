/*
 * Shows the shop's gifts in a two-column grid loaded page by page from the server, with the user's
 * avatar and gold balance above it. getData fetches the page at pageIndex, ten items at a time;
 * onSuccess appends the results, advances pageIndex and clears hasMore when a page comes back
 * short or null. Scrolling to the bottom loads the next page, pull-to-refresh restarts from page
 * 0, and the loading flag keeps scrolling from starting a second request while one is pending.
 * Tapping a gift opens MallDetailActivity with the gift's fields as extras.
 */
package draveDor.activity;

import draveDor.model.GiftModel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import customView.BaseReAdapter;
import customView.BaseReViewHolder;

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import utils.ImageUtils;

public class GoldMallActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    ImageView headImage;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    TextView moneyText;
    TextView helpText;
    RelativeLayout earnLayout;
    RelativeLayout exchangeLayout;
    GiftAdapter giftAdapter;

    /**
     * Backing list for GiftAdapter; it is cleared only when page 0 arrives, so during a refresh
     * the old items stay visible until the new data replaces them.
     */
    List<GiftModel> gifts = new ArrayList<>();
    /**
     * Zero-based page to request next; advanced only after a non-null page arrives.
     */
    int pageIndex = 0;
    /**
     * Becomes false once the server returns fewer than 10 items or null; scroll loading then stops
     * until onRefresh sets it true again.
     */
    boolean hasMore = true;
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_mall);

        headImage = (ImageView) findViewById(R.id.iv_head);
        ImageUtils.loadHeadImage(headImage, GetUserInfo.getHeadImage());
        helpText = (TextView) findViewById(R.id.tv_help);
        moneyText = (TextView) findViewById(R.id.tv_money);
        earnLayout = (RelativeLayout) findViewById(R.id.rl_earn);
        earnLayout.setOnClickListener(this);
        exchangeLayout = (RelativeLayout) findViewById(R.id.rl_exchange);
        exchangeLayout.setOnClickListener(this);
        // The balance comes from the stored user info and is read again in onResume, so it is
        // refreshed whenever the screen returns to the front.
        moneyText.setText(GetUserInfo.getUserMoney() + "");
        helpText.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_main);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.RED);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        giftAdapter = new GiftAdapter();
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(giftAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (hasMore && !loading) {
                    // Bottom check: visible height plus scroll offset reaching the total content
                    // height. For example, extent 800 plus offset 1200 against range 2000 triggers
                    // the next page.
                    if ((recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()) >= recyclerView.computeVerticalScrollRange()) {
                        getData();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Posted so the spinner and first load start after onCreate returns, once the layout is
        // attached.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getData();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        moneyText.setText(GetUserInfo.getUserMoney() + "");
    }

    public void getData() {
        // Blocks loads triggered by scrolling until the request finishes.
        loading = true;
        giftAdapter.notifyDataSetChanged();
        // The page number goes in "page" and the size is fixed at "10"; the check against 10 in
        // onSuccess has to match this value.
        OkHttpUtils.get()
                .tag(this)
                .addParams("page", pageIndex + "")
                .addParams("pageSize", "10")
                .url("https://www.app-server.example/api/Shop/GetShopPage")
                .build()
                .execute(new Callback<List<GiftModel>>() {

                    @Override
                    public List<GiftModel> parseNetworkResponse(Response response) throws Exception {
                        // Converts the response body into a list of GiftModel through OkHttpModel
                        // with a Gson type token; the result is what onSuccess receives.
                        List<GiftModel> model = (List<GiftModel>) OkHttpModel.
                                getInstance().
                                getModelfromResponse(true, response,
                                        new TypeToken<List<GiftModel>>() {
                                        }.getType(), true);
                        return model;
                    }

                    @Override
                    public void onFailure(int errId, Call call, Exception e) {
                        // pageIndex is not advanced on failure, so clearing loading lets the next
                        // scroll to the bottom retry the same page.
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(List<GiftModel> data) {
                        loading = false;
                        // The spinner is stopped after a 500 ms delay rather than at once.
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 500);
                        // Page 0 means a first load or a refresh, so earlier items are dropped
                        // before the new ones are added.
                        if (pageIndex == 0) {
                            gifts.clear();
                        }
                        if (data == null) {
                            hasMore = false;
                        } else {
                            // Worked example with 23 gifts: pages 0 and 1 return 10 each, page 2
                            // returns 3, so hasMore becomes false and pageIndex ends at 3.
                            if (data.size() < 10) {
                                hasMore = false;
                            }
                            gifts.addAll(data);
                            pageIndex++;
                        }
                        giftAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_help:
                gotoActivity(GoldRuleActivity.class);
                break;
            case R.id.rl_earn:
                gotoActivity(MyGoldActivity.class);
                break;
            case R.id.rl_exchange:
                gotoActivity(ExchangeRecordActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting both the page and hasMore lets loading restart from the top even after the
        // last page was reached; the list itself is cleared only when page 0 arrives.
        pageIndex = 0;
        hasMore = true;
        getData();
    }

    public class GiftAdapter extends BaseReAdapter {

        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The click listener on ll_main receives the adapter position and uses it to read that
            // gift from gifts.
            return new BaseReViewHolder(parent, R.layout.item_mall).setViewClickListener(R.id.ll_main, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View v, int position) {
                    // These extra keys must match the ones MallDetailActivity reads: id, title,
                    // desc, payMoney, img and inventoryNum.
                    Intent intent = new Intent(GoldMallActivity.this, MallDetailActivity.class)
                            .putExtra("id", gifts.get(position).getId())
                            .putExtra("title", gifts.get(position).getTitle())
                            .putExtra("desc", gifts.get(position).getDesc())
                            .putExtra("payMoney", gifts.get(position).getPayMoney())
                            .putExtra("img", gifts.get(position).getImg())
                            .putExtra("inventoryNum", gifts.get(position).getInventoryNum());
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            Glide.with(GoldMallActivity.this).load(gifts.get(position).getImg()).into(holder.getImageView(R.id.iv_cover));
            holder.getTextView(R.id.tv_title).setText(gifts.get(position).getTitle());
            // The price is rendered from HTML as a bold monospace number followed by the gold-coin
            // label.
            holder.getTextView(R.id.tv_price).setText(Html.fromHtml("<b><tt>" + gifts.get(position).getPayMoney() + "</tt></b> 金币"));
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    }


}
