/*
 * Shows a course's chapters as an expandable two-level list, with group headers that expand or
 * collapse and chapter rows that open, download, pause or play content, and it redraws rows as
 * download events arrive. Binding happens in convert: a header row toggles expansion, and a
 * chapter row is styled by asset type and file extension and wired to click handlers. Every open
 * or download path first runs checkReadable against the shared courseDetail, which may ask for
 * login, an access code or payment. Downloads go through DownloadCourseManager, which calls back
 * into notifiProgress and notifiState, and those update Chapter objects and refresh the whole
 * list. Chapter status values drive both the icon drawn in setState and the action a tap takes.
 */
package welleNex.expodeAdapter;

import belreTra.callback.GoldRequestCallBack;

import welleNex.activity.TDCourseDetailActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import base.BaseActivity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jg.ted.R;
import com.jg.ted.sqlModel.Chapter;
import com.jg.ted.sqlModel.CourseDetail;
import com.jg.ted.utils.GetSqlInfo;
import com.jg.ted.utils.GetUserInfo;

import fenreFen.ChapterHelper;
import fenreFen.CourseChapterTool;
import fenreFen.CourseChapterToolFactory;
import fenreFen.CourseChapterTypeMapController;

import dialog.dialog.listener.OnBtnClickL;
import dialog.dialog.widget.MaterialDialog;

import download.DownloadCourseManager;
import download.downloadModel.CourseNotifiCall;

import java.util.Iterator;
import java.util.List;

import login.MyApplication;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;

import other.LoadingDialog;
import other.LoginRemind;

import utils.ActivityUtils;
import utils.CheckIsNull;
import utils.NetWorkUtils;
import utils.ToastUtils;

import views.round.RoundProgressBar;

/**
 * Items are MultiItemEntity rows, where Level0Item rows are group headers and Chapter rows are
 * children, and the adapter also acts as the download progress and state callback.
 */
public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> implements CourseNotifiCall{

    /**
     * View type ids for header and chapter rows; the constructor registers layouts with the
     * literal values 0 and 1, and convert switches on these constants, so they must stay equal to
     * those literals.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    private static final String TAG = ExpandableItemAdapter.class.getSimpleName();
    /**
     * Shared helper obtained once in the constructor and used to refresh each chapter's status
     * from its course and period ids.
     */
    private ChapterHelper chapterHelper;
    /**
     * Set after the first download stores the downloading user on the course detail, so that write
     * happens at most once per adapter instance.
     */
    private boolean courseUserSaved;
    Context mContext;
    CourseDetail courseDetail;

    /**
     * Registers one layout per view type and then registers this instance with
     * DownloadCourseManager, so progress and state events for running downloads reach
     * notifiProgress and notifiState.
     */
    public ExpandableItemAdapter(List<MultiItemEntity> data, Context context, CourseDetail courseDetail) {
        super(data);
        this.courseUserSaved = false;
        this.chapterHelper = ChapterHelper.getHelper();
        this.addItemType(0, R.layout.fragment_tdcd_expandable_list_group_item);
        this.addItemType(1, R.layout.fragment_tdcd_expandable_list_child_item);
        this.mContext = context;
        this.courseDetail = courseDetail;
        DownloadCourseManager.setDownCall(this);
    }

    /**
     * Refreshes the status of every chapter row now in getData so that a later redraw shows
     * current download state; rows whose period id is 0 are skipped.
     */
    public void updateChapterDownloadStatus() {
        List<MultiItemEntity> data=this.getData();
        for (int i = 0; i < data.size(); i++) {
            if(getDefItemViewType(i) == 1) {
                Chapter chapter = (Chapter) data.get(i);
                if(chapter.getPeriodId() != 0L)
                this.chapterHelper.retChapterStatus(chapter, chapter.getCourseId(), chapter.getPeriodId());

            }
        }
    }

    /**
     * The view holder is recycled, so each branch sets every text, color, visibility and listener
     * it uses, and leftovers from a previous row cannot show through.
     */
    protected void convert(final  BaseViewHolder holder, MultiItemEntity item) {
        switch(holder.getItemViewType()) {
            case TYPE_LEVEL_0:
                final Level0Item level0Item  = (Level0Item) item;
                holder.setText(R.id.fragment_td_cd_expandable_list_group_item_name,level0Item.getClassCourseList().getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The position is read when the click happens, not at bind time, because
                        // expanding or collapsing a group shifts the positions of the rows after
                        // it.
                        int pos = holder.getAdapterPosition();
                        Log.d(TAG, "Level 0 item pos: " + pos);
                        if (level0Item.isExpanded()) {
                            ExpandableItemAdapter.this.collapse(pos);
                        } else {
                            ExpandableItemAdapter.this.expand(pos);
                        }
                    }
                });
                // The arrow shows the down image while the group is collapsed and the up image
                // while it is expanded; the click handler above only changes the data, and a
                // rebind redraws the arrow.
                if(!level0Item.isExpanded()){
                    holder.setImageResource(R.id.fragment_td_cd_expandable_list_group_item_img, R.drawable.course_down);
                }else{
                    holder.setImageResource(R.id.fragment_td_cd_expandable_list_group_item_img, R.drawable.course_up);
                }
                break;
            case TYPE_LEVEL_1:
                final Chapter chapter = (Chapter) item;
                // The status is refreshed before anything below reads getStatus, so the click
                // handlers and setState see the helper's current value.
                this.chapterHelper.retChapterStatus(chapter, chapter.getCourseId(), chapter.getPeriodId());
                holder.setText(R.id.course_name_txt, chapter.getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        Log.d(TAG, "Level 1 item pos: " + pos);
                        // Access rules run before any type or network check; when they fail,
                        // checkReadable has already shown its own login, code or payment prompt,
                        // so the click simply ends.
                        if(!ExpandableItemAdapter.this.checkReadable()){
                            return;
                        }
                        CourseChapterToolFactory.CourseChapterType type = CourseChapterTypeMapController.getMapController().getTypeEnum(chapter.getFileExtension());
                        if(type != null) {
                            // TXT and NET chapters open at once without a network check; every
                            // other known type is checked first for a finished download, status 3,
                            // which plays offline.
                            if(!type.toString().equals("TXT") && !type.toString().equals("NET")) {
                                if(chapter.getStatus() == 3) {
                                    ExpandableItemAdapter.playChapter(chapter);
                                } else {
                                    // The network type decides what a tap does: -1 shows the
                                    // no-signal toast and then falls through to the break, 1 plays
                                    // at once, 2 or 3 first asks with the no-wifi playing dialog,
                                    // and 0 or any other value does nothing.
                                    switch(NetWorkUtils.getAPNType(ExpandableItemAdapter.this.mContext)) {
                                        case -1:
                                            ToastUtils.showRes(ExpandableItemAdapter.this.mContext, R.string.no_network_signal);
                                        case 0:
                                        default:
                                            break;
                                        case 1:
                                            ExpandableItemAdapter.playChapter(chapter);
                                            break;
                                        case 2:
                                        case 3:
                                                ExpandableItemAdapter.showNetChangePlayDialog(ExpandableItemAdapter.this.mContext, chapter);
                                    }
                                }
                            } else {
                                ExpandableItemAdapter.playChapter(chapter);
                            }
                        } else {
                            ToastUtils.showRes(ExpandableItemAdapter.this.mContext, R.string.unknown_type);
                        }
                    }
                });
                holder.setText(R.id.course_size_txt, CheckIsNull.checkStringZero(chapter.getFileSize()));

                // The asset type string picks the row style: "0" is styled by file extension, "2"
                // is styled as live with an optional time, and any other value gets the offline
                // style with no size and no download control.
                String ret =  CheckIsNull.checkStringOne(chapter.getAssetType());
                if(ret.equals("0")) {
                    // The same extension lookup used by the click handler chooses the label here;
                    // VIDEO and the final else branch show the download control, while TXT and NET
                    // show the link image instead.
                    CourseChapterToolFactory.CourseChapterType loadingLink = CourseChapterTypeMapController.getMapController().getTypeEnum(chapter.getFileExtension());
                    if(loadingLink != null) {
                        if(loadingLink.toString().equals("VIDEO")) {
                            holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext,R.string.video));
                            holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor( R.color.course_type_video ));
                            holder.setBackgroundRes(R.id.course_type_txt,R.drawable.course_type_video_shape);
                            holder.setVisible(R.id.loading_link_img_layout, false);
                            holder.setVisible(R.id.loading_layout, true);
                            holder.setVisible(R.id.course_type_live_txt, false);
                        } else if(loadingLink.toString().equals("TXT")) {
                            holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext,R.string.practice));
                            holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor( R.color.course_type_practice ));
                            holder.setBackgroundRes(R.id.course_type_txt,R.drawable.course_type_practice_shape);
                            holder.setVisible(R.id.loading_link_img_layout, true);
                            holder.setVisible(R.id.loading_layout, false);
                            holder.setVisible(R.id.course_type_live_txt, false);
                        }else if(loadingLink.toString().equals("NET")) {
                            holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext,R.string.url_link));
                            holder.setTextColor(R.id.course_type_txt,  mContext.getResources().getColor(  R.color.course_type_chained  ));
                            holder.setBackgroundRes(R.id.course_type_txt,R.drawable.course_type_com_shape);
                            holder.setVisible(R.id.loading_link_img_layout, true);
                            holder.setVisible(R.id.loading_layout, false);
                            holder.setVisible(R.id.course_type_live_txt, false);
                        }else {
                            holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext,R.string.word));
                            holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor( R.color.course_type_word ));
                            holder.setBackgroundRes(R.id.course_type_txt,R.drawable.course_type_word_shape);
                            holder.setVisible(R.id.loading_link_img_layout, false);
                            holder.setVisible(R.id.loading_layout, true);
                            holder.setVisible(R.id.course_type_live_txt, false);
                        }
                    } else {
                        // An extension with no mapped type gets the unknown label, no download or
                        // link control, and an empty size, so nothing on the row can start an
                        // action except the row click, which then shows the unknown-type toast.
                        holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext,R.string.unknow_type));
                        holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor( R.color.course_type_word ));
                        holder.setBackgroundRes(R.id.course_type_txt,R.drawable.course_type_word_shape);
                        holder.setVisible(R.id.loading_link_img_layout, false);
                        holder.setVisible(R.id.loading_layout, false);
                        holder.setVisible(R.id.course_type_live_txt, false);
                        holder.setText(R.id.course_size_txt, "");
                    }
                    holder.setVisible(R.id.course_live_time_txt, false);
                } else if(ret.equals("2")) {
                    holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext,R.string.on_live_type));
                    holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor( R.color.course_type_live ));
                    holder.setBackgroundRes(R.id.course_type_txt,R.drawable.course_type_live_shape);
                    holder.setVisible(R.id.loading_link_img_layout, false);
                    holder.setVisible(R.id.loading_layout, false);
                    holder.setVisible(R.id.course_type_live_txt, true);
                    holder.setText(R.id.course_size_txt, "");
                    // The live time view appears only when the chapter has a non-empty time
                    // string; otherwise it is hidden so a recycled row cannot keep a stale time.
                    if(!TextUtils.isEmpty(chapter.getTime())) {
                        holder.setText(R.id.course_live_time_txt, chapter.getTime());
                        holder.setVisible(R.id.course_live_time_txt, true);
                    }else {
                        holder.setVisible(R.id.course_live_time_txt, false);
                    }
                } else {
                    holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext,R.string.off_line_type));
                    holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor( R.color.course_type_word ));
                    holder.setBackgroundRes(R.id.course_type_txt,R.drawable.course_type_word_shape);
                    holder.setVisible(R.id.loading_link_img_layout, false);
                    holder.setVisible(R.id.loading_layout, false);
                    holder.setVisible(R.id.course_type_live_txt, false);
                    holder.setText(R.id.course_size_txt, "");
                    holder.setVisible(R.id.course_live_time_txt, false);
                }
                // Separators are colored -1, opaque white, next to headers. For example, a chapter
                // right after a header gets a white top line, and a chapter that is last in the
                // list or followed by a header gets a white bottom line; lines between two
                // chapters use the item line color.
                if(getItemViewType(holder.getAdapterPosition() - 1) == 0) {
                    holder.setBackgroundColor(R.id.top_line, -1);

                }else {
                    holder.setBackgroundColor(R.id.top_line, mContext.getResources().getColor( R.color.course_item_line ));
                }
                if(holder.getAdapterPosition() != this.getItemCount() - 1 && getItemViewType(holder.getAdapterPosition() + 1) != 0) {

                    holder.setBackgroundColor(R.id.bottom_line, mContext.getResources().getColor( R.color.course_item_line ));
                } else {
                    holder.setBackgroundColor(R.id.bottom_line, -1);
                }

                // The link image, shown only for TXT and NET rows, opens the chapter directly
                // through playChapter.
                holder.setOnClickListener(R.id.loading_link_img_layout, new View.OnClickListener() {
                    public void onClick(View v) {
                        ExpandableItemAdapter.playChapter(chapter);
                    }
                });
                // The download control acts on the current status: -1 or 0 starts a download after
                // the same network check as the row click, using the no-wifi download dialog for
                // types 2 and 3; 2 stops the download; 3 plays the finished file; any other status
                // does nothing.
                holder.setOnClickListener(R.id.loading_layout, new View.OnClickListener() {
                    public void onClick(View v) {
                        if(!ExpandableItemAdapter.this.checkReadable()){
                            return;
                        }
                        switch(chapter.getStatus()) {
                            case -1:
                            case 0:
                                switch(NetWorkUtils.getAPNType(ExpandableItemAdapter.this.mContext)) {
                                    case -1:
                                        ToastUtils.showRes(ExpandableItemAdapter.this.mContext, R.string.no_network_signal);
                                    case 0:
                                    default:
                                        break;
                                    case 1:
                                        ExpandableItemAdapter.this.downLoad(chapter, holder);
                                        break;
                                    case 2:
                                    case 3:
                                            ExpandableItemAdapter.this.showNetChangeDialog(chapter, holder);
                                }
                                break;
                            case 2:
                                ExpandableItemAdapter.this.stopDownLoad(chapter, holder);
                                break;
                            case 3:
                                ExpandableItemAdapter.playChapter(chapter);
                        }

                    }
                });
                // The icon is drawn from the status refreshed above, and a row already in status 2
                // is passed to downLoad again on every bind, which hands the chapter back to
                // DownloadCourseManager.
                int status = chapter.getStatus();
                this.setState(holder, status, chapter);
                if(status == 2) {
                    this.downLoad(chapter, holder);
                }
        }
    }

    /**
     * Returns true only when no access rule blocks reading; each failing branch shows its own
     * prompt. A nonzero pay type requires a logged-in user first, and pay types 2 and 3 also
     * require the join flag to be "1".
     */
    public boolean checkReadable(){
        boolean shouldRead = true;

        if(courseDetail.getPayType() != 0 && GetUserInfo.getUserIdIsNull()) {
            LoginRemind.loginRemind(mContext, 1);
            shouldRead = false;
        }else if(courseDetail.getPayType() == 2 && !courseDetail.getIsJoinClass().equals("1")) {
            showAccreditDialog();
            shouldRead = false;
        }else if(courseDetail.getPayType() == 3 && !courseDetail.getIsJoinClass().equals("1")) {

            ((BaseActivity) mContext).showPayCourseDialog(Integer.valueOf(courseDetail.getPrice()), Integer.parseInt(courseDetail.getCourseId()), new GoldRequestCallBack() {
                @Override
                public void onComplete() {
                    courseDetail.setIsJoinClass("1");
                }
            });
            shouldRead = false;
        }
        return shouldRead;
    }

    /**
     * Maps a status to the round progress bar and the control image: -1 shows the download image
     * with 0 progress, 0 shows the download image with saved progress, 2 shows the pause image
     * with saved progress, and 3 hides the bar and shows the play image; any other value leaves
     * the views as they were.
     */
    public void setState(BaseViewHolder holder, int status, Chapter chapter) {
        switch(status) {
            case -1:
                holder.setVisible(R.id.course_download_round_progress, true);
                RoundProgressBar roundProgressBar = (RoundProgressBar) holder.getView(R.id.course_download_round_progress);
                roundProgressBar.setProgress(0);
                holder.setBackgroundRes(R.id.loading_img_layout,R.drawable.course_download);
                break;
            case 0:
                holder.setVisible(R.id.course_download_round_progress, true);
                RoundProgressBar roundProgressBar1 = (RoundProgressBar) holder.getView(R.id.course_download_round_progress);
                roundProgressBar1.setProgress(chapter.getProgress());
                holder.setBackgroundRes(R.id.loading_img_layout,R.drawable.course_download);
                break;
            case 2:
                holder.setVisible(R.id.course_download_round_progress, true);
                RoundProgressBar roundProgressBar2 = (RoundProgressBar) holder.getView(R.id.course_download_round_progress);
                roundProgressBar2.setProgress(chapter.getProgress());
                holder.setBackgroundRes(R.id.loading_img_layout,R.drawable.course_pause);
                break;
            case 3:
                holder.setVisible(R.id.course_download_round_progress, false);
                holder.setBackgroundRes(R.id.loading_img_layout,R.drawable.course_play);
        }

    }

    /**
     * Static so the network dialog can call it without an adapter; it uses the application
     * context, maps the file extension to a chapter type, and asks the tool built for that type to
     * open the chapter, or shows the unknown-type toast when no type matches.
     */
    public static void playChapter(final Chapter chapter) {
        CourseChapterToolFactory courseChapterTool = new CourseChapterTool(MyApplication.getContext());
        CourseChapterToolFactory.CourseChapterType type=CourseChapterTypeMapController.getMapController().getTypeEnum(chapter.getFileExtension());

        if(type != null) {
            courseChapterTool.createLessonTool(type).openCourseChapter(chapter);
        } else {
            ToastUtils.showRes(MyApplication.getContext(), R.string.unknown_type);
        }

    }

    /**
     * The one-argument form uses the application context because it is static. The second button
     * plays the chapter and the first one only closes the dialog.
     */
    public static void showNetChangePlayDialog(final Chapter chapter) {
        showNetChangePlayDialog(MyApplication.getContext(), chapter);
    }

    /**
     * convert calls this overload with the adapter's own context; the dialog is shown before its
     * button listeners are set, and only the second button leads to playback.
     */
    private static void showNetChangePlayDialog(Context context, final Chapter chapter) {
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.isTitleShow(true);
        dialog.content(ActivityUtils.getResString(context, R.string.no_wifi_alert_playing));
        dialog.show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            public void onBtnClick() {
                dialog.dismiss();
                ExpandableItemAdapter.playChapter(chapter);
            }
        });
    }

    /**
     * Download version of the network warning: the first button only closes the dialog, and the
     * second closes it and starts downLoad for the same chapter and holder.
     */
    public void showNetChangeDialog(final Chapter chapter, final BaseViewHolder holder) {
        final MaterialDialog dialog = new MaterialDialog(mContext);
        dialog.isTitleShow(true);
        dialog.content(ActivityUtils.getResString(mContext, R.string.no_wifi_alert_download));
        dialog.show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            public void onBtnClick() {
                dialog.dismiss();
                ExpandableItemAdapter.this.downLoad(chapter, holder);
            }
        });
    }

    /**
     * Asks for an access code and posts it with the course id; a positive answer marks the course
     * as joined and refreshes the detail screen. The adapter context must be an Activity for the
     * loading dialog, and a TDCourseDetailActivity for the refresh.
     */
    public void showAccreditDialog() {
        View v = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_edit_accredit, null);
        final Dialog accreditDialog = new Dialog(this.mContext, R.style.createDialog);
        accreditDialog.setCancelable(true);
        accreditDialog.setContentView(v, new LinearLayout.LayoutParams(-1, -2));
        final EditText editText = (EditText)accreditDialog.findViewById(R.id.activity_main_create_edit);
        editText.requestFocus();
        // The keyboard opens for the focused code field.
        accreditDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        accreditDialog.findViewById(R.id.activity_main_create_create).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty or whitespace-only code leaves the dialog open and sends nothing.
                String outcode = editText.getText().toString().trim();
                if(!TextUtils.isEmpty(outcode)) {
                    accreditDialog.dismiss();
                    LoadingDialog.show((Activity)ExpandableItemAdapter.this.mContext, "", false);
                    // The JSON body is built from name and value pairs, CourseId and then OutCode,
                    // and the request is tagged with the context so it can be grouped with that
                    // screen's other requests.
                    OkHttpUtils.postBody().tag(ExpandableItemAdapter.this.mContext).requestBodyJson(OkHttpModel.getPostMap(new String[]{"CourseId", ExpandableItemAdapter.this.courseDetail.getCourseId(), "OutCode", outcode})).url("https://www.course-portal.example/api/Account/AuthCodeByOutCode").build().execute(new StringCallback() {
                        public void onSuccess(Object ret) {
                            this.handleAuthResult((String)ret);
                        }

                        // On failure a network-error toast is shown and the loading dialog is
                        // closed, and the code dialog, already dismissed, is not reopened.
                        public void onFailure(int errCode, Call call, Exception e) {
                            ToastUtils.showString(ExpandableItemAdapter.this.mContext, "网络请求失败");
                            LoadingDialog.cancel();
                        }

                        // Accepts "1" or "true" in any case as success, and any other text,
                        // including null or empty, counts as failure; the loading dialog is closed
                        // in both cases.
                        public void handleAuthResult(String ret) {
                            String result = ret == null ? "" : ret.trim();
                            // A JSON string body arrives quoted, so one pair of outer quotes is
                            // removed. For example, the body "1" with its quotes becomes 1 and
                            // passes, while a lone quote character, length 1, is left as is and
                            // fails.
                            if(result.length() >= 2 && result.startsWith("\"") && result.endsWith("\"")) {
                                result = result.substring(1, result.length() - 1).trim();
                            }
                            if(!result.equals("1") && !result.equalsIgnoreCase("true")) {
                                ToastUtils.showString(ExpandableItemAdapter.this.mContext, "授权失败");
                            } else {
                                // The join flag is set before the activity refreshes, so the next
                                // checkReadable call lets pay type 2 through.
                                ExpandableItemAdapter.this.courseDetail.setIsJoinClass("1");
                                ToastUtils.showString(ExpandableItemAdapter.this.mContext, "授权成功");
                                ((TDCourseDetailActivity)ExpandableItemAdapter.this.mContext).refreshLearnNow();
                            }

                            LoadingDialog.cancel();
                        }
                    });
                }

            }
        });
        accreditDialog.findViewById(R.id.activity_main_create_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                accreditDialog.dismiss();
            }
        });
        // Shows a copied toast and puts a fixed contact handle on the clipboard through the
        // platform clipboard service.
        accreditDialog.findViewById(R.id.tv_copywx).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ToastUtils.showString(ExpandableItemAdapter.this.mContext, "复制成功，请微信添加并联系管理员");
                ((ClipboardManager)ExpandableItemAdapter.this.mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setText("course_admin_01");
            }
        });
        accreditDialog.show();
    }

    /**
     * Stops the transfer, sets the chapter back to status 0 and saves it, then redraws the row
     * with the download image while keeping the progress reached so far.
     */
    public void stopDownLoad(Chapter chapter, BaseViewHolder holder) {
        DownloadCourseManager.stopDownload(chapter);
        chapter.setStatus(0);
        chapter.save();
        this.setState(holder, 0, chapter);
    }

    /**
     * Null chapter or holder does nothing. The row is drawn as status 2 before the status is set
     * and the file is queued with DownloadCourseManager, so the pause image appears at once.
     */
    public void downLoad(final Chapter chapter, final BaseViewHolder holder) {
        if(chapter != null && holder != null) {
            if(!this.courseUserSaved) {
                // A stored copy of the course detail is preferred when one exists; otherwise the
                // in-memory detail is saved, so the downloading user and delete tag end up
                // persisted either way.
                CourseDetail courseDetail = GetSqlInfo.getCurrentCourseDetail(this.courseDetail.getCourseId());
                if(courseDetail != null) {
                    courseDetail.setDownloadUserId(GetUserInfo.getUserIdZero());
                    courseDetail.setDeleteTag("deleteTag");
                    courseDetail.save();
                } else {
                    this.courseDetail.setDownloadUserId(GetUserInfo.getUserIdZero());
                    this.courseDetail.setDeleteTag("deleteTag");
                    this.courseDetail.save();
                }

                this.courseUserSaved = true;
            }

            this.setState(holder, 2, chapter);
            chapter.setStatus(2);
            DownloadCourseManager.downloadFile(chapter);
        }

    }

    /**
     * Finds the first chapter whose period id matches, stores its total and current sizes and a
     * whole-percent progress, refreshes the list and returns; an id matching no chapter changes
     * nothing and triggers no refresh.
     */
    public void notifiProgress(long id, long sumLong, long currentSumLong) {
        List<MultiItemEntity> itemEntityList=this.getData();

        for(int i = 0; i < itemEntityList.size(); ++i) {
            // Rows that are not chapters are treated as headers, and their own chapter lists are
            // searched, so a chapter under a collapsed header, which has no row of its own, still
            // gets its progress.
            if(getDefItemViewType(i) != 1) {
                Iterator<Chapter> periodIterator = ((Level0Item) itemEntityList.get(i)).getClassCourseList().getTrainPeriods().iterator();

                while(periodIterator.hasNext()) {
                    Chapter chapter = periodIterator.next();
                    if(chapter.getPeriodId() == id) {
                        chapter.setFrontSize(sumLong);
                        chapter.setCurrentSize(currentSumLong);
                        int progress = 0;
                        if(sumLong != 0L) {
                            // Multiplying by 100 before dividing keeps the percent from truncating
                            // to 0. For example, 512 of 2048 bytes gives 51200 / 2048 = 25, and a
                            // zero total leaves progress at 0.
                            progress = (int)(100L * currentSumLong / sumLong);
                        }
                        chapter.setProgress(progress);
                        this.notifyDataSetChanged();
                        return;
                    }
                }
            } else {
                Chapter chapter = (Chapter) itemEntityList.get(i);
                if(chapter.getPeriodId() == id) {
                    int progress = 0;
                    if(sumLong != 0L) {
                        progress = (int)(100L * currentSumLong / sumLong);
                    }
                    chapter.setFrontSize(sumLong);
                    chapter.setCurrentSize(currentSumLong);
                    chapter.setProgress(progress);
                    this.notifyDataSetChanged();
                    return;
                }
            }
        }


    }

    /**
     * Sets the new state on the matching chapter and always refreshes the whole list afterwards,
     * even when no chapter matches.
     */
    public void notifiState(long id, int state) {
        List<MultiItemEntity> itemEntityList=this.getData();

        for(int i = 0; i < itemEntityList.size(); ++i) {
            if(getDefItemViewType(i) != 1) {
                Iterator<Chapter> periodIterator = ((Level0Item) itemEntityList.get(i)).getClassCourseList().getTrainPeriods().iterator();

                while(periodIterator.hasNext()) {
                    Chapter chapter = periodIterator.next();
                    if(chapter.getPeriodId() == id) {
                        chapter.setStatus(state);
                        // This break leaves only the header's chapter list, so the outer loop goes
                        // on to later rows and can also set the same id on a matching chapter row.
                        break;
                    }
                }
            } else {
                Chapter chapter = (Chapter) itemEntityList.get(i);
                if(chapter.getPeriodId() == id) {
                    chapter.setStatus(state);
                    // Here the break ends the outer loop, so rows after the first matching chapter
                    // row are not checked.
                    break;
                }
            }
        }

        this.notifyDataSetChanged();
    }
}
