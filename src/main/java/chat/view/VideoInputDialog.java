/*
 * Dialog that previews the camera on a SurfaceView and records a low-quality video on tap. The
 * surface callbacks own the camera: surfaceCreated opens it and starts the preview, and
 * surfaceDestroyed releases the recorder and then the camera. onClick starts recording on the
 * first tap, and on the second it stops, hands the file to the hosting activity and dismisses. Any
 * exception on these paths goes to fail, which logs, shows an error toast and dismisses.
 */
package chat.view;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.utils.FileUtil;

import com.jg.ted.R;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import utils.AppLog;
import utils.ToastUtils;

/**
 * 录像。录好的视频（缓存目录）发到聊天（ChatView.sendVideo，文件名），或交给所在界面的 upload(路径)
 */
public class VideoInputDialog extends DialogFragment implements SurfaceHolder.Callback, View.OnClickListener {
    private Camera camera;
    private MediaRecorder recorder;
    private SurfaceHolder holder;
    private TextView recordBtn;
    private String fileName;

    /**
     * @param toChat true：发到聊天；false：上传
     */
    public static void show(FragmentManager manager, boolean toChat) {
        VideoInputDialog dialog = new VideoInputDialog();
        Bundle args = new Bundle();
        // The flag is kept in the arguments Bundle so that it survives the fragment being
        // recreated.
        args.putBoolean("toChat", toChat);
        dialog.setArguments(args);
        dialog.show(manager, "VideoInputDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_input_dialog, container, false);
        ((SurfaceView) view.findViewById(R.id.video_input_surface)).getHolder().addCallback(this);
        recordBtn = (TextView) view.findViewById(R.id.video_input_record);
        recordBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        try {
            camera = Camera.open();
            // Turns the preview by 90 degrees for portrait; setOrientationHint(90) in onClick does
            // the same for the recorded file.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            fail(e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * 第一次点击开始录制，第二次停止并发送
     */
    @Override
    public void onClick(View v) {
        try {
            // recorder doubles as the state flag: null means no recording is running.
            if (recorder == null) {
                fileName = System.currentTimeMillis() + ".mp4";
                // The camera must be unlocked before MediaRecorder can use it, and setCamera
                // follows right after.
                camera.unlock();
                recorder = new MediaRecorder();
                recorder.setCamera(camera);
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                // setProfile sets the output format, encoders and sizes, so the sources must be
                // set before it and the output file after it.
                recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
                recorder.setOrientationHint(90);
                recorder.setOutputFile(FileUtil.getCacheFilePath(fileName));
                recorder.setPreviewDisplay(holder.getSurface());
                recorder.prepare();
                recorder.start();
                recordBtn.setText(R.string.chat_video_stop);
                return;
            }
            recorder.stop();
            FragmentActivity activity = getActivity();
            // In chat mode the activity must implement ChatView and gets the bare file name.
            // Otherwise it needs a public upload(String) method, found by reflection, and gets the
            // full cache path.
            if (getArguments().getBoolean("toChat")) {
                ((ChatView) activity).sendVideo(fileName);
            } else {
                activity.getClass().getMethod("upload", String.class).invoke(activity, FileUtil.getCacheFilePath(fileName));
            }
            dismiss();
        } catch (Exception e) {
            fail(e);
        }
    }

    private void fail(Exception e) {
        AppLog.e("VideoInputDialog", e.toString());
        ToastUtils.showRes(getActivity(), R.string.chat_video_error);
        dismiss();
    }
}
