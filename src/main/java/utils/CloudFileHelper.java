/*
 * Opens cloud files in the matching in-app viewer and picks list icons for them. The two
 * object-based openCloudFile overloads send office-type files to the document reader with host,
 * id, type, token and page count. Other files are looked up in the download folder under a name
 * with the file id inserted before the extension; the local copy is used only when its size
 * matches the expected size, otherwise the remote URL. Both then hand off to the string overload,
 * which picks the video player or photo preview by type and reports whether it launched anything.
 * loadTypeImage fills an ImageView by type string or by numeric type code.
 */
package utils;

import zendeDex.activity.BdDocActivity;
import zendeDex.model.CloudFile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import base.Constant;

import com.bumptech.glide.Glide;
import com.jg.ted.R;

import download.downloadModel.CloudFileProgress;

import imgSelector.activity.PhotoPreviewActivity;
import imgSelector.model.PhotoModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import login.MyApplication;

import videoPlayer.SimplePlayActivity;

public class CloudFileHelper {

    public static void openCloudFile(Context context, CloudFile mCloudFile) {
        if (FileUtils.fileTypeToUpload(mCloudFile.getFileName()).contains("office")) {
            Intent intent = new Intent(context, BdDocActivity.class);
            intent.putExtra("host", mCloudFile.getDocReadSet().getHost());
            intent.putExtra("docId", mCloudFile.getDocReadSet().getDocumentId());
            intent.putExtra("docType", mCloudFile.getDocReadSet().getDocType());
            intent.putExtra("token", mCloudFile.getDocReadSet().getToken());
            intent.putExtra("totalPage", mCloudFile.getDocReadSet().getTotalPageNum());
            intent.putExtra("docTitle", mCloudFile.getFileName());
            context.startActivity(intent);
        } else {
            // A name with no dot gets neither a local lookup nor a viewer, so nothing opens.
            int i = mCloudFile.getFileName().lastIndexOf(".");
            if (i >= 0) {
                String lefString = mCloudFile.getFileName().substring(0, i);
                // The id goes before the extension: "report.mp4" with id 42 becomes
                // "report42.mp4", which keeps same-named files with different ids apart in the
                // download folder.
                String fileNameCh = lefString + mCloudFile.getFileId() + mCloudFile.getFileName().substring(i);
                File f = new File(Constant.DOWNLOAD_PATH + fileNameCh);
                // The size check skips partial downloads: a local file whose length differs from
                // the recorded size is ignored, and the URL is used instead.
                if (f.exists() && f.length() == mCloudFile.getFileSize()) {
                    openCloudFile(context, Constant.DOWNLOAD_PATH + fileNameCh, mCloudFile.getFileName());
                } else {
                    openCloudFile(context, mCloudFile.getUrl(), mCloudFile.getFileName());
                }
            }
        }
    }

    public static void openCloudFile(Context context, CloudFileProgress progress) {
        if (FileUtils.fileTypeToUpload(progress.getFileName()).contains("office")) {
            Intent intent = new Intent(context, BdDocActivity.class);
            intent.putExtra("host", progress.getHost());
            intent.putExtra("docId", progress.getDocumentId());
            intent.putExtra("docType", progress.getDocType());
            intent.putExtra("token", progress.getToken());
            intent.putExtra("totalPage", progress.getTotalPage());
            intent.putExtra("docTitle", progress.getFileName());
            context.startActivity(intent);
        } else {
            if (progress.getFileName().lastIndexOf(".") >= 0) {
                String lefString = progress.getFileName().substring(0, progress.getFileName().lastIndexOf("."));
                // substring(lefString.length()) starts at the last dot, the same extension slice
                // the CloudFile overload takes.
                String fileNameCh = lefString + progress.getFileId() + progress.getFileName().substring(lefString.length());
                File f = new File(Constant.DOWNLOAD_PATH + fileNameCh);
                if (f.exists() && f.length() == progress.getFileTotalSize()) {
                    // Unlike the CloudFile overload, a complete local file of a type the in-app
                    // viewers don't handle goes to the system as ACTION_VIEW with a wildcard MIME
                    // type, so any installed app may offer to open it.
                    if (!openCloudFile(context, Constant.DOWNLOAD_PATH + fileNameCh, progress.getFileName())) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(Constant.DOWNLOAD_PATH + fileNameCh)), "*/*");
                        context.startActivity(intent);
                    }
                } else {
                    openCloudFile(context, progress.getFileUrl(), progress.getFileName());
                }
            }
        }
    }

    /**
     * file may be a local path or a URL, but only fileName decides the viewer. Returns false
     * without starting anything when the type is neither media nor an image.
     */
    public static boolean openCloudFile(Context context, String file, String fileName) {
        String fileType = FileUtils.fileTypeToUpload(fileName);
        if (fileType.equals("PeiXun/Media/")) {
            context.startActivity(new Intent(context, SimplePlayActivity.class)
                    .putExtra("videoUrl", file)
                    .putExtra("videoTitle", fileName));
        } else if (fileType.equals("PeiXun/Image/")) {
            Intent intent = new Intent(context, PhotoPreviewActivity.class);
            List<PhotoModel> photos = new ArrayList<>();
            PhotoModel model = new PhotoModel();
            model.setOriginalPath(file);
            photos.add(model);
            intent.putExtra("photos", (Serializable) photos);
            intent.putExtra("isShow", false);//设置初始什么都不显示
            intent.putExtra("isShare", true);
            // A path without "http" is treated as local; any URL containing http, https included,
            // counts as remote.
            intent.putExtra("isLocal", !file.contains("http"));
            context.startActivity(intent);
        } else if (fileType.contains("image")) {
            Intent intent = new Intent(context, PhotoPreviewActivity.class);
            List<PhotoModel> photos = new ArrayList<>();
            PhotoModel model = new PhotoModel();
            model.setOriginalPath(file);
            photos.add(model);
            intent.putExtra("photos", (Serializable) photos);
            intent.putExtra("isShow", false);//设置初始什么都不显示
            intent.putExtra("isShare", true);
            intent.putExtra("isLocal", !model.getOriginalPath().contains("http"));
            context.startActivity(intent);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Media shows snapshotUrl with a video placeholder while loading, and images show imageUrl.
     * Office types get a fixed icon, matched by DOC, PPT, PDF or XLS in the type string and
     * checked in that order. Anything else gets the default image. Glide is bound to the
     * application context, so loads are not tied to an activity lifecycle.
     */
    public static void loadTypeImage(ImageView selectIcon, String title, String snapshotUrl,String imageUrl) {
        String fileType = FileUtils.fileTypeToUpload(title);
        if (fileType.equals("PeiXun/Media/")) {
            Glide.with(MyApplication.getContext()).load(snapshotUrl)
                    .placeholder(R.drawable.video)
                    .into(selectIcon);
        }
        else if (fileType.equals("PeiXun/Image/")) {
            Glide.with(MyApplication.getContext()).load(imageUrl)
                    .placeholder(R.drawable.load_default)
                    .into(selectIcon);
        }
        else if (fileType.contains("DOC")) {
            Glide.with(MyApplication.getContext()).load(R.drawable.word)
                    .into(selectIcon);
        } else if (fileType.contains("PPT")) {
            Glide.with(MyApplication.getContext()).load(R.drawable.ppt)
                    .into(selectIcon);
        } else if (fileType.contains("PDF")) {
            Glide.with(MyApplication.getContext()).load(R.drawable.pdf)
                    .into(selectIcon);

        }
        else if (fileType.contains("XLS")) {
            Glide.with(MyApplication.getContext()).load(R.drawable.excel)
                    .into(selectIcon);
        }
        else
            Glide.with(MyApplication.getContext()).load(R.drawable.load_default)
                    .into(selectIcon);
    }

    public static void loadTypeImage(ImageView selectIcon, int fileId) {
        // Codes 1 and 3 share the video icon. A code outside 1 to 8 loads nothing, so the view
        // keeps whatever it showed before.
        switch (fileId) {
            case 2:
                Glide.with(MyApplication.getContext()).load(R.mipmap.picture).into(selectIcon);
                break;

            case 1:
            case 3:
                Glide.with(MyApplication.getContext()).load(R.mipmap.video).into(selectIcon);
                break;
            case 6:
                Glide.with(MyApplication.getContext()).load(R.mipmap.ppt).into(selectIcon);
                break;
            case 8:
                Glide.with(MyApplication.getContext()).load(R.mipmap.zip_file).into(selectIcon);
                break;
            case 4:
                Glide.with(MyApplication.getContext()).load(R.mipmap.pdf).into(selectIcon);
                break;
            case 5:
                Glide.with(MyApplication.getContext()).load(R.mipmap.word).into(selectIcon);
                break;
            case 7:
                Glide.with(MyApplication.getContext()).load(R.mipmap.excel).into(selectIcon);
                break;

        }

    }
}
