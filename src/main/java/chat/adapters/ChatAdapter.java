/*
 * List adapter for chat rows: every row uses one inflated layout, and each Message fills the row
 * itself through showMessage. View holders are cached on recycled rows through the view tag, and
 * removeItem changes the backing list and asks the list view to redraw.
 */
package chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import chat.model.Message;

import com.jg.ted.R;

import java.util.List;

/**
 * 聊天消息列表，每条消息自己填充一行
 */
public class ChatAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list reference is stored as is, so adding to that list elsewhere changes what
     * the adapter shows, and removeItem removes from the caller's list too.
     */
    private final List<Message> list;

    public ChatAdapter(Context context, List<Message> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Uses the position as the id, so ids shift when earlier items are removed and are not stable
     * across changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already has its holder in the tag; only a fresh inflate pays for the
        // findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_message, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The message resets and fills the holder's views itself, which matters because a recycled
        // row still shows the previous message's content.
        list.get(position).showMessage(viewHolder, context);
        return convertView;
    }

    /**
     * Position must be within 0 to size-1, otherwise List.remove throws IndexOutOfBoundsException
     * before the redraw is requested.
     */
    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views: time, sender name and error label, plus left and right panels and
     * bubbles, so a message can pick a side without repeated lookups.
     */
    public static class ViewHolder {
        public final TextView time;
        public final TextView sender;
        public final TextView error;
        public final View leftPanel;
        public final View rightPanel;
        public final ViewGroup leftBubble;
        public final ViewGroup rightBubble;

        ViewHolder(View view) {
            time = (TextView) view.findViewById(R.id.chat_item_time);
            sender = (TextView) view.findViewById(R.id.chat_item_sender);
            error = (TextView) view.findViewById(R.id.chat_item_error);
            leftPanel = view.findViewById(R.id.chat_item_left);
            rightPanel = view.findViewById(R.id.chat_item_right);
            leftBubble = (ViewGroup) view.findViewById(R.id.chat_item_left_bubble);
            rightBubble = (ViewGroup) view.findViewById(R.id.chat_item_right_bubble);
        }
    }
}
