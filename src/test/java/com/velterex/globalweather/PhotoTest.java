/*
 * Checks the app's background photos under Robolectric against the stub server. Each test starts
 * the app and waits until MyFunc.PIXABAY_IMG_LIST is set and the MyFragmentActivity.dwnImgList
 * task has finished. It then pairs each of the five layers of MyFragmentActivity.transDrawable
 * with the same index of MyFunc.PIXABAY_IMG_LIST_COPY. The stub draws every photo exactly as wide
 * as the webformatWidth it lists, so a matching bitmap width ties a layer to its photo. Hosts are
 * taken down by adding names to the static StubServer.down set and removed again in finally, so
 * that later tests find them up.
 */
package com.velterex.globalweather;

import static com.velterex.globalweather.AddCityTest.addByName;
import static com.velterex.globalweather.CityDetailTest.field;
import static com.velterex.globalweather.CityDetailTest.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest extends AppTestBase {

	/** The ids of the photos in the five background layers, each layer checked against its photo. */
	private static String layerPhotos() {
		// Asserts each layer's bitmap width against its photo and returns the ids, each followed
		// by a space, in the form "1001 1002 1003 1004 1005 ". A layer that is not a
		// BitmapDrawable fails the cast.
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			JsonPixabay photo = MyFunc.PIXABAY_IMG_LIST_COPY.get(i);
			Drawable layer = MyFragmentActivity.transDrawable.getDrawable(i);
			assertEquals(photo.getWebformatWidth(), ((BitmapDrawable) layer).getBitmap().getWidth());
			ids.append(photo.getId()).append(' ');
		}
		return ids.toString();
	}

	@Test
	public void onStartThePhotoListIsFetchedIntoTheBackgroundLayers() throws Exception {
		startApp();
		waitFor(() -> MyFunc.PIXABAY_IMG_LIST != null && MyFragmentActivity.dwnImgList.getStatus() == android.os.AsyncTask.Status.FINISHED);
		// Every id must be four digits starting with 10, which only the main list host gives (1001
		// to 1012). The message shows the ids that were found.
		assertTrue(layerPhotos(), layerPhotos().matches("(10\\d\\d )+"));
		assertEquals(12, MyFunc.PIXABAY_IMG_LIST.size());
	}

	@Test
	public void withTheListHostDownAMirrorsListIsUsed() throws Exception {
		// With these five hosts down, mirror5 is the only list host left.
		String[] down = { "imglist.example", "mirror1.example", "mirror2.example", "mirror3.example", "mirror4.example" };
		StubServer.down.addAll(java.util.Arrays.asList(down));
		try {
			startApp();
			waitFor(() -> MyFunc.PIXABAY_IMG_LIST != null && MyFragmentActivity.dwnImgList.getStatus() == android.os.AsyncTask.Status.FINISHED);
			// The last mirror lists three photos, which fill the first three layers.
			assertEquals(3, MyFunc.PIXABAY_IMG_LIST.size());
			for (int i = 0; i < 3; i++) {
				JsonPixabay photo = MyFunc.PIXABAY_IMG_LIST_COPY.get(i);
				// mirror5's ids start from 1000 + 1000 × 5, so they run from 6001 to 6003.
				assertTrue(photo.getId(), photo.getId().matches("600\\d"));
				assertEquals(photo.getWebformatWidth(), ((BitmapDrawable) MyFragmentActivity.transDrawable.getDrawable(i)).getBitmap().getWidth());
			}
		} finally {
			StubServer.down.removeAll(java.util.Arrays.asList(down));
		}
	}

	@Test
	public void browseModeShowsChangesDescribesAndSharesThePhoto() throws Exception {
		AddCityTest.setWifi();
		MyFragmentActivity main = startApp();
		waitFor(() -> MyFunc.PIXABAY_IMG_LIST != null && MyFragmentActivity.dwnImgList.getStatus() == android.os.AsyncTask.Status.FINISHED);
		addByName(main, "london", "London");
		addByName(main, "paris", "Paris");
		TemperFragment detail = openDetail(main, 0);

		// A tap outside the city, icon, temperature and time areas enters browse mode.
		CityDetailTest.drawInPlace(detail.temperView);
		tapEmptyArea(detail.temperView);
		assertTrue(MyFunc.isBrowserMode);
		// The photo buttons are found through the root of the static TemperFragment.update view,
		// and that root's window token is the one the info popup must carry.
		View buttons = TemperFragment.update.getRootView();

		// Swiping to the next city fades the background to the next photo.
		assertEquals(0, MyFragmentActivity.transDrawable.nextDrawableIndex);
		// One fling moves the layer index from 0 to 1, so photo 1 of the copy list is the one
		// shown next.
		detail.viewFlipper.flingToNext();
		assertEquals(1, MyFragmentActivity.transDrawable.nextDrawableIndex);
		CityDetailTest.settle(detail);

		// Info describes the shown photo, and its link opens the photo's page.
		buttons.findViewById(R.id.photo_qr_btn).performClick();
		JsonPixabay shown = MyFunc.PIXABAY_IMG_LIST_COPY.get(1);
		View info = detail.popupWindow.getContentView();
		// The popup belongs to the window of the button tapped.
		assertEquals(buttons.getWindowToken(), ((android.view.WindowManager.LayoutParams) info.getRootView().getLayoutParams()).token);
		assertEquals(shown.getId(), text(info, R.id.popup_menu_txt_id));
		// The stub's user names end with a space, e.g. "photographer2 ", so the popup is expected
		// to show them trimmed.
		assertEquals(shown.getUser().trim(), text(info, R.id.popup_menu_txt_user));
		// For a stub photo at list index 2, such as 1002, this reads "72x52" (64 + 4 × 2 by 48 + 2
		// × 2).
		assertEquals(shown.getWebformatWidth() + "x" + shown.getWebformatHeight(), text(info, R.id.popup_menu_txt_imgSize));
		assertEquals(String.valueOf(shown.getLikes()), text(info, R.id.popup_menu_txt_likes));
		info.findViewById(R.id.popup_menu_btn_link).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so the share chooser
		// checked below is the next one there.
		assertEquals(shown.getPageURL(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// Share offers the app's link to the apps that send text.
		buttons.findViewById(R.id.photo_msg_btn).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(MyFunc.marketIdURL_2));

		// With the photo host down, reload leaves the background as it was.
		String before = layerPhotos();
		// Only the picture host is down while the list host still answers, so the failure lies in
		// fetching the photos themselves.
		StubServer.down.add("images.example");
		try {
			reload(buttons);
			assertEquals(before, layerPhotos());
		} finally {
			StubServer.down.remove("images.example");
		}
		// Reload puts photos of the list that were not shown yet into the layers.
		reload(buttons);
		// The list holds twelve photos and only five were in the layers, so a reload with the host
		// up has photos left that were not shown.
		assertFalse(before.equals(layerPhotos()));

		// A second tap leaves browse mode.
		tapEmptyArea(detail.temperView);
		assertFalse(MyFunc.isBrowserMode);
		assertNull(TemperFragment.wmBrowsePhoto);
	}

	private static void reload(View buttons) throws Exception {
		tapOnScreen(buttons.findViewById(R.id.photo_update_btn));
		// dwnImg may still be null until the tap starts it, which is why it is checked before its
		// status.
		waitFor(() -> TemperFragment.dwnImg != null && TemperFragment.dwnImg.getStatus() == android.os.AsyncTask.Status.FINISHED);
	}

	/** Taps the TemperView, through the window, at least 25 pixels from each of its tap areas. */
	private static void tapEmptyArea(TemperView view) throws Exception {
		RectF at = emptyArea(view);
		tapOnScreen(view, at.centerX(), at.centerY());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A point at least 25 pixels from each tap area of the view. */
	private static RectF emptyArea(TemperView view) throws Exception {
		String[] areas = { "cityRect", "iconRect", "tempRect", "detailRect" };
		// Scans a 10-pixel grid from (5, 5), row by row, and returns the first point whose
		// 25-pixel margins miss every non-null area. A view with zero width or height yields no
		// point and fails.
		for (int y = 5; y < view.getHeight(); y += 10)
			for (int x = 5; x < view.getWidth(); x += 10) {
				boolean free = true;
				for (String name : areas) {
					RectF r = (RectF) field(view, name);
					if (r != null && x >= r.left - 25 && x <= r.right + 25 && y >= r.top - 25 && y <= r.bottom + 25)
						free = false;
				}
				if (free)
					return new RectF(x, y, x, y);
			}
		throw new AssertionError("no empty area");
	}
}
