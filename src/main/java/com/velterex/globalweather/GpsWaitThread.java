package com.velterex.globalweather;

import android.os.Looper;

class GpsWaitThread extends Thread {

	final GpsOnClickListener listener;
	
	GpsWaitThread(GpsOnClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
         // prepare gives this thread a Looper; loop() at the end blocks the thread until that
         // looper quits, which it is told to do first, so the thread ends.
         Looper.prepare();
 		 //wait for the gps location to be fetched,
         //then report through the message event
         int wTime = 0; //wait time 
         //if first time fetch the location
         while(GpsOnClickListener.gps.provider == null) { 
         	try {
 				// Polls once a second; after 30 polls (about 30 seconds) it sends code 2. A cancel
 				// is checked after every sleep.
 				sleep(1000);
 			} catch (InterruptedException e) {
 				e.printStackTrace();
 		        // Restores the interrupt flag; polling still continues afterwards.
 		        currentThread().interrupt();
 			}
 			//make sure the user don't cancel it
         	if(listener.saveIsTerminate) return;
  			wTime++;
          	//If the time out then then stop the thread
   			if(wTime == 30) {//if over 30 seconds
   				listener.callbackHandler.sendEmptyMessage(2);
   				return;
   			}
         }
         //if the location is not null
         listener.callbackHandler.sendEmptyMessage(1);
         Looper.myLooper().quit();
         Looper.loop();
	}

}
