/*
 * Binds each user search result to a recycled row that shows the user name and the profile
 * picture. The list is kept by reference, so a caller that changes it must call
 * notifyDataSetChanged for the row to redraw.
 */
package com.melsaria.pack0.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.pack0.modelclasses.SearchUserResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Lists the users found for an "@" mention in the horizontal suggestion row of the comment
 * screen. Item i is the i-th search result; the screen itself handles the tap.
 */
public class CommentTagUserAdapter extends BaseAdapter {
    private Activity mActivity;
    /**
     * Same list object the caller passed in; row i always reads element i of it.
     */
    private ArrayList<SearchUserResponse.Result> searchResult;

    public CommentTagUserAdapter(Activity mActivity, ArrayList<SearchUserResponse.Result> searchResult) {
        this.mActivity = mActivity;
        this.searchResult = searchResult;
    }

    @Override
    public int getCount() {
        return searchResult.size();
    }

    @Override
    public Object getItem(int position) {
        return searchResult.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position serves as one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.row_comment_tag_user_layout, parent, false);
            holder.mUsername = (TextView) convertView.findViewById(R.id.tv_tag_user_name);
            holder.mUserImage = (ImageView) convertView.findViewById(R.id.img_tag_user_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mUsername.setText(searchResult.get(position).user_name);
        // Picasso shows the placeholder until the picture arrives and replaces any earlier request
        // still bound to a recycled ImageView.
        Picasso.with(mActivity).load(searchResult.get(position).profile_image_url)
                .placeholder(R.drawable.profile_placeholder)
                .into(holder.mUserImage);

        return convertView;
    }

    /**
     * Caches the two child views per row so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private TextView mUsername;
        private ImageView mUserImage;
    }
}
