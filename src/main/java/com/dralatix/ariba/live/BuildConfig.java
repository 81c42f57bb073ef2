package com.dralatix.ariba.live;

public final class BuildConfig {
	
	public final static boolean DEBUG = false;

}
