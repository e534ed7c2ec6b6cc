/*
 * When a continent grid cell is tapped, shows the page label and hides the left arrow in the
 * shared main view group. It then reads the cell's gridIdx text and replaces the realtabcontent
 * container with a TemperFragment built from the current page and that id.
 */
package com.velterex.globalweather;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

/*
 * Grid Item OnClick Handle
 */
class ContinentItemClickListener implements AdapterView.OnItemClickListener {
	final ContinentFragment fragment;

	ContinentItemClickListener(ContinentFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		/*
		 * show the page text and hide the left arrow
		 */
		View cItemsChild = MyFragmentActivity.mainViewGroup.findViewById(R.id.cItems);
		TextView pageText = (TextView) cItemsChild.findViewById(R.id.pageText);
		ImageView arrowLeftIcon = (ImageView) cItemsChild.findViewById(R.id.arrowLeft);
		pageText.setVisibility(View.VISIBLE);
		arrowLeftIcon.setVisibility(View.GONE);

		// The id comes from the cell's gridIdx view, which the grid adapters fill from the row's
		// "gridIdx" key.
		TextView geoId_tv = (TextView) view.findViewById(R.id.gridIdx);

		String geoIdString = geoId_tv.getText().toString();
		FragmentManager supportFragmentManager = fragment.getFragmentManager();
		FragmentTransaction tempMinFdragmentMng = supportFragmentManager
				.beginTransaction();
		tempMinFdragmentMng
				.replace(
						R.id.realtabcontent,
						TemperFragment
								.newInstance(MyFragmentActivity.page, geoIdString));
		// commitAllowingStateLoss lets the swap go through even after the activity has saved its
		// state; the swap itself is then not kept in that saved state.
		tempMinFdragmentMng.commitAllowingStateLoss();
	}
}
