/*
 * Binds each entry of FeaturedUserResponce.Result to a row showing the user's name, type, photo
 * and, when bodyprofessional_request is "2", a badge. Rows have no click handling, and the row
 * count follows the size of Result each time the list asks.
 */
package com.melsaria.pack0.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.pack0.modelclasses.FeaturedUserResponce;
import com.squareup.picasso.Picasso;

public class FeaturedUserAdapter extends BaseAdapter {

    private Context mcontext;

    /**
     * Held by reference, and Result is read again on every getCount and bind, so later changes to
     * it are seen the next time the list redraws.
     */
    private FeaturedUserResponce featuredUserResponce;

    private static final String BODYSTREAM_PROFESSIONAL = "2";

    public FeaturedUserAdapter(Context mcontext,
                               FeaturedUserResponce mfeaturedUserResponce) {

        super();
        featuredUserResponce = mfeaturedUserResponce;
        this.mcontext = mcontext;
    }

    @Override
    public int getCount() {

        // Reads the size on each call; with an empty Result the list draws no rows.
        return featuredUserResponce.Result.size();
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

        // Inflates a row only when none is offered for reuse, and caches its child views in the
        // tag so recycled rows skip the lookups.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(
                    R.layout.row_buddy_layout, null);

            holder.mUsername = (TextView) convertView
                    .findViewById(R.id.tv_user_name_label);
            holder.muserType = (TextView) convertView
                    .findViewById(R.id.tv_user_type_label);
            holder.mprofileImage = (ImageView) convertView
                    .findViewById(R.id.img_profile_pic);
            holder.imgBodyprofessional = (ImageView) convertView
                    .findViewById(R.id.img_body_streame_proffesional);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        holder.mUsername.setText(featuredUserResponce.Result.get(position).user_name);

            holder.muserType.setText(featuredUserResponce.Result.get(position).user_type);

        // Shows the placeholder until the photo loads; unlike the circle list, the image is not
        // resized or cropped here.
        Picasso.with(mcontext)
                .load(featuredUserResponce.Result.get(position).profile_image_url)
                .placeholder(R.drawable.profile_placeholder)
                .into(holder.mprofileImage);

        // GONE drops the badge's space from the layout. Both branches are needed so a recycled row
        // does not keep the previous user's badge.
        if (featuredUserResponce.Result.get(position).bodyprofessional_request
                .equals(BODYSTREAM_PROFESSIONAL)) {

            holder.imgBodyprofessional.setVisibility(View.VISIBLE);
        } else {
            holder.imgBodyprofessional.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {

        private TextView mUsername;
        private TextView muserType;
        private ImageView mprofileImage;
        private ImageView imgBodyprofessional;

    }

}
