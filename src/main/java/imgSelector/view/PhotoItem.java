/*
 * Grid cell that shows one photo with a check box in the top-right corner, or a camera icon with
 * the box hidden when bound as the camera slot. Ticking the box stores the state in the
 * PhotoModel, darkens the image and notifies the checked listener. Tapping the image reports the
 * bound position to the click listener. setPhoto must run before any user interaction, because
 * both handlers use the bound photo and position.
 */
package imgSelector.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import imgSelector.model.PhotoModel;

import java.io.File;

public class PhotoItem extends FrameLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private ImageView imageView;
    private CheckBox checkBox;
    private PhotoModel photo;
    private int position;
    private onPhotoItemCheckedListener checkedListener;
    private onItemClickListener clickListener;

    public PhotoItem(Context context, onPhotoItemCheckedListener checkedListener, onItemClickListener clickListener) {
        super(context);
        this.checkedListener = checkedListener;
        this.clickListener = clickListener;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(this);
        addView(imageView);
        checkBox = new CheckBox(context);
        checkBox.setOnCheckedChangeListener(this);
        // FrameLayout stacks its children, so the box overlays the image's top-right corner.
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setPhoto(PhotoModel photo, int position, boolean camera) {
        this.photo = photo;
        this.position = position;
        // Hiding the box in the camera slot means that cell can never be checked.
        checkBox.setVisibility(camera ? GONE : VISIBLE);
        // The listener is detached while the stored state is restored, so binding a recycled cell
        // neither fires the callback nor rewrites the model.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(photo.isChecked());
        checkBox.setOnCheckedChangeListener(this);
        tint(photo.isChecked());
        if (camera) {
            // Clearing Glide first stops an earlier load for a recycled cell from later replacing
            // the camera icon.
            Glide.clear(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(android.R.drawable.ic_menu_camera);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(new File(photo.getOriginalPath())).into(imageView);
        }
    }

    private void tint(boolean checked) {
        if (checked) {
            // #77000000 is black at alpha 0x77, about 47 percent, laid over the image to mark it
            // selected.
            imageView.setColorFilter(Color.parseColor("#77000000"), PorterDuff.Mode.SRC_ATOP);
        } else {
            imageView.clearColorFilter();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        photo.setChecked(isChecked);
        tint(isChecked);
        checkedListener.onCheckedChanged(photo, buttonView, isChecked, imageView);
    }

    @Override
    public void onClick(View v) {
        clickListener.onItemClick(position);
    }

    public interface onPhotoItemCheckedListener {
        void onCheckedChanged(PhotoModel item, CompoundButton buttonView, boolean isChecked, ImageView imageView);
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }
}
