/*
 * Stand-in for the HeaderListView library: a small working replacement,
 * written from this app's calls only; not the library's code.
 */
package com.applidium.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Stand-in for the HeaderListView library's adapter (com.applidium.headerlistview.SectionAdapter):
 * a small working replacement, not the library. Subclasses describe sections of rows; this
 * adapter lays them out as one list: for each section its header (when hasSectionHeaderView) and
 * then its rows. Headers count as list positions. All rows share one view type; headers have
 * their own types after it (getSectionHeaderViewTypeCount / getSectionHeaderItemViewType). The
 * counts are asked afresh on every call, so notifyDataSetChanged() picks up new data.
 */
public abstract class SectionAdapter extends BaseAdapter {

	private static final int ROW_VIEW_TYPES = 1;

	public abstract int numberOfSections();

	public abstract int numberOfRows(int section);

	public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

	public abstract Object getRowItem(int section, int row);

	public boolean hasSectionHeaderView(int section) {
		return false;
	}

	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		return null;
	}

	public int getSectionHeaderViewTypeCount() {
		return 1;
	}

	public int getSectionHeaderItemViewType(int section) {
		return 0;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < numberOfSections(); section++) {
			count += (hasSectionHeaderView(section) ? 1 : 0) + numberOfRows(section);
		}
		return count;
	}

	/** {section, row} of a list position; row is -1 for a section header. */
	private int[] locate(int position) {
		int left = position;
		for (int section = 0; section < numberOfSections(); section++) {
			if (hasSectionHeaderView(section)) {
				if (left == 0) {
					return new int[] { section, -1 };
				}
				left--;
			}
			int rows = numberOfRows(section);
			if (left < rows) {
				return new int[] { section, left };
			}
			left -= rows;
		}
		throw new IndexOutOfBoundsException("No list position " + position + " (count " + getCount() + ")");
	}

	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? null : getRowItem(at[0], at[1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
				: getRowView(at[0], at[1], convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return ROW_VIEW_TYPES + getSectionHeaderViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? ROW_VIEW_TYPES + getSectionHeaderItemViewType(at[0]) : 0;
	}
}
