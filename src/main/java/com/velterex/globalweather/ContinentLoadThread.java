/*
 * Loads one continent page in the background. It stops the timer service, rebuilds the receiver's
 * grid rows from the stored list for that page, and builds a new adapter on the listener. It then
 * schedules the next tick at the next whole minute and posts the UI refresh task through the
 * listener's handler. Pager positions are one ahead of list indexes, so page p reads
 * gridLists[p-1] and contiCodes[p-1].
 */
package com.velterex.globalweather;

import java.text.SimpleDateFormat;

class ContinentLoadThread extends Thread {
	final ContinentPageChangeListener listener;
	private final int position;
	private final Runnable task;
	ContinentLoadThread(ContinentPageChangeListener listener,int position,Runnable task ){
		super();
		this.listener=listener;
		this.position=position;
		this.task=task;
	}

	public void run() {
		System.gc();
		if (listener.fragment.timerService != null) {
			listener.fragment.timerService.stopSelf();
		}

		// The load runs only if the page's list exists and the receiver already has grid data;
		// otherwise the thread ends without changes.
		if (listener.fragment.gridLists != null&&listener.fragment.gridLists[position-1]!=null
				&& listener.fragment.receiver!=null&&listener.fragment.receiver.gridData!=null) {
			listener.fragment.receiver.gridData=listener.fragment.changeListItem(listener.fragment.gridLists[position-1],listener.fragment.contiCodes[position-1]);
			if(listener.fragment.receiver.gridData==null || listener.fragment.receiver.gridData.size()==0){
				return;
			}
			listener.adapter = new GridAdapter(listener.fragment.context,
					listener.fragment.receiver.gridData, R.layout.grid_item, new String[] {
							"gridIdx", "gridCity", "gridCountry", "gridTemp",
							"gridWeaValue", "gridHumi", "gridWind", "gridImg",
							"gridTime", "gridTimeZone", "gridFullTime" }, new int[]{
						R.id.gridIdx,R.id.gridCity,R.id.gridCountry,R.id.gridTemp,R.id.gridWeaValue,R.id.gridHumi,R.id.gridWind,R.id.gridImg,R.id.gridTime,R.id.gridTimeZone,R.id.gridFullTime});
			listener.adapter.notifyDataSetChanged();
			String strTime = (String) listener.fragment.receiver.gridData.get(0).get("gridFullTime");
			if (strTime != null) {
				listener.fragment.calendar.setTime(MyFunc.strToDate(strTime));
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ss",
						MyFunc.CONF_LOCALE);
				// Seconds of the first row's full time; at 45 seconds, the schedule below waits
				// (60 - 45) * 1000 = 15000 ms, which lands on the next minute.
				int currSec = Integer.parseInt(simpleDateFormat.format(listener.fragment.calendar.getTime()));
				if(listener.fragment.pageViews==null){
					return;
				}
				if (listener.fragment.pageViews.length > 0 && listener.fragment.timerService != null) {
					listener.fragment.timerService.schedule((60 - currSec) * 1000);// refresh next minute
				}
				listener.fragment.sContiCode=listener.fragment.contiCodes[position-1];
				listener.fragment.refrPagePos=position-1;
				MyFunc.FRAGMENT_CONTINENT_CODE=listener.fragment.sContiCode;
				// The task runs on the thread that created the listener's handler, so the grid's
				// views are changed there and not on this thread.
				listener.handler.post(task);
			}
		}
	}

	
	
}
