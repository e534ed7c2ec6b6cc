/*
 * Five seconds after it starts, stops the alarm's ringtone if it is still playing and clears the
 * reference; an interrupted sleep is printed and the check then runs at once.
 */
package com.velterex.globalweather;

class AlarmStopThread extends Thread{
	final callNotiWeaAlarm alarm;

	AlarmStopThread(callNotiWeaAlarm alarm) {
		super();
		this.alarm=alarm;
	}
	  
	@Override
	public void run() {
		super.run();
		try {
			sleep(5000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		if(alarm.ringtone!=null && alarm.ringtone.isPlaying()){ 		
			alarm.ringtone.stop();
			alarm.ringtone=null;
		}
	}

}
