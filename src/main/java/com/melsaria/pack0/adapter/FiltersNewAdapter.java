/*
 * Feeds a list of filter entries to a ListView as two kinds of row, a data row or a header row,
 * chosen by each entry's isHeader value (0 or 1). getView first picks or reuses a row view and
 * stores its holder in mRow. Only then does it call setDataOfFilters and callAddCircleBtnListener,
 * which both read mRow, so that order must hold. The header's add button opens the circle creation
 * screen.
 */
package com.melsaria.pack0.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.melsaria.R;
import com.melsaria.pack0.modelclasses.BaseFilter;
import com.melsaria.pack0.utilities.FilterConstants;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack4.circle.AddNewCircleActivity;
import com.melsaria.widgets.ClickableTextViewPlus;
import com.melsaria.widgets.TextViewPlus;

import java.util.ArrayList;
import java.util.Locale;

public class FiltersNewAdapter extends BaseAdapter{
	
	private Activity mActivity;
	/**
	 * Static, so constructing a new adapter replaces the list seen by every existing instance.
	 */
	private static ArrayList<BaseFilter> arrayListBaseFilters; 
	/**
	 * Holder of the row most recently bound in getView; the helper methods read it instead of
	 * taking a parameter.
	 */
	private static Row mRow;
	
	public FiltersNewAdapter(Activity mActivity,ArrayList<BaseFilter> arrayListBaseFilters) {
		this.mActivity = mActivity;
		FiltersNewAdapter.arrayListBaseFilters = arrayListBaseFilters;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView requests no rows and getView never touches
		// the list.
		return arrayListBaseFilters != null?arrayListBaseFilters.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated for the entry's kind, and its Row holder goes into the tag so
		// reuse skips findViewById.
		if(convertView == null){
			switch (arrayListBaseFilters.get(position).isHeader) {
			case 0:
			{
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.row_filter_data_layout, parent, false);
				mRow = new Row(0);
                mRow.layoutType = 0;
				mRow.mData.tvFilterName = (ClickableTextViewPlus)convertView.findViewById(R.id.tv_filter_name);
				mRow.mData.relLayFilterContainer = (RelativeLayout)convertView.findViewById(R.id.rel_lay_filter_container);
				
				convertView.setTag(mRow);
			}
				break;
			case 1:
			{
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.row_filter_header_layout, parent, false);
				mRow = new Row(1);
                mRow.layoutType = 1;
				mRow.mHeader.tvFilterName = (TextViewPlus)convertView.findViewById(R.id.tv_filter_name);
				mRow.mHeader.imgbtnAddCircles = (ImageButton)convertView.findViewById(R.id.imgbtn_add_circles);
				
				convertView.setTag(mRow);
			}
				break;
				
			default:
				break;
			}
		}
		else{
			// The adapter reports one view type, so a recycled view may be of the other kind. For
			// example, a header entry (1) offered a data row (0) fails this check and gets a
			// freshly inflated header view.
			if(arrayListBaseFilters.get(position).isHeader == ((Row)convertView.getTag()).layoutType){
				mRow = (Row)convertView.getTag();
			}
			else{
				switch (arrayListBaseFilters.get(position).isHeader) {
				case 0:
				{
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.row_filter_data_layout, parent, false);
					mRow = new Row(0);
	                mRow.layoutType = 0;
					mRow.mData.tvFilterName = (ClickableTextViewPlus)convertView.findViewById(R.id.tv_filter_name);
					mRow.mData.relLayFilterContainer = (RelativeLayout)convertView.findViewById(R.id.rel_lay_filter_container);
					
					convertView.setTag(mRow);
				}
					break;
				case 1:
				{
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.row_filter_header_layout, parent, false);
					mRow = new Row(1);
	                mRow.layoutType = 1;
					mRow.mHeader.tvFilterName = (TextViewPlus)convertView.findViewById(R.id.tv_filter_name);
					mRow.mHeader.imgbtnAddCircles = (ImageButton)convertView.findViewById(R.id.imgbtn_add_circles);
					
					convertView.setTag(mRow);
				}
					break;
					
				default:
					break;
				}
			}
		}
		
		// mRow now holds this row's holder, which both calls below depend on.
		BaseFilter baseFilterObj = arrayListBaseFilters.get(position);
		setDataOfFilters(baseFilterObj);
		callAddCircleBtnListener();
		
		return convertView;
	}

	/**
	 * Row(0) leaves mHeader null, so for data rows these checks skip setting a listener.
	 */
	private void callAddCircleBtnListener() {
		if(mRow!=null && mRow.mHeader!=null && mRow.mHeader.imgbtnAddCircles!=null){
			mRow.mHeader.imgbtnAddCircles.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Logs the tap, toggles the sliding menu (the cast needs the hosting activity
					// to be a FeedScreenActivity), sets preference 21 to true and starts
					// AddNewCircleActivity with create_circle set to YES.
					Utilities.logFlurryEvent("FilterTray_CreateNewCircleClicked", mActivity); 
					
					((FeedScreenActivity) mActivity).toggleFeedsSlidingMenu();
					Intent mintent = new Intent(mActivity, AddNewCircleActivity.class);
					MyPrefManager.saveData(mActivity, 21, true);
					mintent.putExtra("create_circle", "YES");
					Utilities.startNewActivity(mActivity, mintent);
				}
			});
		}
	}

	/**
	 * Only filterType 3 is handled; other types get no text or colour here. isHeader selects the
	 * holder, matching the one getView built for the same entry.
	 */
	private void setDataOfFilters(BaseFilter baseFilterObj) {
		switch(baseFilterObj.filterType){
		case 3:
		{
			if(baseFilterObj.isHeader == 0){
				mRow.mData.tvFilterName.setText(baseFilterObj.decoded_circle.toUpperCase());
				
				//THIS WILL COLOR THE SELECTED FILTERS AND WILL BE DISPLAYED
				Logger.logger("-------setDataOfFilters()---FILTER_TYPE_CIRCLE");
				Logger.logger("baseFilterObj.filterPosition ==== "+baseFilterObj.filterPosition);
				Logger.logger("FilterConstants.circleSelection ==== "+FilterConstants.circleSelection);
				// The entry whose filterPosition equals FilterConstants.circleSelection is
				// highlighted. Every other data row is set transparent, so a recycled view that
				// was highlighted earlier loses that colour.
				if(baseFilterObj.filterPosition == FilterConstants.circleSelection){
					mRow.mData.relLayFilterContainer.setBackgroundColor(Color.parseColor("#3C4F5A"));
				}else{
					mRow.mData.relLayFilterContainer.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			else{
				mRow.mHeader.tvFilterName.setText(baseFilterObj.circle_name.toUpperCase(Locale.getDefault()));
				mRow.mHeader.imgbtnAddCircles.setVisibility(View.VISIBLE);
			}
		}
			break;
		}
	}
	
	static class ViewHolderForData{
		
		private ClickableTextViewPlus tvFilterName;
		private RelativeLayout relLayFilterContainer;
	}
	
	static class ViewHolderForHeader{
		private TextViewPlus tvFilterName;
		private ImageButton imgbtnAddCircles;
	}
	
	/**
	 * The constructor fills only the holder matching layoutType 0 or 1; the other stays null, and
	 * any other type leaves both null.
	 */
	static class Row{
    	private ViewHolderForHeader mHeader;
        private ViewHolderForData mData;

        private int layoutType;

        public Row(int layoutType){
            switch (layoutType) {
            case 0:
                mData = new ViewHolderForData();
                break;
            case 1:
                mHeader = new ViewHolderForHeader();
                break;
            default:
                break;
            }

        }
	}

}
