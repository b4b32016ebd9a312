/*
 * Lists the comments on one answer, whose id arrives in the "answerId" intent extra, and lets the
 * user delete their own comments or reply to other people's. getData hands the CommonListView an
 * endpoint, query parameters and a Callback. That callback parses each response into a
 * DiscussModel, appends its entries to discussList, reports how many arrived and puts the server's
 * total in the title. RateAdapter reads the same discussList. Each row's action label decides the
 * tap: "删除" on the user's own comments opens a delete confirmation, any other label opens the
 * reply dialog. A successful delete or reply calls getData again.
 */
package belreTra.activity;

import belreTra.fragement.ReplyDialogFragment;
import belreTra.model.DiscussModel;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import customView.BaseReAdapter;
import customView.BaseReViewHolder;
import customView.CommonListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import other.LoadingDialog;

import utils.ImageUtils;

public class RateListActivity extends BaseActivity {

    CommonListView commonList;
    /**
     * Shared backing list: the load callback appends to it, clearDate empties it, and RateAdapter
     * reads rows and the item count from it.
     */
    List<DiscussModel.OutputBean.DiscussListBean> discussList = new ArrayList<>();
    /**
     * Created on the first reply tap and reused for every later reply.
     */
    ReplyDialogFragment replyDialog;
    /**
     * Falls back to 0 when the intent carries no "answerId" extra.
     */
    int answerId;
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_list);
        tv_title = (TextView) findViewById(R.id.tv_title);
        commonList = (CommonListView) findViewById(R.id.cl_main);
        commonList.setAdapter(new RateAdapter());

        answerId = getIntent().getIntExtra("answerId", 0);

        getData();
    }

    public void getData() {
        // The query asks for page "0" with 10 entries per page, keyed to the answer id.
        Map<String, String> map = new HashMap<>();
        map.put("answerId", answerId + "");
        map.put("page", "0");
        map.put("pageSize", "10");
        commonList.setDatePushAble(true, "https://www.edu-platform.example/api/UserQuestion/GetDiscussByAnswerId", map,
                true, new Callback<DiscussModel>() {

                    @Override
                    public DiscussModel parseNetworkResponse(Response response) throws Exception {
                        return parseModel(response);
                    }

                    public DiscussModel parseModel(Response response) throws Exception {
                        OkHttpModel instance = OkHttpModel.getInstance();
                        Type t = new TypeToken<DiscussModel>() {
                        }.getType();
                        // The response body is turned into a DiscussModel through the TypeToken
                        // type, and the result is cast back.
                        return (DiscussModel) instance.getModelfromResponse(false, response, t, false);

                    }

                    @Override
                    public void onSuccess(DiscussModel response) {
                        bindModel(response);
                    }

                    @Override
                    public void onFailure(int tag, Call call, Exception e) {
                    }

                    public void bindModel(DiscussModel s) {
                        // A null model reports 0 new entries. Otherwise the page is appended, its
                        // own size is reported, and the title shows the server's total, so a total
                        // of 25 gives "评论(25)" even when only 10 rows are loaded.
                        if (s == null) {
                            onDateSize(0);
                        } else {
                            discussList.addAll(s.getOutput().getDiscussList());
                            onDateSize(s.getOutput().getDiscussList().size());
                            tv_title.setText("评论(" + s.getOutput().getCount() + ")");
                        }
                    }

                    @Override
                    public void clearDate() {
                        // Empties the shared list so the list view can start again from fresh
                        // data.
                        discussList.clear();
                    }
                });
    }

    /**
     * Builds a confirmation dialog from dialog_delete_rate: tv_true sends the delete for
     * discussId, and tv_false only closes the dialog.
     */
    public void deleteDialog(final int discussId) {
        View v = LayoutInflater.from(RateListActivity.this).inflate(R.layout.dialog_delete_rate, null);
        final Dialog dialog = new Dialog(RateListActivity.this, R.style.createDialog);
        dialog.setCancelable(true);
        dialog.setContentView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.findViewById(R.id.tv_true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LoadingDialog.show(RateListActivity.this, "", false);
                // The request tag is the anonymous click listener, because "this" inside that
                // class refers to the listener and not the activity.
                OkHttpUtils
                        .get()
                        .tag(this)
                        .addParams("discussId", discussId + "")
                        .url("https://www.edu-platform.example/api/UserQuestion/DeleteDiscussAnswer")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s) {
                                handleDeleteResult(s);
                            }

                            @Override
                            public void onFailure(int tag, Call call, Exception e) {
                                LoadingDialog.cancel();
                            }

                            public void handleDeleteResult(String response) {
                                // Any non-null body counts as success: the toast shows, the
                                // loading dialog closes and the whole list is fetched again.
                                if (response != null) {
                                    showToast("删除评论成功！");
                                    LoadingDialog.cancel();
                                    getData();
                                }
                            }
                        });
            }
        });
        dialog.findViewById(R.id.tv_false).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Binds discussList rows to item_rate_info and routes taps on the tv_recall label either to
     * deletion or to a reply.
     */
    public class RateAdapter extends BaseReAdapter {


        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseReViewHolder(parent, R.layout.item_rate_info).
                    setViewClickListener(R.id.tv_recall, new BaseReViewHolder.OnHoldListener() {
                        @Override
                        public void onClick(View v, final int position) {
                            final CharSequence text = ((TextView) v).getText();
                            // The branch relies on the label text that onBindViewHolder writes for
                            // each row.
                            if (text.equals("删除")) {
                                deleteDialog(discussList.get(position).getId());
                            } else {
                                if (replyDialog == null) {
                                    replyDialog = new ReplyDialogFragment();
                                }
                                // Passes "@" plus the commenter's name, an empty string and the
                                // send listener; the same dialog instance gets a new listener for
                                // each row tapped.
                                replyDialog.setSendAndClick("@" + discussList.get(position).getName(), "",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // A null content shows the empty-content toast and
                                                // sends nothing. Otherwise the JSON body links the
                                                // new comment to this answer and names the tapped
                                                // comment's id and author as FatherId and
                                                // FatherCreateName, which onBindViewHolder later
                                                // uses to render it as a reply.
                                                if (replyDialog.getContent() != null) {
                                                    OkHttpUtils.
                                                            postBody()
                                                            .tag(this)
                                                            .requestBodyJson(OkHttpModel.getPostMap("DvAnswerId", answerId + "",
                                                                    "Content", replyDialog.getContent(),
                                                                    "FatherId", discussList.get(position).getId() + "",
                                                                    "FatherCreateName", discussList.get(position).getName()))
                                                            .url("https://www.edu-platform.example/api/UserQuestion/AddDiscussAnswer")
                                                            .build()
                                                            .execute(new StringCallback() {

                                                                @Override
                                                                public void onSuccess(String s) {
                                                                    handleReplyResult(s);
                                                                }

                                                                @Override
                                                                public void onFailure(int tag, Call call, Exception e) {
                                                                    showToast("网络连接失败");
                                                                    replyDialog.dismiss();
                                                                }

                                                                public void handleReplyResult(String response) {
                                                                    // After a reply is sent, the dialog closes and
                                                                    // getData reloads the list.
                                                                    LoadingDialog.cancel();
                                                                    showToast("回复评论成功");
                                                                    replyDialog.dismiss();
                                                                    getData();
                                                                }
                                                            });

                                                } else {
                                                    showToast("评论内容不能为空！");
                                                }
                                            }
                                        });
                                // The fragment tag is the name of the commenter being replied to.
                                replyDialog.show(getFragmentManager(), discussList.get(position).getName());
                            }
                        }
                    });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            DiscussModel.OutputBean.DiscussListBean discuss = discussList.get(position);
            ImageUtils.loadHeadImage(holder.getImageView(R.id.iv_rate_head), discuss.getHeadImg());
            holder.setText(R.id.tv_rate_name, discuss.getName());
            // A comment with a non-zero FatherId and a known parent author renders as HTML with
            // that name in red, for example "回复 @Name : text". Every other comment shows its bare
            // content.
            if (discuss.getFatherId() != 0) {
                if (discuss.getFatherCreateName() != null) {
                    holder.setText(R.id.tv_rate_detail, Html.fromHtml("回复 <font color= \'#e51c23\'>" + "@" + discuss.getFatherCreateName() + " </font>: " + discuss.getContent()));
                } else {
                    holder.setText(R.id.tv_rate_detail, discuss.getContent());
                }
            } else {
                holder.setText(R.id.tv_rate_detail, discuss.getContent());
            }
            holder.setText(R.id.tv_time, discuss.getCreationTimeS());

            // The stored user id is parsed on every bind, so a non-numeric value throws
            // NumberFormatException. Rows written by the current user get "删除" and all others get
            // "回复", the labels the click handler compares.
            int userId = Integer.parseInt(GetUserInfo.getUserId());
            if (discuss.getCreatorUserId() != userId) {
                holder.setText(R.id.tv_recall, "回复");
            } else {
                holder.setText(R.id.tv_recall, "删除");
            }
        }

        @Override
        public int getItemCount() {
            return discussList.size();
        }
    }
}
