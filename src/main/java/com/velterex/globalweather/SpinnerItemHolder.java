/*
 * Keeps the layout and text views of one spinner dropdown row, along with the adapter that made
 * it. SpinnerItemClickListener colors this layout cyan when the row is tapped.
 */
package com.velterex.globalweather;

import android.widget.LinearLayout;
import android.widget.TextView;

final class SpinnerItemHolder {
    final USGSCustomerSpinner.CustomArrayAdapter adapter;
    LinearLayout layout;
    TextView text;

    SpinnerItemHolder(USGSCustomerSpinner.CustomArrayAdapter customarrayadapter) {
        adapter = customarrayadapter;
    }
}
