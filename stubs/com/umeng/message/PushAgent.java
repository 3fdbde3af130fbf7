// Stand-in for the push SDK (none is served): keeps whether push was enabled and logs the app's start.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
	private static PushAgent instance;
	private boolean enabled;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
		enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void onAppStart() {
		Log.i("PushAgent", "app start, enabled " + enabled);
	}
}
