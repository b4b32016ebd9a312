/*
 * Bottom input bar of a chat screen that turns taps and presses on its child views into calls on
 * the ChatView given through setChatView. The constructor inflates the layout, sends each listed
 * button to onClick and gives the talk button its own touch handler for press-to-record voice.
 * Voice, photo and video actions first pass checkPermissions, which asks for missing permissions
 * and returns false, so the action waits for the next tap. setChatView has to be called before the
 * first tap or press, because the handlers call chatView without a null check.
 */
package chat.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jg.ted.R;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

/**
 * 聊天输入面板：文字、按住说话、更多（图片、拍照、文件、视频）和底部的课程、资料、简介
 */
public class ChatInput extends LinearLayout implements View.OnClickListener {
    private ChatView chatView;
    private final EditText editText;
    private final TextView voiceBtn;
    private final View talkBtn;
    private final View morePanel;

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.chat_input, this);
        editText = (EditText) findViewById(R.id.chat_input_edit);
        voiceBtn = (TextView) findViewById(R.id.chat_input_voice);
        talkBtn = findViewById(R.id.chat_input_talk);
        morePanel = findViewById(R.id.chat_input_more_panel);
        // Each id here is routed to onClick, so each must exist in the inflated layout or
        // findViewById returns null and the loop throws.
        int[] buttons = {R.id.chat_input_voice, R.id.chat_input_more, R.id.chat_input_send, R.id.chat_input_image,
                R.id.chat_input_photo, R.id.chat_input_file, R.id.chat_input_video, R.id.chat_input_course,
                R.id.chat_input_info, R.id.chat_input_summary};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // Sliding the finger above the button before lifting it cancels the recording.
        talkBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        chatView.startSendVoice();
                        break;
                    case MotionEvent.ACTION_UP:
                        // getY is measured from the button's top edge, so a negative value means
                        // the finger was lifted above the button.
                        if (event.getY() < 0) {
                            chatView.cancelSendVoice();
                        } else {
                            chatView.endSendVoice();
                        }
                        break;
                    // The system can cancel the gesture, for example when a parent takes over the
                    // touch, and the recording is dropped then too.
                    case MotionEvent.ACTION_CANCEL:
                        chatView.cancelSendVoice();
                        break;
                    default:
                        break;
                }
                // Consuming every event, ACTION_DOWN included, is what lets the button receive the
                // later UP or CANCEL.
                return true;
            }
        });
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_input_voice:
                if (checkPermissions(Manifest.permission.RECORD_AUDIO)) {
                    // talk is true when the hold-to-talk button is hidden now, so one tap swaps
                    // the text field for it and relabels this button with the keyboard string, and
                    // the next tap swaps back.
                    boolean talk = talkBtn.getVisibility() != VISIBLE;
                    talkBtn.setVisibility(talk ? VISIBLE : GONE);
                    editText.setVisibility(talk ? GONE : VISIBLE);
                    voiceBtn.setText(talk ? R.string.chat_input_keyboard : R.string.chat_input_voice);
                }
                break;
            case R.id.chat_input_more:
                morePanel.setVisibility(morePanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
                break;
            case R.id.chat_input_send:
                if (editText.length() > 0) {
                    chatView.sendText();
                }
                break;
            case R.id.chat_input_image:
                chatView.sendImage();
                break;
            case R.id.chat_input_photo:
                if (checkPermissions(Manifest.permission.CAMERA)) {
                    chatView.sendPhoto();
                }
                break;
            case R.id.chat_input_file:
                chatView.sendFile();
                break;
            case R.id.chat_input_video:
                if (checkPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                    // The host context must be a FragmentActivity for this cast, and true makes
                    // the dialog send the finished video to the chat.
                    VideoInputDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), true);
                }
                break;
            case R.id.chat_input_course:
                chatView.bottomCourseClick();
                break;
            case R.id.chat_input_info:
                chatView.bottomInfoClick();
                break;
            case R.id.chat_input_summary:
                chatView.bottomSummaryClick();
                break;
            default:
                break;
        }
    }

    /**
     * 缺少权限时申请，用户授权后再点一次
     */
    private boolean checkPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                // The whole permissions array is requested with code 0 as soon as one of them is
                // found missing, and false is returned at once; the context must be an Activity
                // for this cast.
                ActivityCompat.requestPermissions((Activity) getContext(), permissions, 0);
                return false;
            }
        }
        return true;
    }
}
