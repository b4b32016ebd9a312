/*
 * Loads an image URL into a view with a placeholder chosen by type, through either Fresco's
 * SimpleDraweeView or Universal Image Loader. The same drawable shows while the image loads and
 * when loading fails.
 */
package utils;

import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jg.ted.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * type picks the placeholder: 1 square logo, 5 and 8 a 4:3 picture, 6 a certificate, 7 a head,
 * anything else a 2:1 picture.
 */
public class DisplayImgUtils {
    private static int placeholder(int type) {
        switch (type) {
            case 1:
                return R.drawable.default_bg_1_1;
            case 5:
            case 8:
                return R.drawable.default_bg_4_3;
            case 6:
                return R.drawable.certificate_default;
            case 7:
                return R.drawable.head_other;
            default:
                return R.drawable.default_bg_2_1;
        }
    }

    public static void displayFresco(SimpleDraweeView view, String url, int type) {
        // Placeholder and failure images are set before setImageURI, so both are in place when the
        // load starts.
        view.getHierarchy().setPlaceholderImage(placeholder(type));
        view.getHierarchy().setFailureImage(placeholder(type));
        view.setImageURI(url);
    }

    public static void displayImageLoader(ImageView view, String url, int type) {
        ImageLoader loader = ImageLoader.getInstance();
        // The loader singleton is set up on first use from the view's context; later calls skip
        // this step.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfig.fromContext(view.getContext()).getImageLoaderConfiguration());
        }
        // The options are rebuilt on every call. The empty-URI image means a null or empty URL
        // also shows the placeholder; for example, type 7 shows head_other. Caching in both memory
        // and on disk lets a repeated URL load from cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder(type))
                .showImageForEmptyUri(placeholder(type))
                .showImageOnFail(placeholder(type))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        loader.displayImage(url, view, options);
    }
}
