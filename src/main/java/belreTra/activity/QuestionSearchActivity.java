/*
 * Shows the stored search history as a list and lets the user delete it, while keeping the soft
 * keyboard in step with the screen. onCreate finds the views, attaches the adapter and posts a
 * task that loads every SearchHistory row through LitePal into that adapter. The clear button is
 * shown only while the list has entries, and pressing it deletes the rows and empties the adapter.
 * The keyboard is opened on every resume and hidden on swipe-back scroll changes and on back
 * press.
 */
package belreTra.activity;

import talroNix.adapter.MSearchListAdapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;

import com.jg.ted.R;
import com.jg.ted.sqlModel.SearchHistory;

import java.util.List;

import org.litepal.crud.DataSupport;

import swipeBack.SwipeBackLayout;

import utils.ActivityCollector;
import utils.DisplayUtils;
import utils.GetListGridViewHeight;
import utils.InputTools;
import utils.KeyboardHelper;

import views.rippleViews.MRUtils;
import views.widget.CustomListView;

public class QuestionSearchActivity extends BaseActivity {

    private EditText searchInput;
    private CustomListView resultList;
    private MSearchListAdapter resultAdapter;
    private TextView clearButton;
    private boolean searchFlag = false ;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_search);
        context = this;
        searchInput = (EditText) findViewById(R.id.et_search);
        clearButton = (TextView) findViewById(R.id.activity_main_search_clear);
        resultList = (CustomListView) findViewById(R.id.activity_main_search_list);
        resultAdapter = new MSearchListAdapter(this);
        resultList.setAdapter(resultAdapter);

        // Runs while the adapter is still empty, because the history is only loaded later by the
        // posted task below.
        GetListGridViewHeight.setListViewHeightBasedOnChildren(resultList);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing clear with nothing listed does nothing, so no delete query runs.
                if (resultAdapter.getList().size() > 0) {
                    clearHistory();
                }
            }
        });

        MRUtils.setBtnMaterialRipple(clearButton, 7);


        // A Handler made here uses the main looper, so the database read still happens on the main
        // thread, but only after onCreate has returned and the current message has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                List<SearchHistory> all = DataSupport.findAll(SearchHistory.class);
                resultAdapter.setList(all);
                // The button is shown only when the loaded history has at least one entry; an
                // empty table leaves it GONE.
                clearButton.setVisibility(resultAdapter.getList().isEmpty() ? View.GONE : View.VISIBLE);
            }
        });


        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                // Every state change of the swipe-back gesture hides the keyboard, so it does not
                // stay open while the screen slides away.
                hide();
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onScrollOverThreshold() {

            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every resume, before the superclass, so returning to the screen asks for the
        // keyboard on the search field again.
        InputTools.keyBoard(searchInput,"open");
        super.onResume();
    }

    private void clearHistory() {
        // Only rows whose deleteTag column holds the literal text "deleteTag" are deleted, while
        // the adapter and button are cleared whatever the delete removed.
        DataSupport.deleteAll(SearchHistory.class,"deleteTag = ?","deleteTag");
        resultAdapter.clearList();
        clearButton.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        // The activity leaves the collector before the superclass tears it down.
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 设置EditText的drawableLeft大小
     *
     * @param editText   editText
     * @param drawableId 左边的图片资源ID
     */
    public void setLeftDrawable(EditText editText, @DrawableRes int drawableId) {
        // context is set in onCreate, so a call made before that does nothing.
        // setCompoundDrawables draws using the bounds already set, which here make a 20dp by 20dp
        // square.
        if (context != null) {
            Drawable drawable = getResources().getDrawable(drawableId);
            drawable.setBounds(0, 0, DisplayUtils.dp2px(context, 20), DisplayUtils.dp2px(context, 20));
            editText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the default back handling finishes the activity.
        hide();
        super.onBackPressed();
    }

    private void hide() {
        new KeyboardHelper(this).hiddenKeyboard(searchInput);
    }

}
