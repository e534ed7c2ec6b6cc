/*
 * Adapter of the navigation drawer's two-level list. groups gives the header texts, and children
 * holds a list of child texts at the same index, cast on each access. Rows are inflated through
 * the inflater given to setInflater, which must therefore be called before the list first asks for
 * a view. A tap on a child goes through ExpandableItemClickListener to the host activity.
 */
package com.velterex.globalweather;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the navigation drawer: one group per entry of groups, and for group g the strings of
 * children.get(g). A tap on a child goes to callbacks through ExpandableItemClickListener.
 */
public class HomeExpandableAdapter extends BaseExpandableListAdapter {

	NavigationDrawerFragment.NavigationDrawerCallbacks callbacks;
	final ExpandableListView listView;
	private final ArrayList<String> groups;
	/**
	 * Each entry must be an ArrayList<String>. childList casts without a check, so an entry of
	 * another type fails when it is used.
	 */
	private final ArrayList<Object> children;
	private LayoutInflater inflater;

	public HomeExpandableAdapter(Context context, ExpandableListView listView, DrawerLayout drawerLayout, View container,
			ArrayList<String> groups, ArrayList<Object> children) {
		this.listView = listView;
		this.groups = groups;
		this.children = children;
	}

	/** The activity is the host of the drawer and receives the taps. */
	public void setInflater(LayoutInflater inflater, Activity activity) {
		this.inflater = inflater;
		// The cast requires the activity to implement NavigationDrawerCallbacks.
		callbacks = (NavigationDrawerFragment.NavigationDrawerCallbacks) activity;
	}

	@SuppressWarnings("unchecked")
	private ArrayList<String> childList(int groupPosition) {
		return (ArrayList<String>) children.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since only the child's position is returned.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. The group layout's root must be a TextView for this
		// cast.
		TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.drawer_group_item, parent, false));
		view.setText(groups.get(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.drawer_child_item, parent, false));
		view.setText(childList(groupPosition).get(childPosition));
		// A new listener is set on every bind, because a recycled row may now stand for a
		// different group and child.
		view.setOnClickListener(new ExpandableItemClickListener(this, groupPosition, childPosition));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
