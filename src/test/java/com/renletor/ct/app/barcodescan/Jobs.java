package com.renletor.ct.app.barcodescan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the job tests share: the stand-in server, and waiting for answers with the looper idling. */
final class Jobs {

	static void startServer() throws Exception {
		StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")), 80);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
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
