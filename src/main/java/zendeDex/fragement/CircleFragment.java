/*
 * A page of entry tiles. initView tints the title card through SystemBarTintManager and registers
 * this fragment as the click listener for seven tiles. onClick switches on the clicked view's id
 * to start the matching activity. The help-key and cloud-storage tiles first check that a user id
 * is present and otherwise show a login reminder. The work tile opens WebActivity with a fixed
 * address and title.
 */
package zendeDex.fragement;

import zendeDex.activity.CloudStorageActivity;
import zendeDex.activity.HelpKeyActivity;
import zendeDex.activity.QrCodeActivity;
import zendeDex.activity.ResourceCenterActivity;
import zendeDex.activity.ScanActivity;
import zendeDex.activity.TeacherJoinActivity;
import zendeDex.activity.WebActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.View;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import other.LoginRemind;

import bravaRo.StatisticalBaseFragment;

import utils.SystemBarTintManager;

public class CircleFragment extends StatisticalBaseFragment implements View.OnClickListener {

    /**
     * Set from getActivity() in onCreate. initView casts it to Activity for the title tint, and
     * onClick passes it to LoginRemind.
     */
    private Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        LayoutId = R.layout.fragment_circle;
    }


    @Override
    protected void initView() {
        CardView card = (CardView) view.findViewById(R.id.all_default_title_card_layout);
        SystemBarTintManager.setTitleFragment(card, (Activity) context);

        // Every id registered here has a case in onClick; a view registered without a case would
        // do nothing, since the switch has no default.
        view.findViewById(R.id.tv_m_work).setOnClickListener(this);
        view.findViewById(R.id.tv_teacher_join).setOnClickListener(this);
        view.findViewById(R.id.tv_help_key).setOnClickListener(this);
        view.findViewById(R.id.tv_help_cloudstorage).setOnClickListener(this);
        view.findViewById(R.id.tv_richscan).setOnClickListener(this);
        view.findViewById(R.id.tv_qr_code).setOnClickListener(this);
        view.findViewById(R.id.tv_resoucecenter).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The cases compare R.id constants, so they depend on those ids being compile-time
        // constants in this module.
        switch (view.getId()) {
            case R.id.tv_richscan:
                startActivity(new Intent(getContext(), ScanActivity.class));
                break;
            case R.id.tv_teacher_join:
                startActivity(new Intent(getContext(), TeacherJoinActivity.class));
                break;
            case R.id.tv_resoucecenter:
                startActivity(new Intent(getContext(), ResourceCenterActivity.class));
                break;
            case R.id.tv_help_key:
                // When no user id is stored, the target activity is not started and LoginRemind is
                // called with code 411 instead. The cloud-storage case below does the same.
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(context, 411);
                } else {
                    startActivity(new Intent(getContext(), HelpKeyActivity.class));
                }
                break;
            case R.id.tv_help_cloudstorage:
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(context, 411);
                } else {
                    startActivity(new Intent(getContext(), CloudStorageActivity.class));
                }
                break;
            case R.id.tv_m_work:
                // The page address and the title go to WebActivity under the extra keys "url" and
                // "title".
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", "https://www.training-center.example/app/wanlixing/index.html");
                intent.putExtra("title", "万里行");
                startActivity(intent);
                break;
            case R.id.tv_qr_code:
                startActivity(new Intent(getContext(), QrCodeActivity.class));
                break;
        }
    }
}
