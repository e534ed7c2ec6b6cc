/*
 * Cancel handler for the refresh progress dialog. It clears awaitingResult so the refresh thread's
 * poll can end, and sets stopped from stopReferThread. It then stops the refresh button animation,
 * restores the cells' end colors, forgets the pending idxs and redraws the grid.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

	class RefreshCancelListener implements DialogInterface.OnCancelListener
	{
		final ContinentFragment$refreshOnClickListener listener;
		
		RefreshCancelListener(ContinentFragment$refreshOnClickListener listener)
		{
			this.listener = listener;
		}

		@Override
		public void onCancel(DialogInterface dialog)
		{
			listener.fragment.awaitingResult = false;
			listener.stopped = listener.fragment.stopReferThread();
			MyFragmentActivity.btnRefresh.setAnimation(null);
			listener.updatEndColor(listener.fragment.gridLists[listener.fragment.refrPagePos]);
			listener.refreshingIdxs.clear();
			listener.invalideGridView();
		}
	}
