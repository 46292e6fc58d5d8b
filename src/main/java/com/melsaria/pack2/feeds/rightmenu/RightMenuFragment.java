package com.melsaria.pack2.feeds.rightmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melsaria.R;
import com.melsaria.pack0.adapter.FiltersNewAdapter;
import com.melsaria.pack0.modelclasses.BaseFilter;
import com.melsaria.pack0.utilities.FilterConstants;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack2.feeds.leftmenu.LeftMenu1FragmentOfFeeds;

import java.util.ArrayList;

/**
 * Right sliding menu showing the list of circle filters.
 */
public class RightMenuFragment extends Fragment {

	/**
	 * The host activity's class name, used as the log tag.
	 */
	private String tag;
	private ListView listViewFilters;
	private ArrayList<BaseFilter> arrayListBaseFilters;
	/**
	 * Static so that resetFiltersAdapter can refresh the list from other classes. It holds
	 * whichever adapter was set last.
	 */
	public static FiltersNewAdapter mFiltersAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.rightmenu_layout, container,
				false);
		tag = getActivity().getClass().getSimpleName();

		// Finding UI elements
		initialize(rootView);

		// Get the saved list of filters from Preferences' String. Parse it to
		// list of BaseFilter class
		String strFiltersStringFromPref = Utilities.getDataFromPreferences(
				getActivity(), "FILTERS_STRING",
				"No Filters Data");
		// If parsing yields null or an empty list, no adapter is set: the list stays empty and
		// mFiltersAdapter keeps its previous value.
		arrayListBaseFilters = Utilities
				.stringToFiltersList(strFiltersStringFromPref);

		// Set the adapter
		if (arrayListBaseFilters != null && arrayListBaseFilters.size() > 0) {
			mFiltersAdapter = new FiltersNewAdapter(getActivity(),
					arrayListBaseFilters);
			listViewFilters.setAdapter(mFiltersAdapter);
		}

		// Call the method to detect clicks on the FilterList items
		callListItemClickListener();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		int posOfCircleEdited = Utilities.getIntegerDataFromPreferences(
				getActivity(), "UPDATED_CIRCLE_POSITION", -1);
		// A rename made elsewhere is signalled by both the flag and a stored position. The
		// position must index into arrayListBaseFilters as it was loaded in onCreateView.
		if (FeedScreenActivity.isCircleNameUpdated && posOfCircleEdited != -1) {

			Logger.logger(tag,
					"RightMenuFragment--> setting FiltersNewAdapter..");
			// If no new name was stored, the current name is passed as the default and stays
			// unchanged.
			arrayListBaseFilters.get(posOfCircleEdited).decoded_circle = Utilities
					.getDataFromPreferences(getActivity(),
							"UPDATED_CIRCLE_NAME",
							arrayListBaseFilters.get(posOfCircleEdited).decoded_circle);
			Logger.logger(tag,
					"RightMenuFragment--> Updated circle name === "
							+ arrayListBaseFilters.get(posOfCircleEdited).decoded_circle);

			mFiltersAdapter = new FiltersNewAdapter(getActivity(),
					arrayListBaseFilters);
			listViewFilters.setAdapter(mFiltersAdapter);

			// Clearing the flag and setting the position back to -1 makes the rename apply only
			// once.
			FeedScreenActivity.isCircleNameUpdated = false;
			Utilities.saveIntegerDataToPreferences(getActivity(),
					"UPDATED_CIRCLE_POSITION", -1);
		}

		Logger.logger(tag, "====================================");
	}

	// Initializing UI elements
	private void initialize(View mainView) {
		listViewFilters = (ListView) mainView
				.findViewById(R.id.listview_filters);
	}

	// Detecting if a Clickable Item in list is consumed by user and performing
	// necessary actions based on which of the items is Clicked by User
	private void callListItemClickListener() {
		listViewFilters.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Overriding of onItemClick method
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int positionClicked, long id) {

				// Get the clicked item from its position from list of Filters
				BaseFilter filterClicked = arrayListBaseFilters
						.get(positionClicked);
				// Only circle rows (type 3) that are not headers react. Other types and header
				// rows do nothing.
				switch (filterClicked.filterType) {

				case 3:
					Utilities.logFlurryEvent("FilterTray_CircleSelected",
							getActivity());
					// The host must be a FeedScreenActivity, since it is cast to one to close the
					// menu and request feeds.
					if (filterClicked.isHeader == 0) {

						Logger.logger(tag,
								"---------------------------------------------------");
						/** Saving the selected circle */
						FilterConstants.circleSelection = filterClicked.filterPosition;
						Logger.logger(tag, "circleSelection == "
								+ FilterConstants.circleSelection);

						/** Remembering the last selected circle */
						FilterConstants.lastCircleSelection = FilterConstants.circleSelection;
						Logger.logger(tag, "lastCircleSelection == "
								+ FilterConstants.lastCircleSelection);
						Logger.logger(tag,
								"---------------------------------------------------");
						// Reset all selection
						RightMenuFragment.resetFiltersAdapter();

						Logger.logger(tag, "---filterClicked.circle_id== "
								+ filterClicked.circle_id);

						// HIDE THE RIGHT MENU
						((FeedScreenActivity) getActivity())
								.toggleFeedsSlidingMenu();

						LeftMenu1FragmentOfFeeds.reSetBackground();
						// The selection is stored under keys 13 and 8 and as CIRCLE_ID_CLICKED
						// before the feed request is made. Key 8 is also read by the left menus.
						MyPrefManager.saveData(getActivity(), 13,
								arrayListBaseFilters.get(positionClicked).decoded_circle);
						MyPrefManager.saveData(getActivity(), 8,
								FilterConstants.circleSelection);
						Utilities.saveDataToPreferences(getActivity(),
								"CIRCLE_ID_CLICKED",
								filterClicked.circle_id);
						// Show feeds according to the selected circle.
						((FeedScreenActivity) getActivity())
								.applyFiltersAndHitFeedsWebservice(false,
										filterClicked.circle_id, true,
										positionClicked, false);
					}
					break;

				default:
					break;
				}
			}
		});
	}

	/************************** STATIC METHODS **************************/

	/**
	 * Refreshes the filter selection shown in the list.
	 */
	public static void resetFiltersAdapter() {
		// The adapter is null until a non-empty filter list has been loaded; in that case the call
		// only logs.
		if (mFiltersAdapter != null) {
			Logger.logger("resetFiltersAdapter()--->> mFiltersAdapter is NOT NULL.........!!!!!!!!!");
			mFiltersAdapter.notifyDataSetChanged();
		} else {
			Logger.logger("resetFiltersAdapter()--->> mFiltersAdapter is NULL.........!!!!!!!!!");
		}
	}

}
