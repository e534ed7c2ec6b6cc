/*
 * Starts the app as a user would and records what its main screen shows, with no assertions. The
 * cover screen is built first, and the simulated clock is moved on so that it starts the main
 * activity. That activity is then built from the captured intent and given two more simulated
 * seconds to settle. Its window's view tree is printed through the recursive print method, and the
 * whole decor view is drawn to a PNG file.
 */
package com.velterex.globalweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host here: the cover screen, which after its second hands
 * over to the main screen. Prints what the main screen shows and saves it as
 * target/main-screen.png. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		MainActivity cover = Robolectric.buildActivity(MainActivity.class).setup().get();
		// One simulated second lets the cover screen's delayed hand-over run, so that started()
		// finds the intent it queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Activity main = started(cover, MyFragmentActivity.class);
		// Two more simulated seconds let the main screen's delayed work and first layout finish
		// before the screenshot, so the decor view has a real width and height.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		View root = main.getWindow().getDecorView();
		System.out.println("== " + main.getClass().getSimpleName() + " shows:");
		print(root, "");
		// The bitmap takes the decor view's laid-out size, so a window that has not been laid out
		// would give a zero-sized bitmap.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The relative path resolves against the working directory, which is the project root
		// under Maven, so the target folder must already exist.
		File png = new File("target/main-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 is ignored.
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== saved " + png.getAbsolutePath());
	}

	/**
	 * Prints a hidden view nowhere and skips its whole subtree too, because the return comes
	 * before the recursion into children.
	 */
	private static void print(View view, String indent) {
		if (!view.isShown())
			return;
		// Only positive ids are looked up, so views without an id (View.NO_ID is -1) give an empty
		// name instead of a lookup.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// A line is printed only for views with a named id or a text, but children are still
		// visited, each level indented two more spaces than its parent.
		if (!id.isEmpty() || !text.isEmpty())
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
