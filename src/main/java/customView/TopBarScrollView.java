/*
 * Passes both constructor forms straight to NestedScrollView and adds no behaviour of its own.
 */
package customView;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * 顶部栏先滚走、再交给内部列表滚动的外层滚动容器；内部 RecommendScrollView 把竖向惯性交给它
 */
public class TopBarScrollView extends NestedScrollView {
    public TopBarScrollView(Context context) {
        super(context);
    }

    public TopBarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
