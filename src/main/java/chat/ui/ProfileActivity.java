/*
 * Shows a friend's identifier as plain text; navToProfile is the entry point, placing the
 * identifier in the extra that onCreate reads back.
 */
package chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 好友资料
 */
public class ProfileActivity extends Activity {

    public static void navToProfile(Context context, String identify) {
        Intent intent = new Intent(context, ProfileActivity.class);
        // The key identify must match the one read in onCreate.
        intent.putExtra("identify", identify);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        // Shows nothing if the activity was started without the identify extra.
        textView.setText(getIntent().getStringExtra("identify"));
        setContentView(textView);
    }
}
