/*
 * Lists user search results and opens the tapped user's profile. getView fills each row from the
 * caller's list by position, recycling views through a ViewHolder kept in the row's tag. On each
 * bind it sets a new click listener on the row layout, so the listener captures the row's current
 * position. The click compares the row's user_id with the logged-in id from MyPrefManager to
 * decide whether to open the user's own profile or a friend's.
 */
package com.melsaria.pack0.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.pack0.modelclasses.SearchUserResponse;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack5.profile.Profile1ProfileActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchedUsersAdapter extends BaseAdapter {
    private Activity mActivity;
    /**
     * The constructor stores the caller's list itself, so getCount and getView see later changes
     * to it.
     */
    private ArrayList<SearchUserResponse.Result> searchResult;

    public SearchedUsersAdapter(Activity mActivity, ArrayList<SearchUserResponse.Result> searchResult) {
        this.mActivity = mActivity;
        this.searchResult = searchResult;

    }

    @Override
    public int getCount() {
        return searchResult.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.row_searched_user, null);

            holder.mUsername = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.mUserImage = (ImageView) convertView.findViewById(R.id.img_searched_user);
            holder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rel_main_layout);
            holder.imgBodyprofessional = (ImageView) convertView.findViewById(R.id.img_body_streame_proffesional);
            holder.tvUserType = (TextView) convertView.findViewById(R.id.tv_user_type_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvUserType.setText(searchResult.get(position).user_type);

        // Both branches are needed because recycled rows keep the badge state of the item they
        // showed before; INVISIBLE keeps the badge's space in the layout.
        if (searchResult.get(position).bodyprofessional_request.equals("2")) {
            holder.imgBodyprofessional.setVisibility(View.VISIBLE);
        } else {
            holder.imgBodyprofessional.setVisibility(View.INVISIBLE);
        }


        holder.mUsername.setText(searchResult.get(position).user_name);
        // resize(170, 180) followed by centerCrop scales the image to cover 170 by 180 pixels and
        // trims what overflows, so every row image has the same size.
        Picasso.with(mActivity).load(searchResult.get(position).profile_image_url)
                .placeholder(R.drawable.profile_placeholder)
                .resize(170, 180)
                .centerCrop()
                .into(holder.mUserImage);


        // A new listener on each bind captures the final position, so a recycled row opens the
        // user it currently shows.
        holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 10 is the preference key holding the logged-in user's id
                if (searchResult.get(position).user_id.equals(MyPrefManager.getData(mActivity, 10).toString())) {
                    // For the user's own row no friend_id or user_name is passed, so the profile
                    // screen gets no friend extras.
                    Intent mprofileIntent = new Intent(mActivity, Profile1ProfileActivity.class);
                    Utilities.startNewActivity(mActivity, mprofileIntent);
                } else {
                    Intent mprofileIntent = new Intent(mActivity, Profile1ProfileActivity.class);
                    // Any other user is identified by user_id and user_name taken from the same
                    // row.
                    mprofileIntent.putExtra("friend_id", searchResult.get(position).user_id);
                    mprofileIntent.putExtra("user_name", searchResult.get(position).user_name);
                    Utilities.startNewActivity(mActivity, mprofileIntent);
                }
            }
        });


        return convertView;
    }


    private class ViewHolder {
        private TextView mUsername, tvUserType;
        private ImageView mUserImage, imgBodyprofessional;
        private RelativeLayout mRelativeLayout;

    }
}
