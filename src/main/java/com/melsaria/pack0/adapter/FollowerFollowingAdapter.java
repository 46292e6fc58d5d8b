/*
 * Binds follower/following entries to rows showing name, user type, picture, a professional badge
 * and a follow button. The adapter is itself the click listener for the name, picture and button.
 * Each clickable view carries its row position as a tag, which onClick reads to find the entry.
 * Name and picture open a profile screen. The button sends a follow or unfollow request through
 * the Retrofit service. On status 200 the new flags are written into the entry, the entry is
 * passed to the activity's processObject, and the list is refreshed.
 */
package com.melsaria.pack0.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.pack0.modelclasses.FolloUnFollowResponse;
import com.melsaria.pack0.modelclasses.FollowerFollowingResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack5.profile.Profile1ProfileActivity;
import com.melsaria.pack5.profile.Profile3FollowersFollowingListActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FollowerFollowingAdapter extends BaseAdapter implements View.OnClickListener {
	private Profile3FollowersFollowingListActivity mActivity;

	private List<FollowerFollowingResponse.follower_list> mfollowerfollowingList;
	private String userId = "";
	private static final String BODYSTREAM_PROFESSIONAL = "2";

	public FollowerFollowingAdapter(Profile3FollowersFollowingListActivity mActivity, List<FollowerFollowingResponse.follower_list> mfollowerfollowingList) {
		this.mActivity = mActivity;
		this.mfollowerfollowingList = mfollowerfollowingList;
		// Read once, so later changes to preference 10 are not seen here. Compared with each
		// entry's friend_id to recognise the user's own entry.
		userId = MyPrefManager.getData(mActivity, 10).toString();

	}

	@Override
	public int getCount() {
		// Requires a non-null list.
		return mfollowerfollowingList.size();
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
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// ViewHolder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.row_add_circle, null);
			holder.mUsername = (TextView) convertView.findViewById(R.id.user_name);
			holder.musertype = (TextView) convertView.findViewById(R.id.tv_user_profession);
			holder.mprofileImage = (ImageView) convertView.findViewById(R.id.profile_image);
			holder.maddcancelbtn = (Button) convertView.findViewById(R.id.btn_add_cancel);
			holder.imgBodyprofessional = (ImageView) convertView.findViewById(R.id.img_body_streame_proffesional);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mUsername.setText(mfollowerfollowingList.get(position).user_name);
		holder.musertype.setText(mfollowerfollowingList.get(position).user_type);

		// bodyprofessional_request
		if (mfollowerfollowingList.get(position).bodyprofessional_request.equals(BODYSTREAM_PROFESSIONAL)) {
			holder.imgBodyprofessional.setVisibility(View.VISIBLE);
		} else {
			// Only the value "2" shows the badge. INVISIBLE rather than GONE keeps the badge's
			// space in the row.
			holder.imgBodyprofessional.setVisibility(View.INVISIBLE);
		}

		Picasso.with(mActivity).load(mfollowerfollowingList.get(position).profile_image_url).placeholder(R.drawable.profile_placeholder)
				.into(holder.mprofileImage);
		// Button text and background come from the precomputed followerBtnTextProcessed and
		// followerBtnBackgroundProcessed fields, not from follow_status_flag. Tags and listeners
		// are reset on every bind, so a recycled row reports its current position rather than the
		// one it was inflated for.
		holder.maddcancelbtn.setTag(position);
		holder.maddcancelbtn.setText(mfollowerfollowingList.get(position).followerBtnTextProcessed);
		holder.maddcancelbtn.setBackgroundResource(mfollowerfollowingList.get(position).followerBtnBackgroundProcessed);
		holder.maddcancelbtn.setOnClickListener(this);
		holder.mUsername.setTag(position);
		holder.mprofileImage.setTag(position);
		holder.mUsername.setOnClickListener(this);
		holder.mprofileImage.setOnClickListener(this);

		return convertView;
	}

	private class ViewHolder {
		private TextView mUsername;
		private TextView musertype;
		private ImageView mprofileImage;
		private Button maddcancelbtn;
		private ImageView imgBodyprofessional;

	}

	@Override
	public void onClick(View v) {
		// Tags hold an Integer position; toString then parseInt turns it back into an int, so tag
		// 4 gives position 4.
		int position = Integer.parseInt(v.getTag().toString());
		Intent mprofileIntent;
		switch (v.getId()) {
		case R.id.user_name:
			// Tapping the user's own entry opens the profile screen with no extras. Any other
			// entry passes friend_id and user_name so that person's profile is shown.
			if (mfollowerfollowingList.get(position).friend_id.equals(userId)) {
				mprofileIntent = new Intent(mActivity, Profile1ProfileActivity.class);
				Utilities.startNewActivity(mActivity, mprofileIntent);
			} else {
				mprofileIntent = new Intent(mActivity, Profile1ProfileActivity.class);
				mprofileIntent.putExtra("friend_id", mfollowerfollowingList.get(position).friend_id);
				mprofileIntent.putExtra("user_name", mfollowerfollowingList.get(position).user_name);
				Utilities.startNewActivity(mActivity, mprofileIntent);
			}
			break;

		case R.id.profile_image:
			// Same navigation as tapping the name.
			if (mfollowerfollowingList.get(position).friend_id.equals(userId)) {
				mprofileIntent = new Intent(mActivity, Profile1ProfileActivity.class);
				Utilities.startNewActivity(mActivity, mprofileIntent);
			} else {
				mprofileIntent = new Intent(mActivity, Profile1ProfileActivity.class);
				mprofileIntent.putExtra("friend_id", mfollowerfollowingList.get(position).friend_id);
				mprofileIntent.putExtra("user_name", mfollowerfollowingList.get(position).user_name);
				Utilities.startNewActivity(mActivity, mprofileIntent);
			}
			break;

		case R.id.btn_add_cancel:
			// the own entry has no follow action
			if (!mfollowerfollowingList.get(position).friend_id.equals(userId)) {
				// Flag "1" sends unfollow and "0" sends follow; any other value sends nothing.
				if (mfollowerfollowingList.get(position).follow_status_flag.equals("1")) {
					callFollowUnFollowAsynkTask("unfollow", mfollowerfollowingList.get(position).friend_id, position);

				} else if (mfollowerfollowingList.get(position).follow_status_flag.equals("0")) {
					callFollowUnFollowAsynkTask("follow", mfollowerfollowingList.get(position).friend_id, position);
				}
			}
			break;

		default:
			break;
		}
	}

	public void callFollowUnFollowAsynkTask(String req_type, String friendsId, final int position) {
		try {

			// The progress dialog opens before the request and is dismissed in both the failure
			// and success callbacks.
			BodyStreamProgressdialog.showProgressDialog(mActivity);
			String strFriedsId = "" + friendsId;

			WebserviceBuilder.FollowUnfollowWebService mfollowunfollowWebService = ServiceClient.getInstance().getClient(mActivity,
					WebserviceBuilder.FollowUnfollowWebService.class);

			// The reply arrives asynchronously. position is captured as final, so the callback
			// updates the entry at the index that was tapped.
			mfollowunfollowWebService.followunfollowUser(userId, strFriedsId, req_type, new Callback<FolloUnFollowResponse>() {

				@Override
				public void failure(RetrofitError error) {
					BodyStreamProgressdialog.dismissProgressDialog();
					Utilities.showToast(mActivity, "Please check your internet connection");
				}

				@Override
				public void success(FolloUnFollowResponse followunfollowResponse, Response response) {

					BodyStreamProgressdialog.dismissProgressDialog();

					// status arrives as a string and is parsed as an int. Only 200 updates the
					// entry; any other status just closes the dialog.
					if (Integer.parseInt(followunfollowResponse.status) == 200) {
						mfollowerfollowingList.get(position).setFollow_status_flag(followunfollowResponse.Result.follow_status_flag);
						mfollowerfollowingList.get(position).setBuddies_status(followunfollowResponse.Result.buddies_status);
						mActivity.processObject(mfollowerfollowingList.get(position));

						// Redraws every row from the list, so the tapped row's button is rebound
						// from its entry.
						notifyDataSetChanged();

					}
				}
			});
		} catch (Exception e) {
			Logger.logger(e.getMessage());

		}
	}
}
