/*
 * Downloads one URL to a file path and reports it through a single notification. start runs
 * download on a new thread, which posts progress notifications as bytes arrive, then hands the
 * result to finished on the main thread. finished shows the failed or complete state and, on
 * success, attaches a view intent for the file and may start it. Every step updates the same
 * notification, keyed by TAG and an id derived from the path.
 */
package com.dralatix.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file on a background thread and shows the progress in a notification.
 * When done, the notification opens the file; with openWhenDone it is also opened at once.
 */
public class DownloadNotificationCenter {

	private static final String TAG = DownloadNotificationCenter.class.getSimpleName();

	private final Context mContext;
	private final boolean mOpenWhenDone;
	private final String mTitle;
	private final String mFolder;
	private final String mUrl;
	private final String mPath;
	private final int mNotificationId;

	public DownloadNotificationCenter(Context context, boolean openWhenDone, String title, String folder,
			String url, String path) {
		mContext = context;
		mOpenWhenDone = openWhenDone;
		mTitle = title;
		mFolder = folder;
		mUrl = url;
		mPath = path;
		// The id comes from the path, so a second download to the same path updates the first
		// one's notification instead of adding another.
		mNotificationId = path.hashCode();
	}

	public void start() {
		// The handler is created before the worker starts, so finished always runs on the main
		// looper, where toasts and activity starts are done.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						finished(ok);
					}
				});
			}
		}, TAG).start();
	}

	/** Writes the URL's content to the path; a failed download leaves no file behind. */
	private boolean download() {
		File file = new File(mPath);
		// Creates any missing folders first, so FileOutputStream can open the file.
		file.getParentFile().mkdirs();
		try {
			notifyProgress("Starting download", 0, null);
			HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
			try {
				// Any status other than 200 becomes an IOException, so it is handled like a
				// network error.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + connection.getResponseCode());
				}
				// getContentLength gives -1 when the server sends no length. In that case no
				// percentage is posted and the notification stays at 0.
				long length = connection.getContentLength();
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					long done = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						if (length > 0) {
							// Percent is done times 100 over length in long arithmetic: 4096 of
							// 16384 bytes gives 25%. A progress notification is posted after every
							// buffer read.
							notifyProgress(done * 100 / length + "%", (int) (done * 100 / length), null);
						}
					}
				} finally {
					in.close();
					out.close();
				}
			} finally {
				connection.disconnect();
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Download of " + mUrl + " failed", e);
			// Deleting on failure removes a partly written file, so it is not left in place to be
			// opened.
			file.delete();
			return false;
		}
	}

	private void finished(boolean ok) {
		if (!ok) {
			notifyProgress("Download failed", -1, null);
			ActivityUtility.showShortToastMessage(mContext, "Download failed: " + mUrl);
			return;
		}
		Intent open = ActivityUtility.getOpenDocumentIntent(mPath);
		// The pending intent's request code is the notification id, so each path gets its own
		// request code.
		notifyProgress("Download complete", -1, PendingIntent.getActivity(mContext, mNotificationId, open, 0));
		if (mOpenWhenDone) {
			try {
				mContext.startActivity(open);
			} catch (ActivityNotFoundException e) {
				// Without an app for the file type, only the immediate open is skipped; the
				// download still counts as done and the notification keeps its intent.
				ActivityUtility.showShortToastMessage(mContext, "No Application Available to View Document");
			}
		}
	}

	/** Shows the text with a progress bar (percent 0 to 100), or finished (percent -1). */
	@SuppressWarnings("deprecation")
	private void notifyProgress(String text, int percent, PendingIntent contentIntent) {
		// Percent 0 to 100 keeps the notification ongoing with a progress bar. -1 shows the done
		// icon, drops the bar and lets the user dismiss it.
		Notification.Builder builder = new Notification.Builder(mContext)
				.setContentTitle(mTitle)
				.setContentText(text)
				.setSubText(mFolder)
				.setSmallIcon(percent < 0 ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download)
				.setOngoing(percent >= 0)
				.setAutoCancel(percent < 0)
				.setContentIntent(contentIntent);
		if (percent >= 0) {
			builder.setProgress(100, percent, false);
		}
		NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(TAG, mNotificationId, builder.build());
	}
}
