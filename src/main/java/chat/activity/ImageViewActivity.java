/*
 * Shows a cached image full screen, named by the "filename" extra and resolved through
 * FileUtil.getCacheFilePath. decodeBitmap decodes it at a power-of-two sample size near the screen
 * size and rotates it by its EXIF orientation. A tap on the image leaves with a fade, and a tap on
 * the background closes the screen at once.
 */
package chat.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import chat.utils.FileUtil;

import com.jg.ted.R;

import imgSelector.view.PinchImageView;

import java.io.IOException;

public class ImageViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar for a full-screen view.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.chat_activity_image_view);
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.root);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() here skips the fade that onBackPressed adds.
				finish();
			}
		});
		
		String filename = getIntent().getStringExtra("filename");
		PinchImageView imageView = (PinchImageView) findViewById(R.id.image);
        // decodeBitmap returns null when the file can't be decoded or its EXIF can't be read, so
        // the view then shows no image.
        imageView.setImageBitmap(decodeBitmap(FileUtil.getCacheFilePath(filename)));
        imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Every exit through back, including the image tap, fades this screen out.
		overridePendingTransition(0, R.anim.activity_alpha_action_out);
	}

	/**
	 * Uses the same fit and sample-size rules as the preview screen, but applies only the EXIF
	 * rotation, with no scaling to the screen.
	 */
	private Bitmap decodeBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        
        //计算屏幕可以显示的图片大小
        int imgWidth = opts.outWidth;
        int imgHeight = opts.outHeight;
        int width, height;
        // For example a 3000x4000 image on a 1920-high screen targets 1440x1920: 2000 > 1920 and
        // 1500 > 1440 gives sample 2, then 1000 is not above 1920. The image is decoded as
        // 1500x2000.
        if (imgWidth > imgHeight) {
        	width = getWindowManager().getDefaultDisplay().getWidth();
        	height = width * imgHeight / imgWidth;
        } else {
        	height = getWindowManager().getDefaultDisplay().getHeight();
        	width = height * imgWidth / imgHeight;
        }
        
        opts.inSampleSize = 1;
        if (imgHeight > height || imgWidth > width) {
            int heightRatio = imgHeight / 2;
            int widthRatio = imgWidth / 2;
            while (true) {
            	if ((heightRatio / opts.inSampleSize > height) && (widthRatio / opts.inSampleSize > width)) {
        			opts.inSampleSize *= 2;
            	} else {
            		break;
            	}
            }
        }
        
        try {
			opts.inJustDecodeBounds = false;
			Matrix matrix = new Matrix();
			Bitmap bm = BitmapFactory.decodeFile(path, opts);
			// A file that can't be decoded gives null.
			if (bm == null) {
				return null;
			}
			
			ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the 90, 180 and 270 degree orientations are rotated.
            switch (orientation) {    
            case ExifInterface.ORIENTATION_ROTATE_90:  
                matrix.postRotate(90);  
                break;  
            case ExifInterface.ORIENTATION_ROTATE_180:  
                matrix.postRotate(180);    
                break;    
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            }
            // With no EXIF rotation the matrix is identity, and the copy keeps the decoded size.
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		} catch (IOException e) {}
        return null;
	}
}
