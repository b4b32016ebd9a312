/*
 * Zoomable image view that loads a local photo from a model's original path, or any image by URL,
 * through Glide.
 */
package imgSelector.view;

import android.content.Context;

import com.bumptech.glide.Glide;

import imgSelector.model.PhotoModel;

import java.io.File;

public class PhotoPreview extends PinchImageView {

    public PhotoPreview(Context context) {
        super(context);
    }

    public void loadImage(PhotoModel model) {
        Glide.with(getContext()).load(new File(model.getOriginalPath())).into(this);
    }

    public void loadImageLoad(String url) {
        Glide.with(getContext()).load(url).into(this);
    }
}
