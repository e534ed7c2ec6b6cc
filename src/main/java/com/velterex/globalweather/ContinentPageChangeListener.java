/*
 * Reacts to page changes in the continent pager: it fades in the bottom scrolling text, then
 * either handles one of the two edge pages or starts a ContinentLoadThread for a real page. Page 0
 * and the last page are padding pages. Continent index i sits on pager page i+1, so with 7 pages
 * the real pages are 1 to 5 and the last real page, 5 (count-2), uses contiCodes[4] (count-3).
 */
package com.velterex.globalweather;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class ContinentPageChangeListener implements ViewPager.OnPageChangeListener {
	public Handler handler;
	public GridAdapter adapter ;
	final ContinentFragment fragment;
	

	ContinentPageChangeListener(ContinentFragment fragment){
		this.fragment=fragment;
		handler = new Handler();
	}

	@Override
	public void onPageScrollStateChanged(int state) {	
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {		
	}

	@Override
	public void onPageSelected(int page) {
     	
		/*
		 * for slide ani
		 */
		if(ContinentFragment.scrollingText!=null&&ContinentFragment.scrollingText.getVisibility()==View.VISIBLE){
			Animation ani = new AlphaAnimation(0f, 1f);
	        ani.setDuration(600);
	        ContinentFragment.scrollingText.startAnimation(ani);
		}
		/*
		 * dynamic page batch Load
		 * 
		 */
		if(page==0){
			// Once every page is loaded, the edge page stays and offers scroll-to-refresh, with no
			// continent code selected.
			if(fragment.loadedPages.size()==fragment.totalPages){
				if(ContinentFragment.scrollingText!=null){
					ContinentFragment.scrollingText.setText(fragment.getString(R.string.scroll_to_refresh));
				}
				fragment.sContiCode="";
				fragment.refrPagePos=0;
			}else {
				// Otherwise the pager jumps back to the first real page with no animation, and
				// continent 0 becomes current.
				fragment.viewPager.setCurrentItem(1,false);
				if(ContinentFragment.scrollingText!=null){
					fragment.setBtmTxtContinet(0);
				}

				fragment.sContiCode = fragment.contiCodes[0];
				fragment.refrPagePos = 0;
				MyFunc.FRAGMENT_CONTINENT_CODE=fragment.sContiCode;

			}
		
		}else if(page==fragment.mainViewPageAdpt.getCount()-1){
			if(fragment.loadedPages.size()==fragment.totalPages){
				if(ContinentFragment.scrollingText!=null){
					ContinentFragment.scrollingText.setText(fragment.getString(R.string.scroll_to_refresh));
				}
				fragment.sContiCode="";
				fragment.refrPagePos=0;
			}else {
				// Mirrors the page 0 case: it returns to the last real page, count-2, whose
				// continent index is count-3.
				fragment.viewPager.setCurrentItem(fragment.mainViewPageAdpt.getCount() - 2, false);
				if(ContinentFragment.scrollingText!=null){
					fragment.setBtmTxtContinet(fragment.mainViewPageAdpt.getCount()-3);
				}

				fragment.sContiCode = fragment.contiCodes[fragment.mainViewPageAdpt.getCount() - 3];
				fragment.refrPagePos = fragment.mainViewPageAdpt.getCount() - 3;
				MyFunc.FRAGMENT_CONTINENT_CODE=fragment.sContiCode;
			}
		}else{
			if(ContinentFragment.scrollingText!=null){
				fragment.setBtmTxtContinet(page-1);
			}

			// The runnable is handed to the load thread, which posts it through this listener's
			// handler after it sets the adapter.
			GridRefreshRunnable gridRefreshRunnable = new GridRefreshRunnable(this);
			new ContinentLoadThread(this,page,gridRefreshRunnable).start();
		}	
	}
}
