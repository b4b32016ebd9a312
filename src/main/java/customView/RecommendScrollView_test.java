/*
 * RecyclerView subclass whose touch handling passes every event straight to RecyclerView and
 * returns its result unchanged; only the XML-inflation constructor is provided.
 */
package customView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RecommendScrollView_test extends RecyclerView {
    public RecommendScrollView_test(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
       boolean handled=   super.onTouchEvent(e);
        return handled;
    }

}
