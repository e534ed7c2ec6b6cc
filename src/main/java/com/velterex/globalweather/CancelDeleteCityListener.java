/*
 * Negative button of the delete-city dialog built in GridItemClickListener; its empty onClick
 * leaves the city and its stored data untouched.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

 class CancelDeleteCityListener implements DialogInterface.OnClickListener {
		final GridItemClickListener parent;
		
		CancelDeleteCityListener(GridItemClickListener parent){			
			this.parent = parent;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}
		
	}
