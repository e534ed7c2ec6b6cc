/*
 * One Robolectric test walks the first run of MyFragmentActivity through its navigation drawer and
 * the back key. Back first closes the open drawer. With the drawer shut, back asks whether to
 * exit, where the negative button keeps the activity and the positive one finishes it.
 */
package com.velterex.globalweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenShellTest extends AppTestBase {

	@Test
	public void drawerOpensOnFirstRunAndBackOffersExit() {
		MyFragmentActivity main = launch();
		// Clears the dialogs shown at start-up, so that the null below means the back press showed
		// none.
		ShadowAlertDialog.reset();
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.navigation_drawer);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertTrue(main.drawerFragment.isDrawerOpen());

		// Back with the drawer open closes it and does not offer to exit.
		main.onBackPressed();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(list, false);
		// The drawer was closed without animation, so this back press already sees it shut.
		main.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.Exit_Now), shadowOf(exit).getMessage().toString());

		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling runs the posted dismissal before isShowing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
