/*
 * Plays a video full screen in landscape from a URI or raw resource id passed in the intent
 * extras. When controls are enabled, it adds a skip button to the standard media controller.
 * Playback starts once the player is prepared. Finishing or skipping either marks the intro as
 * seen and opens MainEventHome, or returns RESULT_OK to the caller. The first back press and every
 * search press are swallowed.
 */
package com.dralatix.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dralatix.ariba.live.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.utility.TextUtility;

public class VideoPlayActivity extends QMActivity {
  private VideoView mVideoView;
	private String mUri;
	private boolean showControls;
	/**
	 * The bundle is kept so the completion and skip handlers can forward it to
	 * launchDetailsActivity.
	 */
	private Bundle bundle;
	private boolean showVideoAfterResetPwd;

	/**
	 * Sets only the URI, so the activity falls back to showing controls and to the non-reset flow.
	 */
	public static Bundle prepareBundle(String videoUri) {
		Bundle bundle = new Bundle();
		bundle.putString(QMBundleKeys.VIDEOS_URI, videoUri);
		return bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// set before the window is built, so it takes effect
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_play);
		mVideoView = (VideoView) findViewById(R.id.VideoView);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		bundle = getIntent().getExtras();
		// getString yields null when VIDEOS_URI holds an int, and isEmpty treats null as empty, so
		// the int is read next; a missing key gives 0 and thus "0".
		mUri = bundle.getString(QMBundleKeys.VIDEOS_URI);
		showControls = bundle.getBoolean(QMBundleKeys.VIDEOS_SHOW_CONTROLS, true);
		showVideoAfterResetPwd = bundle.getBoolean(QMBundleKeys.VIDEOS_AFTER_RESET_PWD, false);
		// a resource id may be passed instead of a URI string
		if(TextUtils.isEmpty(mUri))
			mUri = "" + bundle.getInt(QMBundleKeys.VIDEOS_URI);
		Uri uri;
		if(TextUtils.isDigitsOnly(mUri))
		{
			uri = Uri.parse("android.resource://" + this.getApplication().getPackageName() + "/" + mUri);
		}
		else
		{
			uri = Uri.parse(mUri);
		}
		// A null controller leaves the VideoView with no on-screen controls.
		MediaController mc = null;
		if (showControls)
		{
			mc = new VideoController(this);
		}

		mVideoView.setMediaController(mc);
		mVideoView.setVideoURI(uri);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			// Play the video once it is ready
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer mp)
			{
        // In the reset flow, the intro is marked as seen in shared preferences and MainEventHome
        // opens with the same extras; otherwise the caller gets RESULT_OK with the original
        // intent.
        if (showVideoAfterResetPwd) {
          QMSharedPreferenceUtility.putBooleanSharedPreferences(VideoPlayActivity.this, "hasViewedIntroVideo", true);
          launchDetailsActivity(bundle, "MainEventHome");
        }
				else {
          setResult(RESULT_OK, getIntent());
        }
				finish();
			}
		});
	}

	/**
	 * Each call to setAnchorView adds a new skip button, right-aligned inside the controller's
	 * frame, on top of the standard controls.
	 */
	private class VideoController extends MediaController {
		public VideoController(Context context) {
			super(context);
		}

		@Override
		public void setAnchorView(View view) {
			super.setAnchorView(view);
			Button closeButton = new Button(getContext());
			closeButton.setBackgroundResource(R.drawable.button_template_selector);
			closeButton.setPadding(10, 10, 10, 10);
			closeButton.setText(R.string.Video_skip);
			TextUtility.setTextStyle(closeButton,
					QMDefaultStyleSheet.getDefaultTextSize(),
					QMDefaultStyleSheet.getButtonTextColor(),
					Typeface.BOLD);
			closeButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
          // Mirrors the completion handler so that skipping and finishing end the same way; the
          // two must be changed together.
          if (showVideoAfterResetPwd) {
            QMSharedPreferenceUtility.putBooleanSharedPreferences(VideoPlayActivity.this, "hasViewedIntroVideo", true);
            launchDetailsActivity(bundle, "MainEventHome");
          }
					else {
            setResult(RESULT_OK, getIntent());
          }
					finish();
				}
			});
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.RIGHT;
			addView(closeButton, params);

		}
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// && binds tighter than ||, so back is consumed only when its repeat count is 0, search on
		// every press, and all other keys return false.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0 || keyCode == KeyEvent.KEYCODE_SEARCH)
			return true;
		else
			return false;
	}
}
