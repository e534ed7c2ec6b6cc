/*
 * Handles a tap on one row of the custom spinner's dropdown by highlighting the row and selecting
 * its position.
 */
package com.velterex.globalweather;

import android.graphics.Color;
import android.view.View;

class SpinnerItemClickListener implements View.OnClickListener {
    final USGSCustomerSpinner.CustomArrayAdapter adapter;
    private final SpinnerItemHolder holder;
    /**
     * The row position is fixed when the listener is built, so it must match the row that the
     * holder shows.
     */
    private final int position;

    SpinnerItemClickListener(USGSCustomerSpinner.CustomArrayAdapter adapter1, SpinnerItemHolder spinneritemholder, int i) {
        adapter = adapter1;
        holder = spinneritemholder;
        position = i;
    }

    @Override
    public void onClick(View view) {
        view.requestFocus();
        // The row's layout is colored cyan before the dropdown closes.
        holder.layout.setBackgroundColor(Color.CYAN);
        adapter.spinner.setSelection(position);
        if (adapter.spinner.dropdownPopup != null) {
            adapter.spinner.dropdownPopup.dismiss();
            // The reference is cleared after dismiss, so the null check above skips this block
            // when no dropdown is open.
            adapter.spinner.dropdownPopup = null;
        }
    }
}
