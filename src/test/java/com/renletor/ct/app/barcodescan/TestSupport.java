package com.renletor.ct.app.barcodescan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import stubserver.StubServer;

/** What the tests share: the stand-in server, and waiting for answers while the main looper runs on. */
final class TestSupport {

	static void startServer() throws Exception {
		StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")), 80);
	}

	/** Clicks the button that shows the text, as the user does. */
	static void click(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Each test starts as a new process would: no Croutons queued by an earlier test's screens. */
	static void newProcess() {
		Crouton.cancelAllCroutons();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}
}
