/*
 * Left-hand menu fragment for the profile screen, on the same layout as the other left menus.
 * onCreateView binds the rows, highlights the profile row, and shows the tick of
 * FilterConstants.lastCommunitySelection when key 8 holds 0 or -1. Community taps save the choice
 * to preferences and reopen the feed screen. The profile row only toggles the host's sliding menu,
 * and the streams, buddies and settings rows start their screens and finish this one.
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
 * Left menu used in the profile screen.
 * 
 */

public class LeftMenu3FragmentForMyBodyStream extends Fragment implements
		View.OnClickListener {
	/**
	 * relLayMyFitnich and relMyfitcontainer are both bound to rel_lay_my_fitnich, so they refer to
	 * the same view.
	 */
	private RelativeLayout relLayMyFitnich, relStream, relLayBuddies,
			relLaySettings, rellayFollowing, rellayGlobal,
			rellayFeatured, relMyfitcontainer;
	private static ImageView imgfollowingtick, imgGlobaltick, imgFeaturedtick;

	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.leftmenu_layout, container,
				false);
		initialize(view);
		// Copies the last applied community into COMMUNITY_SELECTED before the tick is chosen from
		// it.
		BodystreamConstants.COMMUNITY_SELECTED = FilterConstants.lastCommunitySelection;
		// Ticks change only when key 8 holds 0 or -1; if it holds 5, for example, none of the tick
		// calls run.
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
		relLayMyFitnich = ((RelativeLayout) view
				.findViewById(R.id.rel_lay_my_fitnich));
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
		relLayBuddies.setOnClickListener(this);
		// The profile row is coloured as selected when the views are bound, since this menu
		// belongs to the profile screen.
		relLayMyFitnich
				.setBackgroundColor(getActivity().getResources().getColor(
						R.color.leftmenu_feeds_selected));
		relLayMyFitnich.setOnClickListener(this);
		relStream.setOnClickListener(this);
		// This is the same view as relLayMyFitnich, so the call repeats the listener set two lines
		// above and has no further effect.
		relMyfitcontainer.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v) {

		switch (v.getId()) {
		case R.id.rel_lay_streams:
			Utilities.logFlurryEvent(
					"MenuTray_StreamsMenuSelected", getActivity());
			// Here the feed screen is started before finish(), the reverse of the order used in
			// the community branches below.
			Utilities.startNewActivity(getActivity(), (new Intent(getActivity(),
					FeedScreenActivity.class)));
			getActivity().finish();
			break;

		// finish() only marks the activity to close, so getActivity() still serves the preference
		// writes and the start call; key 5 receives 1, 2 or 3 for following, global or featured.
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

		// Unlike the buddies menu, this branch opens the buddies screen as a new activity and
		// closes the profile screen.
		case R.id.rel_lay_buddies:
			Utilities.logFlurryEvent("MenuTray_BuddiesMenuSelected",
					getActivity());
			Utilities.startNewActivity(getActivity(), (new Intent(getActivity(),
					Buddies1BuddiesActivityWithHeader.class)));
			getActivity().finish();
			break;

		// The user is already on the profile screen, so the host's sliding menu is toggled; the
		// cast requires Profile1ProfileActivity as the host.
		case R.id.rel_lay_my_fitnich:
			Utilities.logFlurryEvent("MenuTray_MyBodystreamMenuSelected",
					getActivity());
			((Profile1ProfileActivity) getActivity())
					.toggleFeedsSlidingMenu();
			break;

		// Settings opens with plain startActivity and the profile screen is then finished; no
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
		// Community rows are set to transparent; unlike the feed menu, no drawable is applied and
		// circleSelection is left untouched.
		rellayFollowing.setBackgroundColor(Color.TRANSPARENT);
		rellayGlobal.setBackgroundColor(Color.TRANSPARENT);
		rellayFeatured.setBackgroundColor(Color.TRANSPARENT);

		// Position 1 shows only the following tick, 2 only the global tick and 3 only the featured
		// tick; any other value leaves the ticks unchanged.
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
