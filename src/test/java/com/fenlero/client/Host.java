package com.fenlero.client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlero.client.activity.ActCloudSync;
import com.fenlero.client.activity.ActLogin;
import com.fenlero.client.activity.ActSplash;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

/** The host's part under Robolectric: the back-end stand-in, the main looper's clock, and starting the activities the app asks for. */
public final class Host {

	public static final int PORT = Integer.getInteger("backend.port", 18045);
	public Activity current;

	/** Starts the stand-in; the app is installed with its manifest's permissions granted (as `adb install -g` does). */
	public static Host start() throws Exception {
		BackendServer.start(PORT);
		android.app.Application app = RuntimeEnvironment.getApplication();
		String[] permisos = app.getPackageManager().getPackageInfo(app.getPackageName(),
				android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
		// requestedPermissions is null when the manifest requests none.
		if (permisos != null) shadowOf(app).grantPermissions(permisos);
		return new Host();
	}

	public void stop() {
		BackendServer.stop();
	}

	public <T extends Activity> T launch(Class<T> clase, Intent intent) {
		// setup() takes the activity to resumed and visible before it is returned.
		T activity = Robolectric.buildActivity(clase, intent).setup().get();
		current = activity;
		return activity;
	}

	/** Lets the clock and the background calls run for a while (real time for the calls, looper time for the app's timers). */
	public void run(long millis) {
		for (long t = 0; t < millis; t += 50) {
			// Each step moves the looper clock 50 ms but sleeps only 20 ms of real time. For
			// example, run(1000) advances timers 1000 ms and waits about 400 ms for background
			// calls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// An interrupt ends the run early.
			try { Thread.sleep(20); } catch (InterruptedException e) { return; }
		}
	}

	/** Runs until the condition holds or the time is up; true if it held. */
	public boolean until(BooleanSupplier condition, long millis) {
		for (long t = 0; t < millis; t += 50) {
			if (condition.getAsBoolean()) return true;
			run(50);
		}
		// One last check after time runs out, so a condition that turns true during the final run
		// still counts.
		return condition.getAsBoolean();
	}

	/** Starts the next activity the app asked for, as Android would; null if it asked for none. */
	@SuppressWarnings("unchecked")
	public Activity next() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// getNextStartedActivity removes the intent from the queue. An intent without a component
		// is therefore dropped here and never started.
		if (intent == null || intent.getComponent() == null) return null;
		return launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Runs until the app starts an activity of the given class, and starts it. */
	public <T extends Activity> T until(Class<T> clase, long millis) throws ClassNotFoundException {
		for (long t = 0; t < millis; t += 50) {
			Activity a = next();
			// Activities of other classes are still started by next() and then passed over.
			if (clase.isInstance(a)) return clase.cast(a);
			run(50);
		}
		// null when no activity of that class was started in time.
		return null;
	}

	/** The app's first start: the launcher, the splash and the log-in screen. */
	public ActLogin firstStart() throws Exception {
		launch(ActCloudSync.class, new Intent(RuntimeEnvironment.getApplication(), ActCloudSync.class));
		assertNotNull("ActCloudSync goes on to the splash", until(ActSplash.class, 15000));
		ActLogin login = until(ActLogin.class, 15000);
		assertNotNull("a first start ends on the log-in screen", login);
		run(500);
		return login;
	}

	public static void text(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	public void click(Activity activity, int id) {
		// performClick is false when the view has no click listener, so an unwired button fails
		// here.
		assertTrue(activity.findViewById(id).performClick());
		run(300);
	}

	public void clickDialog(int id) {
		assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
		run(300);
	}

	/** The next activity the app asked for, not started. */
	public Intent nextStarted() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	/** The texts a person sees in the activity and in its topmost dialog. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the latest dialog is read, and only while it is showing.
		if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) collect(dialog.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not visible hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
		}
	}
}
