/*
 * Builds a two-row list for a class page: position 0 is a photo section and position 1 a video
 * section, each with a title, a count and a nested grid. Each bind creates a new child adapter,
 * either ChatInfoItemGridAdapter or ChatInfoItemVideoGridAdapter, and gives it the computed cell
 * width and its list. When that list is null or empty, the grid is cleared and an empty view shows
 * instead. Tapping a photo opens PhotoPreviewActivity, while video taps are handled inside the
 * video adapter's cells.
 */
package chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import chat.entity.ChatClassData;
import chat.entity.ChatClassDataPhoto;

import com.jg.ted.R;
import com.jg.ted.sqlModel.ChatClassDataVideo;

import imgSelector.activity.PhotoPreviewActivity;
import imgSelector.model.PhotoModel;
import imgSelector.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import utils.ActivityUtils;
import utils.CheckIsNull;
import utils.DisplayUtils;

import views.widget.CustomGridView;
import views.xListView.adapter.HolderAdapter;

/**
 * 说明：班级圈
 */
public class ChatTDInfoAdapter extends HolderAdapter<ChatClassData> {

    public ChatTDInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public View buildConvertView(LayoutInflater mInflater, ViewGroup parent) {
        return mInflater.inflate(R.layout.fragment_td_info_item,parent,false);
    }

    @Override
    public Object buildHolder(View convertView) {
        InfoViewHolder holder = new InfoViewHolder(convertView);
        return holder;
    }

    @Override
    public void bindViewData(Object h, final ChatClassData data, int position) {
        InfoViewHolder holder = (InfoViewHolder)h;
        holder.gridView.setHorizontalSpacing(DisplayUtils.dp2px(context,5));
        holder.gridView.setVerticalSpacing(DisplayUtils.dp2px(context, 5));
        // Five 5dp gaps and four cells share the screen width: on a 1080px screen with 5dp = 15px,
        // the width is (1080 - 75) / 4 = 251 after integer division.
        int width = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context,5)*5)/4;
        // Only positions 0 and 1 get a title, count and grid.
        switch (position){
            case 0:
                holder.titleView.setText(ActivityUtils.getResString(context,R.string.chat_photo_));
                holder.countView.setText("(" + CheckIsNull.checkStringZero(data.getPhotoCount()) + ")");

                setLeftDrawable(holder.titleView,R.drawable.class_info_triangle);
                if(data.getPhotos()!=null&&data.getPhotos().size()>0){
                    holder.emptyView.setVisibility(View.GONE);
                    ChatInfoItemGridAdapter adapter = new ChatInfoItemGridAdapter(context);
                    adapter.setWidth(width);
                    holder.gridView.setAdapter(adapter);

                    adapter.setList(data.getPhotos());

                    holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Only the tapped photo is sent to the preview, as a one-item list
                            // starting at index 0.
                            openPhotoPreview(data.getPhotos().get(position),0);
                        }
                    });
                }else{
                    // Clearing the adapter and listener keeps a recycled row from showing or
                    // reacting to an earlier row's photos.
                    holder.gridView.setAdapter(null);
                    holder.gridView.setOnItemClickListener(null);
                    holder.emptyView.setVisibility(View.VISIBLE);
                    setTopDrawable(holder.emptyView,R.drawable.class_no_info);
                }
                break;
            case 1:
                holder.titleView.setText(ActivityUtils.getResString(context,R.string.video));
                holder.countView.setText("(" + CheckIsNull.checkStringZero(data.getVideoCount()) + ")");

                setLeftDrawable(holder.titleView,R.drawable.class_info_triangle);

                List<ChatClassDataVideo> list_videos = data.getVideos();
                if(list_videos!=null&&list_videos.size()>0){
                    holder.emptyView.setVisibility(View.GONE);
                    ChatInfoItemVideoGridAdapter adapter = new ChatInfoItemVideoGridAdapter(context);
                    adapter.setWidth(width);
                    holder.gridView.setAdapter(adapter);
                    // When the count is a multiple of 4 (4, 8, ...), a blank ChatClassDataVideo is
                    // appended to the entity's own list, making it 5, 9, ...; the new size is no
                    // longer a multiple of 4, so a later rebind adds no second one.
                    if(list_videos.size()%4==0){
                        list_videos.add(new ChatClassDataVideo());
                    }

                    adapter.setList(list_videos);
                    // Must follow setList, since it reads the adapter's list to fill in status and
                    // progress before redrawing.
                    adapter.updateChapterDownloadStatus();
                }else{
                    holder.gridView.setAdapter(null);
                    holder.gridView.setOnItemClickListener(null);
                    holder.emptyView.setVisibility(View.VISIBLE);
                    setTopDrawable(holder.emptyView,R.drawable.class_no_info);
                }

                break;
        }
    }
    /**
     * 为TextView初始化顶部图片
     *
     * @param resId
     */
    public void setTopDrawable(TextView view, @DrawableRes int resId) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set first, here
        // to a 50dp square above the text.
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, DisplayUtils.dp2px(context,50), DisplayUtils.dp2px(context,50));
        view.setCompoundDrawables(null, drawable, null, null);
    }
    /**
     * Same approach, with a 9dp by 6dp marker to the left of the text.
     */
    public void setLeftDrawable(TextView view, @DrawableRes int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, DisplayUtils.dp2px(context,9), DisplayUtils.dp2px(context,6));
        view.setCompoundDrawables(drawable, null, null, null);
    }

    //查看图片
    private void openPhotoPreview(ChatClassDataPhoto photo, int position) {
        // Wraps one photo as a PhotoModel with small and original paths; context must be an
        // Activity, since it is cast for the launch.
        List<PhotoModel> photos = new ArrayList<>();
        PhotoModel model = new PhotoModel();
        model.setSmallPath(photo.getThumb());
        model.setOriginalPath(photo.getThumbBig());
        photos.add(model);

        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", (Serializable) photos);
        bundle.putBoolean("isShow", false);
        bundle.putBoolean("isShare", true);
        CommonUtils.launchActivity((Activity) context, PhotoPreviewActivity.class, bundle, position);

    }

    /**
     * Child views of fragment_td_info_item, looked up once per inflated row.
     */
    class InfoViewHolder{
        TextView titleView;
        TextView countView;
        CustomGridView gridView;
        TextView emptyView;

        public InfoViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.fragment_td_info_item_title);
            countView = (TextView) view.findViewById(R.id.fragment_td_info_item_num);
            gridView = (CustomGridView) view.findViewById(R.id.fragment_td_info_item_grid);
            emptyView = (TextView) view.findViewById(R.id.fragment_td_info_item_null);
        }
    }

}
