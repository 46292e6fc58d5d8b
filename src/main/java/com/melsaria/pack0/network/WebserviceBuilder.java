/*
 * Declares the Retrofit 1 service interfaces the app calls, one small interface per feature.
 * ServiceClient.getClient turns each interface into a proxy against BASE_URL_PROD and caches it by
 * name. Each method sends a form-encoded POST: every @Field argument becomes a name=value pair in
 * the body, and the @POST value is the path appended to the endpoint. The trailing Callback makes
 * each call asynchronous, and Gson maps the JSON reply onto the public fields of the named model
 * class, matching keys by exact name. Several paths are shared by more than one method, which
 * differ only in the fields they send and the type the reply is parsed into.
 */
package com.melsaria.pack0.network;

import com.melsaria.pack0.modelclasses.BuddiesInCircleResponse;
import com.melsaria.pack0.modelclasses.BuddiesListResponse;
import com.melsaria.pack0.modelclasses.ChangePasswordResponse;
import com.melsaria.pack0.modelclasses.ConfirmCircleRequestResponse;
import com.melsaria.pack0.modelclasses.CreateCircleResponse;
import com.melsaria.pack0.modelclasses.CustomLoginResponse;
import com.melsaria.pack0.modelclasses.CustomSignUpResponse;
import com.melsaria.pack0.modelclasses.DeleteBuddiesResponse;
import com.melsaria.pack0.modelclasses.DeleteCircleResponce;
import com.melsaria.pack0.modelclasses.DeleteOwnPostResponse;
import com.melsaria.pack0.modelclasses.EditProfileResponse;
import com.melsaria.pack0.modelclasses.FacebookLoginAndSignupResponse;
import com.melsaria.pack0.modelclasses.FeaturedUserResponce;
import com.melsaria.pack0.modelclasses.FetchCommentsResponse;
import com.melsaria.pack0.modelclasses.FetchFeedsResponse;
import com.melsaria.pack0.modelclasses.FilterDetailsResponse;
import com.melsaria.pack0.modelclasses.FlagResponse;
import com.melsaria.pack0.modelclasses.FolloUnFollowResponse;
import com.melsaria.pack0.modelclasses.FollowerFollowingListResponse;
import com.melsaria.pack0.modelclasses.FollowerFollowingResponse;
import com.melsaria.pack0.modelclasses.ForgetPwdResponse;
import com.melsaria.pack0.modelclasses.GetSettingInfoResponse;
import com.melsaria.pack0.modelclasses.InviteEmailFriendResponse;
import com.melsaria.pack0.modelclasses.InviteFriendsFromContactsListResponse;
import com.melsaria.pack0.modelclasses.InviteFriendsFromFacebookResponse;
import com.melsaria.pack0.modelclasses.IsEmailIdExistResponse;
import com.melsaria.pack0.modelclasses.LikeFeedResponse;
import com.melsaria.pack0.modelclasses.LinkAccountResponse;
import com.melsaria.pack0.modelclasses.LogOutResponse;
import com.melsaria.pack0.modelclasses.NotificationTrayResponce;
import com.melsaria.pack0.modelclasses.ProfileResponse;
import com.melsaria.pack0.modelclasses.RestreamPostResponse;
import com.melsaria.pack0.modelclasses.SaveSettingResponse;
import com.melsaria.pack0.modelclasses.SearchUserResponse;
import com.melsaria.pack0.modelclasses.UndoRestreamResponse;
import com.melsaria.pack0.modelclasses.UnlikeFeedResponse;
import com.melsaria.pack0.modelclasses.ViewAllFollowerListResponse;
import com.melsaria.pack0.modelclasses.ViewAllFollowingListResponse;
import com.melsaria.pack0.modelclasses.ViewAllMyCirclesResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/*
	Package Path             :: com.melsaria.pack0.network
	Class Name               :: WebserviceBuilder
	Description              :: To handle all web services in the application.
*/
public class WebserviceBuilder {

    /*
     * Custom Signup
     */
    public interface RegisterUserWebService {
        @FormUrlEncoded
        @POST("/registration/custom")
        void registerUser(@Field("email_id") String emailid, @Field("user_name") String fullname, @Field("password")
        String password, @Field("device_token") String deviceToken, @Field("type") String type, @Field("version") String version, Callback<CustomSignUpResponse> callback);
    }

    /*
     * Edit Buddies in Circle
     */
    public interface EditBuddiesInCircleWebService {
        /**
         * The reply is read into BuddiesListResponse, the same model getBuddiesList uses, so any
         * change to that class affects both calls.
         */
        @FormUrlEncoded
        @POST("/circle/edit_buddies_list")
        void editBuddiesinCircle(@Field("circle_id") String circle_id, @Field("user_id") String user_id, Callback<BuddiesListResponse> callback);
    }

    /*
     * Get All Buddies List
     */
    public interface GetBuddiesListToAddinCircleWebService {
        /**
         * Only user_id is sent. Any change to BuddiesListResponse also changes how
         * editBuddiesinCircle replies are read.
         */
        @FormUrlEncoded
        @POST("/circle/buddies_list")
        void getBuddiesList(@Field("user_id") String user_id, Callback<BuddiesListResponse> callback);
    }

    /*
     * Get All followers/following List
     */
    public interface FollowerFollowingWebService {
        /**
         * All three methods here post to the same path. This one also sends self_id, so the
         * request carries two user ids, and its reply is read as FollowerFollowingResponse.
         */
        @FormUrlEncoded
        @POST("/user/follower_following_list")
        void followerFollowingList(@Field("self_id") String self_id, @Field("user_id") String user_id, @Field("req_type") String req_type, Callback<FollowerFollowingResponse> callback);

        /**
         * Same path without self_id. The list is read from the follower_list key of
         * ViewAllFollowerListResponse, and Gson leaves it null if the reply has no such key.
         */
        @FormUrlEncoded
        @POST("/user/follower_following_list")
        void allfollowerList(@Field("user_id") String user_id, @Field("req_type") String req_type, Callback<ViewAllFollowerListResponse> callback);

        /**
         * Same fields as allfollowerList, but the list comes from the following_list key of
         * ViewAllFollowingListResponse and is null if that key is absent.
         */
        @FormUrlEncoded
        @POST("/user/follower_following_list")
        void allfollowingList(@Field("user_id") String user_id, @Field("req_type") String req_type, Callback<ViewAllFollowingListResponse> callback);
    }

    /*
     * Circle- Get buddies list to add contact
     */
    public interface BuddiesFollowerFollowingWebService {
        /**
         * Posts to a circle path rather than the user one, sending only user_id, and parses into
         * FollowerFollowingListResponse rather than the follower/following models.
         */
        @FormUrlEncoded
        @POST("/circle/buddies")
        void buddiesfollowerFollowingList(@Field("user_id") String user_id, Callback<FollowerFollowingListResponse> callback);
    }

    /*
     * Delete Buddies From Circle
     */
    public interface DeleteBuddiesFromCircleWebService {
        /**
         * The circle name is sent twice, as circle_name and decoded_circle, alongside both ids.
         * The reply type DeleteBuddiesResponse is shared with updateBuddiesinCircle.
         */
        @FormUrlEncoded
        @POST("/circle/delete_buddies")
        void deleteBuddiesFromCircle(@Field("circle_id") String circle_id, @Field("buddy_id") String buddy_id, @Field("circle_name") String circle_name, @Field("decoded_circle") String decoded_circle, Callback<DeleteBuddiesResponse> callback);
    }

    /*
     * Update Buddies in Circle
     */
    public interface UpdateBuddiesInCircleWebService {
        /**
         * Sends the same two ids as a buddy removal but without the names, and uses the same
         * DeleteBuddiesResponse model, so only the method called tells the two outcomes apart.
         */
        @FormUrlEncoded
        @POST("/circle/update_buddies")
        void updateBuddiesinCircle(@Field("circle_id") String circle_id, @Field("buddy_id") String buddy_id, Callback<DeleteBuddiesResponse> callback);
    }

    /*
     * Get Feed Data
     */
    public interface GetFeedDataWebService {
        /**
         * All five methods here post to the same feed path, with a trailing slash, and differ only
         * in which fields they send; each reply is a FetchFeedsResponse. This variant sends no
         * category_id or circle_id.
         */
        @FormUrlEncoded
        @POST("/feed/fetch_feed/")
        void getFeedDataDontApplyFilter(@Field("user_id") String user_id, @Field("offset") String offset, @Field("version") String version, @Field("type") String type, Callback<FetchFeedsResponse> callback);


        /**
         * Adds category_id to the plain feed fields. Retrofit 1 leaves a field out of the body
         * when its argument is null rather than sending an empty value.
         */
        @FormUrlEncoded
        @POST("/feed/fetch_feed/")
        void getFeedwithStreamApplyFilter(@Field("user_id") String user_id, @Field("category_id") String category_id, @Field("offset") String offset, @Field("type") String type, @Field("version") String version, Callback<FetchFeedsResponse> callback);

        /**
         * Adds a global_feed field on top of category_id and user_id, on the same path as the
         * other feed variants.
         */
        @FormUrlEncoded
        @POST("/feed/fetch_feed/")
        void getGlobalFeedDataApplyFilter(@Field("global_feed") String global_feed, @Field("category_id") String category_id, @Field("user_id") String user_id, @Field("offset") String offset, @Field("type") String type, @Field("version") String version, Callback<FetchFeedsResponse> callback);

        /**
         * Sends circle_id together with category_id. It is the only feed variant here that carries
         * a circle id.
         */
        @FormUrlEncoded
        @POST("/feed/fetch_feed/")
        void getFeedCircleSelectedApplyFilter(@Field("category_id") String category_id, @Field("circle_id") String circle_id, @Field("user_id") String user_id, @Field("offset") String offset, @Field("type") String type, @Field("version") String version, Callback<FetchFeedsResponse> callback);

        /**
         * Sends featured_user after offset. The reply uses the same FetchFeedsResponse model as
         * the other four variants.
         */
        @FormUrlEncoded
        @POST("/feed/fetch_feed/")
        void getFeaturedFeedData(@Field("user_id") String user_id, @Field("category_id") String category_id, @Field("offset") String offset, @Field("featured_user") String featured_user, @Field("type") String type, @Field("version") String version, Callback<FetchFeedsResponse> callback);

    }
/*
     * Log out
     */

    public interface LogoutUserWebServiceWebService {
        /**
         * Sends the device type and device id along with the user id.
         */
        @FormUrlEncoded
        @POST("/login/logout")
        void logoutUser(@Field("user_id") String selfUserId, @Field("device_type") String device_type, @Field("device_id") String device_id, Callback<LogOutResponse> callback);
    }

    /*
     * Own profile Menu click
     */

    public interface OwnProfileWebServiceWebService {
        /**
         * Shares its path with getFriendProfileData. This variant omits friend_id, and both
         * replies are parsed as ProfileResponse.
         */
        @FormUrlEncoded
        @POST("/user/get_user_profile")
        void getownProfileData(@Field("user_id") String user_id, @Field("offset") String offset, Callback<ProfileResponse> callback);
    }

    /*
     * Update profile edit Profile Menu click
     */
    public interface EditProfileWebServiceWebService {
        /**
         * Only user_id is sent. The reply EditProfileResponse is the same model that
         * updateprofileWithoutImage returns.
         */
        @FormUrlEncoded
        @POST("/user/edit_profile")
        void editownProfileData(@Field("user_id") String user_id, Callback<EditProfileResponse> callback);
    }

    /*
     * Update profile without change image in edit Profile Menu click
     */
    public interface UpdateProfileWithoutImageWebService {
        /**
         * The description is sent twice, as description and decoded_user_description, along with
         * name, email and type. No image field is part of this request.
         */
        @FormUrlEncoded
        @POST("/user/update_profile")
        void updateprofileWithoutImage(@Field("user_id") String user_id, @Field("user_name") String user_name, @Field("email_id") String emailId, @Field("user_type") String user_type, @Field("description") String description, @Field("decoded_user_description") String decodedDescription, Callback<EditProfileResponse> callback);
    }

    /*
     * Featured User
     */
    public interface FeaturedUserWebServiceWebService {
        /**
         * The reply is read into FeaturedUserResponce.
         */
        @FormUrlEncoded
        @POST("/user/featured_user")
        void getFeaturedUserDataeData(@Field("") String id, Callback<FeaturedUserResponce> callback);
    }

    /*
     * Change Password
     */
    public interface ChangePasswordWebService {
        /**
         * The old and new passwords travel in the form body, not the URL, so BASIC logging leaves
         * them out of the log.
         */
        @FormUrlEncoded
        @POST("/registration/change_password")
        void changePasswordApi(@Field("user_id") String user_id, @Field("old_password") String oldPassword, @Field("new_password") String newPassword, Callback<ChangePasswordResponse> callback);
    }

    /*
     * Invite Friend from Contact List
     */
    public interface InviteFriendContactWebService {
        /**
         * Sends one email_id string per call. The reply model is
         * InviteFriendsFromContactsListResponse.
         */
        @FormUrlEncoded
        @POST("/user/view_email_list")
        void inviteContactFriend(@Field("user_id") String user_id, @Field("email_id") String emailId, Callback<InviteFriendsFromContactsListResponse> callback);
    }

    /*
     * Invite Friend from Facebook
     */
    public interface InviteFacebookFriendWebService {
        /**
         * Sends fb_id. The reply model InviteFriendsFromFacebookResponse is reused by the Twitter
         * invite below.
         */
        @FormUrlEncoded
        @POST("/user/view_facebook_list")
        void invitefacebookFriend(@Field("user_id") String user_id, @Field("fb_id") String fbId, Callback<InviteFriendsFromFacebookResponse> callback);
    }

    /*
     * Invite Friend from Twitter
     */
    public interface InviteTwitterFriendWebService {
        /**
         * Sends twitter_id but parses the reply as InviteFriendsFromFacebookResponse, so both
         * invite calls read the same keys.
         */
        @FormUrlEncoded
        @POST("/user/view_twitter_list")
        void inviteTwitterFriend(@Field("user_id") String user_id, @Field("twitter_id") String twitterId, Callback<InviteFriendsFromFacebookResponse> callback);
    }

    /*
     * Link twitter account
     */
    public interface LinkAccountwithTwitterWebService {
        /**
         * Shares its path with linkaccountwithfb. Both send user_id and req_type and differ only
         * in passing twitter_id instead of fb_id.
         */
        @FormUrlEncoded
        @POST("/registration/social_link")
        void linkaccountwithtwitter(@Field("user_id") String user_id, @Field("req_type") String req_type, @Field("twitter_id") String twitter_id, Callback<LinkAccountResponse> callback);
    }

    /*
     * Invite email friend
     */
    public interface InviteContactViaEmailWebService {
        /**
         * Posts to invite_email_friend, whereas inviteContactFriend posts the same two fields to
         * view_email_list.
         */
        @FormUrlEncoded
        @POST("/user/invite_email_friend")
        void inviteContactFriendViaEmail(@Field("user_id") String user_id, @Field("email_id") String emailId, Callback<InviteEmailFriendResponse> callback);
    }

    /*
     * Link facebook account
     */
    public interface LinkAccountwithFbWebService {
        /**
         * Sends fb_id in place of twitter_id on the shared social link path.
         */
        @FormUrlEncoded
        @POST("/registration/social_link")
        void linkaccountwithfb(@Field("user_id") String user_id, @Field("req_type") String req_type, @Field("fb_id") String fb_id, Callback<LinkAccountResponse> callback);
    }

    /*
     * like feed Data
     */
    public interface LikeUnLikeWebService {
        /**
         * likeFeed, unLikeFeed and addCommentdata all post to the same submit path, so req_type is
         * the field that separates them. Each parses the reply into its own model.
         */
        @FormUrlEncoded
        @POST("/user/submit_data")
        void likeFeed(@Field("req_type") String req_type, @Field("user_id") String user_id, @Field("post_id") String post_id, Callback<LikeFeedResponse> callback);

        /**
         * Same fields as likeFeed. The reply is read into UnlikeFeedResponse, whose Result holds
         * like_status and like_count as strings, so a numeric count has to be parsed from the
         * string.
         */
        @FormUrlEncoded
        @POST("/user/submit_data")
        void unLikeFeed(@Field("req_type") String req_type, @Field("user_id") String user_id, @Field("post_id") String post_id, Callback<UnlikeFeedResponse> callback);
    }

    /*
     * Flag Feed
     */
    public interface FlagFeedWebService {
        /**
         * Sends post_id before user_id. Each value is named in the body, so the order of the
         * parameters does not change how fields are labelled.
         */
        @FormUrlEncoded
        @POST("/feed/flag")
        void flagFeedData(@Field("post_id") String post_id, @Field("user_id") String user_id, Callback<FlagResponse> callback);
    }

    /*
     * Delete Own Feed
     */
    public interface DeleteFeedWebService {
        /**
         * The reply is read into DeleteOwnPostResponse.
         */
        @FormUrlEncoded
        @POST("/feed/delete_feed")
        void deleteFeedData(@Field("user_id") String user_id, @Field("post_id") String post_id, Callback<DeleteOwnPostResponse> callback);
    }

    /*
     * Re stream
     */
    public interface RestreamFeedWebService {
        /**
         * Paired with undoreStreamFeedData, which posts the same two ids to a separate path.
         */
        @FormUrlEncoded
        @POST("/feed/restream")
        void reStreamFeedData(@Field("post_id") String post_id, @Field("user_id") String user_id, Callback<RestreamPostResponse> callback);
    }

    /*
     * Undo Re stream
     */
    public interface UndoRestreamFeedWebService {
        /**
         * The reply is read into UndoRestreamResponse, whose keys are the lower-case status and
         * status_info; Gson fills a field only when the key matches exactly.
         */
        @FormUrlEncoded
        @POST("/feed/undo_restream")
        void undoreStreamFeedData(@Field("user_id") String user_id, @Field("post_id") String post_id, Callback<UndoRestreamResponse> callback);
    }

    /*
     * Facebook and Twitter Login and Signup
     */
    public interface RegisterLoginViaFacebookWebService {
        /**
         * Shares the login path with loginUser and registerLoginviaTwitter. Here fb_id identifies
         * the account, and a password is still sent as a body field.
         */
        @FormUrlEncoded
        @POST("/login/process_login")
        void registerLoginviaFb(@Field("req_type") String req_type, @Field("fb_id") String fb_id, @Field("email_id") String email_id, @Field("user_name") String full_name, @Field("device_token") String device_token, @Field("password") String password, @Field("type") String type, @Field("version") String version, Callback<FacebookLoginAndSignupResponse> callback);

        /**
         * Identical to the Facebook variant except that twitter_id replaces fb_id. Both replies
         * map into FacebookLoginAndSignupResponse.
         */
        @FormUrlEncoded
        @POST("/login/process_login")
        void registerLoginviaTwitter(@Field("req_type") String req_type, @Field("twitter_id") String twitter_id, @Field("email_id") String email_id, @Field("user_name") String full_name, @Field("device_token") String device_token, @Field("password") String password, @Field("type") String type, @Field("version") String version, Callback<FacebookLoginAndSignupResponse> callback);
    }

    /*
     * Adding Comment Web service
     */
    public interface AddCommentWebService {
        /**
         * Shares the submit path with the like calls. The message is sent twice, as
         * comment_message and decoded_message, and tagged_user_id is a single string. The reply
         * type is the same one getCommentdata uses.
         */
        @FormUrlEncoded
        @POST("/user/submit_data")
        void addCommentdata(@Field("req_type") String req_type, @Field("user_id") String user_id, @Field("post_id") String post_id, @Field("comment_message") String comment_message, @Field("tagged_user_id") String tagged_user_id, @Field("decoded_message") String decoded_message, Callback<FetchCommentsResponse> callback);
    }

    /**
     * Fetches from the get_comment_like path and shares the FetchCommentsResponse model with
     * AddCommentWebService, so a change to that class affects both calls.
     */
    public interface FatchCommentWebService {
        /**
         * Puts post_id first in its parameter list, unlike the add-comment call; the fields are
         * still named, so the order only matters to callers.
         */
        @FormUrlEncoded
        @POST("/user/get_comment_like")
        void getCommentdata(@Field("post_id") String post_id, @Field("req_type") String req_type, @Field("user_id") String user_id, Callback<FetchCommentsResponse> callback);
    }

    /*
     * Delete Circle
     */
    public interface DeleteCircleWebService {
        /**
         * circle_id is the only field sent; no user id goes with the delete.
         */
        @FormUrlEncoded
        @POST("/circle/delete_circle")
        void deletecircleRequest(@Field("circle_id") String circleid, Callback<DeleteCircleResponce> callback);
    }

    /*
     * Cancel Circle Request
     */
    public interface CancelCircleRequestWebService {
        /**
         * The req_user_id parameter is sent under the name user_id. The reply model is shared with
         * confirmcircleRequest.
         */
        @FormUrlEncoded
        @POST("/circle/cancel_circle_request")
        void cancelcircleRequest(@Field("user_id") String req_user_id, @Field("circle_id") String circleid, Callback<ConfirmCircleRequestResponse> callback);
    }

    /*
     * Confirm Circle Request
     */
    public interface ConfirmCircleRequestWebService {
        /**
         * Mirrors cancelcircleRequest field for field, but on a different path.
         */
        @FormUrlEncoded
        @POST("/circle/confirm_circle")
        void confirmcircleRequest(@Field("user_id") String req_user_id, @Field("circle_id") String circleId, Callback<ConfirmCircleRequestResponse> callback);
    }

    /*
     * Get All Circle List
     */
    public interface GetAllCircleListWebService {
        /**
         * The reply ViewAllMyCirclesResponse reads a lower-case status key but a mixed-case
         * StatusInfo key, so its status text is filled only if the server uses that exact
         * spelling.
         */
        @FormUrlEncoded
        @POST("/circle/fetch_circle_name")
        void allCircleList(@Field("user_id") String selfId, Callback<ViewAllMyCirclesResponse> callback);
    }

    /*
     * Get All Circle buddies
     */
    public interface GetBuddiesListOfCircleWebService {
        /**
         * The which_circle parameter is sent under the name circle_id.
         */
        @FormUrlEncoded
        @POST("/circle/fetch_circle_user")
        void getCircleBuddiesList(@Field("user_id") String user_id, @Field("circle_id") String which_circle, Callback<BuddiesInCircleResponse> callback);
    }

    /*
     * Create New Circle
     */
    public interface CreateNewCircleWebService {
        /**
         * Sends the circle name twice, as circle_name and decoded_circle, in the same way as the
         * buddy deletion call.
         */
        @FormUrlEncoded
        @POST("/circle/create_circle")
        void createnewCircle(@Field("user_id") String user_id, @Field("circle_name") String circle_name, @Field("decoded_circle") String decoded_circle, Callback<CreateCircleResponse> callback);
    }

    /*
     * Register via fb or twitter. Check Whether email_id exist or not
     */
    public interface CheckEmailIdonServerWebService {
        /**
         * Both methods post to the same status path. This one sends fb_id along with the email and
         * the same type and version pair the login calls send.
         */
        @FormUrlEncoded
        @POST("/login/login_status")
        void checkFbEmailId(@Field("req_type") String req_type, @Field("fb_id") String fbId, @Field("email_id") String emailId, @Field("type") String type, @Field("version") String version, Callback<IsEmailIdExistResponse> callback);

        /**
         * Twitter counterpart of checkFbEmailId. Both replies map into IsEmailIdExistResponse.
         */
        @FormUrlEncoded
        @POST("/login/login_status")
        void checkTwitterEmailId(@Field("req_type") String req_type, @Field("twitter_id") String twitterId, @Field("email_id") String emailId, @Field("type") String type, @Field("version") String version, Callback<IsEmailIdExistResponse> callback);
    }

    /*
     * Forgot Password
     */
    public interface ForgorPasswordWebService {
        /**
         * Sends only email_id, so the call needs no user id.
         */
        @FormUrlEncoded
        @POST("/registration/forgot_password")
        void forgotPassword(@Field("email_id") String emailId, Callback<ForgetPwdResponse> callback);
    }

    /*
     * CUSTOM LOGIN
     */
    public interface CustomLoginWebService {
        /**
         * Custom login shares process_login with the social logins. reqType is passed through
         * unchanged.
         */
        @FormUrlEncoded
        @POST("/login/process_login")
        void loginUser(@Field("req_type") String reqType, @Field("email_id") String email_id, @Field("password") String password, @Field("device_token") String deviceToken, @Field("type") String type, @Field("version") String version, Callback<CustomLoginResponse> callback);
    }

    /*
     * FRIEND PROFILE
     */
    public interface FriendProfileWebServiceWebService {
        /**
         * Adds friend_id to the own-profile fields on the same path. Both calls parse into
         * ProfileResponse.
         */
        @FormUrlEncoded
        @POST("/user/get_user_profile")
        void getFriendProfileData(@Field("user_id") String user_id, @Field("friend_id") String friend_id, @Field("offset") String offset, Callback<ProfileResponse> callback);
    }

    /*
     * Follow_Unfollow
     */
    public interface FollowUnfollowWebService {
        /**
         * req_type is passed through unchanged alongside both ids, and the reply is read into
         * FolloUnFollowResponse.
         */
        @FormUrlEncoded
        @POST("/user/follow_unfollow")
        void followunfollowUser(@Field("user_id") String user_id, @Field("friend_id") String friend_id, @Field("req_type") String req_type, Callback<FolloUnFollowResponse> callback);
    }

    /*
     * Search User
     */
    public interface SearchUserWebService {
        /**
         * The search text is sent as a form field, so Retrofit form-encodes any spaces and symbols
         * in it.
         */
        @FormUrlEncoded
        @POST("/user/search_user")
        void searchUserApi(@Field("search_string") String searchString, Callback<SearchUserResponse> callback);
    }

    /*
     * Get Filter Details
     */
    public interface GetFilterDetailWebService {
        /**
         * Sends only user_id. The reply model is FilterDetailsResponse.
         */
        @FormUrlEncoded
        @POST("/circle/filter_screen")
        void getFilterDetail(@Field("user_id") String user_id, Callback<FilterDetailsResponse> callback);
    }


    /*
     * Show Notification Tray
     */
    public interface ShowNotificationTrayWebService {
        /**
         * offset is passed as a string, as in the feed and profile calls.
         */
        @FormUrlEncoded
        @POST("/user/view_notification_message")
        void showNotificationTray(@Field("user_id") String user_id, @Field("offset") String offset, Callback<NotificationTrayResponce> callback);
    }

    /*
     * Get setting Info
     */
    public interface SettingInformationWebService {
        /**
         * Reads the settings into GetSettingInfoResponse. Writes go through
         * updatesettingInformation on a separate path.
         */
        @FormUrlEncoded
        @POST("/user/setting_view")
        void getsettingInformation(@Field("user_id") String user_id, Callback<GetSettingInfoResponse> callback);
    }

    /*
     * Update Setting Info
     */
    public interface UpdateSettingInformationWebService {
        /**
         * Sends the three setting values kitchen, gym and mirror as strings. The reply
         * SaveSettingResponse reads Status and StatusInfo with capital letters, and Gson leaves
         * either field null if the reply's keys differ in case.
         */
        @FormUrlEncoded
        @POST("/user/setting")
        void updatesettingInformation(@Field("user_id") String user_id, @Field("kitchen") String kitchen, @Field("gym") String gym, @Field("mirror") String mirror, Callback<SaveSettingResponse> callback);
    }

}
