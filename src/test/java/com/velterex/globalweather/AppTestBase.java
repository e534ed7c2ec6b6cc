/*
 * Gives every Robolectric test of the app one set-up and a kit of helpers. Before each test it
 * clears the record database singleton, sets the target SDK, mounts storage and binds
 * TimerService, and afterwards it drains leftover worker messages before clearing the database
 * again. The helpers launch the app in two steps: launch() builds the cover screen and follows its
 * started intent, and startApp() also waits for the first-run drawer and closes it with a tap.
 * waitFor is the loop that most helpers and tests use to advance the main looper until a condition
 * holds. The tap helpers turn view-relative points into window coordinates and dispatch real touch
 * events to the root view.
 */
package com.velterex.globalweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Shared set-up of the app's tests. Each test runs in a fresh app data folder, so the record
 * database singleton, which keeps the folder of the test that opened it, is dropped after each.
 */
public abstract class AppTestBase {

	@BeforeClass
	public static void startServers() throws Exception {
		// Runs once per test class, before any app code asks the stub server for weather.
		StubServer.start();
	}

	/**
	 * The device as the app expects it: its storage mounted (the map keeps its tiles there), and
	 * binding the clock service hands out its binder.
	 */
	@Before
	public void registerServices() throws Exception {
		// A worker thread left from the test before may have opened the record database again.
		dropRecordDatabase();
		// As on Android 7 and later, which refuse preferences that other apps may read or write.
		app().getApplicationInfo().targetSdkVersion = android.os.Build.VERSION_CODES.N;
		// Without a mounted state the map's tile storage is refused.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// The service's own onBind result becomes the binder that any bindService to TimerService
		// receives, so the app talks to a real TimerService instance.
		android.os.IBinder binder = Robolectric.setupService(TimerService.class).onBind(null);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(app(), TimerService.class), binder);
	}

	/**
	 * Lets worker threads that a test leaves running finish and post while its app is still here,
	 * so their messages don't reach the next test.
	 */
	@After
	public void settleWorkers() throws Exception {
		// Fifty rounds of 20 ms give workers about one real second to post, and each round drains
		// what they posted.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			try {
				// An exception thrown by a leftover message is swallowed, so work from a finished
				// test cannot fail it.
				shadowOf(Looper.getMainLooper()).idle();
			} catch (RuntimeException leftover) {
			}
		}
		// Cleared again after draining, because a drained message may have reopened the database.
		dropRecordDatabase();
	}

	/**
	 * Closes the open handle first, since it can no longer be reached once the static field is
	 * nulled. Both static fields are then set to null through reflection, so the next access
	 * starts over in the next test's folder.
	 */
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

	/**
	 * Runs the main looper until check holds, letting background threads post; the app's clock
	 * moves on with the real one, so delayed tasks and drawing frames run too.
	 */
	static void waitFor(java.util.function.BooleanSupplier check) throws InterruptedException {
		// Each round advances the simulated clock by 10 ms and sleeps 10 ms of real time. The
		// limit of 3000 rounds is therefore at least 30 real seconds before the assertion fails.
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Idles before sleeping: Robolectric hands a queued broadcast even to a receiver that a
		// fragment switch queued ahead of it has just unregistered, which a device does not.
		for (int i = 0; i < 3000 && !check.getAsBoolean(); i++) {
			main.idleFor(java.time.Duration.ofMillis(10));
			Thread.sleep(10);
		}
		// Checked once more after the loop, because the condition may become true during the last
		// round.
		if (!check.getAsBoolean())
			throw new AssertionError("timed out");
	}

	/** Starts the app as the launcher does: the cover screen, then after its second the main screen. */
	static MyFragmentActivity launch() {
		// The cover screen queues the main screen after one second, so that much simulated time
		// must pass before started() looks for its intent.
		MainActivity cover = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
		MyFragmentActivity main = started(cover, MyFragmentActivity.class);
		// Runs the tasks that the main screen's creation posted, so callers get a settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Launches the app and closes the drawer that its first run opens, as a user does: a tap beside it. */
	static MyFragmentActivity startApp() throws InterruptedException {
		MyFragmentActivity main = launch();
		android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawer_layout);
		// The drawer opens on the first run only after some posted work, so the tap waits until it
		// reports open.
		waitFor(() -> main.drawerFragment.isDrawerOpen());
		// The point 10 px from the right edge at half height lies outside the drawer, which is on
		// the start side, so the tap closes it.
		tapOnScreen(drawer, drawer.getWidth() - 10, drawer.getHeight() / 2f);
		// Robolectric draws no frames, so the drawer's slide is moved on as each frame would.
		waitFor(() -> {
			// Each round steps the drawer's scroller by one frame. Without this the drawer stays
			// visible and the wait times out.
			drawer.computeScroll();
			return !drawer.isDrawerVisible(android.view.Gravity.START);
		});
		return main;
	}

	/** Taps the middle of view as a finger does. */
	static void tapOnScreen(View view) {
		// Together with the 100 ms in the overload, this gives the view 200 simulated ms to lay
		// out before its size is read for the centre.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		tapOnScreen(view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/** Taps (x, y) of view as a finger does: a touch dispatched to its window's root, the activity's decor view, at that place. */
	static void tapOnScreen(View view, float x, float y) {
		// Lets pending layout finish before the view's place in the window is read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		Rect at = onScreen(view);
		View window = view.getRootView();
		long now = SystemClock.uptimeMillis();
		// x and y are relative to the view, so the view's offset in the window is added. For
		// example, a view at (40, 120) tapped at (10, 5) receives its touch at (50, 125) of the
		// decor view.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.left + x, at.top + y, 0));
		// The up event comes 50 ms after the down event at the same point, so it counts as a tap
		// rather than a long press or a drag.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.left + x, at.top + y, 0));
		// Runs the click handlers and anything they posted before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view's area in its window. */
	static Rect onScreen(View view) {
		int[] at = new int[2];
		// The array receives the left and top of the view in window coordinates. For example, (40,
		// 120) with a 100 x 50 view gives the Rect (40, 120, 140, 170).
		view.getLocationInWindow(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	static android.support.v4.app.Fragment page(MyFragmentActivity main) {
		// Whatever fragment currently fills the tab content container, which the tests cast to
		// ContinentFragment or TemperFragment depending on the page they expect.
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	static <T extends Activity> T started(Activity from, Class<T> cls) {
		// Takes the next intent that from started, and fails if there is none or if it targets
		// another class.
		android.content.Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertNotNull("no activity started", intent);
		org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Building the activity from that intent passes on its extras, and setup runs it through
		// create, start and resume.
		return org.robolectric.Robolectric.buildActivity(cls, intent).setup().get();
	}
}
