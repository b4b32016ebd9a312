/*
 * Shows a paged, pull-to-refresh list of questionnaires fetched from a remote service, and lets
 * the user create, delete, reset, edit and open reports for them. loadQuestions fetches pages of
 * ten and is started from onCreate, onRefresh and the scroll listener. The fields page, hasMore,
 * loading and requestId are the paging state those paths share, and requestId makes sure only the
 * newest list request's callbacks change that state. The questions list backs QuestionAdapter, so
 * each change to it is followed by notifyDataSetChanged and an update of the empty-state image.
 * The create, QR code, reset and delete flows each open a dialog, send their own request, and then
 * update the list or show a toast.
 */
package zendeDex.activity;

import zendeDex.model.Myquestion;

import talroNix.activity.MessageUrlActivity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import fenreFen.ChapterHelper;

import dialog.dialog.listener.OnBtnClickL;
import dialog.dialog.widget.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;
import okHttp.callback.FileCallBack;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import other.LoadingDialog;

import utils.ActivityUtils;
import utils.CheckIsNull;

/**
 * 助教问卷列表
 */
public class HelpKeyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared backing list for QuestionAdapter; adapter positions are indexes into it.
     * loadQuestions fills it, a created questionnaire is inserted at index 0, and a delete removes
     * one entry.
     */
    List<Myquestion> questions = new ArrayList<>();
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ImageView emptyView;
    QuestionAdapter questionAdapter;
    /**
     * Index of the next page to request. onRefresh sets it back to 0, and only a non-null
     * successful page advances it.
     */
    int page = 0;
    /**
     * Cleared once a page comes back null or with fewer than ten items, which stops the scroll
     * listener from asking for more; onRefresh sets it back to true.
     */
    boolean hasMore = true;
    /**
     * True while a list request is pending, so the scroll listener does not start a second load;
     * only the callbacks of the current request clear it.
     */
    boolean loading = false;
    /**
     * Incremented for each list request. A callback whose captured token no longer matches belongs
     * to an older request and is ignored. For example, if a refresh (token 3) starts while a
     * scroll load (token 2) is pending, the late reply to token 2 is dropped.
     */
    int requestId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "助教问卷";
        setContentView(R.layout.activity_help_key);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        recyclerView = (RecyclerView) findViewById(R.id.rv_main);
        emptyView = (ImageView) findViewById(R.id.iv_nodata);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.RED);
        questionAdapter = new QuestionAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(questionAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page when visible extent plus scroll offset reaches the full
                // scroll range, that is, at the bottom of the list. For example, extent 800 +
                // offset 1200 >= range 2000 triggers a load, but only while hasMore is true and no
                // load is pending.
                if (hasMore && !loading && (recyclerView.computeVerticalScrollExtent() + recyclerView
                        .computeVerticalScrollOffset()) >= recyclerView
                        .computeVerticalScrollRange()){
                    loadQuestions();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Posted to the view's message queue, so the refresh indicator is switched on after
        // onCreate returns; the first page then loads as if the user had pulled to refresh.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        loadQuestions();
    }

    @Override
    public void onRefresh() {
        // Restarting at page 0 makes the next success replace the list instead of appending to it.
        // hasMore is reset so paging can resume after an earlier short page.
        page = 0;
        hasMore = true;
        loadQuestions();
    }
    /**
     * Requests page number page with a page size of 10 and applies the result to questions.
     * Callers set page before calling; only the success callback advances it.
     */
    private void loadQuestions() {
        loading = true;
        // Captured for this request so its callbacks can tell whether a newer load has started
        // since.
        final int requestToken = ++requestId;
        OkHttpUtils
                .get()
                .tag(this)  //增加tag
                .addParams("page", String.valueOf(page))  //添加请求参数
                .addParams("pageSize", String.valueOf(10))
                .url("https://www.question-service.example/api/Questionnaire/GetQuestionnaireList")  //链接url
                .build()
                .execute(new Callback<List<Myquestion>>() {  //返回类型为列表
                    @Override
                    public List<Myquestion> parseNetworkResponse(Response response) throws Exception {
                        // Converts the response into a list of Myquestion through OkHttpModel with
                        // a Gson TypeToken; whatever this returns is what onSuccess receives.
                        List<Myquestion> list = (List<Myquestion>) OkHttpModel.getInstance()
                                .getModelfromResponse(true,
                                        response,
                                        new TypeToken<List<Myquestion>>() {
                                        }.getType(),
                                        true);
                        return list;
                    }

                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        // Failure of an older request: loading and the views are left to the newer
                        // one.
                        if (requestToken != requestId) {
                            return;
                        }
                        loading = false;
                        // The empty image appears only if nothing is loaded at all; rows from
                        // earlier pages stay visible after a later page fails.
                        if(questions.size() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                        }else {
                            emptyView.setVisibility(View.GONE);
                        }
                        // The toast and the stop of the spinner run after a 500 ms delay.
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showToast("网络请求失败");
                                refreshLayout.setRefreshing(false);
                            }
                        }, 500);
                    }

                    @Override
                    public void onSuccess(List<Myquestion> questionsList) {
                        // Results of older requests are dropped, so a stale page cannot be
                        // appended after a refresh has replaced the list.
                        if (requestToken != requestId) {
                            return;
                        }
                        loading = false;
                        // On success the spinner stops at once, unlike the delayed stop on
                        // failure.
                        refreshLayout.setRefreshing(false);
                        // A page-0 result replaces the whole list; this is how pull-to-refresh
                        // discards old rows.
                        if(page == 0){
                            questions.clear();
                        }
                        //返回为空时没有更多数据
                        if (questionsList == null) {
                            hasMore = false;
                        } else {
                            //如果返回的列表数少于一页的条数也默认为没有更多数据
                            if (questionsList.size() < 10) {
                                hasMore = false;
                            }
                            //直接把返回的数据添加到集合中
                            questions.addAll(questionsList);

                            // page advances for any non-null page, even a short one; hasMore is
                            // false by then, so no further page is requested until the next
                            // refresh.
                            page++;
                        }
                        questionAdapter.notifyDataSetChanged();
                        if(questions.size() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                        }else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 创建问卷
     */
    public void createDialog(View view) {
        // Its public signature taking a View matches what an android:onClick layout attribute
        // needs. It builds a dialog that asks for a title and posts it to create a questionnaire.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_create_question, null);
        final Dialog dialog = new Dialog(this, R.style.createDialog);
        dialog.setCancelable(true);
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        final EditText editText = (EditText) dialog.findViewById(R.id.activity_main_create_edit);
        // Focusing the field and setting SOFT_INPUT_STATE_VISIBLE opens the keyboard on the title
        // field when the dialog appears.
        editText.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.findViewById(R.id.activity_main_create_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or whitespace-only title is rejected after trim, and the dialog stays
                // open so the user can correct it.
                final String title = editText.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    showToast(R.string.input_q_title);
                    return;
                }
                // The input dialog closes first; the loading dialog then stays up until either
                // callback calls LoadingDialog.cancel.
                dialog.dismiss();
                LoadingDialog.show(HelpKeyActivity.this, "", false);
                OkHttpUtils
                        .postBody()
                        .tag(HelpKeyActivity.this)
                        .requestBodyJson(OkHttpModel.getPostMap("title", title)) //需要传递的参数
                        .url("https://www.question-service.example/api/Questionnaire/AddQuestionnaire")
                        .build()
                        .execute(new Callback<Myquestion>() {
                            @Override
                            public void onSuccess(Myquestion myquestion) {
                                addSuccess(myquestion);
                            }

                            @Override
                            public Myquestion parseNetworkResponse(Response response) throws Exception {
                               return parseQuestion(response);
                            }

                            public Myquestion parseQuestion(Response response) throws Exception {
                                // Parses the response into a single Myquestion; the last argument
                                // is false here, while the list request passes true.
                                Myquestion myquestion = (Myquestion) OkHttpModel.getInstance()
                                        .getModelfromResponse(true,
                                                response,   //服务器返回的原生response
                                                new TypeToken<Myquestion>() {}.getType(),  //返回的类型
                                                false);
                                return myquestion;
                            }

                            @Override
                            public void onFailure(int code, Call call, Exception e) {
                                LoadingDialog.cancel();
                                showToast("网络请求失败");
                            }

                            public void addSuccess(Myquestion myquestion) {
                                LoadingDialog.cancel();
                                showToast("添加成功");
                                // The new questionnaire goes to position 0 and the list scrolls
                                // there. EditQuestionActivity then opens with it under the
                                // EditQuestion extra, the same key a row click uses.
                                questions.add(0, myquestion);
                                questionAdapter.notifyDataSetChanged();
                                recyclerView.scrollToPosition(0);
                                Intent intent = new Intent(HelpKeyActivity.this, EditQuestionActivity.class);
                                intent.putExtra("EditQuestion", myquestion);
                                startActivity(intent);
                                // An item was just inserted, so this branch always hides the empty
                                // image.
                                if(questions.size() == 0){
                                    emptyView.setVisibility(View.VISIBLE);
                                }else {
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                        });
            }
        });
        dialog.findViewById(R.id.activity_main_create_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * 显示二维码
     */
    private void showQrCodeDialog(final Myquestion question) {
        // Shows the questionnaire title and its QR image, which Glide loads with a placeholder
        // shown until it arrives; the save button downloads the same image to a file.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_main_code, null);
        final Dialog dialog = new Dialog(this, R.style.createDialog);
        dialog.setCancelable(true);
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        TextView titleTv = (TextView) dialog.findViewById(R.id.activity_main_code_title);
        ImageView codeImg = (ImageView) dialog.findViewById(R.id.activity_main_code_img);
        View saveBtn = dialog.findViewById(R.id.activity_main_code_save);
        titleTv.setText(CheckIsNull.checkString(question.getTitle()));
        Glide.with(this).load(question.getQrCodePath()).placeholder(R.drawable.default_bg_1_1).into(codeImg);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filename is picTitle, a dash, code, and the extension taken from the last
                // dot of the QR path. For example, picTitle A, code 123 and a path ending in q.png
                // give A-123.png.
                final String filename = question.getpicTitle() + "-" + question.getCode() + question.getQrCodePath().substring(question.getQrCodePath().lastIndexOf("."));
                // Downloads the QR image into ChapterHelper's picture directory under that
                // filename; inProgress is left empty, so no progress is shown.
                OkHttpUtils
                        .get()
                        .tag(this)
                        .url(question.getQrCodePath())
                        .build()
                        .execute(new FileCallBack(ChapterHelper.getHelper().getPicturePath(), filename) {
                            @Override
                            public void onSuccess(File file) {
                              onSaved(file);
                            }

                            @Override
                            public void inProgress(float progress, long total) {

                            }

                            @Override
                            public void onFailure(int code, Call call, Exception e) {
                                showToast("保存失败");
                            }

                            public void onSaved(File file) {
                                showToast("保存成功,图片路径："+ ChapterHelper.getHelper().getPicturePath() + filename);
                                // A media scanner broadcast for the saved file, so the image is
                                // added to the device's media index.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(file);
                                intent.setData(uri);
                                sendBroadcast(intent);
                            }

                        });
            }
        });
        dialog.show();
    }

    /**
     * Adapter over the activity's questions list. It holds no data of its own, so whoever changes
     * that list must notify it.
     */
    public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {

        @Override
        public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QuestionViewHolder(LayoutInflater.from(HelpKeyActivity.this).inflate(R.layout.item_question_info, parent, false));
        }

        @Override
        public void onBindViewHolder(QuestionViewHolder holder, int position) {
            // Only the first row shows the background view.
            holder.backgroundView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.tv_title.setText(questions.get(position).getTitle());
            holder.searchCodeText.setText(questions.get(position).getCode());
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }

        /**
         * Each row sends clicks on its QR area, reset, search and history buttons and the row body
         * to one onClick, and a long press on the body to onLongClick.
         */
        class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            TextView tv_title;
            View backgroundView;
            FrameLayout qrCodeLayout;
            TextView searchCodeText;
            TextView historyButton;
            TextView searchButton;
            TextView restartButton;

            public QuestionViewHolder(View itemView) {
                super(itemView);
                qrCodeLayout = (FrameLayout) itemView.findViewById(R.id.fl_qr_code);
                searchCodeText = (TextView) itemView.findViewById(R.id.tv_seach_code);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                backgroundView = itemView.findViewById(R.id.v_bg);
                itemView.findViewById(R.id.rl_question).setOnClickListener(this);
                historyButton = (TextView) itemView.findViewById(R.id.tv_history);
                historyButton.setOnClickListener(this);
                qrCodeLayout = (FrameLayout) itemView.findViewById(R.id.fl_qr_code);
                qrCodeLayout.setOnClickListener(this);
                searchButton = (TextView) itemView.findViewById(R.id.tv_search);
                searchButton.setOnClickListener(this);
                restartButton = (TextView) itemView.findViewById(R.id.tv_restart);
                restartButton.setOnClickListener(this);
                itemView.findViewById(R.id.rl_question).setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Dispatch by clicked view id; the final else covers the row body, which is the
                // only other view given this listener.
                if (v.getId() == R.id.fl_qr_code) {
                    showQrCodeDialog(questions.get(getPosition()));
                }else if(v.getId() == R.id.tv_restart){ //重置
                    // Reset asks for confirmation in a centred dialog. Only the confirm button
                    // sends the clear request, keyed by the row's QnId.
                    final Dialog dialog = new Dialog(HelpKeyActivity.this, R.style.BottomDialog);
                    View contentView = LayoutInflater.from(HelpKeyActivity.this).inflate(R.layout.dialog_reset, null);
                    TextView tv_false = (TextView) contentView.findViewById(R.id.tv_false);
                    tv_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    TextView tv_true = (TextView) contentView.findViewById(R.id.tv_true);
                    tv_true.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row position is read when confirm is pressed, not when the
                            // dialog was opened.
                            OkHttpUtils
                                    .get()
                                    .tag(this)  //增加tag
                                    .addParams("id", questions.get(getPosition()).getQnId()+"")
                                    .url("https://www.question-service.example/api/Questionnaire/ClearTransferResult")
                                    .build()
                                    .execute(new StringCallback() {  //返回类型为String
                                        @Override
                                        public void onSuccess(String string) {
                                            onClearSuccess(string);
                                        }

                                        @Override
                                        public void onFailure(int code, Call call, Exception e) {

                                        }

                                        public void onClearSuccess(String string) {
                                            // The confirmation dialog closes and the toast appears
                                            // only when a non-null body arrives; on failure the
                                            // dialog stays open with no message.
                                            if (string != null) {
                                                showToast("数据清除成功！");
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                        }
                    });
                    dialog.setContentView(contentView);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.getWindow().setWindowAnimations(R.style.SignDialog_Animation);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
                else if(v.getId() == R.id.tv_search){ //查询
                    // Search and history both open MessageUrlActivity with a report URL built from
                    // the row's QnId; the two URLs differ only in the report path.
                    Intent intent =  new Intent(HelpKeyActivity.this, MessageUrlActivity.class);
                    intent .putExtra("url",
                              "https://www.question-service.example/Questionnaire/QuestionnireCurrReport?id=" + questions.get(getPosition()).getQnId());
                    startActivity(intent);
                }
                else if(v.getId() == R.id.tv_history){ //历史
                    Intent intent =  new Intent(HelpKeyActivity.this, MessageUrlActivity.class);
                    intent .putExtra("url",
                            "https://www.question-service.example/Questionnaire/QuestionnireHistReport?id=" + questions.get(getPosition()).getQnId());
                    startActivity(intent);
                }
                else {
                    // A click on the row body opens the editor with that row's Myquestion.
                    Intent intent = new Intent(HelpKeyActivity.this, EditQuestionActivity.class);
                    intent.putExtra("EditQuestion", questions.get(getPosition()));
                    startActivity(intent);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                // Long press asks before deleting. The Myquestion is captured now, so the later
                // removal targets this object even if positions shift in the meantime.
                final MaterialDialog deleteDialog = new MaterialDialog(HelpKeyActivity.this);
                final Myquestion question = questions.get(getPosition());
                deleteDialog.isTitleShow(false);
                deleteDialog.contentGravity(Gravity.CENTER);
                deleteDialog.content("确认删除此条数据？");
                // The first button, labelled with R.string.no, only dismisses; the second,
                // labelled with R.string.yes, sends the delete request.
                deleteDialog.btnText(ActivityUtils.getResString(HelpKeyActivity.this, R.string.no), ActivityUtils.getResString(HelpKeyActivity.this, R.string.yes));
                deleteDialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        deleteDialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        OkHttpUtils
                                .get()
                                .tag(this)  //增加tag
                                .addParams("id", String.valueOf(question.getQnId()))  //添加请求参数
                                .url("https://www.question-service.example/api/Questionnaire/DeleteQuestionnaire")  //链接url
                                .build()
                                .execute(new Callback() {
                                    // The body is not parsed; onSuccess only needs the call to
                                    // have succeeded.
                                    @Override
                                    public Object parseNetworkResponse(Response response) throws Exception {
                                        return null;
                                    }

                                    @Override
                                    public void onFailure(int code, Call call, Exception e) {
                                        // The exception's own message is shown as the toast.
                                        showToast(e.getMessage());
                                    }

                                    @Override
                                    public void onSuccess(Object o) {
                                        showToast("删除成功");
                                        // This removes the questionnaire that was long-pressed,
                                        // if it is still in the list.
                                        questions.remove(question);
                                        questionAdapter.notifyDataSetChanged();
                                        if (questions.size() == 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                        } else {
                                            emptyView.setVisibility(View.GONE);
                                        }
                                    }
                                });
                        // The confirmation dialog closes as soon as the request is sent; its
                        // result arrives later as a toast and a list update.
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();
                // Returning true consumes the long press, so no click is delivered for the same
                // touch.
                return true;
            }
        }
    }

    public void showReset() {

    }
}
