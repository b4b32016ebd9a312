/*
 * Prepares photos for upload and display. compressImg and compressImgBytes decode a downsampled
 * bitmap from a file path with loadSampledBitmap, whose sample size comes from getImageMaxSize and
 * computeSampleSize. They then JPEG-encode it with compressBitmap, stepping quality down until the
 * output is about IMG_SIZE KB, and re-encode after rotating by the EXIF angle from
 * readPictureDegree. Other helpers create timestamped files on external storage, ask the media
 * scanner to index a file, resolve a content Uri to a path, report a decoded image's memory size
 * and show a circular avatar with Glide. Every method is static and no mutable state is shared.
 */
package utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import login.MyApplication;

public class ImageUtils {
	public static final String ImgCache = "lexi/imgCache";// 图片缓存路径

	public static final int ImgWH_320 = 320, ImgWH_160 = 160;//图片格式

    /**
     * compressBitmap compares this value with the JPEG output size in KB, and also with
     * getBitmapSize, which is in bytes.
     */
    public static final float IMG_SIZE = 200f;//图片限制大小

    public static final int compressImgWidth = 640;	//压缩后图片宽度

	public static final int compressImgHeight = 480;//压缩后图片高度

	/**
	 * 获取可用图片最大尺寸
	 * @param context
	 * @return
	 */
	private static int getImageMaxSize(Context context){
		// Picks a bucket of 1280, 1080, 720, 640 or 480 from screen width and memory.
		// loadSampledBitmap uses it only to choose a pixel budget. Memory values are compared
		// in bytes; they are logged in KB.
		int width = DisplayUtils.getScreenWidth(context);
		int height = DisplayUtils.getScreenHeight(context);
		long totalMemory = GetSystemInfo.getTotalMemorySize(context) / 1024;
		long availableMemory = GetSystemInfo.getAvailableMemory(context) / 1024;
		AppLog.e("---availableMemory--", width + "--"+height + " ---"+availableMemory+"k--"+totalMemory+"k");
		// Width alone decides at 1080 px and wider; memory only matters between 640 and 1279 px.
		if(width >= 1280){
			return 1280;
		}else if (width >= 1080) {
			return 1080;
		}else if(width >= 720){
			// Multiplying by 1024 turns the KB values back into bytes. For example, a 720-px-wide
			// device with 2 GB total and 800 MB available passes the 1.5e9-byte test but fails the
			// 1e9-byte test, so it gets 640.
			if(totalMemory * 1024 < 1500000000){
				return 480;
			}
			else{
				if (availableMemory * 1024 < 1000000000){
					return 640;
				}
				else {
					return 720;
				}
			}
		}
		else if(width >= 640){
			return totalMemory * 1024 < 1000000000 ? 480 : 640;
		}
		else{
			return 480;
		}
	}

	//android压缩图片方法(inSampleSize取2的次幂倍值)
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// 原始图片的宽高
		int height = options.outHeight;
		int width = options.outWidth;

		// Worked example: 4000×3000 with a 1000×750 request gives halves of 2000×1500; the loop
		// raises 1 to 2, then stops because 1500/2 = 750 is not above 750, so the result is 2 and
		// the decode is 2000×1500.
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;

			// 在保证压缩后的图片的宽和高均不小于请求的宽和高的前提下, //Calculate the largest inSampleSize value that is a power of 2 and keeps both height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
     * 读取拍照得到图片的角度
     * @param path 图片的路径
     * @return
     */
    public static int readPictureDegree(String path) {
		// Only the three pure rotation tags map to an angle; mirrored orientations, a missing tag,
		// which defaults to NORMAL, and an unreadable file all give 0, so callers skip rotation.
		int degree  = 0;

		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 读取图片中相机方向信息
			int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree  = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree  = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree  = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
    }

    /**
     * 将图片按照某个角度进行旋转
     *
     * @param bm 需要旋转的图片
     * @param degree 旋转角度
     * @return 旋转后的图片
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bm) {
        Bitmap returnBm = null;

        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        // For 90 and 270 the result has width and height swapped. The input bitmap is not recycled
        // here, and with an angle of 0 Android may return bm itself, so recycling the result could
        // also free the input.
        matrix.postRotate(degree);//将bitmap进行旋转
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
        returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
                matrix, true);

		return returnBm;
    }

    /**
     * 获取相片新的路径
     * @return
     */
	public static File getTempImagePathFile(String imgDirPth) {
		// The file name is the current millisecond count under the external storage root, so two
		// calls in the same millisecond get the same file. Parent folders are made first because
		// createNewFile throws when they are missing, and an IOException is only printed, so the
		// returned File may not exist.
		File file = new File(Environment.getExternalStorageDirectory(),
				String.format("%s/%s.jpg", imgDirPth,
				System.currentTimeMillis()));

		// 文件路径没有建立则新建文件夹
		if (!file.exists())
			file.getParentFile().mkdirs();

		if (!file.exists()) {
			try {
				file.createNewFile();

			} catch (IOException e) {
                e.printStackTrace();
			}

		}

		return file;
	}

	public static void flushPhotoAlbum(Context mContext,String path){
        try {
            // Asks the media scanner to index this one file so it shows in the gallery; any
            // exception is printed and swallowed.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(path));
            scanIntent.setData(uri);
            mContext.sendBroadcast(scanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	//根据Uri获取图片路径
	public static String getPath(Uri uri, Activity act) {
			String[] projection = {MediaStore.Images.Media.DATA};
			// The cursor from managedQuery belongs to the Activity; it is closed here only below
			// API level 14 and is otherwise left to the Activity.
			Cursor actualimagecursor = act.managedQuery (uri, projection, null, null, null);
		String result = "";

			if (actualimagecursor != null) {
				int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				result = actualimagecursor.getString(actual_image_column_index);
				try {
					if (Integer.parseInt(Build.VERSION.SDK) < 14) {
						actualimagecursor.close();
					}
				} catch (Exception e) {
					// If the SDK string does not parse as a number, the path already read is
					// thrown away and "" is returned.
					result = "";
				}
			}
     return result;
	}

	//图片压缩
	public static String compressImg(Context context,String imgPth) {
		// Returns "" when the file is missing, decoding fails or compression produces no bytes.
		String photoBase64 = "";
        if (new File(imgPth).exists()) {
            Bitmap bitmap = loadSampledBitmap(context,imgPth);
			if (bitmap != null) {
				byte[] bytes = compressBitmap(bitmap);
                if (bytes != null && bytes.length > 0) {
					AppLog.e("bytes","---"+(float)bytes.length/1024);
					//图片方向
					int degree = ImageUtils.readPictureDegree(imgPth);
					// The angle is read from the source file because the newly encoded JPEG
					// carries no EXIF data; for a nonzero angle the bytes are decoded, rotated and
					// encoded again, and the rotated bytes replace the first ones only if that
					// encode produced data.
					Bitmap afBitmap = degree != 0 ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                    if(afBitmap != null){
                        Bitmap rotated = rotateBitmap(degree,afBitmap);
                        byte[] rotatedBytes = compressBitmap(rotated);
                        rotated.recycle();
                        if (rotatedBytes != null && rotatedBytes.length > 0) {
                            bytes = rotatedBytes;
                        }
                    }
                    photoBase64 = Base64.encode(bytes);
                } else {
					AppLog.e("bytes","bytes is null");
                }
            }
        } else {
			AppLog.e("img","img not found");
        }
        return photoBase64;
    }
    /**
	 * 压缩图片
	 * @param context
	 * @param imgPth
	 * @return
	 */
	public static byte[] compressImgBytes(Context context,String imgPth) {
		// Same pipeline as compressImg but returns the raw JPEG bytes, or null when the file is
		// missing, decoding fails or encoding yields nothing.
		byte[] bytes = null;
        if (new File(imgPth).exists()) {
            Bitmap bitmap = loadSampledBitmap(context,imgPth);
			if (bitmap != null) {
				bytes = compressBitmap(bitmap);
				if (bytes != null && bytes.length > 0) {
					AppLog.e("bytes","---"+(float)bytes.length/1024);
					//图片方向
					int degree = ImageUtils.readPictureDegree(imgPth);
					Bitmap afBitmap = degree != 0 ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
					if(afBitmap != null){
						Bitmap rotated = rotateBitmap(degree,afBitmap);
						byte[] rotatedBytes = compressBitmap(rotated);
						rotated.recycle();
						if (rotatedBytes != null && rotatedBytes.length > 0) {
							bytes = rotatedBytes;
						}
					}
				} else {
					bytes = null;
					AppLog.e("bytes","bytes is null");
				}
			}
        } else {
			AppLog.e("img","img not found");
        }
        return bytes;
    }

	/**
	 * bitmap压缩
	 * @param bitmap
	 * @return byte[]
	 */
	public static byte[] compressBitmap(Bitmap bitmap) {
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        if (bitmap != null) {
            try {
                baos = new ByteArrayOutputStream();
                // The first pass at quality 100 gives both the starting size and the result when
                // no reduction is needed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                float length = baos.toByteArray().length / 1024.0f;
				//Bitmap size 是否大于 IMG_SIZE
                if (getBitmapSize(bitmap) > IMG_SIZE) {
					int quality = 100;
					//循环判断压缩后图片是否大于IMG_SIZE kb,大于继续压缩
					while (length > IMG_SIZE && quality - 2 >= 4) {
						quality -= 2;
						//这里压缩quality%，把压缩后的数据存放到baos中
						baos.reset();
						bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
						length = baos.toByteArray().length / 1024.0f;
						AppLog.e("quality", quality+"---"+length);
					}
					bytes = baos.toByteArray();//压缩图片字节数组
                } else {
                    bytes = baos.toByteArray();//压缩图片字节数组
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (baos != null) {
                        baos.close();
                        baos = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return bytes;
    }

	/* 获取 bitmap size大小*/
	public static long getBitmapSize(Bitmap bitmap) {
		// The result is the pixel storage in bytes, for ARGB_8888 width × height × 4, so 640×480
		// gives 1,228,800; a null bitmap gives 0.
		if(bitmap != null) {
			long trueSize = 0;
			// API 12 以上获取到得bitmap大小为占位图大小,实际图片大小bitmap.getByteCount()
			if (Build.VERSION.SDK_INT >= 12) {
				trueSize = (long) bitmap.getByteCount();// Returns the number of bytes used to store this bitmap's pixels.
			} else {
				trueSize = bitmap.getRowBytes() * bitmap.getHeight(); //返回每一次扫描线字节数
			}
			return trueSize;//b
		}
		return 0;
	}

	/**
     * 加载一定倍数(降低内存的使用)的缩放图片
     *
     * @param context
     * @param imgPth
     * @return 缩放后的bitmap
     */
    private static Bitmap loadSampledBitmap(Context context,String imgPth) {
        InputStream imgIs = null;
		Bitmap sampledBitmap = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri pathUri = Uri.fromFile(new File(imgPth));

            imgIs = resolver.openInputStream(pathUri);

            BitmapFactory.Options options = new BitmapFactory.Options();
			//仅仅用宽高，不用配置位图，不用内存申请图片，足够快速
            options.inJustDecodeBounds = true;
            //仅仅解码边缘区域
            BitmapFactory.decodeStream(imgIs, null, options);
			// The estimate assumes 4 bytes per pixel, so 4000×3000 logs 46,875 KB.
			long originalSizeKb = options.outWidth*options.outHeight*4/1024;
            AppLog.e("---bitmap实际大小--",originalSizeKb+"---"+options.outWidth+"--"+options.outHeight);
            // The bounds pass has consumed the stream, so the full decode at the new sample size
            // opens a fresh one.
            imgIs.close();

			int maxSize = getImageMaxSize(context);
			// 计算inSampleSize值
			int inSampleSize;
			// Pixel budgets by size bucket: 1280 gets 1280×1620; 1080 and 720 get 1280×720; 640
			// gets 1024×600; 480 gets 854×480; -1 means no side-length limit. For example,
			// 4000×3000 at budget 921,600 gives ceil(sqrt(13.02)) = 4, which stays 4.
			if(maxSize >= 1280){
				inSampleSize = computeSampleSize(options,-1, 1280*1620);
			} else if(maxSize >= 1080) {
				inSampleSize = computeSampleSize(options,-1, 1280*720);
			} else if(maxSize >= 720) {
				inSampleSize = computeSampleSize(options,-1,1280*720);
			} else if(maxSize >= 640){
				inSampleSize = computeSampleSize(options,-1,1024*600);
			} else {
				inSampleSize = computeSampleSize(options,-1,854*480);
			}

			int inSampleSize2 = inSampleSize;
			// Below 720, pixels are stored in RGB_565 (2 bytes instead of 4) and the sample size
			// is raised by 2, for example 2 to 4.
			if(maxSize < 720) {
					options.inPreferredConfig = Bitmap.Config.RGB_565;   //减少一半的内存
					inSampleSize2 = inSampleSize + 2;
				}
            	options.inSampleSize = inSampleSize2;
				AppLog.e("---inSampleSize--",maxSize+"---"+inSampleSize);
            // 使用获取到的inSampleSize值再次解析图片
            options.inJustDecodeBounds = false;
            imgIs = resolver.openInputStream(pathUri);
            sampledBitmap = BitmapFactory.decodeStream(imgIs, null, options);
			if (sampledBitmap != null) {
				AppLog.e("---bitmap压缩大小--",getBitmapSize(sampledBitmap)/1024+"--"+sampledBitmap.getWidth()+"---"+sampledBitmap.getHeight());
			}
            imgIs.close();
            imgIs = null;
        } catch (FileNotFoundException e) {
            AppLog.e("---","file " + imgPth + " not found");
        } catch (IOException e) {
            AppLog.e("---","file " + imgPth + " not found");
        } finally {
            try {
                if (imgIs != null) {
                    imgIs.close();
                    imgIs = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sampledBitmap;
    }

	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// lowerBound is the smallest factor whose square brings the pixel count within
		// maxNumOfPixels; upperBound is the largest factor keeping both sides at least
		// minSideLength, or 128 when there is no side limit.
		int lowerBound = (maxNumOfPixels == -1) ? 1
				: (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));

		int upperBound = (minSideLength == -1) ? 128
				: (int) Math.min(
						Math.floor(w / minSideLength),
						Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		// With neither limit given the result is 4; otherwise the bound of the limit that was
		// given is returned.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 4;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * 计算inSampleSize,结果取2的次幂或8的倍数
	 * @param options
	 * @param minSideLength
	 * @param maxNumOfPixels 可使用可用内存
	 * @return
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		//图片不小于minSideLength和，像素不超过maxNumOfPixels的最大inSampleSize值
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		AppLog.e("---initialSize--","---"+initialSize);

		int roundedSize;
		// Values up to 8 round up to a power of two (3 gives 4, 5 gives 8); larger values round up
		// to a multiple of 8 (13 gives 16, 17 gives 24).
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;   //roundedSize 左移1位就是乘以2
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * 检查图片是否有效,返回图片大小
	 * @param context
	 * @param imgPth
	 * @return 图片大小
	 */
    public static String isValidBitmap(Context context,String imgPth) {
        InputStream imgIs = null;
			int width = 0,height = 0;
            ContentResolver resolver = context.getContentResolver();
            Uri pathUri = Uri.fromFile(new File(imgPth));
            try {
            imgIs = resolver.openInputStream(pathUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
			//仅仅用宽高，不用内存申请图片，足够快速
            options.inJustDecodeBounds = true;
            //仅仅解码边缘区域
            BitmapFactory.decodeStream(imgIs, null, options);
			// The bounds stay at -1 or 0 when the file is not a decodable image, and that case
			// returns null, as do open failures; a 4000×3000 image gives "46875k".
			if (options.outHeight > 0 && options.outWidth > 0){
                    width = options.outWidth;
                    height = options.outHeight;
                    return width * height *4/1024+"k";// 图片被加载后占用的内存大小(KB)
			}
		} catch (Exception e) {
           AppLog.e("---","file " + imgPth + " not found");
			} finally {
            try {
                if (imgIs != null) {
                    imgIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	return null;
    }


	public static void loadHeadImage(final ImageView imageView, String url) {
		// The request is bound to MyApplication.getContext() rather than the view's screen; the
		// bitmap is cropped to the view's bounds and then shown as a circle.
		Glide.with(MyApplication.getContext())
				.load(url)
				.asBitmap()
				.centerCrop()
				.into(new BitmapImageViewTarget(imageView) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable =
								RoundedBitmapDrawableFactory.create(MyApplication.getContext().getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						imageView.setImageDrawable(circularBitmapDrawable);
					}
				});
	}

}
