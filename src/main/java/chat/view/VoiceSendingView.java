/*
 * Floating hint label for voice recording, with its styling fixed in code. showRecording sets the
 * recording text and starts an endless fade. showCancel swaps only the text, so the fade keeps
 * running until release stops it.
 */
package chat.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.jg.ted.R;

/**
 * 录音时的提示
 */
public class VoiceSendingView extends TextView {

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.float_half_black);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding(40, 40, 40, 40);
    }

    public void showRecording() {
        setText(R.string.chat_voice_recording);
        // Fades from full to 40% opacity over 800 ms and back again, so one full pulse takes 1600
        // ms.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.4f);
        animation.setDuration(800);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        startAnimation(animation);
    }

    public void showCancel() {
        setText(R.string.chat_voice_cancel);
    }

    public void release() {
        clearAnimation();
    }
}
