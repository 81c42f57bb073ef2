package com.dralatix.qmactivity;

/**
 * Base of the screens that host support fragments. QMActivity is already a FragmentActivity, so
 * this adds nothing of its own.
 */
public abstract class QMFragmentActivity extends QMActivity {
}
