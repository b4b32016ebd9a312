/*
 * Local-image preview built on the base preview: it fills photos and current either directly from
 * a serialized list in the extras or asynchronously from a PhotoSelectorDomain query, then
 * refreshes the counter and calls bindData.
 */
package imgSelector.activity;

import android.os.Bundle;

import imgSelector.domain.PhotoSelectorDomain;
import imgSelector.model.PhotoModel;
import imgSelector.util.CommonUtils;

import java.util.List;

/**
 * 
 * 类名：PhotoPreviewActivity<br>
 * 描述：本地图片预览
 */
public class PhotoPreviewActivity extends BasePhotoPreviewActivity
        implements PhotoSelectorActivity.OnLocalRecentListener {

    /**
     * Created before init runs, because the album branch of init queries it.
     */
    private PhotoSelectorDomain domain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        domain = new PhotoSelectorDomain(getApplicationContext());
        init(getIntent().getExtras());
    }

    /**
     * 
     * 方法名：init<br>
     * 功能描述：加载本地图片
     * @param bundle
     */
    protected void init(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("photos")) {
                //这个界面没有相册数据源
                this.photos = (List<PhotoModel>) bundle.getSerializable("photos");
                // Defaults to the first photo when no position is given.
                current = bundle.getInt("position", 0);
                updatePercent();
                bindData(current);
            } else if (bundle.containsKey("album")) {//大图预览
                String album = bundle.getString("album");//得到相册名字，当album为最近时，表示在最近中预览图片
                current = bundle.getInt("position");
                // Recent photos load only when the name passes CommonUtils.isNull and equals
                // RECENT_PHOTO; any other name is loaded as an album.
                if (CommonUtils.isNull(album) || !album.equals(PhotoSelectorActivity.RECENT_PHOTO)) {
                    domain.getAlbum(album, this);//得到相册下的图片
                } else {
                    domain.getRecent(this);//得到最近的图片
                }
            }
        }
    }

    /**
     * Domain callback for the album branch: it replaces photos and binds at the position stored by
     * init.
     */
    @Override
    public void onPhotoLoaded(List<PhotoModel> photos) {
        this.photos = photos;
        updatePercent();
        bindData(current);
    }
}
