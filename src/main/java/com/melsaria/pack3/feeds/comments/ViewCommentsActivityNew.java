/*
 * Shows the comments of one post, posts new comments with @-mentions, and can share the post to
 * Facebook. onCreate reads the post id from the FEED_POST_ID extra, and each onResume fetches the
 * comments over Retrofit; a successful answer is kept in fetchCommentsResponse and bound to the
 * list. Typing after an '@' runs a user search that fills a horizontal suggestion row, and tapping
 * a suggestion records the user in mTaggeduserList. Posting first rewrites the text into
 * commentdatatoset and tagged_user_id (processAddCommentdata, then isTaggedUser per token), and a
 * successful post is appended to the kept response locally. onPause writes the post's state back
 * into the cached feed preferences.
 */
package com.melsaria.pack3.feeds.comments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.melsaria.R;
import com.melsaria.pack0.adapter.CommentTagUserAdapter;
import com.melsaria.pack0.adapter.ViewCommentsAdapter;
import com.melsaria.pack0.modelclasses.FetchCommentsResponse;
import com.melsaria.pack0.modelclasses.FetchCommentsResponse.FetchedComments;
import com.melsaria.pack0.modelclasses.FetchCommentsResponse.tagged_user;
import com.melsaria.pack0.modelclasses.FetchFeedsResponse;
import com.melsaria.pack0.modelclasses.SearchUserResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.BodystreamConstants;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack1.initialsetup.Initial1SplashscreenActivity;
import com.melsaria.pack2.feeds.FacebookSessionActivity;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.widgets.HorizontalListView;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ViewCommentsActivityNew extends ViewCommentsBaseActivityNew implements View.OnClickListener {
    /**
     * Set in onCreate by setFeedDataOnTop from the FEED_POST_ID extra and sent with every fetch
     * and add request; null when the extra is absent.
     */
    private String strPostId;
    public HeaderListView listViewComments;
    private EmojiconEditText edtComment;
    private Button btnPostComment;
    private TextView tvUserName;
    /**
     * Latest fetch answer, null until the first fetch succeeds. A successful add appends to it,
     * and onPause saves from it, so both depend on a prior fetch.
     */
    private FetchCommentsResponse fetchCommentsResponse;
    /**
     * Sent as the request type with both the fetch and the add calls.
     */
    private static final String REQ_TYPE = "comment";
    /**
     * Request code for FacebookSessionActivity, matched again in onActivityResult.
     */
    private static final int FACEBOOK_RESULT = 1;
    private ImageView img_flagbtn;
    /**
     * Last search whose result list was non-empty; a suggestion tap reads Result at the tapped
     * position from it.
     */
    private SearchUserResponse mSearchUserResponse;
    private HorizontalListView mTagUserList;
    /**
     * Filled by getFacebookSession and read later by publishFeedDialog, after the short link is
     * ready.
     */
    private String post_url = "", description = "", username = "";
    /**
     * Comma-separated ids of the users mentioned in the comment being posted, e.g. "12,34", built
     * by isTaggedUser and cleared after each post.
     */
    private String tagged_user_id = "";
    /**
     * Users picked from suggestions since the last post. Picking the same user twice adds two
     * entries, and processAddCommentdata prunes names no longer in the text.
     */
    private ArrayList<tagged_user> mTaggeduserList = new ArrayList<tagged_user>();
    /**
     * Name of the last picked user. Filling it in re-triggers a search for exactly that name, and
     * that answer is ignored so the suggestions do not reopen.
     */
    private String selectedUser = "";
    /**
     * Rewritten comment text. Left empty when no tagged user matched, in which case onClick sends
     * the trimmed raw text instead.
     */
    private String commentdatatoset = "";
    /**
     * Written on the background thread of the shortening task and read by publishFeedDialog; stays
     * at its previous value (initially empty) if shortening throws.
     */
    private String tinyUrl = "";

    /**
     * The order matters: setContentView must precede initialize, which looks up the views, and
     * initialize must precede the listeners and hideKeyboard, which use edtComment and
     * mTagUserList. strPostId is set last, which is still before the fetch in onResume runs.
     */
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, and
        // WATCH_OUTSIDE_TOUCH still reports them here as outside events.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // UserId is inherited from the base activity and goes into every request made below.
        UserId = MyPrefManager.getData(this, 10).toString();
        setContentView(R.layout.view_comment_updated_layout);
        Utilities.logFlurryEvent("FeedDetail_PageView", this);
        initialize();
        addTextChangeListener();
        setonItemClickListener();
        hideKeyboard();
        setFeedDataOnTop(getIntent());
    }

    private void setonItemClickListener() {
        mTagUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTagUserList.setVisibility(View.GONE);
                // The suggestion row is shown after a search started from text after an '@'.
                // The last '@' therefore marks the partial name being replaced. For example, "hi
                // @jo" with "john" picked becomes "hi  @john". If that '@' has been deleted since,
                // the name is added at the end.
                int lastIndexposition = edtComment.getText().toString().lastIndexOf('@');
                if (lastIndexposition == -1) {
                    lastIndexposition = edtComment.getText().length();
                }
                // Cuts the text at the '@' and appends " @" plus the full name with no trailing
                // space, so the next keystroke continues right after the name.
                edtComment.setText(edtComment.getText().toString().substring(0, lastIndexposition) + " @"
                        + mSearchUserResponse.Result.get(position).user_name);
                mTagUserList.setVisibility(View.GONE);
                // Moves the cursor to the end, because setText would otherwise reset it.
                int processedLength = edtComment.getText().toString().length();
                edtComment.setSelection(processedLength, processedLength);
                // tagged_user is an inner class, so an empty outer response is created only to
                // construct it.
                FetchCommentsResponse mfetchResponse = new FetchCommentsResponse();
                tagged_user mtagUser = mfetchResponse.new tagged_user();
                mtagUser.user_id = mSearchUserResponse.Result.get(position).user_id;
                mtagUser.user_name = mSearchUserResponse.Result.get(position).user_name;
                selectedUser = mtagUser.user_name;
                // Added without a duplicate check; processAddCommentdata later drops entries whose
                // name left the text.
                mTaggeduserList.add(mtagUser);
            }
        });
    }

    private void addTextChangeListener() {
        try {
            edtComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only the text after the last '@' is treated as a name being typed.
                    int lastIndexpos = s.toString().lastIndexOf('@');
                    if (lastIndexpos != -1) {
                        String searchTerm = s.toString().substring(lastIndexpos + 1, s.toString().length());
                        // Searches only when more than two characters follow and none is a space:
                        // "@jo" does not search, "@joh" searches "joh", and "@john x" does not
                        // search. Each keystroke past that sends its own request.
                        if (searchTerm.length() > 2 && !searchTerm.contains(" ")) {
                            callSearchUserAsyncTask(searchTerm);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A trailing '@' (newly typed, or left after deleting the name behind it)
                    // hides the old suggestions until a new search returns.
                    if (s.toString().endsWith("@")) {
                        mTagUserList.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logger(e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, including the return from the Facebook login screen, so the
        // list reflects the server each time.
        callFetchCommentsAsyncTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs only after a fetch has answered with at least one feed_list entry (a deleted post
        // answers none). It copies the post's current state into the cached FEED_LIST and saves it
        // as COMMENT_DATA.
        if (fetchCommentsResponse != null && fetchCommentsResponse.feed_list.size() >= 1) {
            try {
                ArrayList<FetchFeedsResponse.feed_list> listOfFeeds = Utilities.getFeesListFromString(Utilities.getDataFromPreferences(this, "FEED_LIST", ""));
                // containsPostId updates the matching cached feed in place, so the list is written
                // back only when something changed.
                if (containsPostId(listOfFeeds, fetchCommentsResponse.feed_list.get(0))) {
                    Logger.logger("ViewCommentsActivityNew", "containsPostId");
                    String strFeedListAsString = Utilities.getStringFromFeedList(listOfFeeds);
                    Utilities.saveDataToPreferences(this, "FEED_LIST", strFeedListAsString);
                }
            } catch (Exception e) {
                Logger.logger(e.getMessage());
            }
            String strFeedListAsString = Utilities.getStringFromCommentFeedList(fetchCommentsResponse.feed_list.get(0));
            Utilities.saveDataToPreferences(this, "COMMENT_DATA", strFeedListAsString);
        }
    }

    /**
     * Compares post ids case-insensitively and skips null entries. The first match is updated in
     * place and the loop stops there, so an empty list or a list without a match returns false and
     * is left untouched.
     */
    public boolean containsPostId(List<FetchFeedsResponse.feed_list> listOfFeeds, FetchCommentsResponse.feed_list feedListObject) {
        boolean found = false;
        for (FetchFeedsResponse.feed_list feed : listOfFeeds) {
            if (feed != null) {
                if (feed.post_id.equalsIgnoreCase(feedListObject.post_id)) {
                    Utilities.updateFeedObject(feed, feedListObject);
                    found = true;
                    break;
                }
            }
        }
        return found;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When opened from a notification, the splash screen is started as the next screen after
        // this one closes.
        if (getIntent().hasExtra("IS_CALLED_FROM_NOTIFICATION")) {
            Intent splashscreenActivityIntent = new Intent(this, Initial1SplashscreenActivity.class);
            startActivity(splashscreenActivityIntent);
            finish();
        }
    }

    private void initialize() {
        listViewComments = (HeaderListView) findViewById(R.id.listview_comments);
        listViewComments.setDividerHeight(1);
        edtComment = (EmojiconEditText) findViewById(R.id.edt_comment);
        btnPostComment = (Button) findViewById(R.id.btn_post_comment);
        tvUserName = (TextView) findViewById(R.id.tv_comments_header_label);
        img_flagbtn = (ImageView) findViewById(R.id.img_flag_option);
        mTagUserList = (HorizontalListView) findViewById(R.id.user_list);
        img_flagbtn.setOnClickListener(this);
        btnPostComment.setOnClickListener(this);
        // Restores normal text input on touch, undoing the TYPE_NULL set after a fetch so the
        // keyboard can open again. Returning false lets the field still handle the touch for focus
        // and the cursor.
        edtComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtComment.setInputType(InputType.TYPE_CLASS_TEXT);
                return false;
            }
        });
    }

    private void setFeedDataOnTop(Intent intent) {
        if (intent != null) {
            strPostId = intent.getStringExtra("FEED_POST_ID");
            Logger.logger("ViewCommentsActivity", "strPostId= " + strPostId);
        }
    }

    /**
     * The progress dialog opened here is dismissed in both callbacks. The callbacks update views,
     * so they rely on Retrofit's default delivery on the Android main thread.
     */
    private void callFetchCommentsAsyncTask() {
        BodyStreamProgressdialog.showProgressDialog(this);
        WebserviceBuilder.FatchCommentWebService mgetCommentdata = ServiceClient.getInstance().getClient(this,
                WebserviceBuilder.FatchCommentWebService.class);
        mgetCommentdata.getCommentdata(strPostId, REQ_TYPE, UserId, new Callback<FetchCommentsResponse>() {

            @Override
            public void failure(RetrofitError error) {
                Logger.logger(strPostId + REQ_TYPE + UserId);
                BodyStreamProgressdialog.dismissProgressDialog();
                Utilities.showToast(ViewCommentsActivityNew.this, "Please check your internet connection");
            }

            @Override
            public void success(FetchCommentsResponse commentdata, Response response) {
                BodyStreamProgressdialog.dismissProgressDialog();
                // Stored before the status is checked, so any answer, including an error status,
                // replaces the earlier one that onPause saves from.
                fetchCommentsResponse = commentdata;
                checkStatusAndShowAlertsToFetchComments(fetchCommentsResponse);
            }
        });

    }

    /**
     * A status that is not a number stays 0 and matches no case, so nothing on screen changes.
     */
    void checkStatusAndShowAlertsToFetchComments(FetchCommentsResponse fetchCommentsResponse) {
        int status = 0;

        try {
            status = Integer.parseInt(fetchCommentsResponse.status);
        } catch (NumberFormatException e) {
            Logger.logger("ViewCommentsActivity", "Error parsing fetchCommentsResponse status....!!!");
            e.printStackTrace();
        }

        switch (status) {
            case 200:
                FetchCommentsResponse commentResponseProcessed = getCommentResponseProcessed(fetchCommentsResponse);
                // A post with no feed_list entry leaves the header and list as they were.
                if (commentResponseProcessed.feed_list.size() >= 1) {
                    tvUserName.setText(commentResponseProcessed.feed_list.get(0).user_name);
                    listViewComments.setAdapter(new ViewCommentsAdapter(this, commentResponseProcessed));
                }

                hideKeyboard();
                // TYPE_NULL keeps the keyboard from opening by itself once the list loads, until
                // the touch listener sets text input again.
                edtComment.setInputType(InputType.TYPE_NULL);
                break;

            case CommentServiceResponse.INVALID_REQTYPE:
                Logger.logger("ViewCommentsActivity", "status 401 -- Please try again / Invalid Request type..!!!");
                Utilities.showAlertDialogWithTitle(this, "Bodystream", "Please try again...!!!");
                break;
            case CommentServiceResponse.POST_DELEATED:
                Logger.logger("ViewCommentsActivity", "status 402 -- post deleted ");
                // A deleted post closes this screen and opens the feed screen instead.
                finish();
                Utilities.startNewActivity(this, new Intent(this, FeedScreenActivity.class));
                break;
            case CommentServiceResponse.SOMETHING_WENT_WRONG:
                Logger.logger("ViewCommentsActivity", "status 500 -- Something went wrong. Please try again later...!!!");
                Utilities.showAlertDialogWithTitle(this, "Bodystream", "Retry, Something went wrong...");
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses edtComment's window token, so it can run only after initialize has found the view.
        imm.hideSoftInputFromWindow(edtComment.getWindowToken(), 0);
    }

    private void checkStatusAndShowAlertsToAddComments(FetchCommentsResponse addCommentsResponse) {
        int status = 0;
        try {
            status = Integer.parseInt(addCommentsResponse.status);
        } catch (NumberFormatException e) {
            Logger.logger("ViewCommentsActivityNew", "Error parsing addCommentsResponse status....!!!");
            e.printStackTrace();
        }
        switch (status) {
            case 200:
                Utilities.logFlurryEvent("FeedDetail_PostCommentSuccess", this);
                // Builds the new row locally from the answer's Result instead of refetching the
                // whole list.
                FetchedComments fetchedComments =
                        addCommentsResponse.new FetchedComments(addCommentsResponse.Result.user_id, addCommentsResponse.Result.user_name,
                                addCommentsResponse.Result.user_type, addCommentsResponse.Result.profile_image_url, addCommentsResponse.Result.time_diff,
                                addCommentsResponse.Result.comment_id, addCommentsResponse.Result.comment_message,
                                addCommentsResponse.Result.bodyprofessional_request, addCommentsResponse.Result.tagged_user,
                                Utilities.getBase64Data(addCommentsResponse.Result.decoded_message.trim()));
                // Needs a non-null fetchCommentsResponse, that is, a fetch that succeeded before
                // the post.
                fetchCommentsResponse.list.add(fetchedComments);
                // comment_count is held as a string, e.g. "4" becomes "5"; a non-numeric count
                // throws here.
                fetchCommentsResponse.feed_list.get(0).comment_count = Integer.toString(Integer.parseInt(fetchCommentsResponse.feed_list.get(0).comment_count) + 1);
                fetchCommentsResponse.feed_list.get(0).commentStatusProcessed = 1;
                fetchCommentsResponse.feed_list.get(0).commentBgProcessed = R.drawable.feeds_comment_selectedbg;
                listViewComments.setAdapter(new ViewCommentsAdapter(this, fetchCommentsResponse));
                // Scrolls to the appended comment, which is the last row.
                listViewComments.mListView.setSelection(fetchCommentsResponse.list.size() - 1);
                break;

            case CommentServiceResponse.MISSING_PARAMETER:
                Utilities.logFlurryEvent("FeedDetail_PostCommentFailed", this);
                Logger.logger("ViewCommentsActivityNew", "status 400 --provide user id/ post id.");
                break;

            case CommentServiceResponse.INVALID_REQTYPE:
                Utilities.logFlurryEvent("FeedDetail_PostCommentFailed", this);
                Logger.logger("ViewCommentsActivityNew", "status 401 -- Please try again / Invalid Request type..!!!");
                Utilities.showAlertDialogWithTitle(this, "Bodystream", "Please try again...!!!");
                break;

            case CommentServiceResponse.SOMETHING_WENT_WRONG:
                Utilities.logFlurryEvent("FeedDetail_PostCommentFailed", this);
                Logger.logger("ViewCommentsActivityNew", "status 500 -- Something went wrong. Please try again later...!!!");
                Utilities.showAlertDialogWithTitle(this, "Bodystream", "Retry, Something went wrong...");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_post_comment:
                mTagUserList.setVisibility(View.GONE);
                // Text that is blank after trimming is refused with an alert, and no request is
                // sent.
                if (edtComment.getText().toString().trim().length() > 0) {
                    // Fills commentdatatoset and tagged_user_id. If no tagged user matches,
                    // commentdatatoset stays empty and the fallback below sends the trimmed raw
                    // text.
                    processAddCommentdata();
                    hideKeyboard();
                    Logger.logger(commentdatatoset);
                    if (commentdatatoset.length() == 0) {
                        commentdatatoset = edtComment.getText().toString().trim();
                    }
                    callAddCommentsAsyncTask(commentdatatoset);
                    // The strings have already been passed to the request, so the shared tag state
                    // can be cleared now, before the answer arrives.
                    commentdatatoset = "";
                    edtComment.setText("");
                    Logger.logger(tagged_user_id);
                    mTaggeduserList = new ArrayList<tagged_user>();
                    tagged_user_id = "";
                } else {
                    Utilities.showAlertDialogWithTitle(this, "Error", "Please add comment text.");
                }

                break;
        }
    }

    private void callAddCommentsAsyncTask(final String comment_message) {
        BodyStreamProgressdialog.showProgressDialog(this);
        Logger.logger("8888888****************************************************Tagged User" + tagged_user_id);
        WebserviceBuilder.AddCommentWebService maddCommentWebService = ServiceClient.getInstance().getClient(this,
                WebserviceBuilder.AddCommentWebService.class);
        // The message is sent twice, as given and through Utilities.getDatainBase64, together with
        // the comma-separated tagged ids.
        maddCommentWebService.addCommentdata(REQ_TYPE, UserId, strPostId, comment_message, tagged_user_id,
                Utilities.getDatainBase64(comment_message), new Callback<FetchCommentsResponse>() {
                    @Override
                    public void failure(RetrofitError error) {
                        BodyStreamProgressdialog.dismissProgressDialog();
                        Utilities.showToast(ViewCommentsActivityNew.this, "Please check your internet connection");
                    }

                    @Override
                    public void success(FetchCommentsResponse addCommentsResponse, Response response) {
                        // Cleared again on success; by this point onClick has already reset the
                        // same fields.
                        mTaggeduserList = new ArrayList<tagged_user>();
                        tagged_user_id = "";
                        BodyStreamProgressdialog.dismissProgressDialog();
                        checkStatusAndShowAlertsToAddComments(addCommentsResponse);
                    }
                });
    }

    /**
     * Prefers the video thumbnail as the picture for video posts. The values are kept in fields
     * because the dialog is built only after the short link is ready.
     */
    public void getFacebookSession(FetchCommentsResponse.feed_list feedObj) {
        post_url = feedObj.post_image_url;
        description = feedObj.decoded_description;
        username = feedObj.user_name;
        if (feedObj.video_flag == 1) {
            post_url = feedObj.video_thumb;
        }
        Logger.logger("ViewCommentsActivity", "post_url =======" + post_url);
        new GenerateTinyUrlForFacebookCommentsAsyncTask(feedObj).execute();
    }

    /**
     * Shortens the post's server link off the main thread, then either opens the share dialog
     * directly or first sends the user through FacebookSessionActivity, whose RESULT_OK answer
     * reaches onActivityResult.
     */
    private class GenerateTinyUrlForFacebookCommentsAsyncTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog mProgressDialog;
        private FetchCommentsResponse.feed_list feed_list;

        public GenerateTinyUrlForFacebookCommentsAsyncTask(FetchCommentsResponse.feed_list feed_list) {
            this.feed_list = feed_list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(ViewCommentsActivityNew.this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(ViewCommentsActivityNew.this);
            }
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Writes the shared field on the worker thread. onPostExecute then reads it on the
                // main thread through publishFeedDialog.
                tinyUrl = Utilities.getTinyUrl(ServiceClient.SERVER + "/bodystream_app/index.php/video/?post_id=" + feed_list.post_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tinyUrl;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Logger.logger("ViewCommentsActivityNew", "onPostExecute() -> result ===== " + result);
            try {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // Cleared so the task no longer holds the dialog after it is dismissed.
                mProgressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Session session = Session.getActiveSession();
            // With an open session the dialog is shown at once; otherwise the login activity runs
            // first, and publishFeedDialog follows only if it returns RESULT_OK.
            if (session != null && session.isOpened()) {
                publishFeedDialog();
            } else {
                Intent intent = new Intent(ViewCommentsActivityNew.this, FacebookSessionActivity.class);
                startActivityForResult(intent, FACEBOOK_RESULT);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FACEBOOK_RESULT && resultCode == RESULT_OK) {
            publishFeedDialog();
        }
    }

    /**
     * Caption, description and link come from the fields set by getFacebookSession and the
     * shortening task.
     */
    private void publishFeedDialog() {
        Bundle params = new Bundle();
        params.putString("name", "BodyStream post");
        params.putString("caption", "Post created by " + username);
        params.putString("description", description);
        params.putString("link", tinyUrl);
        if (description.length() == 0) {
            params.putString("description", "");
        } else {
            params.putString("description", description);
        }
        // A null or empty picture URL falls back to BodystreamConstants.iconUrl.
        if (post_url != null && !post_url.equals("")) {
            params.putString("picture", post_url);
        } else {
            params.putString("picture", BodystreamConstants.iconUrl);
        }

        WebDialog feedDialog = new WebDialog.FeedDialogBuilder(this, Session.getActiveSession(), params).setOnCompleteListener(new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException error) {
                // Three outcomes reach the user as toasts: a returned post_id means posted, a
                // missing post_id or an operation-canceled exception means cancelled, and any
                // other error means failure.
                if (error == null) {
                    final String postId = values.getString("post_id");
                    if (postId != null) {
                        Utilities.showToast(getApplicationContext(), "Successfully posted on facebook");
                    } else {
                        // User clicked the Cancel button
                        Utilities.showToast(getApplicationContext(), "Post cancelled successfully");
                    }
                } else if (error instanceof FacebookOperationCanceledException) {
                    // User clicked the "x" button
                    Utilities.showToast(getApplicationContext(), "Post cancelled successfully");
                } else {
                    // Generic, ex: network error
                    Utilities.showToast(getApplicationContext(), "Posting error");
                }
            }

        }).build();
        feedDialog.show();

    }

    /**
     * No progress dialog is shown here, so typing is not blocked; a failed search shows a toast
     * for every keystroke that triggered one.
     */
    private void callSearchUserAsyncTask(final String searchText) {
        WebserviceBuilder.SearchUserWebService msearchUser = ServiceClient.getInstance().getClient(this, WebserviceBuilder.SearchUserWebService.class);
        msearchUser.searchUserApi(searchText, new Callback<SearchUserResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utilities.showToast(ViewCommentsActivityNew.this, "Please check your internet connection");
            }

            @Override
            public void success(SearchUserResponse msearchUserResponse, Response response) {
                Logger.logger(String.valueOf(msearchUserResponse));
                // Drops the answer for exactly the name just picked, so filling in a suggestion
                // does not show the row again.
                if (msearchUserResponse != null && !selectedUser.equals(searchText)) {
                    checkStatusAndShowAlert(msearchUserResponse);
                }
            }
        });
    }

    /**
     * A non-numeric status stays 0, and it is ignored just like non-200 answers and empty results,
     * leaving the row as it was.
     */
    private void checkStatusAndShowAlert(SearchUserResponse mSearchUserResponse) {
        int status = 0;
        try {
            status = Integer.parseInt(mSearchUserResponse.Status);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (status) {
            case 200:
                if (mSearchUserResponse.Result != null && mSearchUserResponse.Result.size() > 0) {
                    // Kept together with the list it fills, so a tap reads the suggestions shown.
                    this.mSearchUserResponse = mSearchUserResponse;
                    mTagUserList.setAdapter(new CommentTagUserAdapter(this, mSearchUserResponse.Result));
                    mTagUserList.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    private void processAddCommentdata() {

        // Drops picks whose name no longer occurs anywhere in the text. The check is a substring
        // test, so a pick "jo" survives while "john" is still written.
        for (int i = 0; i < mTaggeduserList.size(); i++) {
            if (!edtComment.getText().toString().contains(mTaggeduserList.get(i).user_name)) {
                mTaggeduserList.remove(i);
                // stay on this index, the next entry has moved into it
                i--;
            }
        }
        // Splitting at '@' yields the text before the first mention plus one token per mention:
        // "hi @john nice" becomes "hi  @john nice", then ["hi  ", "john nice"].
        String[] tokens = edtComment.getText().toString().replaceAll("@", " @").split("@");
        for (int i = 0; i < tokens.length; i++) {
            isTaggedUser(tokens[i]);
        }
    }

    private void isTaggedUser(String username) {
        for (int i = 0; i < mTaggeduserList.size(); i++) {
            if (username.startsWith(mTaggeduserList.get(i).user_name)) {
                commentdatatoset = commentdatatoset + " " + "@"
                        + username.substring(0, mTaggeduserList.get(i).user_name.length()).replaceAll("\\W", "#||#") + " ";
                if (username.length() > mTaggeduserList.get(i).user_name.length()) {
                    // Skips the single character after the name, which is expected to be the
                    // separating space; the rest of the token follows the mention.
                    commentdatatoset += username.substring(mTaggeduserList.get(i).user_name.length() + 1, username.length());
                }
                if (tagged_user_id.length() == 0) {
                    tagged_user_id = mTaggeduserList.get(i).user_id;
                } else {
                    tagged_user_id += "," + mTaggeduserList.get(i).user_id;
                }
                // Each pick is used for only one mention. A later token with the same name is kept
                // only as plain text, if picks remain at that point.
                mTaggeduserList.remove(i);
                return;
            }
        }
        // A token that matches none of the tagged users is kept once as plain text.
        if (mTaggeduserList.size() > 0 && !commentdatatoset.endsWith(username)) {
            commentdatatoset = commentdatatoset + " " + username;
        }
    }
}
