/*
 * Runnable that ends a refresh on the handler's thread. It dismisses the progress dialog if there
 * is one, resets receiver.gridShown and clears the pending idxs. It then sets stopped from
 * stopReferThread and stops the refresh button animation.
 */
package com.velterex.globalweather;

	class RefreshStopRunnable implements Runnable
	{
		final ContinentFragment$refreshOnClickListener listener;
		
		RefreshStopRunnable(ContinentFragment$refreshOnClickListener listener)
		{
			this.listener = listener;
		}

		@Override
		public void run()
		{
			if (listener.progressDialog != null)
			{
				listener.progressDialog.dismiss();
			}
			if (listener.fragment.receiver != null)
			{
				listener.fragment.receiver.gridShown = false;
			}
			listener.refreshingIdxs.clear();
			listener.stopped = listener.fragment.stopReferThread();
			MyFragmentActivity.btnRefresh.setAnimation(null);		
		}

	}
