/*
 * Shows a circle's buddies as rows with name, type, photo, an optional badge and an action button,
 * and tracks which buddies are marked for removal. Two lists run in parallel: mbuddiesList holds
 * the server rows, and mbuddies holds the mark state for the same positions. getView and onClick
 * both index them by the row position, which is stored as a view tag. In edit mode, tapping a
 * non-admin's button toggles its mark. getDeleteBuddiesId then turns every marked entry into one
 * comma-separated id string. Tapping a photo or name opens a profile screen.
 */
package com.melsaria.pack0.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.pack0.modelclasses.AddCircleBuddies;
import com.melsaria.pack0.modelclasses.BuddiesInCircleResponse;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack5.profile.Profile1ProfileActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BuddiesinCircleAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity mActivity;

	/**
	 * Server rows, held by reference to the caller's list; getCount and every bind read it
	 * directly.
	 */
	private List<BuddiesInCircleResponse.buddy_list> mbuddiesList;
	/**
	 * Removal marks, where entry i belongs to row i of mbuddiesList; in edit mode, non-admin rows
	 * read it at their own position, so it must be at least as long as the rows.
	 */
	private ArrayList<AddCircleBuddies> mbuddies;
	
	/**
	 * Value of a row's admin field that marks an admin; such rows show an ADMIN button whose taps
	 * are ignored.
	 */
	private static final String IS_ADMIN = "1";
	private static final String REMOVE_TEXT = "REMOVE";
	private static final String ADMIN_TEXT = "ADMIN";
	/**
	 * Value of bodyprofessional_request that turns on the badge image in a row.
	 */
	private static final String BODYSTREAM_PROFESSIONAL = "2";

	private boolean iseditAllow;

	/**
	 * Stores the caller's lists as given, so both must already line up by position; no padding
	 * happens here, unlike DeleteBuddies.
	 */
	public BuddiesinCircleAdapter(Activity mActivity,
			List<BuddiesInCircleResponse.buddy_list> mbuddiesList, ArrayList<AddCircleBuddies> mbuddies,
			boolean iseditAllow) {
		super();
		this.mActivity = mActivity;
		this.mbuddiesList = mbuddiesList;
		this.mbuddies = mbuddies;
		this.iseditAllow = iseditAllow;
	}

	/**
	 * Leaves mbuddiesList null and mbuddies empty. DeleteBuddies must supply mbuddiesList before the
	 * list asks for getCount.
	 */
	public BuddiesinCircleAdapter(Activity mActivity, boolean iseditAllow) {
		super();
		this.mActivity = mActivity;
		this.mbuddies = new ArrayList<AddCircleBuddies>();
		this.iseditAllow = iseditAllow;
	}

	@Override
	public int getCount() {
		return mbuddiesList.size();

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

		ViewHolder holder;

		// A fresh row is inflated once and its child views are cached in a ViewHolder tag; a
		// recycled row reuses that holder, so every bind below must reset all state it sets.
		if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.row_add_circle, null);

				holder.mUsername = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.usertype = (TextView) convertView
						.findViewById(R.id.tv_user_profession);
				holder.mprofileImage = (ImageView) convertView
						.findViewById(R.id.profile_image);
				holder.maddcancelbtn = (Button) convertView
						.findViewById(R.id.btn_add_cancel);
				holder.imgBodystreameProffecional=(ImageView)convertView.findViewById(R.id.img_body_streame_proffesional);
				
				convertView.setTag(holder);
	
		} else {

			holder = (ViewHolder) convertView.getTag();
			
		}
		

		holder.mUsername.setText(mbuddiesList.get(position).user_name);
	    holder.usertype.setText((mbuddiesList.get(position).buddy_type));

		// Both branches set visibility because a recycled row may still carry the previous row's
		// badge; INVISIBLE keeps the badge's space in the layout.
		if (mbuddiesList.get(position).bodyprofessional_request.equals(BODYSTREAM_PROFESSIONAL)) 
		{
			holder.imgBodystreameProffecional.setVisibility(View.VISIBLE);
			}
		else
		{
			holder.imgBodystreameProffecional.setVisibility(View.INVISIBLE);
		}

        // Shows the placeholder until the image arrives, then resizes it to 170x180 pixels and
        // centre-crops it into the view.
        Picasso.with(mActivity)
        .load(mbuddiesList.get(position).profile_image)
        .placeholder(R.drawable.profile_placeholder).resize(170, 180).centerCrop()
        .into(holder.mprofileImage);
			
			// In edit mode every row shows a button: ADMIN for admins, REMOVE or, once marked,
			// CANCEL for others. Outside edit mode only admins show it.
			if(iseditAllow)
			{
				if (mbuddiesList.get(position).admin.equals(IS_ADMIN)) {
					holder.maddcancelbtn.setText(ADMIN_TEXT);
					holder.maddcancelbtn.setVisibility(View.VISIBLE);
				} else {
					// The label comes from the stored mark, not the old button text, so a row
					// scrolled back into view shows CANCEL if it was marked earlier.
					holder.maddcancelbtn.setText(mbuddies.get(position).isDeleated() ? "CANCEL" : REMOVE_TEXT);
					holder.maddcancelbtn.setVisibility(View.VISIBLE);
				}
			}
			else
			{
					if (mbuddiesList.get(position).admin.equals(IS_ADMIN)) {
						holder.maddcancelbtn.setText(ADMIN_TEXT);
						holder.maddcancelbtn.setVisibility(View.VISIBLE);
					} else {
						// The hidden button still gets ADMIN text, which onClick ignores, so a
						// stale REMOVE or CANCEL from a recycled row cannot act.
						holder.maddcancelbtn.setText(ADMIN_TEXT);
						holder.maddcancelbtn.setVisibility(View.INVISIBLE);
				}
			}



		// Tags are rewritten on every bind because a recycled view still holds its old position;
		// onClick reads them back with Integer.parseInt(tag.toString()).
		holder.maddcancelbtn.setTag(position);
		holder.mUsername.setTag(position);
		holder.mUsername.setOnClickListener(this);
		holder.mprofileImage.setTag(position);
		holder.mprofileImage.setOnClickListener(this);
		holder.maddcancelbtn.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// One listener serves all three views, so the view id chooses the action.
		switch (v.getId()) {

		case R.id.btn_add_cancel:

			Button maddcancel = ((Button) v);
			
			// The button text is the state: REMOVE becomes CANCEL and marks the buddy, and CANCEL
			// goes back to REMOVE and unmarks it. The buddy_id is copied into mbuddies on each
			// tap, because padded entries start without one. Example: tapping REMOVE on row 2 sets
			// mbuddies[2] to row 2's buddy_id and marks it deleted.
			if (!maddcancel.getText().equals(ADMIN_TEXT)) {

				if (maddcancel.getText().equals(REMOVE_TEXT)) {

					maddcancel.setText("CANCEL");
					
					mbuddies.get(Integer.parseInt(v.getTag().toString()))
							.setBuddiesId(
									mbuddiesList.get(
											Integer.parseInt(v.getTag()
													.toString())).buddy_id);

					mbuddies.get(Integer.parseInt(v.getTag().toString()))
							.setDeleated(true);
				} else {

					maddcancel.setText(REMOVE_TEXT);

					mbuddies.get(Integer.parseInt(v.getTag().toString()))
							.setBuddiesId(
									mbuddiesList.get(
											Integer.parseInt(v.getTag()
													.toString())).buddy_id);

					mbuddies.get(Integer.parseInt(v.getTag().toString()))
							.setDeleated(false);
				}
			}

			break;
			
		case R.id.profile_image:
			
			// If the row's buddy_id equals the value MyPrefManager keeps under key 10, the profile
			// opens with no extras. Otherwise it opens with friend_id and user_name taken from the
			// row.
			if ((mbuddiesList.get(Integer.parseInt(v.getTag().toString())).buddy_id)
					.equals(MyPrefManager.getData(mActivity, 10)
							.toString())) {
				Intent mprofileIntent = new Intent(mActivity,
						Profile1ProfileActivity.class);
				Utilities.startNewActivity(mActivity, mprofileIntent);

			} else {
				Intent mprofileIntent = new Intent(mActivity,
						Profile1ProfileActivity.class);
				mprofileIntent.putExtra(
						"friend_id",
						mbuddiesList.get(Integer.parseInt(v.getTag().toString()))
								.buddy_id);
				mprofileIntent.putExtra(
						"user_name",
						mbuddiesList.get(Integer.parseInt(v.getTag().toString()))
								.user_name);
				Utilities.startNewActivity(mActivity, mprofileIntent);
			}

			
			break;
		case R.id.user_name:
			// Same choice as for the photo, so tapping the name and tapping the photo open the
			// same screen.
			if ((mbuddiesList.get(Integer.parseInt(v.getTag().toString())).buddy_id)
					.equals(MyPrefManager.getData(mActivity, 10)
							.toString())) {
				Intent mprofileIntent = new Intent(mActivity,
						Profile1ProfileActivity.class);
				Utilities.startNewActivity(mActivity, mprofileIntent);

			} else {
				Intent mprofileIntent = new Intent(mActivity,
						Profile1ProfileActivity.class);
				mprofileIntent.putExtra(
						"friend_id",
						mbuddiesList.get(Integer.parseInt(v.getTag().toString()))
								.buddy_id);
				mprofileIntent.putExtra(
						"user_name",
						mbuddiesList.get(Integer.parseInt(v.getTag().toString()))
								.user_name);
				Utilities.startNewActivity(mActivity, mprofileIntent);
			}

			break;

		default:
			break;
		}

	}

	private class ViewHolder {

		TextView mUsername;
		TextView usertype;
		ImageView mprofileImage,imgBodystreameProffecional;
	    Button  maddcancelbtn;

	}

	/**
	 * Walks mbuddies in order and joins the ids of marked entries with commas, with no leading or
	 * trailing comma. It returns "" when nothing is marked. Example: marks at positions 0 and 3
	 * with ids 7 and 12 give "7,12".
	 */
	public String getDeleteBuddiesId() {

		String mbuddiesIds = "";

		for (int i = 0; i < mbuddies.size(); i++) {

			if (mbuddies.get(i).isDeleated()) {
				
				if (mbuddiesIds.equals("")) {
					mbuddiesIds = mbuddies.get(i).getBuddiesId();

				} else {
					mbuddiesIds = mbuddiesIds + ","
							+ mbuddies.get(i).getBuddiesId();

				}

			}

		}

		return mbuddiesIds;

	}
	

	
    /**
     * Swaps in a new list and edit mode and redraws. mbuddies is kept and padded with unmarked
     * entries up to the new list's length, so it must still line up by position with the new list.
     */
    public void DeleteBuddies(List<BuddiesInCircleResponse.buddy_list> mbuddiesList,boolean iseditAllow){
    	
    	this.iseditAllow=iseditAllow;
    	this.mbuddiesList=mbuddiesList;
    	// The list only grows; entries past the new list's length are kept, so a mark left on one
    	// still appears in getDeleteBuddiesId.
    	while (mbuddies.size() < mbuddiesList.size())
    		mbuddies.add(new AddCircleBuddies());
    	notifyDataSetChanged();

    }

}
