/*
 * Adapter that fills each row of the buddies list from the server's list. It keeps a parallel list
 * of AddCircleBuddies at the same positions to record which rows the user has picked. getView
 * binds the name, the type, the professional badge, the image, and a button whose text follows
 * request_status. onClick either flips a row between SELECT and REMOVE, writing the choice into
 * the parallel list, or opens the profile screen. getAddBuddiesId then joins the ids of the picked
 * rows into one string.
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
import com.melsaria.pack0.modelclasses.BuddiesListResponse;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack5.profile.Profile1ProfileActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * BuddiesListAdapter is an adapter class for the listview in which the buddies
 * list is displayed.
 * 
 */
public class BuddiesListAdapter extends BaseAdapter implements View.OnClickListener {
    /** the text "PENDING" */
    private static final String PENDING_TEXT = "PENDING";
    /** the text "ADDED" */
    private static final String ADDED_TEXT = "ADDED";
    /** the text "REMOVE" */
    private static final String REMOVE_TEXT = "REMOVE";
    /** the text "SELECT" */
    private static final String SELECT_TEXT = "SELECT";
    /** the activity object. */
    private Activity mActivity;
    /** the list of buddies . */
    private List<BuddiesListResponse.list> mbuddiesList;
    /** the {@link ViewHolder} object. */
    private class ViewHolder {
        /** the TextView for user name. */
        TextView mUsername;
        /** the TextView for user type. */
        TextView muserType;
        /** the ImageView for profileimage. */
        ImageView mprofileImage;
        /** the Button for add/cancel button. */
        Button maddcancelbtn;
        /** the bodystream professional badge */
        ImageView imgBodyprofessional;
    }

    /**
     * Only this value of bodyprofessional_request shows the professional badge.
     */
    private final String BODYSTREAM_PROFESSIONAL = "2";

    /** the ArrayList of {@link AddCircleBuddies} object. */
    private ArrayList<AddCircleBuddies> mbuddies;

    /**
     * Both lists are read by row position, so mbuddies needs an entry for every index of
     * mbuddiesList. The references are stored as they are, so changes made to them outside the
     * adapter are seen here.
     */
    public BuddiesListAdapter(Activity mActivity,
            List<BuddiesListResponse.list> mbuddiesList, ArrayList<AddCircleBuddies> mbuddies) {
        super();
        this.mActivity = mActivity;
        this.mbuddiesList = mbuddiesList;
        this.mbuddies = mbuddies;
    }

    @Override
    public int getCount() {
        // The row count comes only from the server list. mbuddies is never used to size the view.
        return mbuddiesList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed placeholders. Row data is read straight from the two
        // lists by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A row view is inflated only when the list has none to recycle. Its child views are
        // looked up once and kept in the ViewHolder stored as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.row_add_circle, null);
            holder.mUsername = (TextView) convertView.findViewById(R.id.user_name);
            holder.muserType = (TextView) convertView.findViewById(R.id.tv_user_profession);
            holder.mprofileImage = (ImageView) convertView.findViewById(R.id.profile_image);
            holder.maddcancelbtn = (Button) convertView.findViewById(R.id.btn_add_cancel);
            holder.imgBodyprofessional = (ImageView) convertView.findViewById(R.id.img_body_streame_proffesional);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        /**
         * Setting text to add/cancel button
         */

        switch (mbuddiesList.get(position).request_status) {
            // request_status 0, 1 and 2 map to SELECT (REMOVE once picked), PENDING and ADDED. Any
            // other value keeps whatever text and enabled state the recycled row had.
            case 0:
                // For status 0 the text follows the parallel entry's added flag, so a picked row
                // that scrolls off and back still reads REMOVE. The button stays enabled only in
                // this case.
                holder.maddcancelbtn.setText(mbuddies.get(position).isAdded() ? REMOVE_TEXT : SELECT_TEXT);
                holder.maddcancelbtn.setEnabled(true);
                break;
            case 1:
                holder.maddcancelbtn.setText(PENDING_TEXT);
                holder.maddcancelbtn.setEnabled(false);
                break;
            case 2:
                holder.maddcancelbtn.setText(ADDED_TEXT);
                holder.maddcancelbtn.setEnabled(false);
                break;
        }

        /**
         * checking whether the user is bodystream professional or not
         */
        if (mbuddiesList.get(position).bodyprofessional_request
                .equals(BODYSTREAM_PROFESSIONAL)) {
            // INVISIBLE keeps the badge's space in the layout, so text stays aligned across rows
            // with and without the badge.
            holder.imgBodyprofessional.setVisibility(View.VISIBLE);
        } else {
            holder.imgBodyprofessional.setVisibility(View.INVISIBLE);
        }
       
        holder.mUsername.setText(mbuddiesList.get(position).user_name);
        holder.muserType.setText(mbuddiesList.get(position).user_type);
        /**
         * Setting profile image
         */

        Picasso.with(mActivity)
                .load(mbuddiesList.get(position).profile_image_url)
                .placeholder(R.drawable.profile_placeholder).into(holder.mprofileImage);
        /**
         * Setting the row position as tag on each clickable view so that the
         * click handler knows which row was pressed
         */
        holder.maddcancelbtn.setTag(position);
        // Tags and listeners are set again on every bind, because a recycled view still carries
        // the position of the row it last showed.
        holder.mprofileImage.setTag(position);
        holder.mprofileImage.setOnClickListener(this);
        holder.mUsername.setTag(position);
        holder.mUsername.setOnClickListener(this);
        holder.maddcancelbtn.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the row index set in getView. It is turned back into an int through its
        // string form.
        int position = Integer.parseInt(v.getTag().toString());
        switch (v.getId()) {
            case R.id.btn_add_cancel:
                Button maddcancelbtn = (Button) v;
                // The button's own text holds the state. SELECT becomes REMOVE and marks the entry
                // added; any other text, in practice REMOVE, reverts to SELECT. PENDING and ADDED
                // buttons are disabled and never reach here.
                if (maddcancelbtn.getText().equals(SELECT_TEXT)) {
                    maddcancelbtn.setText(REMOVE_TEXT);
                    // The friend id is written in both branches, so any entry the user has toggled
                    // carries its id for getAddBuddiesId.
                    mbuddies.get(position).setBuddiesId(mbuddiesList.get(position).friend_id);
                    mbuddies.get(position).setAdded(true);
                } else {
                    maddcancelbtn.setText(SELECT_TEXT);
                    mbuddies.get(position).setBuddiesId(mbuddiesList.get(position).friend_id);
                    mbuddies.get(position).setAdded(false);
                }
            
                break;

            case R.id.profile_image:
                // A row that belongs to the current user opens the profile screen with no extras.
                // Any other row passes that friend's id and name as extras.
                if (mbuddiesList.get(position).friend_id.equals(MyPrefManager
                        .getData(mActivity, 10).toString())) {
                    Intent mprofileIntent = new Intent(mActivity, Profile1ProfileActivity.class);
                    Utilities.startNewActivity(mActivity, mprofileIntent);
                } else {
                    Intent mprofileIntent = new Intent(mActivity, Profile1ProfileActivity.class);
                    mprofileIntent.putExtra("friend_id", mbuddiesList.get(position).friend_id);
                    mprofileIntent.putExtra("user_name", mbuddiesList.get(position).user_name);
                    Utilities.startNewActivity(mActivity, mprofileIntent);
                }
                break;
            // The name label behaves the same as the profile image: it opens the same profile
            // screen with the same extras.
            case R.id.user_name:
                if (mbuddiesList.get(position).friend_id.equals(MyPrefManager
                        .getData(mActivity, 10).toString())) {
                    Intent mprofileIntent = new Intent(mActivity, Profile1ProfileActivity.class);
                    Utilities.startNewActivity(mActivity, mprofileIntent);
                } else {
                    Intent mprofileIntent = new Intent(mActivity, Profile1ProfileActivity.class);
                    mprofileIntent.putExtra("friend_id", mbuddiesList.get(position).friend_id);
                    mprofileIntent.putExtra("user_name", mbuddiesList.get(position).user_name);
                    Utilities.startNewActivity(mActivity, mprofileIntent);
                }
                break;
        }

    }

    /**
     * Returns the ids of the selected buddies, comma separated.
     * 
     * @return the comma separated buddies ids, or an empty string if none is selected
     */
    public String getAddBuddiesId() {
        // Walks mbuddies in order. The first added entry's id starts the string, and each later
        // one is appended after a comma. For example, entries 0 and 2 added with ids "7" and "9"
        // give "7,9"; with nothing added the result stays empty.
        String mbuddiesIds = "";
        for (int i = 0; i < mbuddies.size(); i++) {
            if (mbuddies.get(i).isAdded()) {
                if (mbuddiesIds.equals(""))
                    mbuddiesIds = mbuddies.get(i).getBuddiesId();
                else
                    mbuddiesIds = mbuddiesIds + "," + mbuddies.get(i).getBuddiesId();
            }
        }
        return mbuddiesIds;
    }

}
