/*
 * Shows one interactive map. onCreate builds the record from the id extra and starts the
 * downloader with a main-looper Handler. The Handler then switches the screen between the web view
 * on success and a message view on failure. mHtmlPath is fixed before the download starts and is
 * read by showMap when the success message arrives, so both refer to the same map.
 */
package com.dralatix.conference.map;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralatix.ariba.live.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.model.Map;
import com.dralatix.utility.ActivityUtility;

import java.io.File;

/**
 * The "InteractiveMapDetails" screen. It takes the map's id under "activeRecordObjectID", runs
 * {@link InteractiveMapDownloader} for that map and shows the HTML page the downloader wrote: the
 * map image with one clickable area per landmark.
 */
public class InteractiveMapActivity extends QMActivity {

	private WebView mWebView;
	private TextView mMessageView;
	private Map mMap;
	private String mHtmlPath;

	/**
	 * Bound to the main looper so showMap and showFailure run on the UI thread, whatever thread
	 * the downloader posts from; messages arriving after finish are dropped.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case InteractiveMapDownloader.HANLDER_DOWNLOAD_SUCCESS:
				showMap();
				break;
			case InteractiveMapDownloader.HANLDER_DOWNLOAD_FAILED:
				showFailure(getString(R.string.InteractiveMap_failed));
				break;
			// Any other message code from the downloader is ignored.
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interactive_map);
		setupActivity();
		styleViews();
		bindContents();
	}

	@Override
	protected void styleViews() {
		mWebView = (WebView) findViewById(R.id.interactiveMapWebView);
		mMessageView = (TextView) findViewById(R.id.interactiveMapMessage);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
	}

	@Override
	protected void bindContents() {
		Bundle extras = getIntent().getExtras();
		// A missing extras bundle yields a null id; the exists check decides whether to go on.
		mMap = new Map(extras == null ? null : extras.getString(QMBundleKeys.OBJECT_ID));
		if (!mMap.exists()) {
			showFailure(getString(R.string.InteractiveMap_not_found));
			return;
		}
		// Taken before the download starts, so the path is already set when the success message
		// arrives.
		mHtmlPath = mMap.getMapHTMLFilePathName(this);
		new InteractiveMapDownloader(this, mHandler).downloadInteractiveMap(mMap);
	}

	private void showMap() {
		mMessageView.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.loadUrl(Uri.fromFile(new File(mHtmlPath)).toString());
	}

	private void showFailure(String message) {
		mWebView.setVisibility(View.GONE);
		mMessageView.setVisibility(View.VISIBLE);
		mMessageView.setText(message);
		// The message appears both in the view and as a toast.
		ActivityUtility.showShortToastMessage(this, message);
	}

	@Override
	protected void onDestroy() {
		// The downloader may still be running with mMap, so the record is left open here.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
