/*
 * Click handler whose onClick does nothing, so choosing it leaves every city, table and setting as
 * it was; it only keeps the minus-button listener.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

 class CancelDeleteAllCitiesListener implements DialogInterface.OnClickListener {
		final ContinentFragment$minusOnClickListener listener;
		
		CancelDeleteAllCitiesListener(ContinentFragment$minusOnClickListener listener){			
			this.listener = listener;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}
		
	}
