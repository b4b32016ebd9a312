/*
 * Robolectric tests that drive the app's home flows: server-fed home content, banners, the daily
 * sign-in popup, the global and legacy searches, course categories and notices. Each test launches
 * screens through helpers inherited from AppTest, waits for known server text to appear, then acts
 * on views and checks the Intent of the screen the app started next. The private helpers at the
 * end share that pattern: next and follow check the class of the latest started Intent, and
 * clickText and findText locate views by their visible text. The expected titles, ids, counts and
 * balances are those of the test server data and the logged-in accounts.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belreTra.activity.QuestionDetailActivity;
import belreTra.activity.QuestionSearchActivity;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;
import customView.DragBubbleView;
import draveDor.activity.CourseClassMoreActivity;
import draveDor.activity.DvAnswerActivity;
import draveDor.activity.GoldMallActivity;
import draveDor.activity.MyGoldActivity;
import host.AppTest;
import login.MainActivity;
import ralneLix.activity.LiveCourseDetailActivity;
import talroNix.activity.HomeSearchResultActivity;
import talroNix.activity.MMoreMajorActivity;
import talroNix.activity.MSRRecommendCourseActivity;
import talroNix.activity.MSearchActivity;
import talroNix.activity.MSearchResultActivity;
import talroNix.activity.MTopMoreSortActivity;
import talroNix.activity.MainSearchActvity;
import talroNix.activity.MainSearchResult;
import talroNix.activity.SearchClassListActivity;
import talroNix.activity.SearchCourseListActivity;
import talroNix.fragement.MainAllFragment;
import teltaVik.activity.SourcePreviewActivity;
import utils.IntentMsg;
import welleNex.activity.TDCourseDetailActivity;
import welleNex.activity.TDetail2Activity;
import zendeDex.activity.MicroCourseDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Helpers such as launch, waitFor, texts, tap, tapInSight, see, nextStarted, loginAs, settle,
 * assertOneLine and the app context are not declared here, so they come from AppTest.
 */
public class HomeJobsTest extends AppTest {

    /** Job 13: the home tab shows the courses, micro courses, questions, experts and resources the server holds, a gold-priced card what its detail charges. */
    @Test
    public void homeShowsServerContent() {
        MainActivity main = launch(MainActivity.class);
        // A question title from the server is the signal that loading finished; reading texts any
        // earlier could miss every other card.
        waitFor(() -> texts(main).contains("如何在课堂上用好平板"));
        String shown = texts(main);
        // Each expected string doubles as the assertion message, so a failure names the missing
        // text.
        for (String t : new String[]{"Java 程序设计入门", "五分钟讲透分数", "家长不配合怎么办？", "52次浏览", "李华", "信息技术与课堂教学", "核心素养研究综述"}) {
            assertTrue(t, shown.contains(t));
        }
        // The indicator holds four children, and clickBanners likewise steps through four pages.
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.ll_viewpager_indicator)).getChildCount());

        // The price is read from the home card before tapping, so it can be compared with what the
        // detail screen charges.
        String course = cardPrice(main, "课堂教学设计");
        tapInSight(main.getWindow().getDecorView(), "课堂教学设计");
        // The Intent the tap produced is relaunched as the detail screen; the button text is set
        // only after its data loads, hence the wait on its suffix.
        TextView learn = launch(TDCourseDetailActivity.class, nextStarted()).findViewById(R.id.tv_learn_now);
        waitFor(() -> learn.getText().toString().endsWith("金币学习"));
        // A delta of 0 demands exact equality, so "50金币学习" and "50.0 金币" both parse to 50 and
        // pass.
        assertEquals(gold(learn.getText().toString()), gold(course), 0);
        String micro = cardPrice(main, "古诗词朗读");
        tapInSight(main.getWindow().getDecorView(), "古诗词朗读");
        TextView watch = launch(MicroCourseDetailActivity.class, nextStarted()).findViewById(R.id.tv_learn_now);
        waitFor(() -> watch.getText().toString().endsWith("金币观看"));
        assertEquals(gold(watch.getText().toString()), gold(micro), 0);
        tapInSight(main.getWindow().getDecorView(), "核心素养研究综述");
        see(launch(SourcePreviewActivity.class, nextStarted()).getWindow().getDecorView(), "核心素养研究综述", "doc doc-55");
        tapInSight(main.getWindow().getDecorView(), "家长不配合怎么办？");
        see(launch(QuestionDetailActivity.class, nextStarted()).getWindow().getDecorView(), "作业签字总有家长不签。");
    }

    /** The price tag of the home card with this title. */
    private static String cardPrice(Activity screen, String title) {
        // Only the title view's direct parent is searched, so tv_tagr must sit inside that same
        // container.
        View card = (View) find(screen.getWindow().getDecorView(), title).getParent();
        return ((TextView) card.findViewById(R.id.tv_tagr)).getText().toString();
    }

    /** The gold a price text names: 50 for "50.0 金币" or "50金币学习". */
    private static float gold(String price) {
        // The pattern matches digits or dots, an optional space, then the gold word, and find
        // takes the first match: "50金币学习" gives group "50", and "12.5 金币" gives 12.5.
        Matcher m = Pattern.compile("([0-9.]+) ?金币").matcher(price);
        // With no match the assertion fails and shows the price text as its message.
        assertTrue(price, m.find());
        return Float.parseFloat(m.group(1));
    }

    /** Job 14: each home banner opens its own target (the resource centre's banners: ResourceJobsTest#resourceHome). */
    @Test
    public void bannerOpensItsTarget() {
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> texts(main).contains("如何在课堂上用好平板"));
        Map<String, Intent> opened = clickBanners(main.findViewById(R.id.vp_home_ad));
        // The two detail screens use differently cased keys, courseId and CourseId. If no banner
        // opened a class, get returns null and getIntExtra throws; a missing extra reads as the
        // default 0.
        assertEquals(11, opened.get(TDCourseDetailActivity.class.getName()).getIntExtra("courseId", 0));
        assertEquals(21, opened.get(LiveCourseDetailActivity.class.getName()).getIntExtra("CourseId", 0));
        assertTrue(opened.containsKey(GoldMallActivity.class.getName()));
        assertTrue(opened.containsKey(TDetail2Activity.class.getName()));
    }

    /**
     * Each pass moves the pager one page forward without animation and taps it, so four taps hit
     * four successive pages starting after the current one. Every Intent started by a tap is
     * drained into a map keyed by class name; a later Intent for the same class replaces the
     * earlier one.
     */
    private Map<String, Intent> clickBanners(ViewPager pager) {
        Map<String, Intent> opened = new HashMap<>();
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            tap(pager);
            // nextStarted returning null ends the drain for this tap.
            for (Intent next = nextStarted(); next != null; next = nextStarted()) {
                opened.put(next.getComponent().getClassName(), next);
            }
        }
        return opened;
    }

    /** Job 15: the day's sign-in popup (its words whole on a small screen) adds the gold; a second start the same day shows no popup. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dailySignInAddsGoldOnce() {
        loginAs("13800000001", "123456");
        launch(MainActivity.class);
        // The weekly popup is recognised by its iv_sign view, since other dialogs may be the
        // latest one shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_sign) != null);
        View week = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Idling the main looper lets layout run before assertOneLine checks line breaks; the
        // NATIVE graphics mode gives that check real text measurement.
        shadowOf(Looper.getMainLooper()).idle();
        assertOneLine(week, "1天", "4天", "7天");
        tap(week, "签到");
        // After signing in, the latest dialog becomes the result popup, identified by tv_money.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_money) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertOneLine(done.getWindow().getDecorView(), "+5金币", "已连续签到1天");
        done.findViewById(R.id.iv_earn).performClick();
        assertEquals(MyGoldActivity.class.getName(), nextStarted().getComponent().getClassName());
        // 205 is the balance after the +5 shown, so this account starts the day at 200.
        assertEquals(205, GetUserInfo.getUserMoney());

        // Resetting the recorded dialogs means the loop below sees only dialogs from the second
        // launch.
        ShadowDialog.reset();
        MainActivity again = launch(MainActivity.class);
        waitFor(() -> texts(again).contains("如何在课堂上用好平板"));
        // Three seconds of looper time give any delayed popup the chance to appear before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertNull(d.findViewById(R.id.iv_sign));
        }
    }

    /** Job 16: global search lists only what matches the keyword, opens a found course, asks a found expert, keeps the keyword in the history, and refuses an empty one. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void globalSearchWithHistory() {
        loginAs("13800000001", "123456");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.fl_search).performClick();
        Intent open = nextStarted();
        MainSearchActvity search = launch(MainSearchActvity.class, open);
        // The search box is a DialogFragment found by tag; it is null until added and has no view
        // until created, so both are waited for.
        waitFor(() -> searchBox(search) != null && searchBox(search).getView() != null);
        View box = searchBox(search).getView();
        assertFalse(search.findViewById(R.id.vp_main).isShown());
        // Submitting with an empty keyword must show the empty-input toast and leave the results
        // hidden.
        box.findViewById(R.id.tv_search_submit).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        ((TextView) box.findViewById(R.id.et_search_keyword)).setText("课堂");
        box.findViewById(R.id.tv_search_submit).performClick();
        ViewPager pages = search.findViewById(R.id.vp_main);
        waitFor(() -> pages.getChildCount() > 0);
        // found lists the titles expected on each of the five tabs, in order; tabs 1 and 2 must be
        // empty. Every string in others must be absent from every tab.
        String[][] found = {{"信息技术与课堂融合", "课堂教学设计"}, {}, {}, {"李华"}, {"如何在课堂上用好平板？"}};
        String[] others = {"Java 程序设计入门", "张伟", "家长不配合怎么办？", "五分钟讲透分数", "公开课课件模板"};
        for (int tab = 0; tab < 5; tab++) {
            pages.setCurrentItem(tab);
            View list = ((FragmentPagerAdapter) pages.getAdapter()).getItem(tab).getView();
            // The count is copied into a local so the lambda can capture it, and the wait ends
            // only once the list holds exactly that many rows.
            int count = found[tab].length;
            waitFor(() -> ((RecyclerView) list.findViewById(R.id.rvmain)).getAdapter().getItemCount() == count);
            for (String t : found[tab]) {
                assertTrue(t, texts(list).contains(t));
            }
            for (String t : others) {
                assertFalse(t, texts(list).contains(t));
            }
        }
        // Returning to tab 0 without animation puts the found course on screen before it is
        // tapped.
        pages.setCurrentItem(0, false);
        tap(search.getWindow().getDecorView(), "课堂教学设计");
        assertEquals(TDCourseDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        pages.setCurrentItem(3, false);
        // tv_gold on the expert tab's row starts the ask screen, which carries that expert's
        // teacher id, 61.
        tap(((FragmentPagerAdapter) pages.getAdapter()).getItem(3).getView().findViewById(R.id.tv_gold));
        Intent ask = nextStarted();
        assertEquals(belreTra.activity.AskQuestionToBigV.class.getName(), ask.getComponent().getClassName());
        assertEquals(61, ask.getIntExtra("AnswerTeacherId", 0));

        // Clicking the field reopens the search box; the history list must then hold the keyword
        // just searched.
        search.findViewById(R.id.et_search).performClick();
        waitFor(() -> searchBox(search).getView() != null && texts(searchBox(search).getView().findViewById(R.id.rv_search_history)).contains("课堂"));
    }

    /** Job 17: the legacy search keeps its history and groups what matches; "more" lists the rest. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void legacySearchGroupsResults() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.iv_search).performClick();
        Intent open = nextStarted();
        MSearchActivity search = launch(MSearchActivity.class, open);
        TextView box = search.findViewById(R.id.et_search);
        // The IME search action with an empty field must show a toast and start no screen, hence
        // the null check.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        box.setText("课");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HomeSearchResultActivity result = launch(HomeSearchResultActivity.class, nextStarted());
        waitFor(() -> texts(result).contains("共找到4个相关资源"));
        String shown = texts(result);
        assertTrue(shown, shown.contains("“课”的搜索结果") && shown.contains("共找到4个相关课程") && shown.contains("直播：翻转课堂实践"));
        assertFalse(shown.contains("Java 程序设计入门") || shown.contains("小学科学素材包") || shown.contains("相关班级"));
        // The search screen's own history list now holds the keyword.
        assertTrue(texts(search.findViewById(R.id.activity_main_search_list)).contains("课"));

        ArrayList<View> more = new ArrayList<>();
        // findViewsWithText collects views whose text contains the word in traversal order; index
        // 0 is the course group and index 1 the resource group, as the lists opened below show.
        result.getWindow().getDecorView().findViewsWithText(more, "更多", View.FIND_VIEWS_WITH_TEXT);
        more.get(0).performClick();
        SearchCourseListActivity courses = launch(SearchCourseListActivity.class, nextStarted());
        waitFor(() -> texts(courses).contains("直播回放：课堂提问技巧"));
        assertTrue(texts(courses).contains("相关课程") && texts(courses).contains("课堂教学设计"));
        tap(courses.getWindow().getDecorView(), "课堂教学设计");
        // next checks that the tap opened the course detail and returns its Intent, which carries
        // course 12.
        assertEquals(12, next(TDCourseDetailActivity.class).getIntExtra("courseId", 0));
        more.get(1).performClick();
        SearchCourseListActivity centres = launch(SearchCourseListActivity.class, nextStarted());
        waitFor(() -> texts(centres).contains("课堂互动工具"));
        assertTrue(texts(centres).contains("相关资源") && texts(centres).contains("微课") && !texts(centres).contains("直播"));

        // The class list is launched directly with a searchkey extra, without going through a
        // "more" link.
        SearchClassListActivity classes = launch(SearchClassListActivity.class,
                new Intent(result, SearchClassListActivity.class).putExtra("searchkey", "班"));
        waitFor(() -> texts(classes).contains("班主任能力提升班"));
        assertTrue(texts(classes).contains("2024 信息技术研修班") && !texts(classes).contains("新教师入职培训"));
    }

    /** Job 18: the old result screen groups classes, courses and recommendations; "more" opens their lists. */
    @Test
    @Config(qualifiers = "w1000dp-h3000dp")
    public void oldSearchResults() {
        IntentMsg key = new IntentMsg();
        key.Content = "班";
        // The keyword travels inside an IntentMsg object under the "IntentMsg" extra, not as a
        // plain string.
        MSearchResultActivity result = launch(MSearchResultActivity.class, new Intent(app, MSearchResultActivity.class).putExtra("IntentMsg", key));
        waitFor(() -> texts(result).contains("推荐课程"));
        String shown = texts(result);
        assertTrue(shown, shown.contains("共找到2个相关班级") && shown.contains("班主任能力提升班") && shown.contains("共找到1个相关课程")
                && shown.contains("班主任工作艺术") && shown.contains("Java 程序设计入门"));
        assertFalse(shown.contains("新教师入职培训"));

        ArrayList<View> more = new ArrayList<>();
        result.getWindow().getDecorView().findViewsWithText(more, "更多", View.FIND_VIEWS_WITH_TEXT);
        String[] lists = {"班主任能力提升班", "班主任工作艺术", "课堂教学设计"};
        // The first two "more" links open CourseClassMoreActivity and the third opens
        // MSRRecommendCourseActivity; each list must show its matching entry from lists.
        for (int k = 0; k < 3; k++) {
            more.get(k).performClick();
            Activity list = follow(k < 2 ? CourseClassMoreActivity.class : MSRRecommendCourseActivity.class);
            // The item is copied into a local so the lambda can capture it.
            String item = lists[k];
            waitFor(() -> texts(list).contains(item));
        }
        tap(result.getWindow().getDecorView(), "返回");
        // Tapping the back text finishes the result screen.
        assertTrue(result.isFinishing());
    }

    /** Job 19: an empty course collection leads to the categories; a category tab and a child category list their courses. */
    @Test
    @Config(qualifiers = "w1000dp-h3000dp")
    public void courseCategories() {
        loginAs("13800000003", "123456");
        IntentMsg collected = new IntentMsg();
        collected.type = 1;
        // With type 1 and this account, the collection screen is empty and offers a link to more
        // courses.
        Activity empty = launch(CourseClassMoreActivity.class, new Intent(app, CourseClassMoreActivity.class).putExtra("IntentMsg", collected));
        waitFor(() -> texts(empty).contains("查看更多课程"));
        clickText(empty.getWindow().getDecorView(), "查看更多课程");
        Activity sorts = follow(MTopMoreSortActivity.class);
        waitFor(() -> texts(sorts).contains("班主任"));
        tap(sorts.getWindow().getDecorView(), "班主任");
        Activity major = follow(MMoreMajorActivity.class);
        waitFor(() -> texts(major).contains("班主任工作艺术"));
        assertTrue(texts(major).contains("班主任") && !texts(major).contains("Java 程序设计入门"));
        tap(major.getWindow().getDecorView(), "班主任工作艺术");
        // Id is a String field, so course 14 is compared as "14".
        assertEquals("14", ((IntentMsg) next(TDCourseDetailActivity.class).getSerializableExtra("IntentMsg")).Id);

        ViewPager pages = sorts.findViewById(R.id.activity_mt_more_sort_view_pager);
        // Page 1 of the category pager holds a different category, whose list must not include the
        // first category's course.
        pages.setCurrentItem(1, false);
        waitFor(() -> texts(pages).contains("Java 程序设计入门"));
        assertTrue(texts(pages).contains("课堂教学设计") && !texts(pages).contains("班主任工作艺术"));
        tap(pages, "信息技术与课堂融合");
        assertEquals("13", ((IntentMsg) next(TDCourseDetailActivity.class).getSerializableExtra("IntentMsg")).Id);
    }

    /** Job 20: the tabbed home searches with its own hint; the question search lists and clears the history; the empty result screen opens. */
    @Test
    public void stubsAndVariants() {
        MainActivity main = launch(MainActivity.class);
        MainAllFragment tabs = (MainAllFragment) main.checkFragment(MainAllFragment.class);
        waitFor(() -> tabs.getView() != null && texts(tabs.getView()).contains("如何在课堂上用好平板"));
        // The four tab labels must appear in this order.
        assertTrue(texts(tabs.getView()).contains("推荐\n课程\n培训\n助教"));
        tabs.getView().findViewById(R.id.iv_search).performClick();
        Intent search = nextStarted();
        // -1 as the default means a missing mType fails instead of passing as 0.
        assertEquals(0, search.getIntExtra("mType", -1));
        assertEquals("搜索问答/课程/资源/大V/班级", search.getStringExtra("hintString"));

        // A keyword searched on the legacy screen then appears in the question search history, so
        // both screens read the same stored history.
        MSearchActivity legacy = launch(MSearchActivity.class);
        ((TextView) legacy.findViewById(R.id.et_search)).setText("翻转课堂");
        ((TextView) legacy.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        QuestionSearchActivity history = launch(QuestionSearchActivity.class);
        waitFor(() -> texts(history).contains("翻转课堂"));
        history.findViewById(R.id.activity_main_search_clear).performClick();
        waitFor(() -> !texts(history).contains("翻转课堂"));
        // A fresh launch proves the clear was stored and not only removed from the list on screen.
        assertFalse(texts(launch(QuestionSearchActivity.class)).contains("翻转课堂"));

        MainSearchResult empty = launch(MainSearchResult.class);
        // Launched without extras, the result screen builds no tabs.
        assertEquals(0, ((TabLayout) empty.findViewById(R.id.tl_index)).getTabCount());
    }

    /** Job 95: notices list with an unread badge; opening one reads it and opens its target; drag reads all; clear empties. */
    @Test
    public void notices() {
        loginAs("13800000002", "123456");
        MainActivity main = openNotices();
        DragBubbleView badge = main.findViewById(R.id.db_message);
        // The notice text and a visible unread badge together mean the list has loaded.
        waitFor(() -> texts(main).contains("有人向你提问") && badge.getVisibility() == View.VISIBLE);
        settle();
        clickText(main.findViewById(R.id.cl_message), "有人向你提问");
        Intent answer = nextStarted();
        assertEquals(DvAnswerActivity.class.getName(), answer.getComponent().getClassName());
        // The notice opens the answer screen for question 74.
        assertEquals(74, answer.getIntExtra("id", 0));
        // Once that notice is read the badge hides, and reopening the list below confirms the read
        // state was kept.
        waitFor(() -> badge.getVisibility() == View.INVISIBLE);
        settle();
        MainActivity again = openNotices();
        waitFor(() -> texts(again).contains("有人向你提问") && again.findViewById(R.id.db_message).getVisibility() == View.INVISIBLE);

        loginAs("13800000001", "123456");
        MainActivity mine = openNotices();
        DragBubbleView bubble = mine.findViewById(R.id.db_message);
        waitFor(() -> texts(mine).contains("欢迎使用") && bubble.getVisibility() == View.VISIBLE);
        settle();
        assertTrue(texts(mine).contains("你的提问已回答"));
        // The drag starts at the bubble's centre and moves 400 pixels down and right, with event
        // times 0, 10 and 20 ms; that drag marks every notice read.
        float x = bubble.getWidth() / 2f, y = bubble.getHeight() / 2f;
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 400, y + 400, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 400, y + 400, 0));
        TextView first = (TextView) findText(mine.findViewById(R.id.cl_message), "欢迎使用");
        // A read notice's text turns grey, #797979.
        waitFor(() -> first.getCurrentTextColor() == Color.parseColor("#797979"));
        MainActivity read = openNotices();
        waitFor(() -> texts(read).contains("欢迎使用") && read.findViewById(R.id.db_message).getVisibility() == View.INVISIBLE);

        read.findViewById(R.id.tv_richscan).performClick();
        // tv_richscan opens a confirm dialog, and choosing "是" clears all notices.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        waitFor(() -> "清空消息成功！".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !texts(read).contains("欢迎使用"));
    }

    /**
     * Launches the home screen and switches to the notices tab through rb_course.
     */
    private MainActivity openNotices() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.rb_course).performClick();
        return main;
    }

    /**
     * Returns the first view whose text contains the given text; with no match, get(0) throws
     * IndexOutOfBoundsException.
     */
    private static View findText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** The screen the app just started, which must be of the given type. */
    private Intent next(Class<? extends Activity> type) {
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Builds the screen the app just started, which must be of the given type. */
    private Activity follow(Class<? extends Activity> type) {
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /**
     * Text views are often not clickable themselves, so the search climbs to the nearest clickable
     * ancestor. If none exists, the climb reaches the decor view, whose parent is not a View, and
     * the cast throws.
     */
    private static void clickText(View root, String text) {
        View found = findText(root, text);
        while (!found.isClickable()) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    /**
     * Returns null until MainSearchActvity has added the fragment under the "SearchFragment" tag.
     */
    private static DialogFragment searchBox(MainSearchActvity screen) {
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SearchFragment");
    }
}
