/*
 * Lets the user edit a questionnaire's multiple-choice questions, one question per ViewPager page,
 * then upload them. On start it fetches the question list from the server. If the server returns
 * none, it uses the rows stored locally with LitePal. The adapter binds pages to three reused
 * views. checksave copies a page's fields into its QuestionItem when the page is left, when a
 * question is added and on back. saveUp checks every item and then asks before posting the whole
 * list as JSON; success shows a QR code dialog. The pager listener, the adapter and the button
 * handlers share questionItems, pageViews, ignoreNextPageSelect, modified and loadedFromServer.
 */
package zendeDex.activity;

import zendeDex.model.Myquestion;
import zendeDex.model.QuestionItem;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

import other.LoadingDialog;

import utils.ActivityUtils;
import utils.CheckIsNull;
import utils.GsonUtils;

/**
 * Holds the question list and page state that the page listener, the adapter, the number box and
 * the layout button handlers all read and write.
 */
public class EditQuestionActivity extends BaseActivity {


    ViewPager viewPager;

    EditAdapter adapter;

    /**
     * Backing list for the pager, where list index equals page position. It starts as one blank
     * question and is replaced by the loaded list only when that list is non-empty.
     */
    List<QuestionItem> questionItems;

    /**
     * Key for both the local rows (baseObjquestionnaireId) and the server requests.
     */
    int questionnaireId;
    Myquestion question;
    /**
     * Page-number box; typing a number in range jumps to that page.
     */
    EditText numberInput;
    TextView allNumText;
    TextView indexText;
    TextView tv_title;

    // three page views recycled by position % 3
    View[] pageViews=new View[3];
    /**
     * Set by addQuestion and the page-number box, which have already saved the current page, so
     * the page change they cause does not save the page it leaves a second time.
     */
    boolean ignoreNextPageSelect=false;
    /**
     * True only when the server returned at least one question. Together with modified, it decides
     * whether back asks before leaving.
     */
    boolean loadedFromServer=false;

    /**
     * Only ever ORed with new differences in checksave, so it stays true once any field has
     * changed.
     */
    boolean modified=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editquestions);
        setSwipeBackEnable(false);

        tv_title = (TextView)findViewById(R.id.tv_title);

        viewPager= (ViewPager) findViewById(R.id.vp_question);
          allNumText= (TextView) findViewById(R.id.tv_allnum);
        numberInput= (EditText) findViewById(R.id.et_num);
        indexText= (TextView) findViewById(R.id.tv_index);

        questionItems=new ArrayList<>();
        adapter=new EditAdapter();

        // Precondition: the starting intent carries a Myquestion under this key, because its title
        // and id are read right away.
        question = (Myquestion) getIntent().getSerializableExtra("EditQuestion");
        tv_title.setText(question.getTitle());


        questionnaireId=question.getQnId();


        // Placeholder blank question (qid 0, index 0) so the pager has one page before the network
        // reply arrives.
        QuestionItem questionItem=new QuestionItem();
        questionItem.setQid(0);
        questionItem.setBaseObjquestionnaireId(questionnaireId);
        questionItem.setIndex(0);
        questionItems.add(questionItem);

        // Makes LitePal open or create its database before the DataSupport queries and saves
        // below.
        Connector.getDatabase();


        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Remembers the previously selected page, because onPageSelected only receives the new
            // position.
            int lastPosition=0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // setText fires the TextWatcher below, so the box is only rewritten when it shows
                // a different number. For example, position 4 writes "5".
                if (!numberInput.getText().toString().equals(""+(position+1))){
                    numberInput.setText(""+(position+1));
                }
                // Shows one-based position over the list size; position 2 of 7 items reads "3/7".
                indexText.setText((position+1)+"/"+questionItems.size());
                if (!ignoreNextPageSelect){
                    // Saves the page being left, not the new one. Its view is taken from the
                    // lastPosition % 3 slot, which a jump of two or more pages rebinds; the
                    // page-number box therefore saves the left page itself and skips this.
                    EditAdapter.ViewHolder  holder= (EditAdapter.ViewHolder) pageViews[lastPosition%3].getTag();

                    // With show false, checksave stores the fields and toasts nothing, and it
                    // persists the item only if it passes validation.
                    QuestionItem item=questionItems.get(lastPosition);
                    checksave(item,holder,false);
                }else {
                    ignoreNextPageSelect=false;
                }
                lastPosition=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Stays up until either callback cancels it.
        LoadingDialog.show(EditQuestionActivity.this, "",false);
        OkHttpUtils.get()
                .tag(this)
                .addParams("Id", String.valueOf(questionnaireId))
                .url("https://www.service.example/api/Questionnaire/GetQuestionListByQuestionnaireId")
                .build()
                .execute(new Callback<List<QuestionItem>>() {
                    @Override
                    public List<QuestionItem> parseNetworkResponse(Response response) throws Exception {
                        // The TypeToken carries the full generic type, which erasure would
                        // otherwise lose, so the body parses into a List of QuestionItem.
                        List<QuestionItem> paperList=(List<QuestionItem>) OkHttpModel.getInstance()
                                .getModelfromResponse(true, response,new TypeToken<List<QuestionItem>>() {}.getType(), true);
                        return paperList;
                    }

                    @Override
                    public void onFailure(int code,Call call, Exception e) {
                        // Any request failure closes the screen. Local rows are therefore used
                        // only when the request succeeds with an empty list.
                        LoadingDialog.cancel();
                        showToast("网络请求失败");
                        EditQuestionActivity.this.finish();
                    }

                    @Override
                    public void onSuccess( List<QuestionItem> result) {
                        LoadingDialog.cancel();
                        // fall back to the locally stored questions when the server returns none
                        if (result ==null||result.size()==0){
                            result = DataSupport.where("baseObjquestionnaireId = ?",String.valueOf(questionnaireId)).order
                                    ("index").find(QuestionItem.class);
                        }else {
                            // A non-empty server list replaces every local row for this
                            // questionnaire. The old rows are deleted first, then each returned
                            // item is saved.
                            loadedFromServer=true;
                            DataSupport.deleteAll(QuestionItem.class,"baseObjquestionnaireId = ?",String.valueOf
                                    (questionnaireId));
                            for (QuestionItem item:result){
                                item.save();
                            }
                        }
                        // Keeps the blank placeholder when both the server and the local store
                        // have nothing.
                        if (result!=null&&result.size()>0){
                            questionItems=result;
                        }

                        indexText.setText("1/"+ questionItems.size());

                        allNumText.setText("/"+questionItems.size());
                        // The forced refresh makes getItemPosition answer POSITION_NONE, so
                        // existing pages are rebound to the new data even when the count stays at
                        // 1.
                        adapter.notifyDataSetChanged(true);
                    }
                });

        // Clears the box on both gaining and losing focus. The watcher ignores empty text, so
        // clearing never moves the pager.
        numberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                numberInput.setText("");
            }
        });
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(numberInput.getText())) {
                    // Runs on every keystroke. Typing "12" with 15 pages first jumps to page 1 on
                    // "1", then to index 11 on "12".
                    int targetPosition=Integer.valueOf(numberInput.getText().toString());
                    // Only accepts 1 to getCount(); other numbers leave the pager where it is.
                    if (targetPosition<=adapter.getCount()&&targetPosition>0){
                        int current=viewPager.getCurrentItem();
                        if (targetPosition-1!=current){
                            // Store the page being left while its view still shows it.
                            checksave(questionItems.get(current),(EditAdapter.ViewHolder) pageViews[current%3].getTag(),false);
                            ignoreNextPageSelect=true;
                        }
                        // Jumps without animation. Setting the current page again does not fire
                        // onPageSelected.
                        viewPager.setCurrentItem(targetPosition-1,false);
                    }

                }
            }
        });

    }





    /**
     * Layout button handler. It saves the current page, then checks every item with toasts and
     * shows the first invalid one. Only if all are valid and fewer than 30 exist does it append a
     * blank question and move to it.
     */
    public void addQuestion(View view){


        // The current page is saved just below, so the page change this method causes must not
        // save it again.
        ignoreNextPageSelect=true;

        EditAdapter.ViewHolder  holder= (EditAdapter.ViewHolder) pageViews[viewPager.getCurrentItem()%3].getTag();
        QuestionItem item=questionItems.get(viewPager.getCurrentItem());

        checksave(item,holder,false);
        for (int i=0;i<questionItems.size();i++){
            if (!checksave(questionItems.get(i),null,true)){
                // The flag stays true only when jumping to another page. If the invalid item is
                // the current page, no onPageSelected follows, and a true flag would swallow the
                // next real page change.
                ignoreNextPageSelect=i!=viewPager.getCurrentItem();
                viewPager.setCurrentItem(i,false);

                return;
            }
        }

        // Caps the list at 30 questions. The flag is cleared because no page change follows.
        if (questionItems.size()>=30) {
            ignoreNextPageSelect=false;
            showToast("最多创建30题！");
            return;
        }

        QuestionItem questionItem=new QuestionItem();
        questionItem.setQid(0);
        questionItem.setBaseObjquestionnaireId(questionnaireId);
        // The new index equals the old size, so indices stay 0..n-1 in list order.
        questionItem.setIndex(questionItems.size());
        questionItems.add(questionItem);
        allNumText.setText("/"+questionItems.size());
        // Not forced, so existing pages keep their views and only the count grows.
        adapter.notifyDataSetChanged(false);

        // Further than two pages away it jumps without animation, otherwise it scrolls. ViewPager
        // clamps size to size-1. For example, 5 items with current 1 gives 5-1=4>2, so it jumps
        // straight to index 4.
        if (questionItems.size()-viewPager.getCurrentItem()>2){
            viewPager.setCurrentItem(questionItems.size(),false);
        }else {
            viewPager.setCurrentItem(questionItems.size());

        }
    }

    /**
     * Copies the five trimmed fields from holder into item when holder is non-null, and sets
     * modified on any difference. It then validates what the item holds: title required, options A
     * and B required, and D only with C. Only a valid item is written to the local database. show
     * decides whether the failure toast appears, and the result tells whether the item is valid.
     */
    public boolean checksave(QuestionItem item, EditAdapter.ViewHolder  holder,boolean show){
        if (holder!=null){

            String newtext=holder.et_ap.getText().toString().trim();
            modified = modified || !newtext.equals(item.getOptionsA());
            item.setOptionsA(newtext);
            newtext=holder.et_bp.getText().toString().trim();
            modified = modified || !newtext.equals(item.getOptionsB());
            item.setOptionsB(newtext);
            newtext=holder.et_cp.getText().toString().trim();
            modified = modified || !newtext.equals(item.getOptionsC());
            item.setOptionsC(newtext);
            newtext=holder.et_dp.getText().toString().trim();
            modified = modified || !newtext.equals(item.getOptionsD());
            item.setOptionsD(newtext);
            newtext=holder.et_titlename.getText().toString().trim();
            modified = modified || !newtext.equals(item.getTitle());
            item.setTitle(newtext);
        }


        if (TextUtils.isEmpty(item.getTitle())){
            if (show)
            showToast(R.string.input_title_);
            return false;
        } else{
            // Example: A="x", B="" fails here. A="x", B="y", C="", D="z" fails on the next branch.
            if (TextUtils.isEmpty(item.getOptionsA())||TextUtils.isEmpty(item.getOptionsB())){

                if (show)
                showToast(R.string.input_need_remind);
                return false;
            }else if (!TextUtils.isEmpty(item.getOptionsD())&&TextUtils.isEmpty(item.getOptionsC())){

                if (show)
                showToast(R.string.option_error);
                return false;
            }else{

                // LitePal save inserts a new row or updates the row this object already came from.
                item.save();
                return true;
            }
        }

    }
    /**
     * Upload button handler. It copies the current page's fields directly instead of going through
     * checksave, so modified is not updated and nothing is stored locally here. It then checks
     * every item, moving to the first one that fails.
     */
    public void saveUp(View view){
        QuestionItem item=questionItems.get(viewPager.getCurrentItem());
        EditAdapter.ViewHolder  holder= (EditAdapter.ViewHolder) pageViews[viewPager.getCurrentItem()%3].getTag();

        item.setOptionsA(holder.et_ap.getText().toString().trim());
        item.setOptionsB(holder.et_bp.getText().toString().trim());
        item.setOptionsC(holder.et_cp.getText().toString().trim());
        item.setOptionsD(holder.et_dp.getText().toString().trim());
        item.setTitle(holder.et_titlename.getText().toString().trim());
        for (int i=0;i<questionItems.size();i++){
            QuestionItem questionItem=questionItems.get(i);
            if (TextUtils.isEmpty(questionItem.getTitle())){
                showToast(R.string.input_title_);
                viewPager.setCurrentItem(i, false);
                return;
            }

            if (TextUtils.isEmpty(questionItem.getOptionsA())||TextUtils.isEmpty(questionItem.getOptionsB())){
                showToast(R.string.input_need_remind);
                viewPager.setCurrentItem(i, false);
                return;
            }
            if (!TextUtils.isEmpty(questionItem.getOptionsD())&&TextUtils.isEmpty(questionItem.getOptionsC())){
                showToast(R.string.option_error);
                viewPager.setCurrentItem(i, false);

                return;
            }
            // This check runs inside the loop, so with more than 30 items it stops at the first
            // item that clears the field checks.
            if( questionItems.size()>30) {
                showToast("最多创建30题！");
                return;
            }
        }



        // Only reached when every item passes, and the confirmation dialog does the upload.
        confirmSave(ActivityUtils.getResString(EditQuestionActivity.this,R.string.save_create_remind));

    }
    @Override
    public void onBackPressed() {
        // Stores the current page silently first, so modified reflects the latest edits.
        QuestionItem item=questionItems.get(viewPager.getCurrentItem());

        EditAdapter.ViewHolder  holder= (EditAdapter.ViewHolder) pageViews[viewPager.getCurrentItem()%3].getTag();

        checksave(item,holder,false);

        if (loadedFromServer&&modified){
            final MaterialDialog dialog=new MaterialDialog(EditQuestionActivity.this);
            dialog.isTitleShow(false);
            dialog.contentGravity(Gravity.CENTER);
            dialog.content("不上传服务器将不会保存数据，确认退出？");
            // The first listener below is paired with the first button text ("no") and only closes
            // the dialog; the second finishes the activity.
            dialog.btnText(ActivityUtils.getResString(this,R.string.no),ActivityUtils.getResString(this,R.string.yes));
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    EditQuestionActivity.this.finish();
                }
            });
            dialog.show();
        }else {
            super.onBackPressed();
        }
    }



    /**
     * On confirmation, posts questionnaireId and the whole questionItems list as JSON. Success
     * shows the QR code dialog, and failure only shows a toast.
     */
    private void confirmSave(String remind) {

        final MaterialDialog dialog=new MaterialDialog(this);
        dialog.isTitleShow(false);
        dialog.content(remind);
        dialog.show();
        dialog.btnText(ActivityUtils.getResString(this,R.string.cancel),ActivityUtils.getResString(this,R.string.create));
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                OkHttpUtils.postBody().tag(this)
                        .requestBodyJson(OkHttpModel.getPostMap("questionnaireId",String.valueOf(questionnaireId),"questionsStr", GsonUtils.toJson(questionItems)))
                        .url("https://www.service.example/api/Questionnaire/AddQuestion")
                        .build()
                        .execute(new Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response) throws Exception {
                                // The body is not read; only the outcome decides which callback
                                // runs.
                                return null;
                            }

                            @Override
                            public void onFailure(int code, Call call, Exception e) {
                                LoadingDialog.cancel();
                                showToast("网络请求失败");

                            }

                            @Override
                            public void onSuccess(Object result) {
                                LoadingDialog.cancel();

                                showQrCodeDialog();
                                showToast("成功提交");

                            }
                        });

                // The loading dialog opens once the request is started; both callbacks cancel it.
                LoadingDialog.show(EditQuestionActivity.this, "",false);

            }
        });
    }
    public class EditAdapter extends PagerAdapter {

        /**
         * Number of POSITION_NONE answers still owed to the pager after a forced refresh.
         */
        private int pendingRefreshCount = 0;
        boolean forceRefresh=false;
        @Override
        public int getCount() {
            return questionItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            // A forced refresh sets the counter to the item count, enough to cover each page the
            // pager holds. A normal notify sets it to 0 so pages keep their positions.
            if(forceRefresh) {
                pendingRefreshCount = getCount();
            } else {
                pendingRefreshCount = 0;
            }
            super.notifyDataSetChanged();
        }
        public void notifyDataSetChanged(boolean forceRefresh) {
            this.forceRefresh=forceRefresh;
            notifyDataSetChanged();
        }
        @Override
        public int getItemPosition(Object object) {
            // report POSITION_NONE for every page once so all pages are rebuilt
            if(pendingRefreshCount > 0) {
                pendingRefreshCount--;
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // With the default offscreen limit of one, the pager holds at most three adjacent
            // pages, and their positions fall into different slots. For example, pages 4, 5 and 6
            // use slots 1, 2 and 0.
            View view=pageViews[position%3];
            ViewHolder holder;
            if (view==null){
                view=View.inflate(EditQuestionActivity.this, R.layout.item_question_edit, null);
                pageViews[position%3]=view;
                holder=new ViewHolder();
                holder.et_titlename= (EditText) view.findViewById(R.id.et_titlename);
                holder.et_ap= (EditText) view.findViewById(R.id.et_ap);
                holder.et_bp= (EditText) view.findViewById(R.id.et_bp);
                holder.et_cp= (EditText) view.findViewById(R.id.et_cp);
                holder.et_dp= (EditText) view.findViewById(R.id.et_dp);
                holder.sv_main= (ScrollView) view.findViewById(R.id.sv_main);
                holder.tip_input= (TextInputLayout) view.findViewById(R.id.tip_input);
                holder.tip_input.setHint("请在此输入此题提干");
                view.setTag(holder );
            }else{
                // A reused view may still sit in the container, because destroyItem leaves it
                // there. A view can have only one parent, so it is detached before addView.
                if (view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }
                holder= (ViewHolder) view.getTag();
            }
            // Rebinding reuses the view, so its scroll is reset to show the new question from the
            // top.
            holder.sv_main.scrollTo(0, 0);
            holder.et_titlename.setText(questionItems.get(position).getTitle());
            holder.et_ap.setText(questionItems.get(position).getOptionsA());
            holder.et_bp.setText(questionItems.get(position).getOptionsB());
            holder.et_cp.setText(questionItems.get(position).getOptionsC());
            holder.et_dp.setText(questionItems.get(position).getOptionsD());
            TextView tv_question_num= (TextView) view.findViewById(R.id.tv_question_num);
            tv_question_num.setText("第"+(position+1)+"题");
            container.addView(view);
            return view;
        }

        /**
         * Leaves the view attached and stored in pageViews; instantiateItem detaches it when its
         * slot is reused.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        public class ViewHolder{
            public EditText et_titlename;
            public EditText et_ap;
            public EditText et_bp;
            public EditText et_cp;
            public EditText et_dp;
            public ScrollView sv_main;
            public TextInputLayout tip_input;
        }
    }

    /**
     * Shows the questionnaire title and its QR image loaded with Glide. The save button downloads
     * the image into the picture folder, and cancelling the dialog finishes the activity.
     */
    private void showQrCodeDialog() {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_main_code, null);
        final Dialog dialog = new Dialog(this, R.style.createDialog);

        dialog.setCancelable(true);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        dialog.setContentView(contentView,new LinearLayout.LayoutParams(-1, -2));

        TextView title = (TextView) dialog.findViewById(R.id.activity_main_code_title);

        ImageView qrCodeImg = (ImageView) dialog.findViewById(R.id.activity_main_code_img);
        View saveBtn = dialog.findViewById(R.id.activity_main_code_save);

        title.setText(CheckIsNull.checkString(question.getTitle()));
        Glide.with(this).load(question.getQrCodePath()).placeholder(R.drawable.default_bg_1_1).into(qrCodeImg);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extension comes from the last dot in the image path. For example, picTitle
                // "A", code "7" and a path ending ".png" give "A-7.png".
                final  String fileName=question.getpicTitle()+"-"+question.getCode()+ question.getQrCodePath().substring(question.getQrCodePath().lastIndexOf("."));
                OkHttpUtils.get()
                        .tag(this)
                        .url(question.getQrCodePath())
                        .build()
                        .execute(new FileCallBack(ChapterHelper.getHelper().getPicturePath(), fileName) {
                            @Override
                            public void onSuccess(Object s) {
                                saveFile((File) s);

                            }

                            @Override
                            public void inProgress(float progress, long total) {

                            }

                            @Override
                            public void onFailure(int code, Call call, Exception e) {
                                showToast("保存失败");
                            }

                            public void saveFile(final File file) {

                                showToast("保存成功,图片路径：" + ChapterHelper.getHelper().getPicturePath()+fileName);
                                // Asks the media scanner to index the new file so it shows up in
                                // gallery apps.
                                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                intent.setData(Uri.fromFile(file));
                                sendBroadcast(intent);
                            }
                        });
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EditQuestionActivity.this.finish();
            }
        });
        dialog.show();
    }
}
