/*
 * Shows text as a short toast from any thread by posting to GameHelper.gameActivity's UI thread;
 * that activity must be set first.
 */
package telnevex.define;

import android.widget.Toast;

import com.FensaNor.FishTV.GameHelper;

public class TestToast {

	public static void show(final String text) {
		GameHelper.gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GameHelper.gameActivity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
