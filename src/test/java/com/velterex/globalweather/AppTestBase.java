package com.velterex.globalweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared set-up of the app's tests. Each test runs in a fresh app data folder, so the record
 * database singleton, which keeps the folder of the test that opened it, is dropped after each.
 */
public abstract class AppTestBase {

	@After
	public void dropRecordDatabase() throws Exception {
		Field instance = SQL_REC.class.getDeclaredField("instance");
		instance.setAccessible(true);
		SQL_REC rec = (SQL_REC) instance.get(null);
		if (rec != null)
			rec.close();
		instance.set(null, null);
		Field database = SQL_REC.class.getDeclaredField("database");
		database.setAccessible(true);
		database.set(null, null);
	}

	static android.content.Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper's due tasks until check holds, letting background threads post. */
	static void waitFor(java.util.function.BooleanSupplier check) throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 500 && !check.getAsBoolean(); i++) {
			Thread.sleep(10);
			main.idle();
		}
		if (!check.getAsBoolean())
			throw new AssertionError("timed out");
	}

	static <T extends Activity> T started(Activity from, Class<T> cls) {
		android.content.Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertNotNull("no activity started", intent);
		org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
		return org.robolectric.Robolectric.buildActivity(cls, intent).setup().get();
	}
}
