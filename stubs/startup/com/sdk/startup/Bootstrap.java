/*
 * Stand-in for the outside start-up SDK that BootstrapThread calls (no registry serves it).
 * It does nothing: the app only needs the call to return.
 */
package com.sdk.startup;

import android.content.Context;

public final class Bootstrap {
	public static void prepare(Context context) {
	}
}
