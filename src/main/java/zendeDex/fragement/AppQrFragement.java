/*
 * Shows a QR code image bundled with the app and saves it on request. onCreate sets the layout id
 * kept in the base class, and initView hooks the save button found in the base class's view.
 * Saving writes the bundled drawable as a PNG under the picture path from ChapterHelper. It then
 * shows the saved path and broadcasts a media-scan request for the new file.
 */
package zendeDex.fragement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.jg.ted.R;

import fenreFen.ChapterHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import bravaRo.StatisticalBaseFragment;

public class AppQrFragement  extends StatisticalBaseFragment
{
   @Override
   public void onCreate(@Nullable Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      LayoutId=R.layout.activity_qrcode_app;

   }

   @Override
   protected void initView()
   {
      view.findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            saveqr_code();
         }
      });
   }


   public void saveqr_code() {
      // The drawable is cast to BitmapDrawable, so this resource has to be a plain bitmap image.
      BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.app_qrcode);
      Bitmap saveBitmap = bmpDraw.getBitmap();
      OutputStream saveImgOut = null;
      // The file name is appended straight onto getPicturePath(), so that path is treated as a
      // directory prefix.
      String SavePath=ChapterHelper.getHelper().getPicturePath() + "师培app.png";
      File file=new File(ChapterHelper.getHelper().getPicturePath());
      if(!file.exists())
      {
         file.mkdirs();
      }
      try
      {
         saveImgOut = new FileOutputStream(SavePath);
         // PNG is lossless, so Android ignores the quality argument of 100 here.
         saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, saveImgOut);
         saveImgOut.close();
      }
      catch (Exception e)
      {
         Log.e("TAG", "", e);
         // On any write failure the method stops here, so neither the success toast nor the
         // media-scan broadcast is sent.
         return;
      }

      showToast("保存成功,图片路径："+ChapterHelper.getHelper().getPicturePath()+"师培app.png");
      //显示在图库中
      Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      File file1= new File(SavePath);
      Uri uri = Uri.fromFile(file1);
      intent.setData(uri);
      getActivity().sendBroadcast(intent);
   }
}
