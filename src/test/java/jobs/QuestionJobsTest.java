/*
 * Runs the Q&A feature under Robolectric against the test server's seeded accounts and questions:
 * home lists, expert browsing and search, asking with gold and pictures, onlooking, likes,
 * collections, comments, reports, sharing, answering as an expert and applying to become one.
 * Tests switch accounts with loginAs, choosing by balance: one holds 200 gold, one none, one 300,
 * and one is an expert, so each case uses the account it needs. Navigation is checked one hop at a
 * time through follow, which asserts the next started screen's class and launches it. The helpers
 * at the end find list rows by their text, scrolling and laying out each visible RecyclerView by
 * hand, and find ViewPager pages through the private position of their layout parameters.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import belreTra.activity.AskQuestionToBigV;
import belreTra.activity.ChooseBigVActivity;
import belreTra.activity.ChooseLabelDvActivity;
import belreTra.activity.DvDetailActivity;
import belreTra.activity.DvFansListActivity;
import belreTra.activity.DvSearchActvity;
import belreTra.activity.MoreDvActivity;
import belreTra.activity.QuestionDetailActivity;
import belreTra.activity.RateListActivity;
import belreTra.fragement.AAAFragment;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import draveDor.activity.DvAnswerActivity;
import draveDor.activity.MyAAAActivity;
import draveDor.activity.MyGoldActivity;

import host.AppTest;
import login.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zendeDex.activity.TeacherApplyActivity;
import zendeDex.activity.TeacherApplyResultActivity;
import zendeDex.activity.TeacherJoinActivity;
import zendeDex.activity.TeacherRecordEditActivity;

/** On a phone of the common 360 x 640 dp size. */
@Config(qualifiers = "w360dp-h640dp")
public class QuestionJobsTest extends AppTest {

    /** Job 43: the Q&A tab shows the recommended experts and the recommended, hot, newest and followed lists. */
    @Test
    public void questionHomeLists() {
        MainActivity main = qaTab("13800000001");
        // The Q&A fragment is found by a tag equal to its class name.
        View qa = main.getSupportFragmentManager().findFragmentByTag(AAAFragment.class.getName()).getView();
        ViewPager pager = main.findViewById(R.id.vp_aaa);
        // Both the expert strip and the pager's first page load from the server, so both are
        // waited for before the tabs are read.
        waitFor(() -> row(qa.findViewById(R.id.rv_main), "李华") != null && row(page(pager, 0), "家长不配合怎么办？") != null);
        String tabs = texts(main.findViewById(R.id.tl_index));
        assertTrue(tabs, tabs.contains("推荐") && tabs.contains("热门") && tabs.contains("最新") && tabs.contains("我的关注"));
        // Pages are built only as the pager moves, so each page is waited for before its rows are
        // read; at copies the loop counter because the lambda needs an effectively final value.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            int at = page;
            waitFor(() -> page(pager, at) != null && row(page(pager, at), "如何在课堂上用好平板？") != null);
        }
        // The fourth page must not hold the question that the first page shows, so the lists are
        // not all the same.
        assertEquals(null, row(page(pager, 3), "家长不配合怎么办？"));
    }

    /** Job 44: more experts, filtered by label and the followed tab; a label on the Q&A tab opens that label's experts. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void browseExpertsByLabelAndFollowed() {
        MainActivity main = qaTab("13800000001");
        View qa = main.getSupportFragmentManager().findFragmentByTag(AAAFragment.class.getName()).getView();
        qa.findViewById(R.id.tv_more).performClick();
        MoreDvActivity more = follow(MoreDvActivity.class);
        waitFor(() -> row(more.findViewById(R.id.cl_dv), "陈静") != null);
        // Each expert row reports answer and follower counts in a single line of text.
        assertTrue(texts(row(more.findViewById(R.id.cl_dv), "李华")).contains("1个回答，2人关注"));
        // The eighth child of the label group is a label only one expert carries, so after the tap
        // listTexts returns one name with no newline.
        tapInSight(((ViewGroup) more.findViewById(R.id.rg_labels)).getChildAt(7));
        waitFor(() -> "李华".equals(listTexts(more.findViewById(R.id.cl_dv), R.id.tv_bigv_name)));
        more.findViewById(R.id.rb_focus).performClick();
        waitFor(() -> "李华".equals(listTexts(more.findViewById(R.id.cl_focus), R.id.tv_bigv_name)));

        // The label's word is read before the tap so the label screen's title can be matched
        // whatever word the server sends.
        String word = ((TextView) qa.findViewById(R.id.tv_xlx)).getText().toString();
        tapInSight(qa.findViewById(R.id.tv_xlx));
        ChooseLabelDvActivity label = follow(ChooseLabelDvActivity.class);
        assertEquals(word, text(label, R.id.tv_title));
        waitFor(() -> row(label.findViewById(R.id.cl_dv), "陈静") != null);
        assertEquals("陈静", listTexts(label.findViewById(R.id.cl_dv), R.id.tv_bigv_name));
    }

    /** Job 44: with exactly the asking price in gold (one day's sign-in, 5), an expert's price opens the question form. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void balanceEqualToPriceMayAsk() {
        loginAs("13800000003", "123456");
        MainActivity main = launch(MainActivity.class);
        // The sign-in dialog opens on the main screen's start for this account; signing in raises
        // its balance from 0 to 5.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_sign) != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "签到");
        waitFor(() -> GetUserInfo.getUserMoney() == 5);
        main.findViewById(R.id.rb_helpteach).performClick();
        // Idling lets the tab switch build the Q&A fragment before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View qa = main.getSupportFragmentManager().findFragmentByTag(AAAFragment.class.getName()).getView();
        // Drains the Intents recorded so far so that follow below takes the label screen's.
        while (nextStarted() != null) {
            continue;
        }
        tapInSight(qa.findViewById(R.id.tv_xlx));
        ChooseLabelDvActivity label = follow(ChooseLabelDvActivity.class);
        waitFor(() -> row(label.findViewById(R.id.cl_dv), "陈静") != null);
        // With 5 gold and a price of 5, the tap goes straight to the question form: a balance
        // equal to the price is enough.
        itemView(label.findViewById(R.id.cl_dv), "陈静", R.id.tv_gold).performClick();
        assertEquals(AskQuestionToBigV.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Job 44: a user short of gold is sent by the price popup's 赚金币 to earn it and earns it (the day's sign-in); back on the expert list, the price opens the question form. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void goldEarnedFromPricePopupCounts() {
        loginAs("13800000003", "123456");
        // The entrance extra is set to 0 for screens opened directly.
        MoreDvActivity more = launch(MoreDvActivity.class, new Intent(app, MoreDvActivity.class).putExtra("entrance", 0));
        waitFor(() -> row(more.findViewById(R.id.cl_dv), "陈静") != null);
        itemView(more.findViewById(R.id.cl_dv), "陈静", R.id.tv_gold).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The popup reports the balance as zero; the text has two spaces after the colon.
        waitFor(() -> texts(popup.getContentView()).contains("现有金币:  0"));
        popup.getContentView().findViewById(R.id.btn_earn).performClick();
        // The earn button opens MyGoldActivity; gold is then earned through the sign-in dialog of
        // a newly launched main screen.
        assertEquals(MyGoldActivity.class.getName(), nextStarted().getComponent().getClassName());
        launch(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_sign) != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "签到");
        waitFor(() -> GetUserInfo.getUserMoney() == 5);
        // The popup is closed and the same expert screen, not a new one, is tapped again, so it
        // must read the new balance rather than one it loaded earlier.
        popup.dismiss();
        itemView(more.findViewById(R.id.cl_dv), "陈静", R.id.tv_gold).performClick();
        assertEquals(AskQuestionToBigV.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Job 45: the expert search finds experts by a word of their name or field. */
    @Test
    public void searchExperts() {
        loginAs("13800000001", "123456");
        MoreDvActivity more = launch(MoreDvActivity.class, new Intent(app, MoreDvActivity.class).putExtra("entrance", 0));
        more.findViewById(R.id.iv_search).performClick();
        DvSearchActvity search = follow(DvSearchActvity.class);
        // The search box is a dialog; it starts empty and the result list stays hidden until a
        // search runs.
        Dialog box = waitDialog(R.id.et_search_keyword);
        assertEquals("", ((TextView) box.findViewById(R.id.et_search_keyword)).getText().toString());
        assertFalse(search.findViewById(R.id.cl_dv_list).isShown());
        ((TextView) box.findViewById(R.id.et_search_keyword)).setText("心理");
        box.findViewById(R.id.tv_search_submit).performClick();
        // The keyword matches a word of the expert's field, not his name.
        waitFor(() -> row(search.findViewById(R.id.cl_dv_list), "陈静") != null);
        assertEquals("陈静", listTexts(search.findViewById(R.id.cl_dv_list), R.id.tv_bigv_name));
    }

    /** Job 46: the ask button lists the experts; picking one opens the question form for him. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chooseExpertToAsk() {
        MainActivity main = qaTab("13800000001");
        // The ask entry is found by its visible text.
        tap(main.getWindow().getDecorView(), "提问");
        ChooseBigVActivity choose = follow(ChooseBigVActivity.class);
        View list = choose.findViewById(R.id.cl_dv_list);
        waitFor(() -> row(list, "张伟") != null);
        // The same eighth label narrows the list to one expert, so his row is the only one left to
        // click.
        tapInSight(((ViewGroup) choose.findViewById(R.id.rg_labels)).getChildAt(7));
        waitFor(() -> "李华".equals(listTexts(list, R.id.tv_bigv_name)));
        itemView(list, "李华", R.id.rl_my_class).performClick();
        Intent ask = nextStarted();
        assertEquals(AskQuestionToBigV.class.getName(), ask.getComponent().getClassName());
        // The extras carry what the form needs: the expert's id 61, his price of 10 and his name.
        assertEquals(61, ask.getIntExtra("AnswerTeacherId", 0));
        assertEquals(10, ask.getIntExtra("PayMoney", 0));
        assertEquals("李华", ask.getStringExtra("DvName"));
    }

    /** Job 47: a question with a picture is paid with gold and reaches the expert. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void askExpertPaidQuestionWithPicture() throws Exception {
        loginAs("13800000001", "123456");
        AskQuestionToBigV ask = launch(AskQuestionToBigV.class, askIntent());
        // Questions start out public.
        assertTrue(((android.widget.CheckBox) find(ask.getWindow().getDecorView(), "公开")).isChecked());
        ((TextView) ask.findViewById(R.id.et_title)).setText("怎样上好公开课？");
        type(ask.findViewById(R.id.et_question_detail), "下周要上公开课。");
        ViewGroup pics = ask.findViewById(R.id.ll_viewGroup);
        // Two pictures are added so that deleting one still leaves a picture to upload.
        addPicture(ask, R.id.iv_pic_select);
        addPicture(ask, R.id.iv_pic_select);
        // Each cell's label hides when its upload finishes, so both must be hidden before a
        // picture is deleted.
        waitFor(() -> pics.getChildAt(0).findViewById(R.id.tv_idcard_fm).getVisibility() == View.GONE
                && pics.getChildAt(1).findViewById(R.id.tv_idcard_fm).getVisibility() == View.GONE);
        waitPictureShown(pics.getChildAt(1));
        tap(pics.getChildAt(1), "删除");
        // Two children remain after one of two pictures is deleted, while the question page later
        // shows only one picture, so one child of this group is not a picture.
        assertEquals(2, pics.getChildCount());
        ask.findViewById(R.id.rl_pay).performClick();
        Dialog pay = waitDialog(R.id.btn_confirm_pay);
        // The balance in the dialog loads separately and is waited for before the whole dialog's
        // text is compared.
        waitFor(() -> "200".equals(text(pay, R.id.tv_rest)));
        // The dialog's text must begin with price, unit, balance label, balance and unit in this
        // order, one per line.
        assertTrue(texts(pay.getWindow().getDecorView()).startsWith("支付\n10\n金币\n余额\n200\n金币\n"));
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        waitFor(() -> "提问成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The 10 gold price is taken from the 200 balance, leaving 190.
        assertEquals(190, GetUserInfo.getUserMoney());

        QuestionDetailActivity detail = follow(QuestionDetailActivity.class);
        waitFor(() -> texts(detail).contains("怎样上好公开课？"));
        // A new question reads as not yet answered.
        assertTrue(texts(detail).contains("大V暂未回答"));
        ViewGroup shown = detail.findViewById(R.id.ll_viewGroup);
        assertEquals(1, shown.getChildCount());
        waitPictureShown(shown.getChildAt(0));
        shown.getChildAt(0).performClick();
        Intent preview = nextStarted();
        // The preview gets the picture's stored URL; the part from the public path on is appended
        // to the test server's address so the download hits that server whatever host the URL
        // names.
        String url = ((java.util.List<imgSelector.model.PhotoModel>) preview.getSerializableExtra("photos")).get(0).getOriginalPath();
        try (java.io.InputStream uploaded = new java.net.URL(server.url() + url.substring(url.indexOf("/v1/spzxpublic/"))).openStream()) {
            // The server must hold the uploaded picture byte for byte.
            org.junit.Assert.assertArrayEquals(PICTURE, uploaded.readAllBytes());
        }

        // Switching to the expert's account, the question must show on his first tab.
        loginAs("13800000002", "123456");
        MyAAAActivity expert = launch(MyAAAActivity.class);
        waitFor(() -> row(page(expert.findViewById(R.id.vp_aaa), 0), "怎样上好公开课？") != null);
    }

    /** Job 47: a picture whose upload cannot reach the server reads 上传失败 on its cell. */
    @Test
    public void askPictureUploadFailureIsShown() throws Exception {
        loginAs("13800000001", "123456");
        AskQuestionToBigV ask = launch(AskQuestionToBigV.class, askIntent());
        // Lets the form's own startup requests finish before the server stops, so only the picture
        // upload meets the dead server.
        settle();
        server.stop();
        addPicture(ask, R.id.iv_pic_select);
        TextView label = ((ViewGroup) ask.findViewById(R.id.ll_viewGroup)).getChildAt(0).findViewById(R.id.tv_idcard_fm);
        waitFor(() -> "上传失败".contentEquals(label.getText()));
        assertEquals(View.VISIBLE, label.getVisibility());
    }

    /** Jobs 46, 47 and 50: with too little gold the expert list, the question form and onlooking all refuse and lead to earning gold. */
    @Test
    public void tooLittleGoldIsRefused() {
        loginAs("13800000003", "123456");
        ChooseBigVActivity choose = launch(ChooseBigVActivity.class, new Intent(app, ChooseBigVActivity.class).putExtra("entrance", 0));
        waitFor(() -> row(choose.findViewById(R.id.cl_dv_list), "陈静") != null);
        // This expert's price is 5, and with no gold the tap opens a popup instead of the form.
        itemView(choose.findViewById(R.id.cl_dv_list), "陈静", R.id.rl_my_class).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        waitFor(() -> texts(popup.getContentView()).contains("现有金币:  0"));
        assertTrue(texts(popup.getContentView()).contains("所需金币:  5"));
        popup.getContentView().findViewById(R.id.btn_earn).performClick();
        assertEquals(MyGoldActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The form is opened with a price of 10 while the balance is 0, so its pay dialog offers
        // earning gold instead of paying.
        AskQuestionToBigV ask = launch(AskQuestionToBigV.class, askIntent());
        ((TextView) ask.findViewById(R.id.et_title)).setText("没有金币也想问");
        ask.findViewById(R.id.rl_pay).performClick();
        Dialog pay = waitDialog(R.id.btn_confirm_pay);
        assertEquals("金币余额不足，去赚金币>", text(pay, R.id.btn_confirm_pay));
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        assertEquals(MyGoldActivity.class.getName(), nextStarted().getComponent().getClassName());

        QuestionDetailActivity detail = launch(QuestionDetailActivity.class, new Intent(app, QuestionDetailActivity.class).putExtra("id", 71));
        waitFor(() -> texts(detail).contains("如何在课堂上用好平板？"));
        // Forgets earlier dialogs, since the pay dialog from the form may still be showing and
        // waitDialog would find its confirm button first.
        ShadowDialog.reset();
        detail.findViewById(R.id.rl_look_btn).performClick();
        Dialog look = waitDialog(R.id.btn_confirm_pay);
        assertEquals("金币余额不足，去赚金币>", text(look, R.id.btn_confirm_pay));
        look.findViewById(R.id.btn_confirm_pay).performClick();
        // After the refusal the answer must stay hidden and the balance stay at 0.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(texts(detail).contains("先定规则"));
        assertEquals(0, GetUserInfo.getUserMoney());
    }

    /** Job 48: an expert's page shows his answers; following him adds a fan; an onlooked answer can be liked. */
    @Test
    public void expertProfileFollowAndLike() {
        loginAs("13800000001", "123456");
        DvDetailActivity dv = launch(DvDetailActivity.class, new Intent(app, DvDetailActivity.class).putExtra("teacherId", 62));
        TextView fans = dv.findViewById(R.id.tv_fans_number);
        waitFor(() -> "张伟".contentEquals(((TextView) dv.findViewById(R.id.tv_teacher_name)).getText()));
        // This expert starts with no fans; following him must raise the count to 1 on this screen.
        assertEquals("0", fans.getText().toString());
        dv.findViewById(R.id.cb_dv_attention).performClick();
        waitFor(() -> "已成功关注大V！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", fans.getText().toString());
        // A fresh screen reads the fan count from the server, so the follow was stored, not only
        // shown.
        DvDetailActivity again = launch(DvDetailActivity.class, new Intent(app, DvDetailActivity.class).putExtra("teacherId", 62));
        waitFor(() -> "1".contentEquals(((TextView) again.findViewById(R.id.tv_fans_number)).getText()));

        View list = dv.findViewById(R.id.vp_course);
        waitFor(() -> row(list, "家长不配合怎么办？") != null);
        assertTrue(texts(row(list, "家长不配合怎么办？")).contains("换位思考，先与家长建立信任。"));
        itemView(list, "家长不配合怎么办？", R.id.cb_star).performClick();
        // The like button's own text is its count.
        assertEquals("1", ((TextView) itemView(list, "家长不配合怎么办？", R.id.cb_star)).getText().toString());
        // Lets the like request reach the server before the question is reopened to read its
        // count.
        settle();
        QuestionDetailActivity detail = launch(QuestionDetailActivity.class, new Intent(app, QuestionDetailActivity.class).putExtra("id", 72));
        waitFor(() -> "1".equals(text(detail, R.id.tv_star)));
    }

    /** Job 49: the fans number on an expert's page opens the list of his fans. */
    @Test
    public void expertFansList() {
        loginAs("13800000001", "123456");
        DvDetailActivity dv = launch(DvDetailActivity.class, new Intent(app, DvDetailActivity.class).putExtra("teacherId", 61));
        dv.findViewById(R.id.ll_fans).performClick();
        DvFansListActivity fans = follow(DvFansListActivity.class);
        waitFor(() -> texts(fans).contains("粉丝列表(2)"));
        // Fan names come in list order, one per line.
        assertEquals("小明\n小刚", listTexts(fans.findViewById(R.id.cl_main), R.id.tv_name));
    }

    /** Job 50: the onlook button of a listed question takes 10 gold and opens the question with its answer. */
    @Test
    public void onlookQuestionForGold() {
        // This account starts with 300 gold.
        MainActivity main = qaTab("13800000004");
        View list = page(main.findViewById(R.id.vp_aaa), 0);
        waitFor(() -> row(list, "如何在课堂上用好平板？") != null);
        itemView(list, "如何在课堂上用好平板？", R.id.fl_pay).performClick();
        Dialog pay = waitDialog(R.id.btn_confirm_pay);
        // With enough gold the dialog's button reads as a plain confirmation.
        assertEquals("确认支付", text(pay, R.id.btn_confirm_pay));
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        // The 10 gold onlook price leaves 290 of 300.
        waitFor(() -> GetUserInfo.getUserMoney() == 290);
        QuestionDetailActivity detail = follow(QuestionDetailActivity.class);
        waitFor(() -> texts(detail).contains("先定规则，再设任务，用好教师端的屏幕管控。"));
        // Once onlooked, the row's pay area hides on the list the user came from.
        assertEquals(View.GONE, itemView(list, "如何在课堂上用好平板？", R.id.fl_pay).getVisibility());
    }

    /** Job 51: a bought question shows its text, pictures and answer; an answer picture opens in the viewer. */
    @Test
    public void readQuestionAndAnswerAttachments() {
        loginAs("13800000001", "123456");
        QuestionDetailActivity detail = launch(QuestionDetailActivity.class, new Intent(app, QuestionDetailActivity.class).putExtra("id", 72));
        waitFor(() -> texts(detail).contains("换位思考，先与家长建立信任。"));
        String shown = texts(detail);
        assertTrue(shown, shown.contains("家长不配合怎么办？") && shown.contains("作业签字总有家长不签。") && shown.contains("张伟"));
        // The edit label must not appear for this account.
        assertFalse(shown, shown.contains("修改"));
        ViewGroup answerPics = detail.findViewById(R.id.ll_viewGroup_answer);
        assertEquals(1, answerPics.getChildCount());
        answerPics.getChildAt(0).performClick();
        Intent preview = nextStarted();
        assertEquals(imgSelector.activity.PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
    }

    /** Job 52: collecting a question and liking its answer count up and stay. */
    @Test
    public void collectQuestionAndLikeAnswer() {
        loginAs("13800000001", "123456");
        QuestionDetailActivity detail = launch(QuestionDetailActivity.class, new Intent(app, QuestionDetailActivity.class).putExtra("id", 71));
        waitFor(() -> texts(detail).contains("先定规则"));
        detail.findViewById(R.id.cb_collect).performClick();
        waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Right after the click the label reads with the collected prefix; a fresh screen below
        // shows only the word and the count, 1 in both.
        assertEquals("已收藏1", text(detail, R.id.tv_collect));
        detail.findViewById(R.id.cb_star).performClick();
        waitFor(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The question already had one like, so liking makes it 2.
        assertEquals("2", text(detail, R.id.tv_star));

        QuestionDetailActivity again = launch(QuestionDetailActivity.class, new Intent(app, QuestionDetailActivity.class).putExtra("id", 71));
        waitFor(() -> texts(again).contains("先定规则"));
        assertEquals("收藏1", text(again, R.id.tv_collect));
        assertEquals("2", text(again, R.id.tv_star));
    }

    /** Job 53: comment on an answer, reply to a comment (the only one too), delete one's own, and see them all. */
    @Test
    public void commentReplyDeleteOnAnswer() {
        // The reply button of the sole comment must work when there is no second comment.
        QuestionDetailActivity sole = answerWithAskersComment();
        sole.findViewById(R.id.tv_recall1).performClick();
        send("同感");
        waitFor(() -> "2条评论".equals(text(sole, R.id.tv_comment_num)));
        // A reply shows as the replied-to name after an at sign, then a colon and the text.
        assertEquals("回复 @小刚 : 同感", text(sole, R.id.tv_rate_detail_1));

        // Question 71 already holds two comments from the server.
        QuestionDetailActivity detail = launch(QuestionDetailActivity.class, new Intent(app, QuestionDetailActivity.class).putExtra("id", 71));
        waitFor(() -> "2条评论".equals(text(detail, R.id.tv_comment_num)));
        detail.findViewById(R.id.tv_rate).performClick();
        send("讲得真好");
        waitFor(() -> "3条评论".equals(text(detail, R.id.tv_comment_num)));
        assertEquals("讲得真好", text(detail, R.id.tv_rate_detail_1));
        // The newest comment, the user's own, is on top with a delete label; the one below is
        // someone else's and offers a reply.
        assertEquals("删除", text(detail, R.id.tv_recall1));
        assertEquals("回复", text(detail, R.id.tv_recall2));

        detail.findViewById(R.id.tv_recall2).performClick();
        send("同意");
        waitFor(() -> "4条评论".equals(text(detail, R.id.tv_comment_num)));
        // The reply is now the newest comment and takes the top slot.
        assertEquals("回复 @李老师 : 同意", text(detail, R.id.tv_rate_detail_1));

        // Deleting the top comment, the user's own reply, brings the count back to 3 and his
        // earlier comment back on top.
        detail.findViewById(R.id.tv_recall1).performClick();
        waitDialog(R.id.tv_true).findViewById(R.id.tv_true).performClick();
        waitFor(() -> "3条评论".equals(text(detail, R.id.tv_comment_num)));
        assertEquals("讲得真好", text(detail, R.id.tv_rate_detail_1));

        detail.findViewById(R.id.fl_more).performClick();
        RateListActivity all = follow(RateListActivity.class);
        waitFor(() -> texts(all).contains("评论(3)"));
        // The full list must also hold a comment seeded on the server, not only those written
        // here.
        assertTrue(row(all.findViewById(R.id.cl_main), "很实用，谢谢！") != null);
    }

    /** Job 53: when one of two comments is deleted, only the other one stays on the page. */
    @Test
    public void deleteOneOfTwoComments() {
        QuestionDetailActivity detail = answerWithAskersComment();
        detail.findViewById(R.id.tv_rate).performClick();
        send("同感");
        waitFor(() -> "2条评论".equals(text(detail, R.id.tv_comment_num)));
        // The user's new comment is on top and offers delete.
        assertEquals("删除", text(detail, R.id.tv_recall1));
        detail.findViewById(R.id.tv_recall1).performClick();
        waitDialog(R.id.tv_true).findViewById(R.id.tv_true).performClick();
        waitFor(() -> "1条评论".equals(text(detail, R.id.tv_comment_num)));
        assertEquals("谢谢老师", text(detail, R.id.tv_rate_detail_1));
        // With one comment left only the first slot is filled and the second slot hides.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_rate_2).getVisibility());
    }

    /** The asker (13800000003) comments on answered question 72; then 13800000001 opens it and sees that one comment. */
    private QuestionDetailActivity answerWithAskersComment() {
        loginAs("13800000003", "123456");
        QuestionDetailActivity asker = launch(QuestionDetailActivity.class, new Intent(app, QuestionDetailActivity.class).putExtra("id", 72));
        waitFor(() -> texts(asker).contains("换位思考"));
        asker.findViewById(R.id.tv_rate).performClick();
        send("谢谢老师");
        // Waiting for the count makes sure the comment is stored before the account switches.
        waitFor(() -> "1条评论".equals(text(asker, R.id.tv_comment_num)));
        loginAs("13800000001", "123456");
        QuestionDetailActivity detail = launch(QuestionDetailActivity.class, new Intent(app, QuestionDetailActivity.class).putExtra("id", 72));
        waitFor(() -> "1条评论".equals(text(detail, R.id.tv_comment_num)));
        return detail;
    }

    /** Job 54: a report with a reason reaches the server; an empty one is refused. */
    @Test
    public void reportQuestion() {
        loginAs("13800000001", "123456");
        QuestionDetailActivity detail = launch(QuestionDetailActivity.class, new Intent(app, QuestionDetailActivity.class).putExtra("id", 72));
        waitFor(() -> texts(detail).contains("家长不配合怎么办？"));
        detail.findViewById(R.id.iv_report).performClick();
        Dialog report = waitDialog(R.id.activity_main_create_edit);
        report.findViewById(R.id.activity_main_create_create).performClick();
        // An empty report is refused on the spot, with the toast shown straight after the click.
        assertEquals("请输入您要举报的内容！", ShadowToast.getTextOfLatestToast());
        ((TextView) report.findViewById(R.id.activity_main_create_edit)).setText("广告");
        report.findViewById(R.id.activity_main_create_create).performClick();
        // A report with a reason is accepted only after the server answers.
        waitFor(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 55: sharing a question offers QQ and WeChat with a link to the question and its title. */
    @Test
    public void shareQuestion() {
        loginAs("13800000001", "123456");
        QuestionDetailActivity detail = launch(QuestionDetailActivity.class, new Intent(app, QuestionDetailActivity.class).putExtra("id", 72));
        waitFor(() -> texts(detail).contains("家长不配合怎么办？"));
        detail.findViewById(R.id.iv_share).performClick();
        Dialog sheet = waitDialog(R.id.tv_share_wx);
        assertTrue(sheet.findViewById(R.id.tv_share_qq).isShown() && sheet.findViewById(R.id.tv_share_moments).isShown());
        // The share content is read from the arguments of the static dialog fragment.
        share.model.SharePlatModel model = (share.model.SharePlatModel) share.fragment.ShareDialogFragment.dialog.getArguments().getSerializable("model");
        // The link ends with the question id 72 and a uuid of 1.
        assertTrue(model.getUrl(), model.getUrl().endsWith("/UserQuestion/ShareQuestionDetails?id=72&uuid=1"));
        // The title joins the Q&A section name and the question's title with a bar.
        assertEquals("学习问答 | 家长不配合怎么办？", model.getTitle());
        assertEquals("来自张伟大V的回答,快来围观吧！", model.getContent());
        sheet.findViewById(R.id.tv_share_cancel).performClick();
        // Dismissal is posted, so the looper is idled before the sheet is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
    }

    /** Job 56: the expert answers a waiting question with a picture, is paid, and edits the answer later. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void answerAndEditAsExpert() throws Exception {
        // The expert's account, whose first tab lists questions waiting for his answer.
        loginAs("13800000002", "123456");
        MyAAAActivity mine = launch(MyAAAActivity.class);
        View waiting = page(mine.findViewById(R.id.vp_aaa), 0);
        waitFor(() -> row(waiting, "信息技术课怎么评价？") != null);
        itemView(waiting, "信息技术课怎么评价？", R.id.ll_question).performClick();
        DvAnswerActivity answer = follow(DvAnswerActivity.class);
        waitFor(() -> texts(answer).contains("过程性评价有什么好方法？"));
        answer.findViewById(R.id.bt_submit).performClick();
        // An empty answer is refused on the spot.
        assertEquals("回答内容不能为空！", ShadowToast.getTextOfLatestToast());
        type(answer.findViewById(R.id.et_answer_detail), "用成长档案记录每节课。");
        addPicture(answer, R.id.iv_pic_select_answer);
        ViewGroup pics = answer.findViewById(R.id.ll_viewGroup_answer);
        // The upload label hides when the picture is on the server, which must happen before
        // submitting.
        waitFor(() -> pics.getChildAt(0).findViewById(R.id.tv_idcard_fm).getVisibility() == View.GONE);
        answer.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> answer.isFinishing());
        assertEquals("回答成功！", ShadowToast.getTextOfLatestToast());

        // Question 74 is the one just answered; it now shows the text and one picture.
        QuestionDetailActivity detail = launch(QuestionDetailActivity.class, new Intent(app, QuestionDetailActivity.class).putExtra("id", 74));
        waitFor(() -> texts(detail).contains("用成长档案记录每节课。"));
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.ll_viewGroup_answer)).getChildCount());
        detail.findViewById(R.id.btn_change).performClick();
        DvAnswerActivity edit = follow(DvAnswerActivity.class);
        assertEquals("用成长档案记录每节课。", ((android.widget.EditText) find(edit.findViewById(R.id.et_answer_detail), android.widget.EditText.class)).getText().toString());
        type(edit.findViewById(R.id.et_answer_detail), "用成长档案和量表记录每节课。");
        // The only picture is deleted, so the edited answer has none.
        tap(((ViewGroup) edit.findViewById(R.id.ll_viewGroup_answer)).getChildAt(0), "删除");
        edit.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> edit.isFinishing());
        assertEquals("修改回答成功！", ShadowToast.getTextOfLatestToast());
        // The detail screen started the editor for a result; handing it RESULT_OK makes it reload
        // the answer.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> texts(detail).contains("用成长档案和量表记录每节课。"));
        // With no picture left the answer's picture group is not shown.
        assertFalse(detail.findViewById(R.id.ll_viewGroup_answer).isShown());
    }

    /** Job 57: a user's Q&A shows what he asked, onlooked and collected; an expert's also what waits and what he answered. */
    @Test
    public void myQuestionLists() {
        loginAs("13800000001", "123456");
        MyAAAActivity mine = launch(MyAAAActivity.class);
        ViewPager pager = mine.findViewById(R.id.vp_aaa);
        // An ordinary user has three tabs and an expert five, as checked below.
        assertEquals(3, pager.getAdapter().getCount());
        waitFor(() -> row(page(pager, 0), "学生考前焦虑如何疏导？") != null);
        assertTrue(row(page(pager, 0), "如何在课堂上用好平板？") != null);
        // The question that must not show on the first tab does show on the second.
        assertEquals(null, row(page(pager, 0), "家长不配合怎么办？"));
        waitFor(() -> row(page(pager, 1), "家长不配合怎么办？") != null);
        // The third page is built only once the pager moves there.
        pager.setCurrentItem(2);
        waitFor(() -> page(pager, 2) != null && row(page(pager, 2), "家长不配合怎么办？") != null);

        loginAs("13800000002", "123456");
        MyAAAActivity expert = launch(MyAAAActivity.class);
        ViewPager tabs = expert.findViewById(R.id.vp_aaa);
        assertEquals(5, tabs.getAdapter().getCount());
        waitFor(() -> row(page(tabs, 0), "信息技术课怎么评价？") != null);
        waitFor(() -> row(page(tabs, 1), "如何在课堂上用好平板？") != null);
    }

    /** Job 58: a user applies to be an expert from the join page, writes his experience, and on his next visit sees he is accepted. */
    @Test
    public void applyToBeExpert() {
        loginAs("13800000001", "123456");
        TeacherJoinActivity join = launch(TeacherJoinActivity.class);
        android.webkit.WebView web = join.findViewById(R.id.wv_main);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Before applying, the join screen shows its first web page and hides the submit button.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("index_first.html"));
        assertFalse(join.findViewById(R.id.bt_submit).isShown());
        ((TeacherJoinActivity.JavaScriptinterface) shadowOf(web).getJavascriptInterface("android")).applyTeacher();
        TeacherApplyActivity apply = follow(TeacherApplyActivity.class);
        // The form is prefilled from the user's profile.
        waitFor(() -> "实验小学".equals(text(apply, R.id.et_school)));
        assertEquals("王小明", text(apply, R.id.et_surname));
        // Applying before position, duty and record are filled is refused.
        clickText(apply, "立即申请");
        assertEquals("请完善必填信息", ShadowToast.getTextOfLatestToast());

        ((TextView) apply.findViewById(R.id.et_position)).setText("一级教师");
        ((TextView) apply.findViewById(R.id.et_duty)).setText("班主任");
        apply.findViewById(R.id.tv_record).performClick();
        // The record editor is started for a result, and that result is handed back to the form by
        // hand below.
        Intent recordIntent = shadowOf(apply).getNextStartedActivityForResult().intent;
        TeacherRecordEditActivity record = launch(TeacherRecordEditActivity.class, recordIntent);
        // The record editor shows no title field here.
        assertFalse(texts(record).contains("标题"));
        ((TextView) record.findViewById(R.id.et_record)).setText("从教八年。");
        clickText(record, "保存");
        assertTrue(record.isFinishing());
        shadowOf(apply).receiveResult(recordIntent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        assertEquals("从教八年。", text(apply, R.id.tv_record));
        clickText(apply, "立即申请");
        // A complete application finishes the form.
        waitFor(() -> apply.isFinishing());

        TeacherJoinActivity again = launch(TeacherJoinActivity.class);
        // On the next visit the join screen shows the accepted state: the web view hides and the
        // button offers to complete the profile.
        waitFor(() -> "完善个人资料".equals(text(again, R.id.bt_submit)));
        assertEquals(View.GONE, again.findViewById(R.id.wv_main).getVisibility());
        assertEquals(app.getString(R.string.congratulation_partin), text(again, R.id.tv_result));

        TeacherApplyResultActivity result = launch(TeacherApplyResultActivity.class);
        // For an accepted user the result screen stays open.
        assertFalse(result.isFinishing());
    }

    // ---- helpers ----

    private static final byte[] PICTURE = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGNQSDgARAwQCgAgjgUB59mTewAAAABJRU5ErkJggg==");

    /**
     * Logs in, opens the main screen and switches to the Q&A tab, idling so its fragment exists
     * when the test looks it up.
     */
    private MainActivity qaTab(String phone) {
        loginAs(phone, "123456");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.rb_helpteach).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * A question form for a fixed expert: id 61, price 10, with a head picture served by the test
     * server.
     */
    private Intent askIntent() {
        return new Intent(app, AskQuestionToBigV.class).putExtra("PayMoney", 10).putExtra("AnswerTeacherId", 61)
                .putExtra("DvHead", server.url() + "/files/head2.png").putExtra("DvName", "李华").putExtra("entrance", 0).putExtra("userId", "2");
    }

    /** The next started screen, which must be of the given type, built from its Intent. */
    private <T extends Activity> T follow(Class<T> type) {
        // Fails when the next started screen is of another type, so a wrong hop is reported at
        // once.
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /** Picks a picture from the gallery through the screen's picture button. */
    private void addPicture(Activity screen, int button) throws Exception {
        // Writes the test picture into a temporary file in the app's cache so the screen can read
        // it from a file Uri.
        File picture = File.createTempFile("photo", ".png", app.getCacheDir());
        Files.write(picture.toPath(), PICTURE);
        screen.findViewById(button).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView items = (ListView) find(sheet.getWindow().getDecorView(), ListView.class);
        // The picker sheet's item at position 1 starts a gallery pick for a result.
        items.performItemClick(null, 1, 1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with RESULT_OK and the file's Uri, as the gallery would.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Waits until the picture cell shows the picture that Glide loaded. */
    private void waitPictureShown(View cell) {
        // Glide loads asynchronously, so the cell counts as shown only once its image holds a
        // drawable Glide made.
        waitFor(() -> ((android.widget.ImageView) cell.findViewById(R.id.iv_homework)).getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
    }

    /** Types into the field, or into the edit box inside it. */
    private static void type(View field, String content) {
        ((TextView) find(field, android.widget.EditText.class)).setText(content);
    }

    /** Clicks the view that shows the text. */
    private static void clickText(Activity screen, String text) {
        // Fails with the missing text named instead of throwing on null.
        View found = find(screen.getWindow().getDecorView(), text);
        assertTrue("no " + text, found != null);
        found.performClick();
    }

    private void send(String content) {
        // The reply box is a dialog opened by the clicked reply or comment button.
        Dialog reply = waitDialog(R.id.et_reply_content);
        ((TextView) reply.findViewById(R.id.et_reply_content)).setText(content);
        reply.findViewById(R.id.tv_send).performClick();
    }

    /** The showing dialog that holds the view, whichever dialog the screen opened last. */
    private Dialog waitDialog(int id) {
        // A one-element array lets the lambda hand the dialog out.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            // Every showing dialog with the view is checked and the loop does not stop early, so
            // the last match in ShadowDialog's list wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The row of a list under root that shows the text, scrolled into view; null when none does. */
    private static View row(View root, String text) {
        for (RecyclerView list : lists(root)) {
            // Positions not yet bound are scrolled to, then measured and laid out at the list's
            // current size so Robolectric binds them without waiting for a frame; the first row
            // whose text contains the wanted text is returned.
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                if (list.findViewHolderForAdapterPosition(p) == null) {
                    list.scrollToPosition(p);
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                }
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
                if (holder != null && texts(holder.itemView).contains(text)) {
                    return holder.itemView;
                }
            }
        }
        return null;
    }

    /** The view with the id inside the list row that shows the text. */
    private static View itemView(View root, String text, int id) {
        View row = row(root, text);
        // Fails with the missing row's text named, so a wrong list shows as that rather than a
        // null error.
        assertTrue("no row with " + text, row != null);
        return row.findViewById(id);
    }

    /** The texts of the view with the id in every row of the lists under root, one a line. */
    private static String listTexts(View root, int id) {
        StringBuilder out = new StringBuilder();
        for (RecyclerView list : lists(root)) {
            // Each position is scrolled to and laid out before its row is read; a position that
            // still has no bound row fails the read. Two rows give, for example, two names joined
            // by one newline.
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                list.scrollToPosition(p);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                out.append(out.length() > 0 ? "\n" : "").append(((TextView) list.findViewHolderForAdapterPosition(p).itemView.findViewById(id)).getText());
            }
        }
        return out.toString();
    }

    /** The page the pager shows at the position, null until it is built. */
    private static View page(View pager, int position) {
        try {
            // ViewPager keeps each page's position in a private field of its layout parameters, so
            // it is read by reflection.
            java.lang.reflect.Field at = ViewPager.LayoutParams.class.getDeclaredField("position");
            at.setAccessible(true);
            for (int i = 0; i < ((ViewGroup) pager).getChildCount(); i++) {
                View child = ((ViewGroup) pager).getChildAt(i);
                // Decor views are not pages and are skipped; the page at the position is null
                // until the pager has built it.
                if (!((ViewPager.LayoutParams) child.getLayoutParams()).isDecor && at.getInt(child.getLayoutParams()) == position) {
                    return child;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static java.util.List<RecyclerView> lists(View root) {
        java.util.List<RecyclerView> out = new java.util.ArrayList<>();
        // Collects RecyclerViews under root, descending only through views that are VISIBLE and
        // not into a list's own rows, so hidden lists and lists nested in rows are left out.
        if (root instanceof RecyclerView && root.getVisibility() == View.VISIBLE) {
            out.add((RecyclerView) root);
        } else if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(lists(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

}
