/*
 * Builds the left navigation menu used inside the settings activity, where row clicks highlight
 * the chosen row and open the feed, buddies or profile screen, or close the menu. Three community
 * rows (following, global, featured) save a community code of 1, 2 or 3 to preference slot 5, set
 * slot 22, and relaunch the feed screen. On creation the last community choice is copied into a
 * shared constant and, depending on preference slot 8, marked with a tick. The host activity must
 * be a BodyStreamSettingsActivity, because the settings row casts it to call
 * toggleFeedsSlidingMenu.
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
import com.melsaria.pack4.buddies.Buddies1BuddiesActivityWithHeader;
import com.melsaria.pack5.profile.Profile1ProfileActivity;
import com.melsaria.pack6.settings.BodyStreamSettingsActivity;

public class LeftMenu4FragmentforSettings extends Fragment implements
		View.OnClickListener {

	private RelativeLayout relLayBuddies;
	private RelativeLayout relMyfitcontainer;
	private RelativeLayout relStream;
	private RelativeLayout relLaySettings;
	/**
	 * Static, so every instance shares these three tick views; each onCreateView overwrites them
	 * with the images of the view it just inflated.
	 */
	private static ImageView imgfollowingtick;
	private static ImageView imgGlobaltick;
	private static ImageView imgFeaturedtick;

	private RelativeLayout rellayFollowing;
	private RelativeLayout rellayGlobal;
	private RelativeLayout rellayFeatured;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.leftmenu_layout, container, false);

		initialize(rootView);

		// The shared community code is refreshed from the last remembered selection before the
		// tick is drawn, so the tick reflects that choice.
		BodystreamConstants.COMMUNITY_SELECTED = FilterConstants.lastCommunitySelection;
		// Ticks are only set when slot 8 holds 0 or -1; any other value leaves them as the layout
		// defines them.
		if (((Integer) MyPrefManager.getData(getActivity(), 8)) == 0
				|| ((Integer) MyPrefManager.getData(getActivity(), 8)) == -1) {
			changeFilterBackground(BodystreamConstants.COMMUNITY_SELECTED);
		}

		return rootView;
	}

	private void initialize(View view) {
		relLayBuddies = (RelativeLayout) view
				.findViewById(R.id.rel_lay_buddies);
		relMyfitcontainer = (RelativeLayout) view
				.findViewById(R.id.rel_lay_my_fitnich);
		relStream = (RelativeLayout) view
				.findViewById(R.id.rel_lay_streams);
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

		rellayFollowing.setOnClickListener(this);
		rellayGlobal.setOnClickListener(this);
		rellayFeatured.setOnClickListener(this);

		// The settings row starts highlighted, while the other rows keep their layout background
		// until a click changes them.
		relLaySettings.setBackgroundColor(getActivity().getResources().getColor(
				R.color.leftmenu_feeds_selected));

		relLaySettings.setOnClickListener(this);
		relStream.setOnClickListener(this);
		relMyfitcontainer.setOnClickListener(this);
		relLayBuddies.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// Only this row leaves the current activity open while it starts the feed screen.
		case R.id.rel_lay_streams:
			Utilities.logFlurryEvent("MenuTray_StreamsMenuSelected",
					getActivity());
			relStream.setBackgroundColor(getResources().getColor(
					R.color.leftmenu_feeds_selected));
			relLayBuddies.setBackgroundColor(Color.TRANSPARENT);
			relMyfitcontainer.setBackgroundColor(Color.TRANSPARENT);
			relLaySettings.setBackgroundColor(Color.TRANSPARENT);

			Utilities.startNewActivity(getActivity(), new Intent(
					getActivity(), FeedScreenActivity.class));

			break;

		case R.id.rel_lay_following_container:
			// finish() only schedules the activity to close, so getActivity() can still be used
			// for the saves and the launch that follow.
			getActivity().finish();
			// Code 1 matches the following case in changeFilterBackground, as 2 does global and 3
			// does featured.
			MyPrefManager.saveData(getActivity(), 5, 1);
			// slot 22 makes the feed screen apply the community saved in slot 5
			MyPrefManager.saveData(getActivity(), 22, true);
			Utilities.startNewActivity(getActivity(), new Intent(
					getActivity(), FeedScreenActivity.class));

			break;

		case R.id.rel_lay_global_container:
			getActivity().finish();
			MyPrefManager.saveData(getActivity(), 5, 2);
			MyPrefManager.saveData(getActivity(), 22, true);
			Utilities.startNewActivity(getActivity(), new Intent(
					getActivity(), FeedScreenActivity.class));

			break;

		case R.id.rel_lay_featured_container:
			getActivity().finish();
			MyPrefManager.saveData(getActivity(), 5, 3);
			MyPrefManager.saveData(getActivity(), 22, true);
			Utilities.startNewActivity(getActivity(), new Intent(
					getActivity(), FeedScreenActivity.class));

			break;

		case R.id.rel_lay_buddies:
			Utilities.logFlurryEvent("MenuTray_BuddiesMenuSelected",
					getActivity());

			relStream.setBackgroundColor(Color.TRANSPARENT);
			relLayBuddies.setBackgroundColor(getResources().getColor(
					R.color.leftmenu_feeds_selected));
			relMyfitcontainer.setBackgroundColor(Color.TRANSPARENT);
			relLaySettings.setBackgroundColor(Color.TRANSPARENT);

			// The new screen is started before this activity is finished, so the finishing
			// activity is the one that launches it.
			Utilities.startNewActivity(getActivity(), new Intent(
					getActivity(), Buddies1BuddiesActivityWithHeader.class));
			getActivity().finish();
			break;

		case R.id.rel_lay_my_fitnich:
			Utilities.logFlurryEvent("MenuTray_MyBodystreamMenuSelected",
					getActivity());
			relStream.setBackgroundColor(Color.TRANSPARENT);
			relLayBuddies.setBackgroundColor(Color.TRANSPARENT);
			relMyfitcontainer.setBackgroundColor(getResources().getColor(
					R.color.leftmenu_feeds_selected));
			relLaySettings.setBackgroundColor(Color.TRANSPARENT);
			Intent mprofileIntent = new Intent(getActivity(),
					Profile1ProfileActivity.class);
			// The "menu" extra is a marker passed to the profile screen.
			mprofileIntent.putExtra("menu", "menu");
			Utilities.startNewActivity(getActivity(), mprofileIntent);

			getActivity().finish();
			break;

		// No new screen is opened here; the host activity only toggles its sliding menu, so that
		// host must be a BodyStreamSettingsActivity or the cast fails.
		case R.id.rel_lay_my_settings:
			Utilities.logFlurryEvent("MenuTray_SettingsMenuSelected",
					getActivity());
			relStream.setBackgroundColor(Color.TRANSPARENT);
			relLayBuddies.setBackgroundColor(Color.TRANSPARENT);
			relMyfitcontainer.setBackgroundColor(Color.TRANSPARENT);
			relLaySettings.setBackgroundColor(getResources().getColor(
					R.color.leftmenu_feeds_selected));

			((BodyStreamSettingsActivity) getActivity())
					.toggleFeedsSlidingMenu();
			break;
		}

	}

	/**
	 * Clears the three container backgrounds, then shows exactly one tick for codes 1 to 3. For
	 * example, selectedFilter 2 leaves only the global tick visible. Any other code keeps the
	 * ticks as they were.
	 */
	private void changeFilterBackground(final int selectedFilter) {
		rellayFollowing.setBackgroundColor(Color.TRANSPARENT);
		rellayGlobal.setBackgroundColor(Color.TRANSPARENT);
		rellayFeatured.setBackgroundColor(Color.TRANSPARENT);
		switch (selectedFilter) {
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

		}
	}

}
