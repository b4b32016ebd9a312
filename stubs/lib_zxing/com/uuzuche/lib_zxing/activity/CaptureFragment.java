// Stand-in for lib_zxing's CaptureFragment, the camera scanner: with no camera it shows and scans the
// picture in CaptureFragment.image (a test sets it) twice a second, and hands what
// it reads to the AnalyzeCallback. aPT pauses scanning after a result until the host resets it.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CaptureFragment extends Fragment {

    public static Bitmap image;

    private final Handler handler = new Handler();
    private CodeUtils.AnalyzeCallback analyzeCallback;
    private ImageView preview;
    private boolean aPT;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!aPT && image != null && analyzeCallback != null) {
                preview.setImageBitmap(image);
                aPT = true;
                CodeUtils.analyzeBitmap(image, analyzeCallback);
            }
            handler.postDelayed(this, 500);
        }
    };

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preview = new ImageView(getActivity());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(scan);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(scan);
        super.onPause();
    }
}
