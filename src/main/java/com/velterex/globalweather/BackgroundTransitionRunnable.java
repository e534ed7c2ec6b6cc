/*
 * Sets the task's transition drawable as the background of TemperFragment.lin when that view
 * exists, rewinds the transition, and stores it in MyFragmentActivity.transDrawable.
 */
package com.velterex.globalweather;

class BackgroundTransitionRunnable implements Runnable {

	final DownloadImageListAsyncTask task;
	
	BackgroundTransitionRunnable(DownloadImageListAsyncTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		if(TemperFragment.lin != null) {
			TemperFragment.lin.setBackgroundDrawable(task.transitionDrawable);
		}
		task.transitionDrawable.resetTransition();
		MyFragmentActivity.transDrawable = task.transitionDrawable;
	}

}
