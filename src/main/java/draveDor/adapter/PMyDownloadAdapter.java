/*
 * Lists downloaded courses, each row showing the course title and its thumbnail. HolderAdapter
 * inflates the row through buildConvertView, wraps it through buildHolder, then fills it through
 * bindViewData with the course at that position.
 */
package draveDor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jg.ted.R;
import com.jg.ted.sqlModel.CourseDetail;

import utils.DisplayImgUtils;

import views.xListView.adapter.HolderAdapter;

public class PMyDownloadAdapter extends HolderAdapter<CourseDetail> {

    public PMyDownloadAdapter(Context context) {
        super(context);
    }

    @Override
    public View buildConvertView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.activity_my_download_item, parent, false);
    }

    @Override
    public Object buildHolder(View convertView) {
        return new DownloadViewHolder(convertView);
    }

    @Override
    public void bindViewData(Object holder, CourseDetail item, int position) {
        DownloadViewHolder itemHolder = (DownloadViewHolder) holder;
        itemHolder.titleText.setText(item.getTitle());
        // The thumbnail is loaded from the course's thumb address with 0 as the loader's third
        // argument.
        DisplayImgUtils.displayImageLoader(itemHolder.thumbImage, item.getThumb(), 0);
    }

    /**
     * Holds the two row views found once per inflated row, so binding does no view lookups.
     */
    class DownloadViewHolder {
        TextView titleText;
        ImageView thumbImage;

        public DownloadViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.local_course_name_txt);
            thumbImage = (ImageView) view.findViewById(R.id.local_course_img);
        }
    }
}
