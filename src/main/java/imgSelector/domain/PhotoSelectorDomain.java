/*
 * Reads image paths and bucket names from the media store, newest first, on a new background
 * thread for each call. Results are posted to listeners on the main thread. getAlbum lists one
 * bucket, or every image when the name is null, which is what getRecent asks for. updateAlbum
 * builds an all-photos entry followed by one entry per bucket. query logs any error, so a failure
 * arrives as a shorter or empty list.
 */
package imgSelector.domain;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import imgSelector.activity.PhotoSelectorActivity;
import imgSelector.model.AlbumModel;
import imgSelector.model.PhotoModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import utils.AppLog;

public class PhotoSelectorDomain {
    private static final String DATA = MediaStore.Images.Media.DATA;
    private static final String BUCKET = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
    private Context context;
    /**
     * Posting through a main-looper handler makes every listener callback run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public PhotoSelectorDomain(Context context) {
        this.context = context.getApplicationContext();
    }

    public void getRecent(PhotoSelectorActivity.OnLocalRecentListener listener) {
        getAlbum(null, listener);
    }

    public void getAlbum(final String name, final PhotoSelectorActivity.OnLocalRecentListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PhotoModel> photos = new ArrayList<PhotoModel>();
                for (String[] row : query(name)) {
                    // Each row is {path, bucket}, and only the path is used here.
                    photos.add(new PhotoModel(row[0]));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPhotoLoaded(photos);
                    }
                });
            }
        }).start();
    }

    public void updateAlbum(final PhotoSelectorActivity.OnLocalAlbumListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String[]> rows = query(null);
                // The all-photos entry counts every row and uses the first, newest path as its
                // cover, which is null when there are no images.
                AlbumModel recent = new AlbumModel(PhotoSelectorActivity.RECENT_PHOTO, rows.size(),
                        rows.isEmpty() ? null : rows.get(0)[0]);
                recent.setCheck(true);
                // LinkedHashMap keeps buckets in first-seen order, and each bucket takes its
                // newest image as cover. For example, rows (a, Camera), (b, Shots), (c, Camera)
                // give Camera with count 2 and cover a, then Shots with count 1 and cover b.
                LinkedHashMap<String, AlbumModel> albums = new LinkedHashMap<String, AlbumModel>();
                for (String[] row : rows) {
                    AlbumModel album = albums.get(row[1]);
                    if (album == null) {
                        albums.put(row[1], new AlbumModel(row[1], 1, row[0]));
                    } else {
                        album.setCount(album.getCount() + 1);
                    }
                }
                final List<AlbumModel> list = new ArrayList<AlbumModel>();
                list.add(recent);
                list.addAll(albums.values());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAlbumLoaded(list);
                    }
                });
            }
        }).start();
    }

    private List<String[]> query(String bucket) {
        List<String[]> rows = new ArrayList<String[]>();
        Cursor cursor = null;
        try {
            // With a null bucket, the selection and its args are both null and every image is
            // returned; otherwise the bucket display name must match exactly.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{DATA, BUCKET}, bucket == null ? null : BUCKET + "=?",
                    bucket == null ? null : new String[]{bucket}, MediaStore.Images.Media.DATE_ADDED + " desc");
            while (cursor != null && cursor.moveToNext()) {
                rows.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        } catch (Exception e) {
            // Rows read before an error are still returned after the cursor is closed.
            AppLog.e("PhotoSelectorDomain", "" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }
}
