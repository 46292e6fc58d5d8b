/*
 * Shows a notification tray as a list and sends taps on its rows to other screens. getView fills
 * each row from the messageInfo list of the held NotificationTrayResponce by position. It stores
 * that position as a tag on the photo and message views, and the adapter itself is their click
 * listener, so onClick reads the tag back to find the row. A photo tap opens the sender's profile.
 * A message tap parses the row's message_type, and getTypeAndCallActivity maps it to a profile,
 * comments or buddies screen. Each path that opens a screen first finishes the host Activity, so
 * the tray closes before the next screen starts.
 */
package com.melsaria.pack0.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.pack0.modelclasses.NotificationTrayResponce;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack3.feeds.comments.ViewCommentsActivityNew;
import com.melsaria.pack4.buddies.Buddies1BuddiesActivityWithHeader;
import com.melsaria.pack5.profile.Profile1ProfileActivity;
import com.melsaria.widgets.ClickableTextViewPlus;
import com.squareup.picasso.Picasso;

public class NotificationListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Codes matched against a row's message_type after it is parsed as an int; any other value,
     * including a parse failure, matches none of them.
     */
    public static final int NOTIFICATION_TYPE_FOLLOW = 1;
    public static final int NOTIFICATION_TYPE_LIKE = 2;
    public static final int NOTIFICATION_TYPE_COMMENT = 3;
    public static final int NOTIFICATION_TYPE_RESTREAM = 4;
    public static final int NOTIFICATION_TYPE_CIRCLE_REQUEST = 5;
    public static final int NOTIFICATION_TYPE_CIRCLE_POST_ADDED = 6;
    public static final int NOTIFICATION_TYPE_TAGGING = 7;

    /**
     * Kept as an Activity rather than a plain Context because both click paths call finish() on it
     * before starting the next screen.
     */
    private Activity mcontext;
    /**
     * Source of every row: its messageInfo list is indexed by adapter position in getView, onClick
     * and getTypeAndCallActivity.
     */
    private NotificationTrayResponce motificationTrayResponce;

    /**
     * Static, so all instances share it, and each new adapter overwrites it with an inflater from
     * its own Activity.
     */
    private static LayoutInflater inflater = null;

    public NotificationListAdapter(Activity context, NotificationTrayResponce motificationTrayResponces) {
        this.mcontext = context;
        this.motificationTrayResponce = motificationTrayResponces;
        inflater = (LayoutInflater) mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Returns 0 when no response is held, otherwise the messageInfo size, for example 12 for
     * twelve notifications.
     */
    public int getFeedListSize() {
        return motificationTrayResponce == null ? 0 : motificationTrayResponce.messageInfo.size();
    }

    /**
     * Only calls notifyDataSetChanged, so the list redraws from the response already held in
     * motificationTrayResponce.
     */
    public void LoadMoreData(NotificationTrayResponce tempNotificationTrayResponce) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reads the size on each call, so rows added to messageInfo appear after
        // notifyDataSetChanged.
        return motificationTrayResponce.messageInfo.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not fetched through getItem; getView and onClick read messageInfo directly by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A new row is inflated and its views are looked up once into a ViewHolder kept in the
        // row's tag; a recycled row reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.row_notification_tray_layout, null);
            holder.mMessage = (ClickableTextViewPlus ) vi.findViewById(R.id.tv_noti_message);
            holder.tvTime = (TextView) vi.findViewById(R.id.tv_noti_time);
            holder.mprofileImage = (ImageView)vi.findViewById(R.id.profile_image);
            vi.setTag(holder);
        } else holder = (ViewHolder) vi.getTag();
        holder.mMessage.setText("");
        // The cut is 4 characters, the length of "post", so the space before it stays. For example,
        // "liked your post" (15 chars) keeps its first 11 characters, "liked your ".
        if (motificationTrayResponce.messageInfo.get(position).notification_message.endsWith("post")) {
            // Replace the trailing "post" with a bold "Post"
            String message = motificationTrayResponce.messageInfo.get(position).notification_message.substring(0, motificationTrayResponce.messageInfo.get(position).notification_message.length() - 4);
            holder.mMessage.setText(message);
            holder.mMessage.append(Utilities.getSpanableString(mcontext, "fonts/Roboto-Bold.ttf", "Post"));
        } else {
            holder.mMessage.setText(motificationTrayResponce.messageInfo.get(position).notification_message);
        }

        holder.tvTime.setText(motificationTrayResponce.messageInfo.get(position).date_created);
        Picasso.with(mcontext).load(motificationTrayResponce.messageInfo.get(position).sender_photo).placeholder(R.drawable.profile_placeholder).into(holder.mprofileImage);

        // The adapter is the one listener for every row, so the position tag set below is how
        // onClick tells rows apart.
        holder.mprofileImage.setOnClickListener(this);
        holder.mMessage.setOnClickListener(this);

        // Set again on each bind because recycled views move between positions; it is stored as an
        // Integer and read back through toString and parseInt.
        holder.mprofileImage.setTag(position);
        holder.mMessage.setTag(position);
        return vi;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // A photo tap opens the sender's profile and passes sender_id as friend_id, whereas a
            // follow message tap uses required_id instead.
            case R.id.profile_image:
                Intent notificationIntent = new Intent(mcontext, Profile1ProfileActivity.class);

                notificationIntent.putExtra("friend_id", motificationTrayResponce.messageInfo.get(Integer.parseInt(v.getTag().toString())).sender_id);
                notificationIntent.putExtra("user_name", motificationTrayResponce.messageInfo.get(Integer.parseInt(v.getTag().toString())).sender_name);

                notificationIntent.putExtra("IS_CALLED_FROM_NOTIFICATION", true);

                // The tray Activity is finished before the profile starts, the same order the
                // message path uses in getTypeAndCallActivity.
                mcontext.finish();
                Utilities.startNewActivity(mcontext, notificationIntent);

                break;

            case R.id.tv_noti_message:
                // The tag gives both the row's message_type and the position passed on, which is
                // then used to look up required_id and sender_name.
                getTypeAndCallActivity(motificationTrayResponce.messageInfo.get(Integer.parseInt(v.getTag().toString())).message_type, Integer.parseInt(v.getTag().toString()));
                break;


        }

    }

    /**
     * message_type arrives as a string. A value that fails to parse leaves notification_type at 0,
     * which lands in the default case and leaves the tray open.
     */
    protected void getTypeAndCallActivity(String message_type, int pos) {

        int notification_type = 0;
        Intent notificationIntent = null;
        try {
            notification_type = Integer.parseInt(message_type);
            Logger.logger("GCMIntentService", "notification_type= " + notification_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: a message_type of "3" parses to 3 and opens the comments screen with
        // FEED_POST_ID set to that row's required_id.
        switch (notification_type) {
            case NOTIFICATION_TYPE_FOLLOW:
                Logger.logger("-------------------- NOTIFICATION_TYPE_FOLLOW ----------------------------");
                notificationIntent = new Intent(mcontext, Profile1ProfileActivity.class);
                notificationIntent.putExtra("friend_id", motificationTrayResponce.messageInfo.get(pos).required_id);

                notificationIntent.putExtra("user_name", motificationTrayResponce.messageInfo.get(pos).sender_name);


                notificationIntent.putExtra("IS_CALLED_FROM_NOTIFICATION", true);
                break;
            case NOTIFICATION_TYPE_LIKE:
                Logger.logger("--------------------------NOTIFICATION_TYPE_LIKE-------------------------------------");
                // Unlike the other comments-screen cases, no IS_CALLED_FROM_NOTIFICATION extra is
                // added here.
                notificationIntent = new Intent(mcontext, ViewCommentsActivityNew.class);

                notificationIntent.putExtra("FEED_POST_ID", motificationTrayResponce.messageInfo.get(pos).required_id);
                break;

            case NOTIFICATION_TYPE_COMMENT:
                Logger.logger("--------------------------NOTIFICATION_TYPE_COMMENT-------------------------------------");
                notificationIntent = new Intent(mcontext, ViewCommentsActivityNew.class);
                notificationIntent.putExtra("FEED_POST_ID", motificationTrayResponce.messageInfo.get(pos).required_id);
                notificationIntent.putExtra("IS_CALLED_FROM_NOTIFICATION", true);
                break;

            case NOTIFICATION_TYPE_RESTREAM:
                Logger.logger("--------------------------NOTIFICATION_TYPE_RESTREAM-------------------------------------");
                notificationIntent = new Intent(mcontext, ViewCommentsActivityNew.class);
                notificationIntent.putExtra("FEED_POST_ID", motificationTrayResponce.messageInfo.get(pos).required_id);
                notificationIntent.putExtra("IS_CALLED_FROM_NOTIFICATION", true);
                break;

            case NOTIFICATION_TYPE_CIRCLE_REQUEST:
                Logger.logger("--------------------------NOTIFICATION_TYPE_RESTREAM-------------------------------------");
                // Opens the buddies screen rather than a post, with a FOLLOWING extra, and still
                // passes required_id under the FEED_POST_ID key.
                notificationIntent = new Intent(mcontext, Buddies1BuddiesActivityWithHeader.class);
                notificationIntent.putExtra("FOLLOWING", "FOLLOWING");
                notificationIntent.putExtra("FEED_POST_ID", motificationTrayResponce.messageInfo.get(pos).required_id);
                notificationIntent.putExtra("IS_CALLED_FROM_NOTIFICATION", true);
                break;

            case NOTIFICATION_TYPE_CIRCLE_POST_ADDED:
                Logger.logger("--------------------------NOTIFICATION_TYPE_CIRCLE_POST_ADDED-------------------------------------");
                notificationIntent = new Intent(mcontext, ViewCommentsActivityNew.class);
                notificationIntent.putExtra("FEED_POST_ID", motificationTrayResponce.messageInfo.get(pos).required_id);
                notificationIntent.putExtra("IS_CALLED_FROM_NOTIFICATION", true);
                break;

            case NOTIFICATION_TYPE_TAGGING:
                notificationIntent = new Intent(mcontext, ViewCommentsActivityNew.class);
                notificationIntent.putExtra("FEED_POST_ID", motificationTrayResponce.messageInfo.get(pos).required_id);
                notificationIntent.putExtra("IS_CALLED_FROM_NOTIFICATION", true);

                break;

            // An unknown type opens nothing, so the tray stays open.
            default:
                return;
        }

        // This runs after every known type, so the tray is finished before the chosen screen is
        // started.
        mcontext.finish();
        Utilities.startNewActivity(mcontext, notificationIntent);


    }




    /**
     * Caches the three row views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView tvTime;
        private ClickableTextViewPlus mMessage;
        private ImageView mprofileImage;


    }


}
