/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time string constant inside a nested
 * permission class.
 */
package com.dralatix.ariba.live;

public final class Manifest {
	
	public static final class permission {
		
		public static final String C2D_MESSAGE = "com.dralatix.ariba.live.permission.C2D_MESSAGE";
		
	}
	
}
