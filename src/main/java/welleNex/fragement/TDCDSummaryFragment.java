/*
 * Displays a course summary that the host pushes in through setSummary, and runs loadSummary once,
 * the first time the page becomes visible.
 */
package welleNex.fragement;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jg.ted.R;

import bravaRo.StatisticalBaseFragment;

import utils.CheckIsNull;
import utils.IntentMsg;

/**
 * 描述：培训详情页 课程简介
 */
public class TDCDSummaryFragment extends StatisticalBaseFragment {
    private Context context;
    /**
     * True until the first visible call, so loadSummary runs at most once.
     */
    private boolean hasLoaded = true;
    private TextView summaryView;

    public static TDCDSummaryFragment newInstance(IntentMsg msg) {
        TDCDSummaryFragment fragment = new TDCDSummaryFragment();
        if (msg != null) {
            Bundle bundle = new Bundle();
            bundle.putString("Id", msg.Id);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        LayoutId = R.layout.fragment_tdcd_summary;
        if (getArguments() != null) {

        }
    }

    @Override
    protected void initView() {
        // summaryView is set only here, so setSummary works only after initView.
        summaryView = (TextView) view.findViewById(R.id.fragment_tdcd_summary_txt);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && hasLoaded) {
            hasLoaded = false;
            loadSummary();
        }
    }

    private void loadSummary() {

    }


    public void setSummary(String summary) {
        // A null summary is passed to CheckIsNull.checkString rather than straight to the view.
        summaryView.setText(CheckIsNull.checkString(summary));
    }
}
