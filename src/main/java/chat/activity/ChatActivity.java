/*
 * Runs a class group chat screen: it shows the conversation in a list fed by ChatPresenter through
 * the ChatView callbacks, sends text, voice, image, file and video messages, and calls a web API
 * for the daily sign-in (report) button and the class cloud-disk lookup. Messages live in the
 * messages list, which the ChatAdapter shares. New messages are appended at the bottom, and older
 * pages, loaded when the list is scrolled to the top, are prepended. Worker threads and network
 * callbacks report many results through the handler by message code. onCreate must run first,
 * since it sets context, the presenter and the views everything else uses, and starts the
 * presenter that onDestroy stops.
 */
package chat.activity;

import zendeDex.activity.ClassCloudFileActivity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import chat.adapters.ChatAdapter;
import chat.model.FileMessage;
import chat.model.ImageMessage;
import chat.model.MessageFactory;
import chat.model.TextMessage;
import chat.model.VideoMessage;
import chat.model.VoiceMessage;
import chat.service.UploadFile;
import chat.service.UploadImg;
import chat.utils.FileUtil;
import chat.utils.MediaUtil;
import chat.utils.RecorderUtil;
import chat.view.ChatInput;
import chat.view.TemplateTitle;
import chat.view.VoiceSendingView;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMUserStatusListener;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import dialog.dialog.entity.DialogMenuItem;
import dialog.dialog.listener.OnItemClickDialog;
import dialog.dialog.widget.NormalListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;

import other.LoadingDialog;
import other.singleton.ChatIsJumpPreviewImg;
import other.singleton.IsFirstEnterChat;
import other.singleton.UserLoginChatStatus;

import utils.ActivityUtils;
import utils.AppLog;
import utils.CheckIsNull;
import utils.DisplayUtils;
import utils.FileUtils;
import utils.ImageUtils;
import utils.InputTools;
import utils.IntentMsg;
import utils.ToastUtils;

/**
 * Implements ChatView so ChatPresenter can push messages and send results here, and
 * TIMUserStatusListener so the IM SDK can report a forced logout or an expired signature; onCreate
 * registers both.
 */
public class ChatActivity extends FragmentActivity implements TIMUserStatusListener, ChatView{

    private ChatAdapter chatAdapter;
    private ChatInput chatInput;
    private ListView chatList;
    private VoiceSendingView voiceSendingView;
    /**
     * Where the camera writes a captured picture; set by sendPhoto and read when request code 100
     * returns.
     */
    private Uri photoUri;

    private ChatPresenter chatPresenter;
    private String identify;    //会话 identify
    private String id;          //班级或课程 id
    private String name;

    /**
     * The same list instance the adapter reads, so every change must be followed by
     * notifyDataSetChanged; index 0 holds the oldest loaded message and the last index the newest.
     */
    private List<chat.model.Message> messages = new ArrayList<>();

    private RecorderUtil recorder = new RecorderUtil();
    private Context context;
    /**
     * Whether the preview screen asked for the original picture; set on request 400 and read when
     * handler code 5 builds the ImageMessage.
     */
    private boolean isOriginal;
    /**
     * Holds the base64 text and extension of the last previewed picture, shared between the
     * compression thread and handler code 4.
     */
    private UploadImg uploadImg;
    private TextView reportText;
    /**
     * Raw response text of the last sign-in check or submission; null until one arrives, and
     * treated as signed in when its lower-case form contains "true", so "True" and "true" both
     * count.
     */
    private String signInStatus;
    private TemplateTitle templateTitle;

    /**
     * Created with the activity on the main thread, so handleMessage runs there; codes are 0
     * sign-in checked, 1 network error, 3 sign-in submitted, 4 base64 ready, 5 send image, 6
     * missing file.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // After the initial check, a signed-in user loses the report button at once
                    // and the title shows the report icon instead; otherwise the button stays
                    // visible.
                    if (!TextUtils.isEmpty(signInStatus) && signInStatus.toLowerCase().contains("true")) {
                        reportText.setVisibility(View.GONE);
                        templateTitle.setRightImg(R.drawable.daily_report_top);
                    }
                    break;
                case 1:
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3:
                    // Only a successful submission animates the button away with a toast; any
                    // other response leaves it in place for another attempt.
                    if (!TextUtils.isEmpty(signInStatus) && signInStatus.toLowerCase().contains("true")) {
                        ToastUtils.showRes(context, R.string.chat_report);
                        hideReportButton(reportText);
                    }
                    break;
                case 4:
                    if (uploadImg != null) {
                        // Passes the class id, the conversation id and the compressed picture to
                        // the group-resource upload.
                        setGroupResource(id, identify, uploadImg.getFileInfo(), uploadImg.getExtension());
                    }
                    break;
                case 5:
                    String path = (String) msg.obj;
                    if (!TextUtils.isEmpty(path)) {
                        // Sends the picture with the original-size choice made in the preview; an
                        // empty path falls through to the missing-file toast.
                        chat.model.Message imageMessage = new ImageMessage(path, isOriginal);
                        chatPresenter.sendMessage(imageMessage.getMessage());
                    }
                    else {
                        handler.sendEmptyMessage(6);
                    }
                    AppLog.e("AppTags.five path", "---" + path);
                    break;
                case 6:
                    ToastUtils.showRes(context, R.string.chat_file_not_exist);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens a chat without class id or title, so id and name stay null in the new activity; type
     * must be given, because onCreate switches on it and a null enum in a switch throws
     * NullPointerException.
     */
    public static void navToChat(Context context, String identify, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Full form used for group chats: id feeds the sign-in, cloud-disk and upload requests, and
     * title becomes the header text.
     */
    public static void navToChat(Context context, String identify, TIMConversationType type, String id, String title) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_chat);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // From Lollipop on, the window draws the status bar and tints it with the title colour;
        // older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.title_bg));
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {

        }

        context = this;

        final View splashBg = findViewById(R.id.activity_chat_splash_bg);
        final ImageView splashImg = (ImageView) findViewById(R.id.activity_chat_splash_img);

        // The splash shows only on the first chat opened in the process: the shared flag is
        // cleared at once, the background goes after 1000 ms and the image then fades over 2500
        // ms; later openings hide both straight away.
        if (IsFirstEnterChat.getInstance().isFirstEnter()) {
            IsFirstEnterChat.getInstance().setFirstEnter(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //隐藏启动动画
                    splashBg.setVisibility(View.GONE);
                    fadeOutView(splashImg);
                }
            }, 1000);
        } else {
            splashBg.setVisibility(View.GONE);
            splashImg.setVisibility(View.GONE);
        }

        identify = getIntent().getStringExtra("identify");
        name = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        // Must be the enum passed by navToChat; only Group adds the class-message button and the
        // title, and other types keep the default header.
        TIMConversationType type = (TIMConversationType) getIntent().getSerializableExtra("type");
        templateTitle = (TemplateTitle) findViewById(R.id.chat_title);
        templateTitle.isNeedTop(false);
        switch (type) {
            case Group:
                templateTitle.setMoreImg(R.drawable.chat_msg);
                templateTitle.setMoreImgAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetJumpPreview();
                        IntentMsg msg = new IntentMsg();
                        msg.Id = id;
                        ActivityUtils.launchActivity(context, ChatClassMsgActivity.class, msg);
                    }
                });

                templateTitle.setTitleText(CheckIsNull.checkString(name));
                break;
            default:
                break;
        }

        // 每日汇报
        reportText = (TextView) findViewById(R.id.chat_report_txt);
        // Needs context, which is assigned earlier in onCreate; moving this call above that
        // assignment would make setLeftDrawable dereference null.
        setLeftDrawable(reportText, R.drawable.daily_report);
        chatPresenter = new ChatPresenter(this, identify, type);
        chatInput = (ChatInput) findViewById(R.id.input_panel);
        chatInput.setChatView(this);

        chatList = (ListView) findViewById(R.id.chat_list);
        // The adapter gets the same messages list, so rows change by editing that list and then
        // calling notifyDataSetChanged.
        chatAdapter = new ChatAdapter(this, messages);
        chatList.setAdapter(chatAdapter);
        // Normal transcript mode scrolls to new rows only when the list is already at its bottom,
        // so reading older history is not interrupted.
        chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the list still handle the touch for scrolling and long
                // clicks.
                InputTools.keyBoard(chatInput.getEditText(), "aa");
                return false;
            }
        });

        chatList.setOnScrollListener(new AbsListView.OnScrollListener(){
            private int firstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the first row showing, asks for the history before the
                // oldest loaded message, or passes null when nothing is loaded; the result arrives
                // in showMessage(List).
                if (scrollState == SCROLL_STATE_IDLE &&  firstVisibleItem == 0) {
                    chatPresenter.getMessage(messages.size() > 0 ? messages.get(0).getMessage() : null);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Remembers the latest first visible row, because onScrollStateChanged does not
                // receive it.
                this.firstVisibleItem = firstVisibleItem;
            }
        });

        chatList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Consumes the long press by returning true, so no normal item click follows, and
                // opens the per-message menu.
                resetJumpPreview();
                showMessageMenu(position);
                return true;
            }
        });

        voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending);
        // Starts the presenter only after the list and adapter exist, since its callbacks add rows
        // to them; TIMManager then routes forced-offline and signature-expiry events to this
        // activity.
        chatPresenter.start();
        TIMManager.getInstance().setUserStatusListener(this);

        reportText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A click before checkSignIn has stored a response repeats the check, and clicks
                // do nothing once signed in. The button stays disabled while the request runs,
                // which blocks duplicate submissions; both outcomes re-enable it.
                if (TextUtils.isEmpty(signInStatus)) {
                    checkSignIn(id);
                } else if (!signInStatus.toLowerCase().contains("true")) {
                    reportText.setEnabled(false);
                    addSignIn(id);
                }
            }
        });
        // Queries the sign-in state on open; the answer reaches the button through handler code 0.
        checkSignIn(id);
        // Pushes the logged-in user's avatar and name to the chat profile each time the screen
        // opens.
        setUserProfile();
    }

    @Override
    public void bottomCourseClick() {
        IntentMsg msg = new IntentMsg();
        msg.Id = id;
        msg.identify = identify;
        msg.Type = "course";
        ActivityUtils.launchActivity(this, ChatTDetailActivity.class, msg);
        overridePendingTransition(R.anim.download_namager_in, R.anim.download_namager_out);
    }

    @Override
    public void bottomInfoClick() {
        // The loading dialog is cancelled on both outcomes, in onFailure and at the start of
        // handleResponse.
        LoadingDialog.show(this, "", true);
        OkHttpUtils.get().tag(this)
                .addParams("classId", id)
                .url("https://www.school.example/api/CloudDisk/GetCloudDiskIdByClassId")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        handleResponse(s);
                    }

                    @Override
                    public void onFailure(int i, Call call, Exception e) {
                        LoadingDialog.cancel();
                        ToastUtils.showString(ChatActivity.this, "网络请求失败");
                    }

                    public void handleResponse(String result) {
                        LoadingDialog.cancel();
                        try {
                            // The body must be a plain integer cloud-disk id: "42" opens the class
                            // file screen with id 42, "0" or a negative number reports that the
                            // class has no cloud disk, and a non-numeric body shows the
                            // request-failed toast.
                            int cloudDiskId = Integer.parseInt(result);
                            if (cloudDiskId > 0) {
                                Intent intent = new Intent(ChatActivity.this, ClassCloudFileActivity.class);
                                intent.putExtra("cloudDiskId", cloudDiskId);
                                intent.putExtra("className", name);
                                startActivity(intent);
                            } else {
                                ToastUtils.showString(ChatActivity.this, "该班级没有开通云盘！");
                            }
                        } catch (NumberFormatException nfe) {
                            ToastUtils.showString(ChatActivity.this, "网络请求失败");
                        }
                    }
                });
    }

    @Override
    public void bottomSummaryClick() {
        IntentMsg msg = new IntentMsg();
        msg.Id = id;
        ActivityUtils.launchActivity(this, ChatClassDetailActivity.class, msg);
        overridePendingTransition(R.anim.download_namager_in, R.anim.download_namager_out);
    }

    @Override
    protected void onPause() {
        // Leaving the screen marks the conversation read and stops any voice message that is
        // playing.
        super.onPause();
        // 设置消息已读
        chatPresenter.readMessages();
        // 停止语音
        MediaUtil.getInstance().stop();
    }

    /**
     * Tagged with the activity so onBackPressed can cancel it; the raw body is stored in
     * signInStatus before handler code 0 reads it.
     */
    private void checkSignIn(String id) {
        OkHttpUtils.get().tag(this)
                .addParams("userId", GetUserInfo.getUserIdZero())
                .addParams("classId", id)
                .url("https://www.school.example/api/UserSignIn/IsSignIn")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        handleResponse(s);
                    }

                    @Override
                    public void onFailure(int i, Call call, Exception e) {
                        // A failed check leaves signInStatus null, so the next button click
                        // repeats the check instead of submitting.
                        handler.sendEmptyMessage(1);
                        AppLog.eError(i, e.getMessage());
                    }

                    public void handleResponse(String result) {
                        signInStatus = result;
                        handler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * Submits the daily sign-in for the user and class; the click handler disables the button
     * before calling this.
     */
    private void addSignIn(String id) {
        OkHttpUtils.get().tag(this)
                .addParams("userId", GetUserInfo.getUserIdZero())
                .addParams("classId", id)
                .url("https://www.school.example/api/UserSignIn/AddUserSingIn")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        handleResponse(s);
                    }

                    @Override
                    public void onFailure(int i, Call call, Exception e) {
                        reportText.setEnabled(true);
                        handler.sendEmptyMessage(1);
                        AppLog.eError(i, e.getMessage());
                    }

                    public void handleResponse(String result) {
                        reportText.setEnabled(true);
                        // The submission's response replaces signInStatus, so a body containing
                        // "true" hides the button through handler code 3, and any other body
                        // leaves it clickable.
                        signInStatus = result;
                        handler.sendEmptyMessage(3);
                    }
                });
    }

    /**
     * setCompoundDrawables draws a drawable only within its bounds, so they are set here to 11.5
     * by 12 dp converted to pixels; relies on the context field already being set.
     */
    public void setLeftDrawable(TextView textView, @DrawableRes int idDrw) {
        Drawable drawable = context.getResources().getDrawable(idDrw);
        drawable.setBounds(0, 0, DisplayUtils.dp2px(context,11.5f), DisplayUtils.dp2px(context,12));
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with chatPresenter.start() in onCreate.
        chatPresenter.stop();
    }

    @Override
    public void showMessage(TIMMessage message) {
        // A null message only redraws the rows, for changes to messages already in the list.
        if (message == null) {
            chatAdapter.notifyDataSetChanged();
        } else {
            chat.model.Message mMessage = MessageFactory.getMessage(message);
            // MessageFactory returns null for messages it cannot turn into a row, and those are
            // dropped.
            if (mMessage == null) return;
            // setHasTime receives the message currently at the end of the list, or null when the
            // list is empty, before the new one is appended; the list then jumps to the new last
            // row.
            if (messages.size() == 0) {
                mMessage.setHasTime(null);
            } else {
                mMessage.setHasTime(messages.get(messages.size() - 1).getMessage());
            }
            messages.add(mMessage);
            chatAdapter.notifyDataSetChanged();
            chatList.setSelection(chatAdapter.getCount() - 1);
        }
    }

    @Override
    public void showMessage(List<TIMMessage> message) {
        AppLog.e("chat get Message", "" + message.size());
        chat.model.Message mMessage;
        int n = 0;
        // Each kept message goes to index 0, so the batch ends up in reverse order above the rows
        // already shown; the message at i+1, when kept, lands directly above message i, which is
        // why it is passed to setHasTime. The batch's last message gets no setHasTime call.
        for (int i = 0; i < message.size(); i++) {
            //消息过滤
            mMessage = MessageFactory.getMessage(message.get(i));
            // Skips unsupported types and messages marked deleted; n counts only the kept ones.
            if (null == mMessage || message.get(i).status() == TIMMessageStatus.HasDeleted) {
                continue;
            }
            n++;
            if (i != message.size() - 1) {
                mMessage.setHasTime(message.get(i + 1));
                messages.add(0, mMessage);
            } else {
                messages.add(0, mMessage);
            }
        }
        chatAdapter.notifyDataSetChanged();
        // n rows were inserted above, so row n is the one that was on top before; for example, 3
        // kept messages move the old first row to position 3, and selecting it keeps the reading
        // position.
        chatList.setSelection(n);
    }

    @Override
    public void onSendMessageSuccess(final TIMMessage message) {
        AppLog.e("onSendMessageSuccess", "success");
        // A sent message is added to the list by the same path as an incoming one.
        showMessage(message);
    }

    @Override
    public void onSendMessageFail(int code, String desc) {
        AppLog.e("onSendMessageFail", code + "---" + desc);
    }


    @Override
    public void sendImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 200 is handled in onActivityResult, which resolves the picked content URI
        // to a file path and opens the preview.
        startActivityForResult(intent, 200);
    }

    @Override
    public void sendPhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Continues only when some app can take a picture. The temp file's URI goes in
        // EXTRA_OUTPUT so the camera writes the full picture there, and photoUri keeps it for
        // request code 100.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File imgFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (imgFile != null) {
                photoUri = Uri.fromFile(imgFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void sendText() {
        chat.model.Message message = new TextMessage(chatInput.getText());
        chatPresenter.sendMessage(message.getMessage());
        chatInput.setText("");
    }

    @Override
    public void sendFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is accepted; request code 300 turns the result into a file path, and
        // sendFileMessage applies the checks.
        intent.setType("*/*");
        startActivityForResult(intent, 300);
    }

    @Override
    public void startSendVoice() {
        // Shows the recording overlay and starts the recorder; endSendVoice and cancelSendVoice
        // both stop it.
        resetJumpPreview();
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        recorder.startRecording();
    }

    @Override
    public void endSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
        // Recordings with an interval below 1 are rejected with a toast; longer ones send the
        // recorder's file together with that interval.
        if (recorder.getTimeInterval() < 1) {
            ToastUtils.showRes(this, R.string.chat_audio_too_short);
        } else {
            chat.model.Message message = new VoiceMessage(recorder.getTimeInterval(), recorder.getFilePath());
            chatPresenter.sendMessage(message.getMessage());
        }
    }

    @Override
    public void sendVideo(String videoPath) {
        AppLog.e("sendVideo", "" + videoPath);
        // The video goes two independent ways: the cached copy is uploaded as a class group
        // resource on a worker thread, and a video message is sent into the conversation.
        File file = new File(FileUtil.getCacheFilePath(videoPath));
        uploadGroupResource(id, identify, file);

        chat.model.Message message = new VideoMessage(videoPath, context);
        chatPresenter.sendMessage(message.getMessage());
    }

    @Override
    public void cancelSendVoice() {
        // Stops recording without sending anything.
        voiceSendingView.showCancel();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
    }

    private void showMessageMenu(final int position) {
        final chat.model.Message message = messages.get(position);
        final ArrayList<DialogMenuItem> menuItems = new ArrayList<>();
        // Delete is always at position 0; resend is added for failed sends and save for images and
        // files, so the size of the item list tells what each position means.
        menuItems.add(new DialogMenuItem(getString(R.string.chat_del),0));
        if (message.isSendFail()){
            menuItems.add(new DialogMenuItem(getString(R.string.chat_resend),0));
        }
        boolean needSave = false;
        if (message instanceof ImageMessage || message instanceof FileMessage){
            menuItems.add(new DialogMenuItem(getString(R.string.chat_save),0));
            needSave = true;
        }
        final NormalListDialog listDialog = new NormalListDialog(context,menuItems);
        listDialog.title("").isTitleShow(false).show();
        final boolean finalNeedSave = needSave;
        listDialog.setOnItemClickDialog(new OnItemClickDialog() {
            @Override
            public void onItemClickDialog(AdapterView<?> parent, View view, int menuPosition, long id) {
                listDialog.dismiss();
                // Three items means both extras were added: 0 deletes, 1 resends, 2 saves.
                if (menuItems.size() == 3) {
                    switch (menuPosition) {
                        case 0:
                            //delete
                            message.remove();
                            chatAdapter.removeItem(position);
                            break;
                        case 1:
                            //resend
                            messages.remove(message);
                            chatPresenter.sendMessage(message.getMessage());
                            break;
                        case 2:
                            message.save();
                            break;
                    }
                } else if (menuItems.size() == 2) {
                    if (menuPosition == 0) {
                        message.remove();
                        chatAdapter.removeItem(position);
                    } else if (!finalNeedSave) {
                        messages.remove(message);
                        chatPresenter.sendMessage(message.getMessage());
                    } else {
                        message.save();
                    }
                } else {
                    switch (menuPosition){
                        case 0:
                            message.remove();
                            chatAdapter.removeItem(position);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code leads to one step: 100 and 200 open the preview with the picture path,
        // 300 sends a file, and 400 is the preview's answer with the chosen path and the original
        // flag.
        if (requestCode == 100) {   // 拍照并发送
            if (resultCode == Activity.RESULT_OK && photoUri != null) {
                startImagePreview(photoUri.getPath());
            }
        } else if (requestCode == 200) {  // 选择并发送
            if (resultCode == Activity.RESULT_OK && data != null) {
                startImagePreview(FileUtil.getImageFilePath(this, data.getData()));
            }
        } else if (requestCode == 300) {    // 发送文件
            if (resultCode == Activity.RESULT_OK) {
                sendFileMessage(FileUtil.getFilePath(this, data.getData()));
            }
        } else if (requestCode == 400) {
            if (resultCode == Activity.RESULT_OK) {
                isOriginal = data.getBooleanExtra("isOri", false);
                final String path = data.getStringExtra("path");
                File file = new File(path);
                // A missing or empty file is refused before any work starts.
                if (!file.exists() || file.length() <= 0) {
                    ToastUtils.showRes(this, R.string.chat_file_not_exist);
                    return;
                }
                // The limit is 10 MiB, 10,485,760 bytes; a larger picture only gets a toast.
                if (file.length() > 10 * 1024 * 1024) {
                    ToastUtils.showRes(this, R.string.chat_file_too_large);
                } else {
                    final File imgFile = file;
                    String extension = FileUtils.getFileExtension(path);
                    AppLog.e("send img", isOriginal + "--" + path);
                    // A new UploadImg is made per picture, and its extension is set before the
                    // threads start, because the first thread and handler code 4 both read it.
                    uploadImg = new UploadImg();
                    uploadImg.setExtension(extension);
                    // Two worker threads run at once and may finish in either order; this one
                    // builds the base64 form for the group-resource upload and triggers handler
                    // code 4.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String base64 = ImageUtils.compressImg(context, path);
                            if (uploadImg != null) {
                                uploadImg.setFileInfo(base64);
                                handler.sendEmptyMessage(4);
                            }
                        }
                    }).start();
                    // Writes a compressed JPEG named after the current time; if that file exists,
                    // handler code 5 sends the chat message with the path of the file chosen in
                    // the preview, otherwise code 6 shows the missing-file toast. A null
                    // compression result ends the thread with nothing sent.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            byte[] bytes = ImageUtils.compressImgBytes(context, path);
                            if (bytes == null) {
                                return;
                            }
                            File file = FileUtil.getFileFromBytes(bytes, System.currentTimeMillis() + ".jpg");
                            if (file.exists()){
                                Message msg = new Message();
                                msg.what = 5;
                                msg.obj = imgFile.getAbsolutePath();
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(6);
                            }
                        }
                    }).start();
                }
            }
        }
    }

    private void uploadGroupResource(final String classId, final String groupId, final File file) {

        // getPostMap returns a LinkedHashMap, so the form fields keep this order.
        final LinkedHashMap<String, String> params = OkHttpModel.getPostMap("userId", GetUserInfo.getUserIdZero(),
                "groupId", groupId,
                "classId", classId);

        //上传群组资料
        new Thread(new Runnable() { //开启子线程执行耗时操作
            @Override
            public void run() {
                // The upload runs on its own thread so the caller returns at once; its result is
                // not reported back to the activity.
                UploadFile.uploadFile(params, file, "https://www.school.example/api/TencentCloud/SetGroupResourceByStream");
            }
        }).start();
    }

    private void setGroupResource(String classId, String groupId, String base64, String ext) {
        // Sends the base64 picture as a JSON body. This request carries no tag, so onBackPressed
        // does not cancel it, and its outcome is only logged on failure.
        OkHttpUtils.postBody()
                .requestBodyJson(OkHttpModel.getPostMap(
                        "fileInfo", base64,
                        "fileExtension", ext,
                        "userId", GetUserInfo.getUserIdZero(),
                        "groupId", groupId,
                        "classId", classId))
                .url("https://www.school.example/api/TencentCloud/SetGroupResource").build().execute(new StringCallback() {
            @Override
            public void onSuccess(String s) {
                handleResponse(s);
            }

            @Override
            public void onFailure(int i, Call call, Exception e) {
                AppLog.eError(i, e.getMessage());
            }

            public void handleResponse(String result) {
            }
        });
    }

    private void startImagePreview(String path) {
        // The preview returns its choice under request code 400; a null path opens nothing.
        if (path != null) {
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, 400);
        }
    }

    private void sendFileMessage(String path) {
        if (path != null) {
            File file = new File(path);
            // Unlike the preview path, an empty file that exists is accepted here; only a missing
            // file or one over 10 MiB is refused.
            if (!file.exists()) {
                ToastUtils.showRes(this, R.string.chat_file_not_exist);
                return;
            }
            if (file.length() > 10 * 1024 * 1024) {
                ToastUtils.showRes(this, R.string.chat_file_too_large);
            } else {
                chat.model.Message message = new FileMessage(path);
                chatPresenter.sendMessage(message.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        resetJumpPreview();
        // Cancels every request tagged with this activity and drops pending handler messages and
        // delayed runnables, such as the report-button hide, so none of them touches views after
        // the screen closes.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    /**
     * 用户被踢
     */
    @Override
    public void onForceOffline() {
        // Clears the shared login state, tells the user, and leaves through onBackPressed so the
        // same cleanup runs.
        UserLoginChatStatus.getInstance().resetInstance();
        ToastUtils.showRes(this, R.string.kick_logout);
        onBackPressed();
    }

    /**
     * userSig 过期
     */
    @Override
    public void onUserSigExpired() {
        // Same exit path as onForceOffline, with the expiry message instead.
        UserLoginChatStatus.getInstance().resetInstance();
        ToastUtils.showRes(this, R.string.tls_expire);
        onBackPressed();
    }

    private void setUserProfile() {
        TIMFriendshipManager.getInstance().setFaceUrl(GetUserInfo.getHeadImage(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                AppLog.e("setFaceUrl onError", "" + s);
            }

            @Override
            public void onSuccess() {
                AppLog.e("setFaceUrl onSuccess", "setFaceUrl suc");
            }
        });
        // The nickname is the surname followed by the given name with no separator; both profile
        // calls only log their result.
        TIMFriendshipManager.getInstance().setNickName(GetUserInfo.getSurname() + GetUserInfo.getName(), new TIMCallBack() {

            @Override
            public void onError(int i, String s) {
                AppLog.e("setNickName onError", "" + s);
            }

            @Override
            public void onSuccess() {
                AppLog.e("setNickName onSuccess", "setNickName suc");
            }
        });
    }

    @Override
    public void systemMessage(TIMMessage message) {
        // System messages are shown through the same path as chat messages.
        showMessage(message);
    }

    /**
     * 淡出动画
     */
    private void fadeOutView(View target) {
        // Fades alpha from 1 to 0 over 2500 ms; the view stays VISIBLE but becomes transparent.
        final Animator showAnim = getAnimators(target)[0];
        showAnim.setDuration(2500).start();
    }

    private Animator[] getAnimators(View target) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0.0f);
        return new ObjectAnimator[] { alpha };
    }

    /**
     * 隐藏汇报按钮
     */
    private void hideReportButton(final View reportButton) {
        // Runs the move and both scale animations together for 1000 ms, then, after the same
        // delay, hides the button and puts the report icon in the title, so the swap happens as
        // the animation ends.
        final Animator[] animators = createHideAnimators(reportButton);
        for (Animator hideAnimator : animators) {
            hideAnimator.setDuration(1000).start();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportText.setVisibility(View.GONE);
                templateTitle.setRightImg(R.drawable.daily_report_top);
            }
        }, 1000);
    }

    private Animator[] createHideAnimators(View target) {
        // Moves the button up by its top position minus half its height, with the half taken by
        // integer division; for example, y = 300 and height 40 give -300 + 20 = -280, while both
        // scales shrink to 10 percent.
        final ObjectAnimator transY = ObjectAnimator.ofFloat(target, "translationY",
                0.0f, -reportText.getY() + reportText.getMeasuredHeight() / 2);

        final ObjectAnimator anim = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 0.1f);
        final ObjectAnimator anim2 = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 0.1f);
        return new ObjectAnimator[] { transY, anim, anim2 };
    }

    private void resetJumpPreview() {
        // Resets the shared ChatIsJumpPreviewImg singleton; called before opening the class
        // message screen, the message menu or a recording, and on back.
        ChatIsJumpPreviewImg.getInstance().resetInstance();
    }
}
