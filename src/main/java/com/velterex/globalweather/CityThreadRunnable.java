/*
 * Runnable that holds a GlobalFragment.CityThread reference; its run body is empty.
 */
package com.velterex.globalweather;

class CityThreadRunnable implements Runnable {

	final GlobalFragment.CityThread cityThread;
	
	CityThreadRunnable(GlobalFragment.CityThread cityThread) {
		this.cityThread = cityThread;		
	}	
	
	@Override
	public void run() {
	}

}
