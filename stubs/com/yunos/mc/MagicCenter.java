// Stand-in for the TV platform's account SDK (not rebuilt): this system supports its sign-in.
package com.yunos.mc;

import android.content.Context;

public class MagicCenter {
	public static boolean isSupportAuthorize(Context context) {
		return context != null;
	}
}
