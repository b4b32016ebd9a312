/*
 * Robolectric tests of the class-group chat and the screens around it, each on AppTest's fresh
 * server. Most tests start in openChat: log in, run MainActivity until the IM login flag is set,
 * click the class in my classes, and launch the ChatActivity it started. Started screens do not
 * run on their own. A test takes each started intent, launches it itself and hands any result back
 * with receiveResult. Shared helpers fake the phone gallery as a MediaStore provider, count the
 * server's group files by reflection, write small JPEG files and render every list row.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import chat.activity.ChatActivity;
import chat.activity.ChatClassDetailActivity;
import chat.activity.ChatClassMsgActivity;
import chat.activity.ChatTDetailActivity;
import chat.activity.ImagePreviewActivity;
import chat.activity.ImageViewActivity;
import chat.activity.VideoActivity;
import chat.utils.FileUtil;

import com.jg.ted.R;
import com.jg.ted.utils.GetSqlInfo;

import draveDor.activity.MyClassActivity;

import host.AppTest;

import imgSelector.activity.PhotoPreviewActivity;
import imgSelector.activity.PhotoSelectorActivity;
import imgSelector.view.PinchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import login.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import other.singleton.UserLoginChatStatus;

import server.TrainingServer;

import share.model.SharePlatModel;

import utils.IntentMsg;

import welleNex.activity.TDClassDetailActivity;
import welleNex.activity.TDCourseDetailActivity;

public class ChatJobsTest extends AppTest {

    /** Job 96: in the class group chat the user sends text, voice, a picture, a photo, a file and a video and sees them in the list; pictures reach the group files. */
    @Test
    public void chatInClassGroup() throws Exception {
        // Every test gets a new server, so the chat opens with whatever rows that server starts
        // with; before counts them so later checks look only at new rows.
        ChatActivity chat = openChat();
        ListView list = chat.findViewById(R.id.chat_list);
        int before = list.getCount();
        ((TextView) chat.findViewById(R.id.chat_input_edit)).setText("大家好");
        chat.findViewById(R.id.chat_input_send).performClick();

        // The voice button swaps the input for a hold-to-talk view; press and release are sent as
        // raw touch events on it.
        chat.findViewById(R.id.chat_input_voice).performClick();
        View talk = chat.findViewById(R.id.chat_input_talk);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Real time has to pass between press and release: with no wait, the next test gets the
        // too-short toast, and this 1.1 s gives the row [语音] 1".
        Thread.sleep(1100);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));

        // The image button sits in the more panel, which is opened first.
        chat.findViewById(R.id.chat_input_more).performClick();
        chat.findViewById(R.id.chat_input_image).performClick();
        // The image button starts an ACTION_PICK for a result; the test answers it with a file Uri
        // of a fresh JPEG.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(new File(app.getCacheDir(), "pic.jpg")))));
        sendPreview(chat);
        // Text, voice and picture add three rows, and each sent picture adds one server group
        // file, giving 3 here and 4 after the camera photo.
        waitFor(() -> list.getCount() == before + 3 && groupFiles() == 3);

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE in the shadow package manager so the
        // capture intent resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        chat.findViewById(R.id.chat_input_photo).performClick();
        Intent shot = shadowOf(chat).getNextStartedActivityForResult().intent;
        // As a camera would, writes the picture at the EXTRA_OUTPUT path the chat chose; the
        // result then carries no data intent, since the picture is already at that path.
        jpeg(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(chat).receiveResult(shot, Activity.RESULT_OK, null);
        sendPreview(chat);
        waitFor(() -> list.getCount() == before + 4 && groupFiles() == 4);

        chat.findViewById(R.id.chat_input_file).performClick();
        Intent file = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, file.getAction());
        File doc = new File(app.getCacheDir(), "教案.pdf");
        // Only a few bytes: the file just has to exist and stay under the size limit.
        Files.write(doc.toPath(), "%PDF-1.4".getBytes());
        shadowOf(chat).receiveResult(file, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));

        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Camera 0 and a low-quality recording profile for it let the video dialog open a camera
        // and a recorder under Robolectric.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                1, 0, 2, 2, 3000, 15, 176, 144, 2, 12200, 8000, 1));
        chat.findViewById(R.id.chat_input_video).performClick();
        // Idling commits the dialog fragment, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment video = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("VideoInputDialog");
        SurfaceView surface = video.getView().findViewById(R.id.video_input_surface);
        SurfaceHolder holder = surface.getHolder();
        // The fake surface holder never reports a surface by itself, so each registered callback
        // is told by hand that it was created.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        TextView record = video.getView().findViewById(R.id.video_input_record);
        // The first click starts recording and turns the button into 停止并发送; the second stops and
        // sends.
        record.performClick();
        assertEquals("停止并发送", record.getText().toString());
        record.performClick();

        waitFor(() -> list.getCount() == before + 6);
        List<String> rows = rows(list).subList(before, before + 6);
        // Only the text, voice, file and video rows carry text to check; the text row only has to
        // end with the message, since it shows more than the message. Rows 2 and 3 are the two
        // pictures, checked by their bubbles below.
        assertTrue(rows.toString(), rows.get(0).endsWith("大家好\n") && rows.get(1).equals("[语音] 1\"\n")
                && rows.get(4).equals("教案.pdf\n") && rows.get(5).equals("[视频]\n"));
        for (int i = before + 2; i < before + 4; i++) {
            // A fresh row from the adapter, with no recycled view, shows the picture as decoded,
            // whatever is scrolled on screen.
            ViewGroup bubble = list.getAdapter().getView(i, null, list).findViewById(R.id.chat_item_right_bubble);
            assertTrue(((ImageView) bubble.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        }
    }

    /** Job 96: a voice under a second, a file over 10 MB and a file that is gone are refused, and nothing is sent. */
    @Test
    public void chatRefusesShortVoiceAndBadFiles() throws Exception {
        ChatActivity chat = openChat();
        ListView list = chat.findViewById(R.id.chat_list);
        int before = list.getCount();
        chat.findViewById(R.id.chat_input_voice).performClick();
        View talk = chat.findViewById(R.id.chat_input_talk);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Press and release with no time between them make a recording under a second.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());

        File big = new File(app.getCacheDir(), "录像.mp4");
        try (RandomAccessFile out = new RandomAccessFile(big, "rw")) {
            // 10 * 1024 * 1024 + 1 = 10485761 bytes, one byte over 10 MB; setLength makes the file
            // that long without writing its content.
            out.setLength(10 * 1024 * 1024 + 1);
        }
        chat.findViewById(R.id.chat_input_file).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        assertEquals("文件过大，发送失败", ShadowToast.getTextOfLatestToast());
        chat.findViewById(R.id.chat_input_file).performClick();
        pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // gone.pdf is never created, so the picked Uri points at no file.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.pdf"))));
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, none of the three refusals has added a row.
        assertEquals(before, list.getCount());
    }

    /**
     * Launches the preview the chat started, presses its title text to send, and returns the
     * preview's result code and intent to the chat as the answer to its request.
     */
    private void sendPreview(ChatActivity chat) {
        Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
        ImagePreviewActivity preview = launch(ImagePreviewActivity.class, intent);
        preview.findViewById(R.id.template_title_more_text).performClick();
        shadowOf(chat).receiveResult(intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
    }

    /** Job 97: the user checks in to the class once a day; the chat opened again shows no check-in button. */
    @Test
    public void checkInToClass() {
        ChatActivity chat = openChat();
        View report = chat.findViewById(R.id.chat_report_txt);
        // Clicks again on each round until the button turns disabled, the sign that a check-in
        // request is under way.
        waitFor(() -> {
            report.performClick();
            return !report.isEnabled();
        });
        waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()) && report.getVisibility() == View.GONE);
        // A second chat from the same intent must hide the button, since the server now holds
        // today's check-in.
        ChatActivity again = launch(ChatActivity.class, chat.getIntent());
        waitFor(() -> again.findViewById(R.id.chat_report_txt).getVisibility() == View.GONE);
    }

    /** Job 98: 课程 opens the class info: its courses, then 资料 with the group photos and videos; a picked photo is uploaded to the group. */
    @Test
    public void classInfoInChat() throws Exception {
        // Fills the fake gallery now, for the photo picker opened later in this test.
        gallery();
        ChatTDetailActivity info = classInfo();
        ListView list = find(info.findViewById(R.id.activity_t_detail2_list), ListView.class);
        // The course rows and the class name come from separate answers, so both are awaited.
        waitFor(() -> rows(list).toString().contains("课堂教学设计\n") && rows(list).toString().contains("2024 信息技术研修班\n"));
        String shown = rows(list).toString();
        assertTrue(shown, shown.contains("Java 程序设计入门\n"));
        // The row at position 1 opens the course with Id 11, carried in the IntentMsg extra.
        list.performItemClick(null, 1, 1);
        Intent course = nextStarted();
        assertEquals(TDCourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("11", ((IntentMsg) course.getSerializableExtra("IntentMsg")).Id);
        info.findViewById(R.id.activity_t_detail_head_right_img).performClick();
        assertEquals(TDClassDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The top link switches the list to the group resources, one photo and one video on a
        // fresh server.
        info.findViewById(R.id.activity_t_detail_top_link_layout).performClick();
        waitFor(() -> rows(list).toString().contains("班级相册\n(1)\n"));
        assertTrue(rows(list).toString(), rows(list).toString().contains("视频\n(1)\n"));

        ViewGroup menu = info.findViewById(R.id.activity_t_detail_floating_actions_menu);
        menu.getChildAt(2).performClick();
        // Child 2 of the floating menu is clicked first, then child 1, which starts the photo
        // picker for a result.
        menu.getChildAt(1).performClick();
        Intent pickIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        PhotoSelectorActivity picker = launch(PhotoSelectorActivity.class, pickIntent);
        GridView grid = picker.findViewById(R.id.gv_photos_ar);
        // Four cells once the three gallery pictures are listed, so cell 1 holds a picture.
        waitFor(() -> grid.getChildCount() == 4);
        find(grid.getChildAt(1), CheckBox.class).performClick();
        picker.findViewById(R.id.layout_right_lh).performClick();
        shadowOf(info).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's two group files plus the uploaded photo give 3.
        assertEquals(3, groupFiles());
    }

    /** Job 99: a group video is downloaded after the mobile-data warning; back in the class info it is ready and plays from the phone. */
    @Test
    public void downloadAndPlayGroupVideo() {
        ChatTDetailActivity info = classInfo();
        ListView list = groupResources(info);
        // On the video cell, the first tap asks through a dialog before downloading over mobile
        // data; 确定 lets the download go on.
        videoCell(list, R.id.video_loading_img_layout).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        find(warning.getWindow().getDecorView(), "确定").performClick();
        // The app's local store keeps a record for video 182; the test waits until it exists and
        // its status is 3.
        waitFor(() -> GetSqlInfo.getCurrentVideo("182") != null && GetSqlInfo.getCurrentVideo("182").getStatus() == 3);

        // A new class info from the same intent builds its rows from that record, so the progress
        // background of the downloaded video is hidden.
        ListView again = groupResources(launch(ChatTDetailActivity.class, info.getIntent()));
        assertEquals(View.GONE, videoCell(again, R.id.fragment_td_info_item_grid_video_progress_bg).getVisibility());
        videoCell(again, R.id.video_loading_img_layout).performClick();
        Intent play = nextStarted();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        File video = new File(play.getStringExtra("path"));
        assertTrue(video.getPath(), video.getName().equals("182.mp4") && video.length() > 0);
        // ShadowMediaPlayer only accepts a data source with media info registered for it; here the
        // duration is 5000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // A one-element array lets the listener lambda store the player it is handed.
        MediaPlayer[] media = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media[0] = player);
        VideoActivity player = launch(VideoActivity.class, play);
        SurfaceView surface = player.findViewById(R.id.video);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        waitFor(() -> media[0].isPlaying());
    }

    /** Job 99: a playing group video that a dialog pauses plays again once the player is back. */
    @Test
    public void groupVideoPlaysAgainAfterPause() {
        // The same media info for this path serves both players, the one first created and the one
        // after the resume.
        String path = new File(app.getCacheDir(), "182.mp4").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<MediaPlayer> media = new ArrayList<>();
        // Each player the activity creates is added in order, so index 1 is the one made after the
        // resume.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media.add(player));
        ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("path", path)).setup();
        SurfaceView surface = player.get().findViewById(R.id.video);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        waitFor(() -> media.get(0).isPlaying());
        // Pausing and resuming the activity stands for a dialog covering the player; a second
        // player must then be created and play.
        player.pause().resume();
        waitFor(() -> media.size() == 2 && media.get(1).isPlaying());
    }

    /** Job 102: the picker lists the gallery by album, previews a photo and refuses more than allowed; a group photo opens full screen and offers sharing; a cached picture opens in the viewer. */
    @Test
    public void pickPreviewAndSharePhotos() throws Exception {
        gallery();
        // KEY_MAX 1 allows one picked picture at most, which the refusal below relies on.
        PhotoSelectorActivity picker = launch(PhotoSelectorActivity.class, new Intent(app, PhotoSelectorActivity.class)
                .putExtra(PhotoSelectorActivity.Camera, true).putExtra(PhotoSelectorActivity.KEY_MAX, 1));
        GridView grid = picker.findViewById(R.id.gv_photos_ar);
        ListView albums = picker.findViewById(R.id.lv_ablum_ar);
        waitFor(() -> grid.getChildCount() == 4 && albums.getCount() == 3);
        picker.findViewById(R.id.tv_album_ar).performClick();
        // Album counts follow the fake gallery: a.jpg and b.jpg in Camera, c.jpg in 微信, and the
        // recent album with all three.
        waitFor(() -> texts(albums).equals("最近照片（3）\nCamera（2）\n微信（1）\n"));
        // Position 2 is 微信, whose single picture leaves one cell and closes the album list.
        albums.performItemClick(albums.getChildAt(2), 2, 2);
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals(View.GONE, picker.findViewById(R.id.layout_album_ar).getVisibility());
        find(grid.getChildAt(0), ImageView.class).performClick();
        Intent open = nextStarted();
        assertEquals("微信", open.getStringExtra("album"));
        PhotoPreviewActivity preview = launch(PhotoPreviewActivity.class, open);
        ViewPager pages = preview.findViewById(R.id.vp_base_app);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);

        // Checking the one 微信 picture shows (1/1): one picked of one allowed.
        find(grid.getChildAt(0), CheckBox.class).performClick();
        assertEquals("(1/1)", ((TextView) picker.findViewById(R.id.tv_number)).getText().toString());
        picker.findViewById(R.id.tv_album_ar).performClick();
        waitFor(() -> albums.getChildCount() == 3);
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        waitFor(() -> grid.getChildCount() == 4);
        find(grid.getChildAt(1), CheckBox.class).performClick();
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        // With one already picked, a second check is refused with a toast and the box stays
        // unchecked.
        assertFalse(find(grid.getChildAt(1), CheckBox.class).isChecked());
        picker.findViewById(R.id.tv_preview_ar).performClick();
        PhotoPreviewActivity chosen = launch(PhotoPreviewActivity.class, nextStarted());
        ViewPager chosenPages = chosen.findViewById(R.id.vp_base_app);
        assertEquals(1, chosenPages.getAdapter().getCount());

        ListView list = groupResources(classInfo());
        // In the resources list the second-to-last row holds the photo grid and the last row the
        // videos, as videoCell reads them.
        GridView photos = list.getChildAt(list.getChildCount() - 2).findViewById(R.id.fragment_td_info_item_grid);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        PhotoPreviewActivity groupPhoto = launch(PhotoPreviewActivity.class, nextStarted());
        ViewPager groupPages = groupPhoto.findViewById(R.id.vp_base_app);
        // A long press on the photo page opens the share sheet, whose model carries the photo's
        // server address.
        groupPages.getChildAt(0).performLongClick();
        waitFor(() -> groupPhoto.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment") != null);
        DialogFragment sheet = (DialogFragment) groupPhoto.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment");
        assertTrue(((SharePlatModel) sheet.getArguments().getSerializable("model")).getUrl().endsWith("/files/group31_photo.jpg"));

        // The viewer reads the picture by file name from the chat's cache folder, so the JPEG is
        // written where FileUtil puts that name.
        jpeg(new File(FileUtil.getCacheFilePath("seen.jpg")));
        ImageViewActivity viewer = launch(ImageViewActivity.class, new Intent(app, ImageViewActivity.class).putExtra("filename", "seen.jpg"));
        PinchImageView image = viewer.findViewById(R.id.image);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // A tap on the picture closes the viewer.
        image.performClick();
        assertTrue(viewer.isFinishing());
    }

    /** Job 100: 简介 shows the class summary and its links. */
    @Test
    public void classSummaryAndLinks() {
        ChatActivity chat = openChat();
        chat.findViewById(R.id.chat_input_summary).performClick();
        ChatClassDetailActivity detail = launch(ChatClassDetailActivity.class, nextStarted());
        ListView list = detail.findViewById(R.id.activity_chat_class_detail_list);
        waitFor(() -> rows(list).toString().contains("教学平台\n") && rows(list).toString().contains("2024 信息技术研修班\n"));
        String shown = rows(list).toString();
        assertTrue(shown, shown.contains("市教研室\n") && shown.contains("信息技术骨干教师研修。") && shown.contains("线上学习平台\n"));
    }

    /** Job 101: the title's notice icon lists the class notices, with no load-more spinner under the few there are. */
    @Test
    public void classNotices() {
        ChatActivity chat = openChat();
        chat.findViewById(R.id.template_title_more_img).performClick();
        ChatClassMsgActivity notices = launch(ChatClassMsgActivity.class, nextStarted());
        waitFor(() -> texts(notices).contains("本周五下午集中研讨。\n"));
        assertTrue(texts(notices).contains("李老师\n"));
        // A view that is not shown has no visible rectangle, so false here means no spinner on
        // screen.
        assertTrue("no more to load, so no spinner under the notices",
                !notices.findViewById(R.id.x_list_load_progress_bar).getGlobalVisibleRect(new android.graphics.Rect()));
    }

    /** The 资料 tab of the class info, once loaded. */
    private ListView groupResources(ChatTDetailActivity info) {
        ListView list = find(info.findViewById(R.id.activity_t_detail2_list), ListView.class);
        // The class name shows once the first answer has come; the tab is switched only after
        // that.
        waitFor(() -> rows(list).toString().contains("2024 信息技术研修班\n"));
        info.findViewById(R.id.activity_t_detail_top_link_layout).performClick();
        waitFor(() -> rows(list).toString().contains("视频\n(1)\n"));
        return list;
    }

    private static View videoCell(ListView list, int id) {
        // The last row of the resources list holds the video grid; the cell returned is the first
        // video's view with this id.
        GridView videos = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.fragment_td_info_item_grid);
        return videos.getChildAt(0).findViewById(id);
    }

    /** The class info that the chat's 课程 opens. */
    private ChatTDetailActivity classInfo() {
        // Each call goes through openChat, so it logs in and opens the chat again first.
        openChat().findViewById(R.id.chat_input_course).performClick();
        return launch(ChatTDetailActivity.class, nextStarted());
    }

    /** Logs in, lets home log into IM, then opens class 31 from my classes. */
    private ChatActivity openChat() {
        loginAs("13800000001", "123456");
        // Running MainActivity is what logs the user into IM, and the chat needs that before it
        // opens.
        launch(MainActivity.class);
        waitFor(() -> UserLoginChatStatus.getInstance().isChatIsLogin());
        MyClassActivity classes = launch(MyClassActivity.class);
        RecyclerView list = classes.findViewById(R.id.activity_my_class_recycler);
        waitFor(() -> texts(list).contains("2024 信息技术研修班"));
        // Clicks every shown row naming the class; rows not laid out are not children and are not
        // clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("2024 信息技术研修班")) {
                list.getChildAt(i).performClick();
            }
        }
        Intent next = nextStarted();
        // Other screens may have been started first; the loop drops each intent until the chat's.
        // An empty queue returns null and fails the test.
        while (!ChatActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted();
        }
        return launch(ChatActivity.class, next);
    }

    /** The texts of each row of the list, as the user sees them scrolling through it. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Builds each row fresh from the adapter, rows off screen included, where getChildAt
            // covers only laid-out rows.
            View row = list.getAdapter().getView(i, null, list);
            out.add(texts(row));
        }
        return out;
    }

    /** The phone's gallery as MediaStore answers it: a few pictures in two albums, newest first. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates sees what gallery fills in; it
         * outlives a test and is cleared by gallery.
         */
        static final List<String[]> PICTURES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the asked columns, and each stored row is a path then an album, so
            // a query must ask for exactly two columns in that order or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] picture : PICTURES) {
                // The selection text is ignored: with arguments, only a picture whose album equals
                // the first one is returned; with none, every picture is.
                if (args == null || args[0].equals(picture[1])) {
                    cursor.addRow(picture);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void gallery() throws IOException {
        Gallery.PICTURES.clear();
        for (String[] picture : new String[][]{{"a.jpg", "Camera"}, {"b.jpg", "Camera"}, {"c.jpg", "微信"}}) {
            Gallery.PICTURES.add(new String[]{jpeg(new File(app.getCacheDir(), picture[0])).getPath(), picture[1]});
        }
        // Registered under the MediaStore authority, so queries to the media store reach this
        // provider.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** The number of files the server holds for the class groups. */
    private int groupFiles() {
        try {
            // The server's store is a private field and all a private method, so both are reached
            // through reflection and all is called with the groupFiles key.
            Field field = TrainingServer.class.getDeclaredField("store");
            field.setAccessible(true);
            Object store = field.get(server);
            Method all = store.getClass().getDeclaredMethod("all", String.class);
            all.setAccessible(true);
            return ((List<?>) all.invoke(store, "groupFiles")).size();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static File jpeg(File file) throws IOException {
        // A 64 × 48 bitmap in one solid colour, stored as JPEG at quality 90; the same file is
        // returned so a call can be passed on directly.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
