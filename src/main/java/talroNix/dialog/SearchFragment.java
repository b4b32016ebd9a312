/*
 * A dialog fragment built from the newInstance arguments. onCreateView picks the LitePal history
 * table for the type, fills the list behind the adapter and plays the reveal animation once the
 * view is laid out. The button, the keyboard's search action and a tapped history row all go
 * through search(), which hands the trimmed keyword to the listener and then dismisses. Back plays
 * the hide animation, and the dismissal waits for its end callback. Clear and per-row delete
 * remove rows from the same table and reload the list.
 */
package talroNix.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jg.ted.R;
import com.jg.ted.sqlModel.SearchHistory;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import talroNix.adapter.SearchHistoryAdapter;
import talroNix.dialog.custom.CircularRevealAnim;
import talroNix.dialog.custom.IOnItemClickListener;
import talroNix.dialog.custom.IOnSearchClickListener;
import talroNix.model.DvHistory;
import talroNix.model.DvQsHistory;

import utils.ToastUtils;

/**
 * Full-screen search box over the history of its type (0 search, 1 questions, 2 big-Vs, the tables
 * GetSqlInfo.saveHistory writes). The listener gets the keyword and saves it.
 */
public class SearchFragment extends DialogFragment implements View.OnClickListener, IOnItemClickListener,
        TextView.OnEditorActionListener, CircularRevealAnim.AnimListener {
    private IOnSearchClickListener onSearchClickListener;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean firstvisit;
    private EditText searchView;
    private View contentView;
    private CircularRevealAnim revealAnim = new CircularRevealAnim();
    /**
     * This same list instance is given to the adapter, so loadHistory refills it in place rather
     * than replacing it.
     */
    private List<SearchHistory> histories = new ArrayList<>();
    private SearchHistoryAdapter adapter;
    /**
     * Set in onCreateView and used by every query and delete, so it must be assigned before
     * loadHistory first runs.
     */
    private Class<? extends SearchHistory> historyType;

    public static SearchFragment newInstance(String keyword, String hint, int type) {
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("hint", hint);
        args.putInt("type", type);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnSearchClickListener(IOnSearchClickListener onSearchClickListener) {
        this.onSearchClickListener = onSearchClickListener;
    }

    public boolean isFirstvisit() {
        return firstvisit;
    }

    public void setFirstvisit(boolean firstvisit) {
        this.firstvisit = firstvisit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int type = getArguments().getInt("type");
        // Type 1 maps to DvQsHistory, 2 to DvHistory, and any other value, such as 0 or 5, to
        // SearchHistory.
        historyType = type == 1 ? DvQsHistory.class : type == 2 ? DvHistory.class : SearchHistory.class;
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = inflater.inflate(R.layout.fragment_search, container, false);
        searchView = (EditText) contentView.findViewById(R.id.et_search_keyword);
        searchView.setText(getArguments().getString("keyword"));
        searchView.setHint(getArguments().getString("hint"));
        searchView.setSelection(searchView.length());
        searchView.setOnEditorActionListener(this);
        contentView.findViewById(R.id.tv_search_back).setOnClickListener(this);
        contentView.findViewById(R.id.tv_search_submit).setOnClickListener(this);
        contentView.findViewById(R.id.tv_search_clear).setOnClickListener(this);
        RecyclerView historyList = (RecyclerView) contentView.findViewById(R.id.rv_search_history);
        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchHistoryAdapter(getContext(), histories);
        adapter.setOnItemClickListener(this);
        historyList.setAdapter(adapter);
        loadHistory();
        revealAnim.setAnimListener(this);
        // Posted so the reveal starts after the view is attached and laid out, when its size is
        // known.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                revealAnim.show(contentView.findViewById(R.id.tv_search_submit), contentView, false);
            }
        });
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is set up once the dialog exists and is about to show. MATCH_PARENT both ways
        // makes it full screen, and the soft-input mode opens the keyboard.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.TOP);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void loadHistory() {
        histories.clear();
        // Newest first by updateTime. notifyDataSetChanged is needed because the adapter holds
        // this same list and is not told of the refill otherwise.
        histories.addAll(DataSupport.order("updateTime desc").find(historyType));
        adapter.notifyDataSetChanged();
    }

    private void search() {
        String keyword = searchView.getText().toString().trim();
        // The text is trimmed first, so "   " counts as empty: it only shows the toast and does
        // not dismiss.
        if (keyword.isEmpty()) {
            ToastUtils.showString(getContext(), "请输入搜索内容");
            return;
        }
        if (onSearchClickListener != null) {
            onSearchClickListener.OnSearchClick(keyword);
        }
        // Dismisses even when no listener is set. The state-loss variant does not throw if the
        // activity has already saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_back:
                // Back does not dismiss here; onHideAnimationEnd does once the animation finishes.
                revealAnim.hide(contentView.findViewById(R.id.tv_search_submit), contentView);
                break;
            case R.id.tv_search_submit:
                search();
                break;
            case R.id.tv_search_clear:
                // Empties the whole table of the current type only; history of the other types
                // stays.
                DataSupport.deleteAll(historyType);
                loadHistory();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            // Returning true consumes the search key, so the editor does nothing more with it.
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(String str) {
        // The tapped entry replaces the text first, because search() reads the keyword from the
        // field.
        searchView.setText(str);
        search();
    }

    @Override
    public void onItemDeleteClick(String str) {
        // Removes every row whose name equals the entry, duplicates included, then reloads the
        // list.
        DataSupport.deleteAll(historyType, "name = ?", str);
        loadHistory();
    }

    @Override
    public void onShowAnimationEnd() {
    }

    @Override
    public void onHideAnimationEnd() {
        dismissAllowingStateLoss();
    }
}
