/*
 * Common screen lifecycle: onCreate looks up the screen's component, and setContentView wraps each
 * layout in the shared frame. setupActivity, which must follow setContentView, finds the header
 * views, fixes the title and wires the two header buttons to overridable click hooks. Subclasses
 * implement styleViews and bindContents; other screens are opened by component type through
 * ActivityUtility, with Globals.detailComponents as the shared registry.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.ariba.live.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.utility.ActivityUtility;

/**
 * Base of every screen. It finds the screen's component, puts each layout under the header bar
 * (title, center button, right button) and opens other screens by their component type.
 */
public abstract class QMActivity extends FragmentActivity {

	/**
	 * Null when neither the intent nor the class matched a configured component.
	 */
	protected QMComponent qComponent;
	protected Button rightMiddleBarButton;
	protected Button centerMiddleBarButton;
	protected ImageView mBannerAdImageView;
	protected TextView mHeaderTitleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qComponent = findComponent();
	}

	/**
	 * The component named by the launching intent, else the one configured with this class.
	 */
	private QMComponent findComponent() {
		Bundle extras = getIntent() == null ? null : getIntent().getExtras();
		String type = extras == null ? null : extras.getString(QMBundleKeys.COMPONENT_KEY);
		// An intent type that is not configured is ignored, and the class lookup is used instead.
		if (type != null && Globals.detailComponents.containsKey(type)) {
			return Globals.detailComponents.get(type);
		}
		// The first component whose activityClass equals this class's full name wins, in the map's
		// iteration order.
		for (QMDetailComponent component : Globals.detailComponents.values()) {
			if (getClass().getName().equals(component.activityClass)) {
				return component;
			}
		}
		return null;
	}

	@Override
	public void setContentView(int layoutResID) {
		// The frame is inflated without a parent, and the screen's layout is attached inside its
		// qmContent view, so every screen keeps the header bar.
		View root = getLayoutInflater().inflate(R.layout.qm_activity, null);
		getLayoutInflater().inflate(layoutResID, (ViewGroup) root.findViewById(R.id.qmContent), true);
		super.setContentView(root);
	}

	protected void setupActivity() {
		mHeaderTitleTextView = (TextView) findViewById(R.id.headerTitle);
		rightMiddleBarButton = (Button) findViewById(R.id.rightMiddleBarButton);
		centerMiddleBarButton = (Button) findViewById(R.id.centerMiddleBarButton);
		// A banner view a subclass already set before calling setupActivity is kept.
		if (mBannerAdImageView == null) {
			mBannerAdImageView = (ImageView) findViewById(R.id.mainBannerAd);
		}
		String extraTitle = getIntent() == null ? null : getIntent().getStringExtra(QMBundleKeys.ACTIVITY_TITLE_NAME);
		// Title precedence: the intent's title extra, then the component title, then the
		// activity's own title.
		final String title = extraTitle != null ? extraTitle
				: qComponent != null && qComponent.title != null ? qComponent.title : String.valueOf(getTitle());
		setTitle(title);
		if (rightMiddleBarButton != null) {
			// The listeners capture the title fixed here, so later setTitle calls do not change
			// what the hooks receive.
			rightMiddleBarButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightMiddleBarButtonClick(QMActivity.this, title);
				}
			});
		}
		if (centerMiddleBarButton != null) {
			centerMiddleBarButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCenterMiddleBarButtonClick(QMActivity.this, title);
				}
			});
		}
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// The view is null before setupActivity, so titles set earlier do not reach the header;
		// setupActivity calls setTitle again afterwards.
		if (mHeaderTitleTextView != null) {
			mHeaderTitleTextView.setText(title);
		}
	}

	protected abstract void styleViews();

	protected abstract void bindContents();

	public void launchDetailsActivity(Bundle bundle, String type) {
		launchDetailsActivity(bundle, type, 0);
	}

	public void launchDetailsActivity(Bundle bundle, String type, int flags) {
		ActivityUtility.launchDetailsActivity(this, bundle, type, flags);
	}

	public boolean hasDetailsComponent(String type) {
		// A null type is rejected before the map lookup.
		return type != null && Globals.detailComponents.containsKey(type);
	}

	protected void launchSearchView() {
	}

	public void onRightMiddleBarButtonClick(Context c, String title) {
	}

	public void onCenterMiddleBarButtonClick(Context c, String title) {
	}

	protected void setBackground(int drawableRes) {
		// The background goes on the content area, not on the header frame.
		View content = findViewById(R.id.qmContent);
		if (content != null) {
			content.setBackgroundResource(drawableRes);
		}
	}

	protected void reportAnalytics(String title, String value) {
		// Event names are prefixed with the class name; for example, title "Share" from
		// InteractiveMapActivity is reported as "InteractiveMapActivity Share".
		QuickAnalytics.getInstance().reportEvent(getClass().getSimpleName() + " " + title, value);
	}

	public void refresh() {
	}
}
