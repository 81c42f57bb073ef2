package com.dralatix.conference.map;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dralatix.ariba.live.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.configuration.Globals;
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
		WebSettings settings = mWebView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Landmark areas link to http://<landmark reference>; keep them inside this screen instead
		// of handing them to a browser.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return url != null && !url.startsWith("file:");
			}
		});
	}

	@Override
	protected void bindContents() {
		Bundle extras = getIntent().getExtras();
		String mapId = extras == null ? null : extras.getString(QMBundleKeys.OBJECT_ID);
		if (TextUtils.isEmpty(mapId)) {
			showFailure(getString(R.string.InteractiveMap_not_found));
			return;
		}
		mMap = new Map(mapId);
		if (!mMap.exists()) {
			showFailure(getString(R.string.InteractiveMap_not_found));
			return;
		}
		mHtmlPath = mMap.getMapHTMLFilePathName(this);
		if (!new File(mHtmlPath).exists()) {
			// An image kept without its page would never be rebuilt otherwise.
			Globals.CUSTOM.INTERACTIVE_MAP_DOWNLOAD_NEW_IND = true;
		}
		if (Globals.CUSTOM.SCREEN_WIDTH <= 0) {
			// The downloader scales the map to the screen width and divides by it.
			Globals.CUSTOM.SCREEN_WIDTH = ActivityUtility.getWindowWidth(this);
		}
		new InteractiveMapDownloader(this, mHandler).downloadInteractiveMap(mMap);
	}

	private void showMap() {
		if (mHtmlPath == null || !new File(mHtmlPath).exists()) {
			showFailure(getString(R.string.InteractiveMap_failed));
			return;
		}
		mMessageView.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.loadUrl(Uri.fromFile(new File(mHtmlPath)).toString());
	}

	private void showFailure(String message) {
		mWebView.setVisibility(View.GONE);
		mMessageView.setVisibility(View.VISIBLE);
		mMessageView.setText(message);
		ActivityUtility.showShortToastMessage(this, message);
	}

	@Override
	protected void onDestroy() {
		// The downloader may still be running with mMap, so the record is left open here.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
