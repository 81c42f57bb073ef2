/*
 * Base for dialog fragments: onAttach keeps the activity as mContext, and onCreateView inflates
 * the subclass's layout into mView without attaching it. setupFragment, styleViews and
 * bindContents are empty hooks that nothing here calls, so a subclass calls them itself.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A support DialogFragment that inflates getFragmentLayout() into mView. Subclasses look their
 * views up in setupFragment and then style and bind them.
 */
public abstract class QMDialogFragment extends DialogFragment {

	protected View mView;
	protected Context mContext;

	protected abstract int getFragmentLayout();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(getFragmentLayout(), container, false);
		return mView;
	}

	protected void setupFragment(View view) {
	}

	protected void styleViews() {
	}

	protected void bindContents() {
	}
}
