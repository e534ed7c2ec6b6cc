/*
 * Thread that runs the license check with GoogleLicense's callback; if checkAccess throws, it
 * prints the trace and finishes the activity.
 */
package com.velterex.globalweather;

class LicenseCheckThread extends Thread {

	final GoogleLicense license;
	LicenseCheckThread(GoogleLicense lic) {
		super();
		this.license = lic;
	}
	
	@Override
	public void run() {
		try {
			
			license.licenseChecker.checkAccess(license.licenseCallback);
		} catch (Exception e) {
			e.printStackTrace();
			license.activity.finish();			
		}
	}

}
