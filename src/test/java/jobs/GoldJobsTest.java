/*
 * Walks through the gold screens: balance, tasks, sign-in, sharing, records, rules, invites, the
 * mall and exchanges, resource rewards and the old gold screen. Each test logs in, opens a screen,
 * taps as a user would and checks the screen, the toasts and the balance GetUserInfo keeps.
 * Helpers find a list row by its text anywhere under a view, scrolling RecyclerViews until it is
 * laid out, and click inside the latest dialog by label. follow checks which screen a tap started
 * and launches it, since started screens do not run by themselves. Balances are traced from a
 * start of 200 gold for user 1.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import draveDor.activity.ExchangeRecordActivity;
import draveDor.activity.GoldMallActivity;
import draveDor.activity.GoldRuleActivity;
import draveDor.activity.InviteFriendsActivity;
import draveDor.activity.MallDetailActivity;
import draveDor.activity.MyGoldActivity;
import draveDor.activity.MyGoldActivity_old;
import draveDor.activity.MyRewardActivity;
import draveDor.activity.ReceiveAddressActivity;
import draveDor.activity.RechargeMoneyActivity;
import draveDor.activity.TransactionRecordActivity;

import host.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import share.fragment.ShareDialogFragment;
import share.model.SharePlatModel;

import teltaVik.activity.ChooseAnsActivity;
import teltaVik.activity.PostRewardActivity;
import teltaVik.activity.PostRewardActivity_test;
import teltaVik.activity.RewardDetailActivity;

public class GoldJobsTest extends AppTest {

    /**
     * The generic findViewById lets callers treat the view as a TextView; a view of another type
     * would throw ClassCastException.
     */
    private static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Clicks the row of a list whose texts hold the given text, on the row's view with the given id, scrolling down to it as a user would. */
    private void clickRow(View list, String shown, int id) {
        // scroll returns false, so the condition holds only once the row is found, and each check
        // that misses scrolls every RecyclerView under list.
        waitFor(() -> row(list, shown) != null || scroll(list));
        // When the row has no view with that id, the row itself is clicked.
        View row = row(list, shown);
        (row.findViewById(id) != null ? row.findViewById(id) : row).performClick();
    }

    /** Taps the row of a list on its title, as a user would: scrolls to it and lets the screen draw until the title is in sight. */
    private void tapRow(View list, String title) {
        // The same scroll-until-found wait as clickRow.
        waitFor(() -> row(list, title) != null || scroll(list));
        tapInSight(row(list, title), title);
    }

    /**
     * Every RecyclerView under view scrolls down by half its own height; other groups are only
     * walked. The false result lets it sit after || in a wait condition.
     */
    private static boolean scroll(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            view.scrollBy(0, view.getHeight() / 2);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
            }
        }
        return false;
    }

    /**
     * The first RecyclerView met depth first is searched among its attached children for one whose
     * texts contain shown; rows inside a RecyclerView are not searched further. null means no
     * match, so callers can keep waiting.
     */
    private static View row(View view, String shown) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(shown)) {
                    return list.getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fails when the next started intent is for another screen, then launches that intent.
     */
    private <T extends Activity> T follow(Class<T> type) {
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /** Opens a screen laid out before any reply is handled, as on a device, where the first frame beats the network. */
    private <T extends Activity> T openLaidOut(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).create();
        View decor = c.get().getWindow().getDecorView();
        // Exact specs give a 1080 × 1920 pixel layout before start and resume.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        // The rest of the lifecycle runs after layout; postCreate gets no saved state.
        return c.start().postCreate(null).resume().visible().get();
    }

    private static String dialogTexts() {
        // The latest dialog must exist; callers check for it first where it may not.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void clickInDialog(String label) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    /**
     * Depth first, the first TextView whose text equals label and that has a click listener is
     * clicked; true tells the caller that a click happened.
     */
    private static boolean clickText(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void toast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 59: the balance and tasks show, each task group folded until its 展开 is tapped; signing in marks the day, and the server pays the first day's 5 gold. */
    @Test
    public void goldBalanceTasksAndDailySignIn() {
        loginAs("13800000001", "123456");
        // The balance is read before settle and the task views after it, so the test sees the
        // first frame and then the answered requests.
        MyGoldActivity gold = openLaidOut(MyGoldActivity.class);
        assertEquals("200", text(gold, R.id.tv_gold).getText().toString());
        settle();
        assertEquals(View.VISIBLE, gold.findViewById(R.id.iv_mail_finish).getVisibility());
        assertEquals(View.VISIBLE, gold.findViewById(R.id.iv_complete_finish).getVisibility());
        assertEquals(View.VISIBLE, gold.findViewById(R.id.tv_apply).getVisibility());
        assertEquals(View.VISIBLE, gold.findViewById(R.id.tv_account).getVisibility());
        assertEquals("0", text(gold, R.id.tv_sign_num).getText().toString());
        String shown = texts(gold);
        // Each group starts folded with "展开", so no "收起" or task buttons show until a group is
        // opened.
        assertTrue(shown, shown.contains("每日任务 展开") && shown.contains("进阶任务 展开") && shown.contains("新手任务 展开"));
        assertFalse(shown, shown.contains("收起") || shown.contains("去提问") || shown.contains("去评价"));
        // Only the advanced group opens; its label turns to "收起" and its "去提问" button shows.
        tap(gold.getWindow().getDecorView(), "进阶任务 展开");
        shown = texts(gold);
        assertTrue(shown, shown.contains("进阶任务 收起") && shown.contains("去提问") && !shown.contains("进阶任务 展开"));

        text(gold, R.id.tv_sign).performClick();
        // Signing in pays 5 gold on the first day, 200 + 5 = 205, and the count goes from 0 to 1.
        waitFor(() -> "205".contentEquals(text(gold, R.id.tv_gold).getText()));
        assertEquals("1", text(gold, R.id.tv_sign_num).getText().toString());
        assertEquals(205, GetUserInfo.getUserMoney());

        MyGoldActivity again = openLaidOut(MyGoldActivity.class);
        // A screen opened again the same day hides the sign-in button and keeps the count at 1.
        waitFor(() -> again.findViewById(R.id.tv_sign).getVisibility() == View.GONE);
        assertEquals("1", text(again, R.id.tv_sign_num).getText().toString());
    }

    /** Job 60: sharing the balance offers the share sheet; when QQ reports the share done, the day's 10 gold is earned and shown. */
    @Test
    public void shareEarnedGold() {
        loginAs("13800000001", "123456");
        // The main screen is opened first, before the gold screen.
        launch(login.MainActivity.class);
        MyGoldActivity gold = openLaidOut(MyGoldActivity.class);
        text(gold, R.id.tv_show_money).performClick();
        waitFor(() -> gold.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment") != null);
        DialogFragment sheet = (DialogFragment) gold.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment");
        SharePlatModel model = (SharePlatModel) sheet.getArguments().getSerializable("model");
        // The share title carries the balance, 200.
        assertEquals("我在云学堂已经赚了200金币", model.getTitle());

        // Calling the sheet's static QQ listener stands for QQ reporting the share as done; it
        // pays 10 gold, 200 + 10 = 210.
        ShareDialogFragment.qqLoginListener.onComplete(null);
        toast("分享成功，获取10金币！");
        assertEquals(210, GetUserInfo.getUserMoney());
    }

    /** Job 61: the records list what sign-in earned and what posting a reward spent, each on its tab. */
    @Test
    public void transactionRecordsListEarnedAndSpent() {
        loginAs("13800000001", "123456");
        MyGoldActivity gold = openLaidOut(MyGoldActivity.class);
        text(gold, R.id.tv_sign).performClick();
        // Sign-in first: 200 + 5 = 205.
        waitFor(() -> GetUserInfo.getUserMoney() == 205);
        PostRewardActivity post = launch(PostRewardActivity.class);
        text(post, R.id.et_title).setText("求一份班会课件");
        post.findViewById(R.id.ll_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_pay).performClick();
        // The reward costs 40 gold: 205 − 40 = 165, checked before the records open.
        waitFor(() -> GetUserInfo.getUserMoney() == 165);

        text(gold, R.id.tv_trad_record).performClick();
        TransactionRecordActivity records = follow(TransactionRecordActivity.class);
        // The income tab lists sign-in as +5金币.
        waitFor(() -> texts(records).contains("每日签到"));
        assertTrue(texts(records).contains("+5金币"));
        // The outcome tab lists the reward as −40金币 and leaves sign-in out.
        records.findViewById(R.id.rb_outcome).performClick();
        waitFor(() -> texts(records).contains("发布悬赏：求一份班会课件"));
        assertTrue(texts(records).contains("-40金币"));
        assertFalse(texts(records).contains("每日签到"));
    }

    /** Job 62: the help icon opens the gold rules; their 返回 closes them. */
    @Test
    public void goldRules() {
        loginAs("13800000001", "123456");
        MyGoldActivity gold = openLaidOut(MyGoldActivity.class);
        gold.findViewById(R.id.iv_help).performClick();
        // The help icon must start GoldRuleActivity, and its 返回 closes it.
        GoldRuleActivity rules = follow(GoldRuleActivity.class);
        assertTrue(texts(rules).contains("金币规则"));
        tap(rules.getWindow().getDecorView(), "返回");
        assertTrue(rules.isFinishing());
    }

    /** Job 63: the invite screen lists the friends who joined with my code and shares my invite link. */
    @Test
    public void inviteFriends() {
        loginAs("13800000001", "123456");
        MyGoldActivity gold = openLaidOut(MyGoldActivity.class);
        text(gold, R.id.tv_invite).performClick();
        InviteFriendsActivity invite = follow(InviteFriendsActivity.class);
        // User 3 joined with user 1's code; the count reads 1 and the earned gold 100.
        waitFor(() -> texts(invite).contains("13800000003"));
        assertEquals("1", text(invite, R.id.tv_count_num).getText().toString());
        assertEquals("100", text(invite, R.id.tv_count_money).getText().toString());
        settle();
        // settle lets the screen finish loading before 规则 is tapped to open the rules dialog.
        tap(invite.getWindow().getDecorView(), "规则");
        see(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "邀请规则");

        invite.findViewById(R.id.iv_invite).performClick();
        waitFor(() -> invite.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment") != null);
        SharePlatModel model = (SharePlatModel) invite.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment")
                .getArguments().getSerializable("model");
        // The invite link ends with the logged-in user's id, read from GetUserInfo.
        assertTrue(model.getUrl().endsWith("inviteUser?userId=" + GetUserInfo.getUserId()));
    }

    /** Job 64: the mall shows my balance and the gifts; a gift tapped opens its own detail, ready to exchange. */
    @Test
    public void browseMallAndGiftDetail() {
        loginAs("13800000001", "123456");
        GoldMallActivity mall = launch(GoldMallActivity.class);
        // The mall shows user 1's 200 gold.
        assertEquals("200", text(mall, R.id.tv_money).getText().toString());
        tapRow(mall.findViewById(R.id.rv_main), "笔记本");
        MallDetailActivity detail = follow(MallDetailActivity.class);
        String shown = texts(detail);
        assertTrue(shown.contains("A5 线圈笔记本"));
        assertTrue(shown.contains("50 金币"));
        // With enough gold, the exchange button reads 立即兑换.
        assertEquals("立即兑换", text(detail, R.id.btn_pay).getText().toString());
        // The mall is still open under the detail, so a second gift is tapped and must open its
        // own detail.
        tapRow(mall.findViewById(R.id.rv_main), "U 盘");
        assertTrue(texts(follow(MallDetailActivity.class)).contains("32G 金属 U 盘"));
    }

    /** Job 65: exchanging a gift with an address takes its gold and records it; too little gold is refused. */
    @Test
    public void exchangeGiftWithAddress() {
        loginAs("13800000001", "123456");
        GoldMallActivity mall = launch(GoldMallActivity.class);
        tapRow(mall.findViewById(R.id.rv_main), "笔记本");
        MallDetailActivity detail = follow(MallDetailActivity.class);
        detail.findViewById(R.id.btn_pay).performClick();
        ReceiveAddressActivity address = follow(ReceiveAddressActivity.class);
        settle();
        text(address, R.id.et_name).setText("王小明");
        // A seven-digit phone number is refused with a toast; the eleven-digit one goes on.
        text(address, R.id.et_phone).setText("1380000");
        text(address, R.id.et_address).setText("实验小学 3 号楼");
        address.findViewById(R.id.btn_submit).performClick();
        toast("请输入正确的手机号！");
        text(address, R.id.et_phone).setText("13800000001");
        address.findViewById(R.id.btn_submit).performClick();
        // The confirm dialog shows the price, 50金币; its tv_true exchanges.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains("50金币"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
        toast("兑换成功！");
        // A second dialog's tv_true closes the address screen; the balance is now 200 − 50 = 150.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
        assertTrue(address.isFinishing());
        assertEquals(150, GetUserInfo.getUserMoney());

        // The mall's exchange entry lists the new exchange.
        mall.findViewById(R.id.rl_exchange).performClick();
        ExchangeRecordActivity records = follow(ExchangeRecordActivity.class);
        waitFor(() -> texts(records).contains("笔记本"));

        loginAs("13800000003", "123456");
        GoldMallActivity poorMall = launch(GoldMallActivity.class);
        tapRow(poorMall.findViewById(R.id.rv_main), "笔记本");
        MallDetailActivity poor = follow(MallDetailActivity.class);
        // User 3 cannot afford 50 gold: the button reads 金币不足 and takes no clicks.
        assertEquals("金币不足", text(poor, R.id.btn_pay).getText().toString());
        assertFalse(poor.findViewById(R.id.btn_pay).isClickable());
    }

    /** Job 66: the mall's exchange entry lists what I exchanged. */
    @Test
    public void myExchangeRecords() {
        loginAs("13800000001", "123456");
        GoldMallActivity mall = launch(GoldMallActivity.class);
        mall.findViewById(R.id.rl_exchange).performClick();
        ExchangeRecordActivity records = follow(ExchangeRecordActivity.class);
        waitFor(() -> texts(records).contains("保温杯"));
        // User 1's earlier exchange shows with its −100 金币.
        assertTrue(texts(records).contains("-100 金币"));
    }

    /** Job 67: posting a reward confirms its price, takes the gold and opens the new reward; too little gold or no title is refused. */
    @Test
    public void postResourceReward() {
        loginAs("13800000001", "123456");
        PostRewardActivity post = launch(PostRewardActivity.class);
        // Without a title, pay is refused with a toast.
        post.findViewById(R.id.ll_pay).performClick();
        toast("请输入悬赏标题后再进行悬赏！");
        text(post, R.id.et_title).setText("求一份班会课件");
        post.findViewById(R.id.ll_pay).performClick();
        // The pay dialog asks 40 gold; paying leaves 200 − 40 = 160 and opens the new reward.
        assertEquals("40", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_pay).performClick();
        toast("资源悬赏发布成功！");
        assertEquals(160, GetUserInfo.getUserMoney());
        RewardDetailActivity detail = follow(RewardDetailActivity.class);
        waitFor(() -> texts(detail).contains("求一份班会课件"));
        // The new reward shows its title and its poster's name.
        assertTrue(texts(detail).contains("小明"));

        loginAs("13800000003", "123456");
        PostRewardActivity poor = launch(PostRewardActivity.class);
        // User 3's form already says the balance is too low, and pay is refused with the same
        // toast.
        assertEquals("金币余额不足！无法发布悬赏", text(poor, R.id.tv_pay).getText().toString());
        text(poor, R.id.et_title).setText("求一份班会课件");
        poor.findViewById(R.id.ll_pay).performClick();
        toast("金币余额不足！无法发布悬赏");
    }

    /** Job 67, the presenter copy: the form shows, and its pay bar posts nothing. */
    @Test
    public void postRewardTestCopyPostsNothing() {
        loginAs("13800000001", "123456");
        PostRewardActivity_test post = launch(PostRewardActivity_test.class);
        text(post, R.id.et_title).setText("求一份班会课件");
        // Pay on this copy changes nothing: the screen stays open and the balance stays 200.
        post.findViewById(R.id.ll_pay).performClick();
        settle();
        assertFalse(post.isFinishing());
        assertEquals(200, GetUserInfo.getUserMoney());
    }

    /** Job 68: another user submits an upload of theirs to a reward; a submission tapped opens its preview; the poster accepts it, which pays the reward; anyone can report it. */
    @Test
    public void submitToRewardAndAccept() {
        loginAs("13800000004", "123456");
        RewardDetailActivity detail = launch(RewardDetailActivity.class, new Intent(app, RewardDetailActivity.class).putExtra("rewardId", 91));
        // User 4 does not own reward 91, so the submit panel shows once the reward has loaded.
        waitFor(() -> detail.findViewById(R.id.ll_post_resource).getVisibility() == View.VISIBLE);
        assertTrue(texts(detail).contains("悬赏进行中，提交的资源被采纳即得悬赏金币"));
        tap(detail.getWindow().getDecorView(), "选择资源");
        Intent pick = nextStarted();
        ChooseAnsActivity choose = launch(ChooseAnsActivity.class, pick);
        // Clicking the resource's ll_main and answering yes closes the chooser with a result.
        clickRow(choose.findViewById(R.id.cl_main), "水的三态变化", R.id.ll_main);
        clickInDialog(app.getString(R.string.yes));
        assertTrue(choose.isFinishing());
        // Robolectric does not hand results back by itself, so the chooser's result intent goes to
        // the detail as the answer to the pick intent.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        waitFor(() -> texts(detail).contains("水的三态变化"));
        // The new submission shows as 待采纳, waiting for the poster.
        assertTrue(texts(detail).contains("待采纳"));
        tapRow(detail.findViewById(R.id.cl_resource), "水的三态变化");
        // Tapping a submission opens its preview with the resource id, 53 here.
        assertEquals(53, nextStarted().getIntExtra("id", 0));

        detail.findViewById(R.id.iv_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.activity_main_create_create).performClick();
        // An empty report is refused; one with text is accepted.
        toast("请输入您要举报的内容！");
        ((TextView) report.findViewById(R.id.activity_main_create_edit)).setText("与资源无关");
        report.findViewById(R.id.activity_main_create_create).performClick();
        toast("举报成功！");

        loginAs("13800000002", "123456");
        RewardDetailActivity mine = launch(RewardDetailActivity.class, new Intent(app, RewardDetailActivity.class).putExtra("rewardId", 91));
        // User 2 posted the reward; their own submission opens preview 58.
        tapRow(mine.findViewById(R.id.cl_resource), "我的教学动画");
        assertEquals(58, nextStarted().getIntExtra("id", 0));
        // Accepting the submission with yes shows the reward's accepted state.
        clickRow(mine.findViewById(R.id.cl_resource), "水的三态变化", R.id.tv_accept);
        clickInDialog(app.getString(R.string.yes));
        waitFor(() -> mine.findViewById(R.id.tv_asked_condition).getVisibility() == View.VISIBLE);

        loginAs("13800000004", "123456");
        // After logging in again, user 4's balance includes the reward paid for the accepted
        // submission: 330 gold.
        assertEquals(330, GetUserInfo.getUserMoney());
    }

    /** Job 69: my rewards list what I posted and what I joined; a row tapped opens its own reward. */
    @Test
    public void myRewardsPostedAndJoined() {
        loginAs("13800000001", "123456");
        MyRewardActivity mine = launch(MyRewardActivity.class);
        waitFor(() -> texts(mine).contains("求运动会海报"));
        // User 1's posted rewards include the ended one, which opens reward 92.
        assertTrue(texts(mine).contains("已结束"));
        tap(mine.getWindow().getDecorView(), "求运动会海报");
        assertEquals(92, nextStarted().getIntExtra("rewardId", 0));
        // The 我参与的 tab must be a clickable TextView; the assert fails when none is found.
        assertTrue(clickText(mine.getWindow().getDecorView(), "我参与的"));
        waitFor(() -> texts(mine).contains("求一份教案模板"));
        tapRow(mine.findViewById(R.id.vp), "求一份教案模板");
        Intent detail = nextStarted();
        assertEquals(RewardDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The joined reward tapped opens RewardDetailActivity for reward 91.
        assertEquals(91, detail.getIntExtra("rewardId", 0));
    }

    /** Job 70: the old gold screen signs in too; the recharge screen opens and charges nothing. */
    @Test
    public void oldGoldScreenAndRechargePlaceholder() {
        loginAs("13800000001", "123456");
        MyGoldActivity_old old = openLaidOut(MyGoldActivity_old.class);
        settle();
        assertEquals("200", text(old, R.id.tv_gold).getText().toString());
        // The old screen leaves its earnings text empty.
        assertEquals("", text(old, R.id.tv_earn_show).getText().toString());
        text(old, R.id.tv_sign).performClick();
        // Sign-in here pays the same 5 gold, 200 + 5 = 205, and hides the button.
        waitFor(() -> "205".contentEquals(text(old, R.id.tv_gold).getText()));
        assertEquals(View.GONE, old.findViewById(R.id.tv_sign).getVisibility());

        launch(RechargeMoneyActivity.class);
        // Opening the recharge screen leaves the balance at 205.
        assertEquals(205, GetUserInfo.getUserMoney());
    }
}
