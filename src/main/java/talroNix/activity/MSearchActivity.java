/*
 * Keeps a local search history and starts searches from a single input box. Pressing the
 * keyboard's search action with non-blank text, or tapping a history row, opens
 * HomeSearchResultActivity with the key in the "searchkey" extra. Typed keys are also stored as
 * SearchHistory rows through LitePal, and the list is then reloaded from the database. The clear
 * button is shown only while history exists, and it deletes every row carrying the shared delete
 * tag. The soft keyboard is opened on resume and hidden before any navigation, back press or
 * swipe-back drag.
 */
package talroNix.activity;

import talroNix.adapter.MSearchListAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;

import com.jg.ted.R;
import com.jg.ted.sqlModel.SearchHistory;
import com.jg.ted.utils.GetSqlInfo;

import java.util.List;

import org.litepal.crud.DataSupport;

import swipeBack.SwipeBackLayout;

import utils.ActivityCollector;
import utils.DisplayUtils;
import utils.GetListGridViewHeight;
import utils.InputTools;
import utils.KeyboardHelper;
import utils.ToastUtils;

import views.rippleViews.MRUtils;
import views.widget.CustomListView;

public class MSearchActivity extends BaseActivity {

    private boolean isSearchPending = false;
    private EditText searchInput;
    private CustomListView resultList;
    private TextView clearButton;
    private Context context;
    private MSearchListAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_search);
        this.activityName = "首页搜索";
        context = this;
        searchInput = (EditText) findViewById(R.id.et_search);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions lets the
                // input handle them as usual. Blank or whitespace-only text shows a toast and
                // opens nothing, but the action is still consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key =  searchInput.getText().toString().trim();
                    if (TextUtils.isEmpty(key)) {
                        utils.ToastUtils.showRes(context, R.string.search_not_null);
                    } else {
                        hide();
                        saveAndOpenResult(key);
                    }
                    return true;
                }else {
                    return false;
                }
            }
        });
        clearButton =(TextView)findViewById(R.id.activity_main_search_clear);
        resultList = (CustomListView) findViewById(R.id.activity_main_search_list);
        historyAdapter = new MSearchListAdapter(this);
        resultList.setAdapter(historyAdapter);
        utils.GetListGridViewHeight.setListViewHeightBasedOnChildren(resultList);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hide();
                // The position indexes the adapter's current list, so the rows and the list must
                // stay in step. The stored name is passed rather than the input text, which is
                // left unchanged.
                SearchHistory sh = historyAdapter.getList().get(position);
                Intent intent = new Intent(MSearchActivity.this, HomeSearchResultActivity.class)
                        .putExtra("searchkey",sh.getName());
                MSearchActivity.this.startActivity(intent);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Clearing an already empty history is skipped, so no needless database delete
               // runs.
               if (historyAdapter.getList().size()>0){
                   clearHistory();
               }
            }
        });
        MRUtils.setBtnMaterialRipple(clearButton,7);
        // Loading is posted to the main looper so it runs after onCreate returns. The clear
        // button's visibility follows the loaded list, so an empty table hides it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                List<SearchHistory> list = DataSupport.findAll(SearchHistory.class);
                historyAdapter.setList(list);
                clearButton.setVisibility(historyAdapter.getList().isEmpty()?View.GONE:View.VISIBLE);
            }
        });
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                // Any change of swipe state, including the start of a drag, hides the keyboard, so
                // it is dismissed as soon as a swipe back begins.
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
        // Opens the keyboard on the search field every time the screen returns to the foreground,
        // not only on first creation.
        InputTools.keyBoard(searchInput, "open");
        super.onResume();
    }

    private void saveAndOpenResult(String searchkey){
        startActivity(new Intent(this,HomeSearchResultActivity.class)
                .putExtra("searchkey",searchkey));
        saveSearchHistory(searchkey);
    }

    private void saveSearchHistory(String searchkey) {
        // An existing row for the key is updated in place rather than duplicated; otherwise a new
        // row is inserted. Either way the tag is set to the same literal that clearHistory
        // matches, so every saved row can be removed by the clear button.
        SearchHistory sh = GetSqlInfo.getCurrentSearchHistory(searchkey);
        if (sh!=null){
            sh.setName(searchkey);
            sh.setDeleteTag("deleteTag");
            sh.save();
        }else {
            SearchHistory searchHistory = new SearchHistory();
            searchHistory.setName(searchkey);
            searchHistory.setDeleteTag("deleteTag");
            searchHistory.save();
        }
        // The whole table is reread after each save, so the list reflects the database rather than
        // an in-memory append. The button is forced visible because the table was just written to.
        List<SearchHistory> list = DataSupport.findAll(SearchHistory.class);
        historyAdapter.setList(list);
        clearButton.setVisibility(View.VISIBLE);
    }

    private void clearHistory() {
        // Deletes only rows whose deleteTag column equals the literal set in saveSearchHistory,
        // then empties the adapter without rereading the table.
        DataSupport.deleteAll(SearchHistory.class, "deleteTag = ?", "deleteTag");
        historyAdapter.clearList();
        clearButton.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    public void setLeftDrawable(EditText et, @DrawableRes int resId){
        if (context != null) {
            // setCompoundDrawables uses the drawable's bounds as given, so a 20 dp square is set
            // first; without it the icon would not be drawn at the intended size.
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, DisplayUtils.dp2px(context, 20), DisplayUtils.dp2px(context, 20));
            et.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void onBackPressed() {
        hide();
        super.onBackPressed();
    }

    private void hide() {
        KeyboardHelper helper = new KeyboardHelper(this);
        helper.hiddenKeyboard(searchInput);
    }

}
