/*
 * Binds CCMsgList entries to rows of the activity_chat_class_msg_item layout, showing nick,
 * content, time and a round avatar. It fills the three HolderAdapter hooks: buildConvertView
 * inflates a row, buildHolder looks up the row's child views once into a CCMsgViewHolder, and
 * bindViewData casts that holder back and writes one entry's fields into it, passing each text
 * through CheckIsNull.checkString first.
 */
package chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.entity.CCMsgList;

import com.jg.ted.R;

import utils.CheckIsNull;
import utils.DisplayImgUtils;

import views.round.CircleImageView;
import views.xListView.adapter.HolderAdapter;

public class CCMsgListAdapter extends HolderAdapter<CCMsgList> {


    public CCMsgListAdapter(Context context) {
        super(context);
    }

    @Override
    public View buildConvertView(LayoutInflater mInflater, ViewGroup parent) {
        // Passing the parent with attachToRoot false lets the row take layout params from the list
        // without being added to it here.
        return mInflater.inflate(R.layout.activity_chat_class_msg_item, parent, false);
    }

    @Override
    public Object buildHolder(View convertView) {

        CCMsgViewHolder holder = new CCMsgViewHolder(convertView);
        return holder;
    }

    @Override
    public void bindViewData(Object holder, CCMsgList msgList, int position) {
        // This cast holds only while buildHolder returns a CCMsgViewHolder, so the two methods
        // must change together.
        CCMsgViewHolder ccMsgViewHolder = (CCMsgViewHolder) holder;
        ccMsgViewHolder.name.setText(CheckIsNull.checkString(msgList.getNick()));
        ccMsgViewHolder.content.setText(CheckIsNull.checkString(msgList.getContent()));
        ccMsgViewHolder.time.setText(CheckIsNull.checkString(msgList.getTime()));
        DisplayImgUtils.displayImageLoader(ccMsgViewHolder.avatar,msgList.getThumb(),7);
    }


    class CCMsgViewHolder {

        CircleImageView avatar;
        TextView name;
        TextView content;
        TextView time;



        public CCMsgViewHolder(View convertView) {
            avatar = (CircleImageView) convertView.findViewById(R.id.activity_chat_class_msg_item_head);
            name = (TextView) convertView.findViewById(R.id.activity_chat_class_msg_item_name);
            content = (TextView) convertView.findViewById(R.id.activity_chat_class_msg_item_content);
            time = (TextView) convertView.findViewById(R.id.activity_chat_class_msg_item_time);

        }
    }
}
