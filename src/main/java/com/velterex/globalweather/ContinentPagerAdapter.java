/*
 * Supplies a ViewPager with pages from a view list that it shares with the fragment, adding and
 * removing each page's view in the container as the pager asks. The pager rebuilds pages from the
 * position numbers this adapter reports. Removing a page goes through removePage or removePageAt,
 * which rebinds the adapter so the pager picks up the shorter list.
 */
package com.velterex.globalweather;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

class ContinentPagerAdapter extends PagerAdapter {
    final ContinentFragment fragment;
    private ArrayList<View> views;

    ContinentPagerAdapter(ContinentFragment continentFragment) {
        fragment = continentFragment;
        // This holds a reference to the fragment's own list, so later changes to pageList show up
        // here and the reverse.
        views = fragment.pageList;
    }

    @Override
    public int getItemPosition(Object obj) {
        int i = views.indexOf(obj);
        // Not found (-1), the first page and the last page all return -2, which is
        // PagerAdapter.POSITION_NONE and makes the pager recreate those pages. With 5 views, index
        // 4 gives -2 and index 2 gives 2.
        if (i == -1 || i == 0 || i == -1 + views.size()) {
            i = -2;
        }
        return i;
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i) {
        View view = views.get(i);
        viewgroup.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        viewgroup.removeView(views.get(i));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public int removePage(ViewPager viewpager, View view) {
        // The view must be in the list, because its index is passed on to removePageAt.
        return removePageAt(viewpager, views.indexOf(view));
    }

    public int removePageAt(ViewPager viewpager, int i) {
        // Detaching the adapter before the removal and attaching it again after makes the pager
        // drop its cached pages and rebuild them from the shorter list.
        viewpager.setAdapter(null);
        views.remove(i);
        viewpager.setAdapter(this);
        return i;
    }
}
