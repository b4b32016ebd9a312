/*
 * Saves the bundled app QR-code drawable as a PNG into ChapterHelper's picture directory and asks
 * the media scanner to index it. saveqr_code takes a View, which fits an XML onClick handler;
 * onCreate itself only calls super.
 */
package zendeDex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import base.BaseActivity;

import com.jg.ted.R;

import fenreFen.ChapterHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class QrCodeAppActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void saveqr_code(View v){
        BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(
                R.drawable.app_qrcode);
        Bitmap bmp = bmpDraw.getBitmap();
        // The file name is appended directly to the picture path string, and the same string is
        // rebuilt for the toast.
        String qrCodePath=ChapterHelper.getHelper().getPicturePath()+"师培app.png";
        File file=new File(ChapterHelper.getHelper().getPicturePath());
        // The directory is created first, because FileOutputStream fails if it is missing.
        if(!file.exists()){
            file.mkdirs();
        }
        try {
            OutputStream outStream = null;
            outStream = new FileOutputStream(qrCodePath);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.close();
        } catch (Exception e) {
            // On any failure the error is logged and the method returns before the toast and the
            // media-scan broadcast.
            Log.e("TAG", "", e);
            return;
        }
        showToast("保存成功,图片路径："+ChapterHelper.getHelper().getPicturePath()+"师培app.png");
        // The scan broadcast lets gallery apps see the new file without a rescan.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(qrCodePath)));
        sendBroadcast(intent);
    }
}
