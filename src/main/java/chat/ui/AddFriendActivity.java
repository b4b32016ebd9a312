/*
 * Screen showing a user's name and id with a button that puts the id into the in-memory
 * FriendshipInfo set and closes; the view is built in code with no layout file.
 */
package chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.model.FriendshipInfo;

import com.jg.ted.R;

/**
 * 添加好友，extras "id"、"name"
 */
public class AddFriendActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String id = getIntent().getStringExtra("id");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        // A missing name extra is printed as the text null, because string concatenation turns
        // null into that word.
        name.setText(getIntent().getStringExtra("name") + " (" + id + ")");
        layout.addView(name);
        Button add = new Button(this);
        add.setText(R.string.chat_add_friend);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the local set changes; nothing is sent elsewhere, and the entry is lost
                // when the process ends.
                FriendshipInfo.getInstance().addFriend(id);
                finish();
            }
        });
        layout.addView(add);
        setContentView(layout);
    }
}
