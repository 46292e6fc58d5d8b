/*
 * Left-hand menu fragment for the buddies screen, built on the same layout as the feed menu.
 * onCreateView binds the rows, marks the buddies row as selected, and shows the community tick
 * from FilterConstants.lastCommunitySelection when key 8 holds 0 or -1. No tap refilters here.
 * Community rows store the choice in preferences and reopen the feed screen, the buddies row only
 * toggles the host's sliding menu, and the other rows open their screens and finish this one.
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

/**
 * Left menu used in the buddies screen.
 * 
 */

public class LeftMenu2FragmentForBuddies extends Fragment implements
		View.OnClickListener {
	private RelativeLayout rellayFollowing, rellayGlobal, rellayFeatured,
			relStream, relMyfitcontainer, relLayBuddies, relLaySettings;
	/**
	 * Only the tick icons are static; the rows belong to each instance.
	 */
	private static ImageView imgfollowingtick, imgGlobaltick, imgFeaturedtick;

	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.leftmenu_layout, container,
				false);
		initialize(view);
		// COMMUNITY_SELECTED is overwritten with the last community applied, so the ticks follow
		// it; for example, a last community of 3 shows the featured tick.
		BodystreamConstants.COMMUNITY_SELECTED = FilterConstants.lastCommunitySelection;
		// Key 8 is read twice; a value of 0 or -1 lets a tick show, while any other value leaves
		// the ticks as the layout defines them.
		if (((Integer) MyPrefManager.getData(getActivity(), 8)) == 0
				|| ((Integer) MyPrefManager.getData(getActivity(), 8)) == -1) {
			changeFilterBackground(BodystreamConstants.COMMUNITY_SELECTED);
		}
		return view;
	}

	/**
	 * This method will initialize the views.
	 * 
	 * @param view
	 */
	private void initialize(final View view) {
		relMyfitcontainer = ((RelativeLayout) view
				.findViewById(R.id.rel_lay_my_fitnich));
		relStream = ((RelativeLayout) view.findViewById(R.id.rel_lay_streams));
		relLayBuddies = ((RelativeLayout) view
				.findViewById(R.id.rel_lay_buddies));
		relLaySettings = (RelativeLayout) view
				.findViewById(R.id.rel_lay_my_settings);

		imgfollowingtick = (ImageView) view
				.findViewById(R.id.img_tick_following);
		imgGlobaltick = (ImageView) view.findViewById(R.id.img_tick_global);
		imgFeaturedtick = (ImageView) view.findViewById(R.id.img_tick_featured);
		rellayFollowing = (RelativeLayout) view
				.findViewById(R.id.rel_lay_following_container);
		rellayGlobal = (RelativeLayout) view
				.findViewById(R.id.rel_lay_global_container);
		rellayFeatured = (RelativeLayout) view
				.findViewById(R.id.rel_lay_featured_container);

		rellayFollowing.setOnClickListener(this);
		rellayGlobal.setOnClickListener(this);
		rellayFeatured.setOnClickListener(this);
		relLaySettings.setOnClickListener(this);
		// The buddies row is highlighted when the views are bound because this menu sits on the
		// buddies screen; no other row is given a colour.
		relLayBuddies
				.setBackgroundColor(getActivity().getResources().getColor(
						R.color.leftmenu_feeds_selected));
		relStream.setOnClickListener(this);
		relMyfitcontainer.setOnClickListener(this);
		relLayBuddies.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View view) {

		switch (view.getId()) {

		// finish() only marks the activity to close, so getActivity() still returns it for the
		// start call that follows.
		case R.id.rel_lay_streams:
			Utilities.logFlurryEvent(
					"MenuTray_StreamsMenuSelected", getActivity());
			getActivity().finish();
			Utilities.startNewActivity(getActivity(), (new Intent(getActivity(),
					FeedScreenActivity.class)));
			break;

		// The tapped community (1, 2 or 3) is saved under key 5 together with the flag; no
		// FilterConstants field changes here.
		case R.id.rel_lay_following_container:

			getActivity().finish();
			MyPrefManager.saveData(getActivity(), 5, 1);
			// slot 22 makes the feed screen apply the community saved in slot 5
			MyPrefManager.saveData(getActivity(), 22, true);
			Utilities.startNewActivity(getActivity(), (new Intent(getActivity(),
					FeedScreenActivity.class)));
			break;

		case R.id.rel_lay_global_container:
			getActivity().finish();
			MyPrefManager.saveData(getActivity(), 5, 2);
			MyPrefManager.saveData(getActivity(), 22, true);
			Utilities.startNewActivity(getActivity(), (new Intent(getActivity(),
					FeedScreenActivity.class)));
			break;

		case R.id.rel_lay_featured_container:

			getActivity().finish();
			MyPrefManager.saveData(getActivity(), 5, 3);
			MyPrefManager.saveData(getActivity(), 22, true);
			Utilities.startNewActivity(getActivity(), (new Intent(getActivity(),
					FeedScreenActivity.class)));
			break;

		// The user is already on the buddies screen, so only the host's menu is toggled; the cast
		// requires the host to be Buddies1BuddiesActivityWithHeader.
		case R.id.rel_lay_buddies:
			Utilities.logFlurryEvent("MenuTray_BuddiesMenuSelected",
					getActivity());
			((Buddies1BuddiesActivityWithHeader) getActivity())
					.toggleFeedsSlidingMenu();
			break;

		case R.id.rel_lay_my_fitnich:
			Utilities.logFlurryEvent("MenuTray_MyBodystreamMenuSelected",
					getActivity());

			final Intent mprofileIntent = new Intent(getActivity(),
					Profile1ProfileActivity.class);
			// The profile intent carries the extra "menu" with the value "menu", the same as the
			// other left menus send.
			mprofileIntent.putExtra("menu", "menu");
			Utilities.startNewActivity(getActivity(), mprofileIntent);
			getActivity().finish();
			break;

		// Settings is started with plain startActivity and this screen is then finished; no
		// preference is written.
		case R.id.rel_lay_my_settings:
			Utilities.logFlurryEvent("MenuTray_SettingsMenuSelected",
					getActivity());
			final Intent mintent = new Intent(getActivity(),
					BodyStreamSettingsActivity.class);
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
		// Community rows are cleared to transparent rather than given the drawable the feed menu
		// uses, and circleSelection is left unchanged.
		rellayFollowing.setBackgroundColor(Color.TRANSPARENT);
		rellayGlobal.setBackgroundColor(Color.TRANSPARENT);
		rellayFeatured.setBackgroundColor(Color.TRANSPARENT);

		// Positions 1, 2 and 3 each show one matching tick and hide the rest; any other position,
		// such as 0, changes no tick.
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
}
