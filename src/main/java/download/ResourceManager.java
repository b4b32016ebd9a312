/*
 * Downloads resource files into Constant.DOWNLOAD_PATH, keeps their progress in LitePal
 * ResourceProgress rows and reports changes to one optional RecourceNotifiCall listener.
 * downloadFile checks the network, derives a file name, confirms it stays inside the download
 * folder, then starts an HttpUtils download whose ResourcezFileCallBack loads or creates the
 * progress row. Running downloads are kept in downloadMap under "modelType#fileId"; the callback
 * updates the row's status and removes the entry on success or failure, while stopDownload and
 * deleteDownload cancel and remove it directly. getResourceProgress returns the live callback's
 * row while a download runs, otherwise the stored one.
 */
package download;

import teltaVik.model.ResourceProgress;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import base.BaseActivity;
import base.Constant;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jg.ted.R;

import dialog.dialog.listener.OnBtnClickL;
import dialog.dialog.widget.MaterialDialog;

import download.downloadModel.RecourceNotifiCall;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import login.MyApplication;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.litepal.crud.DataSupport;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.FileUtils;
import utils.MimeUtils;
import utils.NetWorkUtils;
import utils.ToastUtils;

import xUtils.HttpUtils;
import xUtils.exception.HttpException;
import xUtils.http.HttpHandler;
import xUtils.http.ResponseInfo;
import xUtils.http.callback.RequestCallBack;
import xUtils.http.client.HttpRequest;

public class ResourceManager {

	/**
	 * Keys are modelType + "#" + fileId, e.g. type 2 and id 15 give "2#15"; a key present here
	 * means a download has started and not yet succeeded, failed or been stopped.
	 */
	public HashMap<String, HttpHandler> downloadMap = new HashMap<String, HttpHandler>();

	RecourceNotifiCall downCall;

	static ResourceManager instance;

	/**
	 * Every static helper goes through this lazily made instance, so all share one map, one
	 * HttpUtils and one listener.
	 */
	public static ResourceManager getInstance() {
		if (instance == null)
			instance = new ResourceManager();
		return instance;
	}

	HttpUtils httpUtils = new HttpUtils();

	public static boolean downloadFile(int modelType, int fileId,
			String fileUrl, String fileName) {

		return downloadFile(modelType, fileId, fileUrl, fileName, true);

	}

	/**
	 * Returns false when nothing starts (no network, a network needing confirmation, an empty URL
	 * or a name outside the folder) and true when a download starts or is already running for the
	 * key.
	 */
	public static boolean downloadFile(final int modelType, final int fileId,
			final String fileUrl, final String fileName, boolean tagNetwork) {
		if (tagNetwork) {
			// -1 shows a no-signal toast; types 2 and 3 ask for confirmation first, and the
			// dialog's confirm button calls back in with tagNetwork false so the check is not
			// repeated.
			switch (NetWorkUtils.getAPNType(MyApplication.getContext())) {
			case -1:
				// 无网络
				ToastUtils.showRes(MyApplication.getContext(),
						R.string.no_network_signal);
				return false;
			case 2:
			case 3:

				showNetChangeDialog(modelType, fileId, fileUrl, fileName);

				return false;
			default:
				break;
			}
		}

		// An existing key returns true without starting a second download of the same file.
		if (getInstance().downloadMap.get(modelType + "#" + fileId) == null) {

			List<Header> header = new ArrayList<Header>();

			Header header1 = new BasicHeader("Referer",
					"http://www.resource-site.example/");

			// The date header is made fresh on each call, in ISO 8601 form.
			Date date = new Date();
			Header header2 = new BasicHeader("x-bce-date",
					ISO8601Utils.format(date));

			header.add(header1);
			header.add(header2);
			if (TextUtils.isEmpty(fileUrl))
				return false;
			// The extension is everything from the URL's last dot, e.g. "Report", type 2, id 15
			// and ".../b.pdf" give "Report_2_15.pdf"; with no dot the title is used as is.
			String newName = "";
			int i = fileUrl.lastIndexOf(".");
			if (i >= 0) {
				newName = fileName + "_" + modelType + "_" + fileId
						+ fileUrl.substring(i);
			} else
				newName = fileName;

			// Rejects names that resolve outside the download folder, such as a title containing
			// "../".
			if (!isInsideDownloadPath(newName))
				return false;

			ResourcezFileCallBack callBack = new ResourcezFileCallBack(
					modelType, fileId, fileUrl, fileName);

			// Resume is on and rename off, so the file lands at exactly the derived name that
			// openFile and deleteDownload rebuild.
			HttpHandler handler = getInstance().httpUtils.download(header,
					HttpRequest.HttpMethod.GET, fileUrl, Constant.DOWNLOAD_PATH + newName,
					null, true, false, callBack);
			getInstance().downloadMap.put(modelType + "#" + fileId, handler);

		}
		return true;
	}

	public static void showNetChangeDialog(final int modelType,
			final int fileId, final String fileUrl, final String fileName) {

		// Attaches to the last activity in ActivityCollector.activities, so that list must not be
		// empty.
		final MaterialDialog dialog = new MaterialDialog(
				ActivityCollector.activities.get(ActivityCollector.activities
						.size() - 1));
		dialog.isTitleShow(true);

		dialog.content(ActivityUtils.getResString(MyApplication.getContext(),
				R.string.no_wifi_alert_download));
		dialog.show();
		// The first button only closes the dialog; the second closes it and retries with the
		// network check skipped.
		dialog.setOnBtnClickL(new OnBtnClickL() {

			@Override
			public void onBtnClick() {

				dialog.dismiss();

			}
		}, new OnBtnClickL() {

			@Override
			public void onBtnClick() {

				dialog.dismiss();
				downloadFile(modelType, fileId, fileUrl, fileName, false);
			}
		});

	}

	/**
	 * Removing the key lets a later downloadFile start the same file afresh.
	 */
	public static void stopDownload(int modelType, int fileId) {

		if (getInstance().downloadMap.get(modelType + "#" + fileId) != null) {
			getInstance().downloadMap.get(modelType + "#" + fileId).cancel();
			getInstance().downloadMap.remove(modelType + "#" + fileId);
		}
	}

	/**
	 * Cancels any running download, deletes the file at the derived name if that name stays inside
	 * the folder, then deletes the progress row.
	 */
	public static void deleteDownload(ResourceProgress resourceProgress) {
		if (getInstance().downloadMap.get(resourceProgress.getModelType() + "#"
				+ resourceProgress.getFileId()) != null) {
			getInstance()
					.downloadMap.get(resourceProgress.getModelType() + "#"
							+ resourceProgress.getFileId()).cancel();
			getInstance().downloadMap.remove(resourceProgress.getModelType()
					+ "#" + resourceProgress.getFileId());
		}

		String newName = "";
		int i = resourceProgress.getFileUrl().lastIndexOf(".");
		if (i >= 0) {
			newName = resourceProgress.getTitle() + "_"
					+ resourceProgress.getModelType() + "_"
					+ resourceProgress.getFileId()
					+ resourceProgress.getFileUrl().substring(i);
		} else
			newName = resourceProgress.getTitle();

		if (isInsideDownloadPath(newName)) {
			File file = new File(Constant.DOWNLOAD_PATH + newName);
			FileUtils.deleteDir(file);
		}

		resourceProgress.delete();

	}

	public static boolean isDownload(int modelType, int fileId) {

		return getInstance().downloadMap.get(modelType + "#" + fileId) != null ? true
				: false;
	}

	// 查询下载資源
	public static ResourceProgress getResourceProgress(int fileId, int modelType) {
		// While downloading, the callback's own object is returned so callers see the instance
		// onLoading keeps updating; the cast holds for handlers added by downloadFile.
		if (getInstance().downloadMap.containsKey(modelType + "#" + fileId)) {

			ResourcezFileCallBack resourcezFileCallBack = (ResourcezFileCallBack) getInstance().downloadMap
					.get(modelType + "#" + fileId).getRequestCallBack();

			return resourcezFileCallBack.resourceProgress;
		}

		ResourceProgress resourceProgress = DataSupport.where(
				"fileid = ? and modeltype =?", fileId + "", modelType + "")
				.findFirst(ResourceProgress.class);
		// With no stored row, an unsaved object carrying only the id and type is returned.
		if (resourceProgress == null) {
			resourceProgress = new ResourceProgress();
			resourceProgress.setFileId(fileId);
			resourceProgress.setModelType(modelType);
		}

		return resourceProgress;
	}

	// 打开文件
	public static void openFile(Context context, ResourceProgress resourceProgress) {
		// Same naming rule as downloadFile, so this opens the file that download wrote.
		String fileName = "";
		int i = resourceProgress.getFileUrl().lastIndexOf(".");
		if (i >= 0) {
			fileName = resourceProgress.getTitle() + "_"
					+ resourceProgress.getModelType() + "_"
					+ resourceProgress.getFileId()
					+ resourceProgress.getFileUrl().substring(i);
		} else
			fileName = resourceProgress.getTitle();

		if (!isInsideDownloadPath(fileName))
			return;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String path = Constant.DOWNLOAD_PATH + fileName;
		Uri uri = Uri.fromFile(new File(path));
		// The MIME type is guessed from the derived name's extension.
		String mimeType = MimeUtils.guessMimeTypeFromExtension(fileName);
		intent.setDataAndType(uri, mimeType);
		context.startActivity(intent);

	}

	private static boolean isInsideDownloadPath(String name) {
		try {
			String base = new File(Constant.DOWNLOAD_PATH).getCanonicalPath();
			String target = new File(Constant.DOWNLOAD_PATH + name)
					.getCanonicalPath();
			// Appending the separator keeps a sibling such as "/dl2/x" from matching base "/dl";
			// any IOException counts as outside.
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Uses the stored title as the file name and keeps the network check on.
	 */
	public static boolean downloadFile(ResourceProgress resourceProgress) {

		return downloadFile(resourceProgress.getModelType(),
				resourceProgress.getFileId(), resourceProgress.getFileUrl(),
				resourceProgress.getTitle());
	}

	public RecourceNotifiCall getDownCall() {
		return downCall;
	}

	/**
	 * Only one listener is held; setting a new one replaces the last.
	 */
	public static void setDownCall(RecourceNotifiCall downCall) {
		getInstance().downCall = downCall;
	}

	public static class ResourcezFileCallBack extends RequestCallBack<File> {

		long lastUpdateTime = System.currentTimeMillis();
		/**
		 * Starts at -1 so the first progress report, at any percent, is always saved.
		 */
		int lastPercent = -1;

		public ResourceProgress resourceProgress;
		String fileName;

		public ResourcezFileCallBack(int modelType, int fileId,
				String fileUrl, String fileName) {
			// An existing row keeps its stored URL and title, and those, not the arguments, build
			// fileName; a new row is saved with status 0.
			resourceProgress = DataSupport.where("fileid = ? and modeltype=?",
					fileId + "", modelType + "").findFirst(
					ResourceProgress.class);
			if (resourceProgress == null) {
				resourceProgress = new ResourceProgress();
				resourceProgress.setModelType(modelType);
				resourceProgress.setFileId(fileId);
				resourceProgress.setFileUrl(fileUrl);
				resourceProgress.setTitle(fileName);
				resourceProgress.setModelType(modelType);
				resourceProgress.setTime(System.currentTimeMillis());
				resourceProgress.setStatus(0);
				resourceProgress.save();
			}

			int i = resourceProgress.getFileUrl().lastIndexOf(".");
			if (i >= 0) {
				this.fileName = resourceProgress.getTitle() + "_"
						+ resourceProgress.getModelType() + "_"
						+ resourceProgress.getFileId()
						+ resourceProgress.getFileUrl().substring(i);
			} else
				this.fileName = resourceProgress.getTitle();

			// Status 2 is set in memory only and saved with the first progress report.
			resourceProgress.setStatus(2);
			if (getInstance().downCall != null) {
				getInstance().downCall.notifiState(
						resourceProgress.getModelType(),
						resourceProgress.getFileId(),
						2);
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			Log.e("progress", current + "-----" + total);

			// Integer percent, e.g. 500 of 2000 bytes gives 25; a zero total leaves 0.
			int percent = 0;
			if (total != 0)
				percent = (int) (current * 100 / total);
			long currentTime = System.currentTimeMillis();

			// 百分比未变化时不更新
			if (percent == lastPercent) {
				return;
			}

			lastUpdateTime = currentTime;
			lastPercent = percent;

			Log.e("progress----------", current + "-----" + total);
			resourceProgress.setStatus(2);
			resourceProgress.setFrontSize(total);
			resourceProgress.setCurrentSize(current);
			resourceProgress.save();
			if (getInstance().downCall != null) {
				getInstance().downCall.notifiProgress(
						resourceProgress.getModelType(),
						resourceProgress.getFileId(), total, current);
			}

		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			((BaseActivity) ActivityCollector.activities.get(0))
					.showToast("文件下载完成！路径: " + Constant.DOWNLOAD_PATH + fileName);

			// Status 3 is saved and the key removed, so isDownload turns false and a new download
			// can start.
			resourceProgress.setStatus(3);
			resourceProgress.save();
			getInstance().downloadMap.remove(resourceProgress.getModelType()
					+ "#" + resourceProgress.getFileId());
			if (getInstance().downCall != null) {
				getInstance().downCall.notifiState(
						resourceProgress.getModelType(),
						resourceProgress.getFileId(),
						3);
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {
			Log.e("progress", "----- onFailure   " + s);
			int status = 1;
			// A message containing "has downloaded" is handled like success with status 3; if no
			// total was recorded, the size is read from the file on disk.
			if (s.contains("has downloaded")) {
				status = 3;

				if (resourceProgress.getFrontSize() == 0
						&& isInsideDownloadPath(fileName)) {
					File file = new File(Constant.DOWNLOAD_PATH + fileName);
					resourceProgress.setFrontSize(file.length());
				}

			} else {

				// Other failures show a toast and save status 1.
				Toast.makeText(MyApplication.getContext(),
						resourceProgress.getTitle() + "  下载失败", Toast.LENGTH_SHORT)
						.show();
			}
			resourceProgress.setStatus(status);
			resourceProgress.save();

			getInstance().downloadMap.remove(resourceProgress.getModelType()
					+ "#" + resourceProgress.getFileId());
			if (getInstance().downCall != null) {
				getInstance().downCall.notifiState(
						resourceProgress.getModelType(),
						resourceProgress.getFileId(), status);
			}
		}

		@Override
		public void onCancelled() {
			// Saves status 1 but leaves the map entry; stopDownload and deleteDownload remove it
			// themselves.
			super.onCancelled();
			Log.e("progress", "----- onCancelled   ");
			resourceProgress.setStatus(1);
			resourceProgress.save();
			if (getInstance().downCall != null) {
				getInstance().downCall.notifiState(
						resourceProgress.getModelType(),
						resourceProgress.getFileId(),
						1);
			}

		}

	}

}
