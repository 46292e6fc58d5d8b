/*
 * Left-hand menu fragment for the feed screen. It highlights the current section and the chosen
 * community (following, global or featured), and routes taps either to in-place filtering or to
 * other screens. onCreateView inflates the layout and calls initialize to bind the rows and
 * register this fragment as their click listener; the value saved under preference key 8 then
 * decides how the rows are highlighted. Community taps go through changeFilterBackground for the
 * ticks and applyFilter, which updates the shared FilterConstants selections and asks the host
 * FeedScreenActivity to refilter. The other rows clear the circle selection and open another
 * activity.
 */
package com.melsaria.pack2.feeds.leftmenu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melsaria.R;
import com.melsaria.pack0.utilities.BodystreamConstants;
import com.melsaria.pack0.utilities.FilterConstants;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack2.feeds.rightmenu.RightMenuFragment;
import com.melsaria.pack4.buddies.Buddies1BuddiesActivityWithHeader;
import com.melsaria.pack5.profile.Profile1ProfileActivity;
import com.melsaria.pack6.settings.BodyStreamSettingsActivity;

/**
 * Left menu used in the feed screen.
 * 
 */

public class LeftMenu1FragmentOfFeeds extends Fragment implements View.OnClickListener {
	/**
	 * These fields are static, so they keep pointing at the views inflated by the most recent
	 * onCreateView; reSetBackground depends on that because it has no instance to work from.
	 */
	private static RelativeLayout rellayFollowing, rellayGlobal, rellayFeatured,relStream;
	private RelativeLayout  relLayBuddies, relLaySettings,relMyfitcontainer;
	/**
	 * Tick icons, one per community row; for positions 1 to 3, changeFilterBackground makes
	 * exactly one of them visible.
	 */
	private static ImageView imgfollowingtick, imgGlobaltick, imgFeaturedtick;
	

	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.leftmenu_layout, container,
				false);
		initialize(view);
		// Key 8 holding -1 means no circle is saved, so the streams row is shown as selected along
		// with the tick for COMMUNITY_SELECTED; any other value clears the community and streams
		// highlights instead.
		if (((Integer) MyPrefManager.getData(getActivity(), 8)) == -1) {
			changeFilterBackground(BodystreamConstants.COMMUNITY_SELECTED);
			relStream.setBackgroundColor(getResources().getColor(
					R.color.leftmenu_feeds_selected));
		} else {

			reSetBackground();
		}

		return view;
	}

	

	/**
	 * This method will initialize the views.
	 * 
	 * @param view
	 */
	private void initialize(final View view) {
		relLayBuddies = ((RelativeLayout) view
				.findViewById(R.id.rel_lay_buddies));
		relMyfitcontainer = ((RelativeLayout) view
				.findViewById(R.id.rel_lay_my_fitnich));
		relStream = ((RelativeLayout) view.findViewById(R.id.rel_lay_streams));

		relLaySettings = (RelativeLayout) view
				.findViewById(R.id.rel_lay_my_settings);
		imgfollowingtick = (ImageView) view
				.findViewById(R.id.img_tick_following);
		imgGlobaltick = (ImageView) view
				.findViewById(R.id.img_tick_global);
		imgFeaturedtick = (ImageView) view
				.findViewById(R.id.img_tick_featured);
		rellayFollowing = (RelativeLayout) view
				.findViewById(R.id.rel_lay_following_container);
		rellayGlobal = (RelativeLayout) view
				.findViewById(R.id.rel_lay_global_container);
		rellayFeatured = (RelativeLayout) view
				.findViewById(R.id.rel_lay_featured_container);

		// Every row, including the three community rows, sends its clicks to onClick, which
		// switches on the view id.
		relLaySettings.setOnClickListener(this);
		relStream.setOnClickListener(this);
		relMyfitcontainer.setOnClickListener(this);
		relLayBuddies.setOnClickListener(this);
		rellayFollowing.setOnClickListener(this);
		rellayGlobal.setOnClickListener(this);
		rellayFeatured.setOnClickListener(this);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View view) {
		switch (view.getId()) {

		// The streams row clears the current and last circle selection and key 8, then starts a
		// new feed screen without finishing this one.
		case R.id.rel_lay_streams:
			Utilities.logFlurryEvent(
					"MenuTray_StreamsMenuSelected", getActivity());
			relStream.setBackgroundColor(getResources().getColor(
					R.color.leftmenu_feeds_selected));
			relLayBuddies.setBackgroundColor(Color.TRANSPARENT);
			relMyfitcontainer.setBackgroundColor(Color.TRANSPARENT);
			FilterConstants.circleSelection = -1;
			FilterConstants.lastCircleSelection = FilterConstants.circleSelection;
			MyPrefManager.saveData(getActivity(), 8, -1);
			Utilities.startNewActivity(getActivity(), (new Intent(getActivity(),
					FeedScreenActivity.class)));
			break;

		// Community rows keep the user on this screen: the ticks are updated, the position (1
		// following, 2 global, 3 featured) is saved under key 5, and applyFilter refilters in
		// place.
		case R.id.rel_lay_following_container:
			relStream.setBackgroundColor(getResources().getColor(
					R.color.leftmenu_feeds_selected));
			changeFilterBackground(1);
			MyPrefManager.saveData(getActivity(), 5, 1);
			applyFilter(1);
			break;

		case R.id.rel_lay_global_container:
			relStream.setBackgroundColor(getResources().getColor(
					R.color.leftmenu_feeds_selected));
			changeFilterBackground(2);
			MyPrefManager.saveData(getActivity(), 5, 2);
			applyFilter(2);
			break;

		case R.id.rel_lay_featured_container:
			relStream.setBackgroundColor(getResources().getColor(
					R.color.leftmenu_feeds_selected));
			changeFilterBackground(3);
			MyPrefManager.saveData(getActivity(), 5, 3);
			applyFilter(3);
			break;

		// Before the host activity is finished, the saved and in-memory circle selections are set
		// to -1 and the highlight moves to the buddies row.
		case R.id.rel_lay_buddies:
			Utilities.logFlurryEvent("MenuTray_BuddiesMenuSelected",
					getActivity());
			MyPrefManager.saveData(getActivity(), 8, -1);
			FilterConstants.circleSelection = -1;
			relStream.setBackgroundColor(Color.TRANSPARENT);
			relLayBuddies.setBackgroundColor(getResources().getColor(
					R.color.leftmenu_feeds_selected));
			relMyfitcontainer.setBackgroundColor(Color.TRANSPARENT);
			Utilities.startNewActivity(getActivity(), (new Intent(getActivity(),
					Buddies1BuddiesActivityWithHeader.class)));
			getActivity().finish();
			break;

		case R.id.rel_lay_my_fitnich:
			Utilities.logFlurryEvent("MenuTray_MyBodystreamMenuSelected",
					getActivity());
			MyPrefManager.saveData(getActivity(), 8, -1);
			FilterConstants.circleSelection = -1;
			relStream.setBackgroundColor(Color.TRANSPARENT);
			relLayBuddies.setBackgroundColor(Color.TRANSPARENT);
			relMyfitcontainer.setBackgroundColor(getResources().getColor(
					R.color.leftmenu_feeds_selected));
			final Intent mprofileIntent = new Intent(getActivity(),
					Profile1ProfileActivity.class);
			mprofileIntent.putExtra("menu", "menu");
			Utilities.startNewActivity(getActivity(), mprofileIntent);
			getActivity().finish();
			break;

		case R.id.rel_lay_my_settings:
			Utilities.logFlurryEvent("MenuTray_SettingsMenuSelected",
					getActivity());
			MyPrefManager.saveData(getActivity(), 8, -1);
			FilterConstants.circleSelection = -1;
			final Intent mintent = new Intent(getActivity(),
					BodyStreamSettingsActivity.class);
			// Unlike the other branches, settings is opened with startActivity directly rather
			// than through Utilities.startNewActivity.
			startActivity(mintent);
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	/**
	 * This method will change background and image against the user's selected
	 * option from stream option
	 * 
	 * @param position
	 *            : found option position
	 */

	private void changeFilterBackground(final int position) {
		// All three community rows get the submenubg drawable and the circle selection is cleared,
		// so only the ticks mark which community is chosen.
		rellayFollowing.setBackgroundResource(R.drawable.submenubg);
		rellayGlobal.setBackgroundResource(R.drawable.submenubg);
		rellayFeatured.setBackgroundResource(R.drawable.submenubg);
		FilterConstants.circleSelection = -1;

		// Positions 1, 2 and 3 show the matching tick and hide the other two; for example, 2 shows
		// only the global tick. Any other value leaves the ticks as they were.
		switch (position) {

		case 1:
			imgfollowingtick.setVisibility(View.VISIBLE);
			imgGlobaltick.setVisibility(View.INVISIBLE);
			imgFeaturedtick.setVisibility(View.INVISIBLE);
			break;

		case 2:
			imgfollowingtick.setVisibility(View.INVISIBLE);
			imgGlobaltick.setVisibility(View.VISIBLE);
			imgFeaturedtick.setVisibility(View.INVISIBLE);
			break;

		case 3:
			imgfollowingtick.setVisibility(View.INVISIBLE);
			imgGlobaltick.setVisibility(View.INVISIBLE);
			imgFeaturedtick.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * This method calls applyfilters method to perform filteration
	 * 
	 * @param position
	 *            position: clicked position from stream option
	 */

	private void applyFilter(final int position) {
		// The current and last community values are kept equal, as are the circle values. Later
		// casts of getActivity() require this fragment to be attached to a FeedScreenActivity, or
		// they throw ClassCastException.
		FilterConstants.communitySelection = position;
		FilterConstants.lastCommunitySelection = FilterConstants.communitySelection;
		FilterConstants.circleSelection = -1;
		FilterConstants.lastCircleSelection = FilterConstants.circleSelection;
		// the saved circle (slot 8) goes too, or the next feed screen would reselect it
		MyPrefManager.saveData(getActivity(), 8, -1);

		((FeedScreenActivity) getActivity()).toggleFeedsSlidingMenu();

		// The right menu's filter adapter is reached through its class and may not exist yet, so
		// it is reset only once it has been created.
		if (RightMenuFragment.mFiltersAdapter != null) {
			RightMenuFragment.resetFiltersAdapter();
		}

		// The stream selection comes from key 6; either branch leaves lastStreamSelection equal to
		// the stored value, for example 4 stays 4 and 0 stays 0.
		if (((Integer) MyPrefManager.getData(getActivity(), 6)) == 0) {
			FilterConstants.lastStreamSelection = 0;
		} else {
			FilterConstants.lastStreamSelection = (Integer) MyPrefManager
					.getData(getActivity(), 6);
		}
		// The current stream is copied from the last one and then passed to the host's
		// applyFiltersToFeedScreen.
		FilterConstants.streamSelection = FilterConstants.lastStreamSelection;

		((FeedScreenActivity) getActivity())
				.applyFiltersToFeedScreen(FilterConstants.streamSelection);
	}

	/**
	 * This method will reset background of all community list layouts
	 */
	public static void reSetBackground() {
		// Clears the three community rows and the streams row to transparent but leaves the ticks
		// alone; it needs an earlier onCreateView, since the static fields are null until then.
		rellayFollowing.setBackgroundColor(Color.TRANSPARENT);
		rellayGlobal.setBackgroundColor(Color.TRANSPARENT);
		rellayFeatured.setBackgroundColor(Color.TRANSPARENT);
		relStream.setBackgroundColor(Color.TRANSPARENT);

	}
}
