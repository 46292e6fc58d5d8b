/*
 * Fills a two-section list screen from a user's phone contacts, with one section of contacts who
 * can be followed and one of contacts who can be invited by email. The list widget asks for header
 * and row views through the section callbacks, and rows in both sections share this adapter as
 * their click listener. Clicks are routed by view id and by the row index stored in the view's tag
 * to one of two asynchronous web service calls. Each call shows a progress dialog, updates the
 * shared lists on success and then calls notifyDataSetChanged so the affected rows are redrawn.
 */
package com.melsaria.pack0.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.melsaria.R;
import com.melsaria.pack0.modelclasses.ContactsToInviteResponse;
import com.melsaria.pack0.modelclasses.FolloUnFollowResponse;
import com.melsaria.pack0.modelclasses.InviteEmailFriendResponse;
import com.melsaria.pack0.modelclasses.InviteFriendsFromContactsListResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Section 0 is drawn from inviteFrndsFromResponce.list and section 1 from nonBodyStreameUsers;
 * these two lists are the only data the adapter reads.
 */
public class SelectContactsFriendsAdapter extends SectionAdapter implements View.OnClickListener {
    private static final String INVITE_FRIENDS_FROM_CONTACTS = "INVITE FRIENDS FROM CONTACTS LIST";
    private static final String FOLLOW_FRIENDS_FROM_CONTACTS = "FOLLOW FRIENDS FROM CONTACTS LIST";
    private Activity mActivity;
    private InviteFriendsFromContactsListResponse inviteFrndsFromResponce;
    private ArrayList<ContactsToInviteResponse> nonBodyStreameUsers;
    private static final String REQ_TYPE_FOLLOW = "follow";
    private static final String REQ_TYPE_UNFOLLOW = "unfollow";


    /**
     * Keeps the caller's list objects rather than copies, so the removals and flag updates made in
     * the web service callbacks are also visible to the caller.
     */
    public SelectContactsFriendsAdapter(Activity mActivity, InviteFriendsFromContactsListResponse inviteFrndsFromResponce, ArrayList<ContactsToInviteResponse> nonBodyStreameUsers) {
        this.mActivity = mActivity;
        this.inviteFrndsFromResponce = inviteFrndsFromResponce;
        this.nonBodyStreameUsers = nonBodyStreameUsers;
    }


    @Override
    public int numberOfSections() {
        return 2;
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new header is inflated on every call and the recycled convertView is ignored, so no
        // header state carries over between sections.
        convertView = inflater.inflate(R.layout.row_section_header_layout, null);
        TextView tvSectionHeader = (TextView) convertView.findViewById(R.id.tv_section_header_label);
        TextView tvViewAll = (TextView) convertView.findViewById(R.id.tv_view_all_label);
        ImageView imgarrow = (ImageView) convertView.findViewById(R.id.img_view_all);
        TextView tvNoDataFound = (TextView) convertView.findViewById(R.id.tv_no_data_label);
        imgarrow.setVisibility(View.GONE);
        tvViewAll.setVisibility(View.GONE);


        switch (section) {
            case 0:
                tvViewAll.setTag("" + section);
                tvSectionHeader.setText(FOLLOW_FRIENDS_FROM_CONTACTS);
                break;
            case 1:
                // An empty invite list still gets a header, and the "No Contacts Found" label
                // inside that header is the only sign that the section has no rows.
                if (nonBodyStreameUsers.size() == 0) {
                    tvNoDataFound.setVisibility(View.VISIBLE);
                    tvNoDataFound.setText("No Contacts Found");

                }
                tvViewAll.setTag("" + section);
                tvSectionHeader.setText(INVITE_FRIENDS_FROM_CONTACTS);
            default:
                break;

        }

        return convertView;
    }

    @Override
    public int numberOfRows(int section) {

        int totalRows = 0;
        switch (section) {
            case 0:
                // Section indexes other than 0 and 1 fall through with the initial zero, so they
                // report no rows.
                totalRows = inviteFrndsFromResponce.list.size();
                break;
            case 1:
                totalRows = nonBodyStreameUsers.size();
                break;
        }
        return totalRows;
    }

    @Override
    public Object getRowItem(int section, int row) {
        return null;
    }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        switch (section) {
            case 0:
                // A recycled row from section 1 has no professional-badge view, so the lookup
                // returns null and a fresh buddy row is inflated instead of reusing the wrong
                // layout.
                if (convertView == null || ViewHolder.get(convertView, R.id.img_body_streame_proffesional) == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.row_buddy_layout, null);
                }

                ImageView imgBuddyProfilePic = ViewHolder.get(convertView, R.id.img_profile_pic);
                ImageView imgBuddyType = ViewHolder.get(convertView, R.id.img_buddy_type);
                TextView tvUserName = ViewHolder.get(convertView, R.id.tv_user_name_label);
                TextView tvUserType = ViewHolder.get(convertView, R.id.tv_user_type_label);
                ImageView imgBodyprofessional = ViewHolder.get(convertView, R.id.img_body_streame_proffesional);
                RelativeLayout relLayMainContainer = ViewHolder.get(convertView, R.id.rel_lay_main_row_container);
                // The row index is stored as a String so that onClick can parse it back and find
                // the matching list entry.
                imgBuddyType.setTag("" + row);
                tvUserName.setText(inviteFrndsFromResponce.list.get(row).user_name);
                tvUserType.setText(inviteFrndsFromResponce.list.get(row).user_type);


                if (inviteFrndsFromResponce.list.get(row).bodyprofessional_request.equals("2")) {
                    imgBodyprofessional.setVisibility(View.VISIBLE);
                } else {
                    imgBodyprofessional.setVisibility(View.INVISIBLE);
                }


                imgBuddyType.setOnClickListener(this);

                Picasso.with(mActivity).load(inviteFrndsFromResponce.list.get(row).profile_image_url).placeholder(R.drawable.profile_placeholder).into(imgBuddyProfilePic);

                // Only the last row gets the transparent background. For example, in a list of 3
                // the row with index 2 satisfies 3 == 2 + 1.
                if (inviteFrndsFromResponce.list.size() == (row + 1)) {
                    relLayMainContainer.setBackgroundResource(R.drawable.buddy_bg_transperent);
                } else {
                    relLayMainContainer.setBackgroundResource(R.drawable.buddied_row_bg);
                }

                // Flag 0 shows the follow button. Flag 1 shows the buddy image when buddies_status
                // is 1 and the following image otherwise, so both fields must be current before
                // redrawing.
                switch (inviteFrndsFromResponce.list.get(row).follow_status_flag) {
                    case 0:
                        imgBuddyType.setImageResource(R.drawable.img_follow);
                        break;
                    case 1:
                        if (inviteFrndsFromResponce.list.get(row).buddies_status == 1) {
                            imgBuddyType.setImageResource(R.drawable.img_buddy);
                        } else {
                            imgBuddyType.setImageResource(R.drawable.img_following);
                        }

                        break;

                }

                // Clears the SparseArray cache that ViewHolder.get stored in this view's tag, so
                // the next lookup on this view goes back to findViewById.
                convertView.setTag(null);
                break;
            case 1:

                if (convertView == null || ViewHolder.get(convertView, R.id.tv_phone_contact_user_name_label) == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.row_my_invite_contacts_friends_layout, null);
                }
                TextView tvContactName = ViewHolder.get(convertView, R.id.tv_phone_contact_user_name_label);
                TextView tvContactsEmailId = ViewHolder.get(convertView, R.id.tv_user_email_label);
                ImageView imgInviteContactFriend = ViewHolder.get(convertView, R.id.img_invite);
                imgInviteContactFriend.setOnClickListener(this);
                // Set on every bind, because a recycled invite row may still carry the index of a
                // different contact.
                imgInviteContactFriend.setTag("" + row);

                tvContactName.setText(nonBodyStreameUsers.get(row).name);
                tvContactsEmailId.setText(nonBodyStreameUsers.get(row).email);
                break;
            default:
                break;
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_buddy_type:
                // The tag is the row index within section 0 that getRowView set on this button,
                // not a position in the whole list.
                int position = Integer.parseInt((String) v.getTag());
                checkWhichSertviseToCall(position);

                break;
            case R.id.img_invite:
                final int rowPos = Integer.parseInt((String) v.getTag());
                callInviteContactsFriendsAsyankTAsk(rowPos);
                break;
        }
    }

    //this is used to invite contact friends via EmailID
    private void callInviteContactsFriendsAsyankTAsk(final int rowPosition) {

        // The callback works on this captured reference to show the toast and dismiss the dialog
        // once the request finishes.
        final Activity currentActivity = mActivity;
        BodyStreamProgressdialog.showProgressDialog(currentActivity);

        // preference key 10 holds the logged-in user's id
        String userId = MyPrefManager.getData(mActivity, 10).toString();
        String emailId = nonBodyStreameUsers.get(rowPosition).email;

        WebserviceBuilder.InviteContactViaEmailWebService mInviteContactFriendviaEmail = ServiceClient.getInstance().
                getClient(currentActivity, WebserviceBuilder.InviteContactViaEmailWebService.class);


        mInviteContactFriendviaEmail.inviteContactFriendViaEmail(userId, emailId, new Callback<InviteEmailFriendResponse>() {
            @Override
            public void success(InviteEmailFriendResponse inviteEmailFriendResponse, Response response) {
                BodyStreamProgressdialog.dismissProgressDialog();

                // The status arrives as a String. Only 200 removes the contact from section 1, and
                // any other status just closes the dialog and leaves the row in place.
                if (Integer.parseInt(inviteEmailFriendResponse.status) == 200) {

                    // Removing by index shifts later contacts up by one, and the redraw then
                    // assigns fresh row tags to match their new positions.
                    nonBodyStreameUsers.remove(rowPosition);
                    notifyDataSetChanged();

                }

            }

            @Override
            public void failure(RetrofitError error) {
                BodyStreamProgressdialog.dismissProgressDialog();
                // Any Retrofit failure produces this same message, whatever the actual cause.
                Utilities.showToast(currentActivity, "Please check your internet connection");
            }
        });
    }

    //this is used to check whether it's have request type follow or unfollow
    private void checkWhichSertviseToCall(int position) {
        String strFriendsId = "";
        String strReqType = "";
        // The friend id and the current flag are read from the same entry, so the request names
        // the user shown in the tapped row.
        strFriendsId = inviteFrndsFromResponce.list.get(position).friend_id;

        switch (inviteFrndsFromResponce.list.get(position).follow_status_flag) {

            // An entry that is not yet followed (flag 0) sends "follow", and a followed entry
            // (flag 1) sends "unfollow". Any other flag leaves the request type as the empty
            // string.
            case 0:
                strReqType = REQ_TYPE_FOLLOW;
                Logger.logger("" + strReqType);
                break;

            case 1:
                strReqType = REQ_TYPE_UNFOLLOW;
                Logger.logger("" + strReqType);
                break;
        }

        callFollowUnFolllowAsynkTask(strFriendsId, strReqType, position);
    }

    //This method is used to call the follow/unfollow web service
    private void callFollowUnFolllowAsynkTask(final String strFriendsId, final String requestType, final int position) {

        // Exceptions thrown while the call is being set up are caught and logged here instead of
        // reaching the click handler. Exceptions inside the Retrofit callbacks are not covered by
        // this block.
        try {
            BodyStreamProgressdialog.showProgressDialog(mActivity);
            String userId = MyPrefManager.getData(mActivity, 10).toString();
            WebserviceBuilder.FollowUnfollowWebService mfollowunfollowWebService = ServiceClient.getInstance().
                    getClient(mActivity, WebserviceBuilder.FollowUnfollowWebService.class);
            mfollowunfollowWebService.followunfollowUser(userId, strFriendsId, requestType, new Callback<FolloUnFollowResponse>() {
                @Override
                public void success(FolloUnFollowResponse folloUnFollowResponse, Response response) {
                    BodyStreamProgressdialog.dismissProgressDialog();
                    if (Integer.parseInt(folloUnFollowResponse.status) == 200) {
                        // The server's flag is trusted over a local toggle. "1" maps to 1 and
                        // every other value maps to 0. For example, tapping a flag-0 row sends
                        // "follow", and a reply of "1" with buddies_status 0 redraws that row with
                        // the following image.
                        if (folloUnFollowResponse.Result.follow_status_flag.equals("1")) {
                            inviteFrndsFromResponce.list.get(position).follow_status_flag = 1;
                        } else {
                            inviteFrndsFromResponce.list.get(position).follow_status_flag = 0;
                        }

                        // Copied from the same reply so that the buddy and following images in
                        // getRowView match the server's state.
                        inviteFrndsFromResponce.list.get(position).buddies_status = folloUnFollowResponse.Result.buddies_status;

                        notifyDataSetChanged();

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    BodyStreamProgressdialog.dismissProgressDialog();
                    Utilities.showToast(mActivity, "Please check your internet connection");
                }
            });
        } catch (Exception er) {
            Logger.logger(er.getMessage());
        }
    }


    /**
     * Caches child views per row so that repeated rebinding avoids searching the view tree again.
     */
    public static class ViewHolder {

        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = null;
            View childView = null;
            if (view != null) {
                viewHolder = (SparseArray<View>) view.getTag();
                if (viewHolder == null) {
                    viewHolder = new SparseArray<View>();
                    view.setTag(viewHolder);
                }
                childView = viewHolder.get(id);
                if (childView == null) {
                    childView = view.findViewById(id);
                    // A missing id is stored as null, so the next call with that id runs
                    // findViewById again. This is why the null checks in getRowView can detect a
                    // layout from the other section.
                    viewHolder.put(id, childView);
                }
            }
            return (T) childView;
        }


    }
}
