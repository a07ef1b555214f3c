package com.fenlero.client;

import android.app.Activity;
import android.content.Intent;

import com.fenlero.client.activity.ActCloudSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): the back-end stand-in, then the launcher activity with ApplicationClass under Robolectric.
 * Prints each screen the app reaches (activity, title, texts shown). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Runs 15 seconds unless the system property start.seconds is set. Each round is 250 ms,
		// so the default gives 60 rounds.
		long seconds = Long.getLong("start.seconds", 15);
		Host host = Host.start();
		try {
			Activity activity = host.launch(ActCloudSync.class, new Intent(RuntimeEnvironment.getApplication(), ActCloudSync.class));
			String shown = "";
			String toast = null;
			for (long t = 0; t < seconds * 1000; t += 250) {
				host.run(250);
				Activity started = host.next();
				if (started != null) activity = started;
				String screen = activity.getClass().getSimpleName() + " | " + activity.getTitle() + " | " + Host.texts(activity);
				// Prints a screen only when it differs from the last one printed, so a screen that
				// stays up is printed once.
				if (!screen.equals(shown)) System.out.println("SCREEN " + (shown = screen));
				String latest = ShadowToast.getTextOfLatestToast();
				// The latest toast is printed only when its text changes.
				if (latest != null && !latest.equals(toast)) System.out.println("TOAST " + (toast = latest));
			}
		} finally {
			host.stop();
		}
	}
}
