/*
 * Previews an image file given by the "path" extra and lets the user send it back to the caller.
 * The image is decoded at a power-of-two sample size, scaled to fit the screen and rotated by its
 * EXIF orientation. The title's action returns the path and the state of the "isOri" checkbox with
 * RESULT_OK.
 */
package chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import chat.view.TemplateTitle;

import com.jg.ted.R;

import java.io.File;
import java.io.IOException;

import utils.SystemBarTintManager;

public class ImagePreviewActivity extends Activity {
	/**
	 * The file path from the intent, which is also returned to the caller.
	 */
	private String path;
	/**
	 * Its checked state is returned as the "isOri" extra.
	 */
	private CheckBox isOriCheck;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_image_preview);
		SystemBarTintManager.setTopBar(this, R.color.title_bg);
		path = getIntent().getStringExtra("path");
		isOriCheck = (CheckBox) findViewById(R.id.isOri);
		
		TemplateTitle title = (TemplateTitle) findViewById(R.id.imagePreviewTitle);
		title.isNeedTop(true);
		// The result has the same "path" plus the checkbox state; the caller reads them from the
		// result intent.
		title.setMoreTextAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("path", path);
				intent.putExtra("isOri", isOriCheck.isChecked());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		loadImage();
	}
	
	private void loadImage() {
		// With an empty path nothing is decoded and the screen stays open with no image.
		if (!path.equals("")) {
			File file = new File(path);
			if (file.exists() && file.length() > 0) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
		        // This first pass reads only the image's outWidth and outHeight without allocating
		        // pixels.
		        opts.inJustDecodeBounds = true;
		        BitmapFactory.decodeFile(path, opts);
		        
		        //计算屏幕可以显示的图片大小
		        int imgWidth = opts.outWidth;
		        int imgHeight = opts.outHeight;
		        int width, height;
		        // A wider image fills the screen width and a taller or square one fills the screen
		        // height, keeping its aspect ratio. For example 4000x3000 on a 1080-wide screen
		        // gives 1080 x 810.
		        if (imgWidth > imgHeight) {
		        	width = getWindowManager().getDefaultDisplay().getWidth();
		        	height = width * imgHeight / imgWidth;
		        } else {
		        	height = getWindowManager().getDefaultDisplay().getHeight();
		        	width = height * imgWidth / imgHeight;
		        }
		        
		        // Doubles the sample size while half the image, divided by it, still exceeds the
		        // target in both directions. For 4000x3000 against 1080x810: 1500 > 810 and 2000 >
		        // 1080 gives 2; then 750 is not above 810, so it stays 2.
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
					// The scale maps the sampled size onto the target; at sample 2, 1080 / 2000
					// and 810 / 1500 are both 0.54.
					float scaleWidth = ((float) width) / (imgWidth / opts.inSampleSize);  
			        float scaleHeight = ((float) height) / (imgHeight / opts.inSampleSize);  
			        Matrix matrix = new Matrix();
			        matrix.postScale(scaleWidth, scaleHeight);
					// Second pass: decodes the pixels at the chosen sample size, so 4000x3000 is
					// decoded as 2000x1500.
					Bitmap bm = BitmapFactory.decodeFile(path, opts);
					if (bm == null) {
						Toast.makeText(this, getString(R.string.chat_image_preview_load_err), Toast.LENGTH_SHORT).show();
						return;
					}
					// The EXIF tag is read from the file itself; a failure here is caught below
					// and shows the same error toast.
					ExifInterface exif = new ExifInterface(path);
	                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	                // Only the 90, 180 and 270 degree EXIF orientations add a rotation. Any other value
	                // leaves the image as decoded.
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
		            ImageView imageView = (ImageView) findViewById(R.id.image);
		            // The rotation is applied after the scale in the same matrix, and filter true
		            // smooths the resampling.
		            imageView.setImageBitmap(Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true));
				} catch (IOException e) {
					Toast.makeText(this, getString(R.string.chat_image_preview_load_err), Toast.LENGTH_SHORT).show();
				}
			} else {
				// A missing or zero-length file closes the screen without a result.
				finish();
			}
		}
	}
	
}
