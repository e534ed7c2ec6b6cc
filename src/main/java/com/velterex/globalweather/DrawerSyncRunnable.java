/*
 * Runnable that resynchronises the drawer fragment's toggle state with its drawer when run.
 */
package com.velterex.globalweather;

class DrawerSyncRunnable implements Runnable {
	public void run() {
		this.drawer.drawerToggle.syncState();
		
	}

	final NavigationDrawerFragment drawer;
	
	DrawerSyncRunnable(final NavigationDrawerFragment drawer) {
		this.drawer = drawer;
	}
}
