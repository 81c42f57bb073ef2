package com.dralatix.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file on a background thread and shows the progress in a notification.
 * The file appears under its final path only when the download is complete (it is written to a
 * hidden ".name.part" file beside it first), so a half-finished download is never taken for a
 * downloaded copy. A path whose name has no extension gets the document's (from the URL, else from
 * the content type), e.g. ".../guide_pdf_App_Default_1700000000000.pdf", so that a viewer knows the
 * type; the name still starts with the path's, which is how {@link SearchFile} finds the copy. When done, the notification opens the file through
 * {@link ActivityUtility#getOpenDocumentIntent(String)}; with openWhenDone the file is also opened
 * right away.
 */
public class DownloadNotificationCenter {

	private static final String TAG = DownloadNotificationCenter.class.getSimpleName();
	private static final String CHANNEL_ID = "downloads";
	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 60000;

	private final Context mContext;
	private final boolean mOpenWhenDone;
	private final String mTitle;
	private final String mFolder;
	private final String mUrl;
	private final String mPath;
	private final int mNotificationId;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/** The file written, once known. */
	private volatile String mSavedPath;

	/**
	 * @param context      a long-lived context (the application context), since the download
	 *                     outlives the caller
	 * @param openWhenDone open the file once it is downloaded
	 * @param title        the notification's title
	 * @param folder       shown under the title (where the file goes)
	 * @param url          what to download
	 * @param path         the file to write
	 */
	public DownloadNotificationCenter(Context context, boolean openWhenDone, String title, String folder,
			String url, String path) {
		mContext = context;
		mOpenWhenDone = openWhenDone;
		mTitle = title;
		mFolder = folder;
		mUrl = url;
		mPath = path;
		mNotificationId = (url + "|" + path).hashCode();
	}

	/** Starts the download on a new background thread and returns that thread. */
	public Thread start() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download();
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						finished(ok);
					}
				});
			}
		}, TAG);
		thread.start();
		return thread;
	}

	/**
	 * Downloads the URL to the path on the calling thread, updating the progress notification.
	 *
	 * @return whether the file is now complete (under {@link #getSavedPath()})
	 */
	public boolean download() {
		File parent = new File(mPath).getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			Log.e(TAG, "Cannot create " + parent);
			return false;
		}
		File partial = new File(parent, "." + new File(mPath).getName() + ".part");
		HttpURLConnection connection = null;
		try {
			notifyProgress(0, true);
			connection = (HttpURLConnection) new URL(mUrl).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			connection.setInstanceFollowRedirects(true);
			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				Log.e(TAG, "HTTP " + status + " for " + mUrl);
				return false;
			}
			File target = targetFile(connection.getContentType());
			long length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(partial);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					if (length > 0) {
						int percent = (int) (done * 100 / length);
						if (percent >= lastPercent + 5) {
							lastPercent = percent;
							notifyProgress(percent, false);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (target.exists() && !target.delete()) {
				Log.e(TAG, "Cannot replace " + target);
				return false;
			}
			if (!partial.renameTo(target)) {
				return false;
			}
			mSavedPath = target.getPath();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Download of " + mUrl + " failed", e);
			return false;
		} catch (RuntimeException e) {
			Log.e(TAG, "Download of " + mUrl + " failed", e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			partial.delete();
		}
	}

	/** The file the download wrote: the path, or the path with an extension added; null before. */
	public String getSavedPath() {
		return mSavedPath;
	}

	private File targetFile(String contentType) {
		File file = new File(mPath);
		if (file.getName().indexOf('.') >= 0) {
			return file;
		}
		String extension = MimeTypeMap.getFileExtensionFromUrl(mUrl);
		if (TextUtils.isEmpty(extension) && contentType != null) {
			extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType.split(";")[0].trim());
		}
		return TextUtils.isEmpty(extension) ? file : new File(mPath + "." + extension.toLowerCase());
	}

	/** Runs on the main thread once the download has ended. */
	private void finished(boolean ok) {
		Intent open = ok ? ActivityUtility.getOpenDocumentIntent(mSavedPath) : null;
		Notification.Builder builder = newBuilder()
				.setContentTitle(mTitle)
				.setContentText(ok ? "Download complete" : "Download failed")
				.setSmallIcon(ok ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
				.setAutoCancel(true)
				.setOngoing(false);
		if (open != null) {
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			int flags = PendingIntent.FLAG_UPDATE_CURRENT
					| (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
			builder.setContentIntent(PendingIntent.getActivity(mContext, mNotificationId, open, flags));
		}
		notify(builder.build());
		if (ok && mOpenWhenDone && open != null) {
			try {
				mContext.startActivity(open);
			} catch (ActivityNotFoundException e) {
				ActivityUtility.showShortToastMessage(mContext, "No Application Available to View Document");
			}
		} else if (!ok) {
			ActivityUtility.showShortToastMessage(mContext, "Download failed: " + mUrl);
		}
	}

	private void notifyProgress(int percent, boolean indeterminate) {
		Notification.Builder builder = newBuilder()
				.setContentTitle(mTitle)
				.setContentText(indeterminate ? "Starting download" : percent + "%")
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setOngoing(true)
				.setOnlyAlertOnce(true)
				.setProgress(100, percent, indeterminate);
		notify(builder.build());
	}

	@SuppressWarnings("deprecation")
	private Notification.Builder newBuilder() {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = manager();
			if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						TextUtils.isEmpty(mFolder) ? "Downloads" : mFolder, NotificationManager.IMPORTANCE_LOW));
			}
			builder = new Notification.Builder(mContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(mContext);
		}
		if (!TextUtils.isEmpty(mFolder)) {
			builder.setSubText(mFolder);
		}
		return builder;
	}

	private void notify(Notification notification) {
		NotificationManager manager = manager();
		if (manager != null) {
			manager.notify(TAG, mNotificationId, notification);
		}
	}

	private NotificationManager manager() {
		return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
