/*
 * Shows the members of one circle and lets a circle admin rename it, remove members or delete the
 * whole circle through Retrofit calls. onCreate reads the circle from the intent extras, and every
 * onResume leaves edit mode and fetches the member list again. That fetch stores the response and
 * shows it with a read-only adapter. The edit button then rebuilds the list as editable from that
 * stored response, and pressing it again sends the removals and the new name in one request. A
 * successful save prunes the stored list and calls onResume to fetch again; deleting the circle or
 * going back finishes the screen, and going back from the feed also returns the saved name.
 */
package com.melsaria.pack4.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.pack0.adapter.BuddiesinCircleAdapter;
import com.melsaria.pack0.modelclasses.AddCircleBuddies;
import com.melsaria.pack0.modelclasses.BuddiesInCircleResponse;
import com.melsaria.pack0.modelclasses.DeleteBuddiesResponse;
import com.melsaria.pack0.modelclasses.DeleteCircleResponce;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles clicks for three views: the edit/done button, the delete-circle label and the
 * add-buddies label.
 */
public class EditCircleActivity extends Activity implements View.OnClickListener {
    private TextView               maddmorebuddies, tvDeleteCircle;
    private ListView               mbuddiesList;
    private ImageButton            meditbtn;
    private BuddiesInCircleResponse buddiesincircleResponse;
    /**
     * False while the list is read-only. The edit button sets it to true; onResume, a successful
     * save and the dialog's close and cancel buttons set it back to false.
     */
    private boolean                isEdit                  = false;
    private BuddiesinCircleAdapter mbuddiesadapter;
    private EmojiconEditText       mheadertext;
    /**
     * One entry per member, each with a deleted flag. It is passed to both adapters, so the
     * read-only adapter also receives whatever the last edit session left in it.
     */
    private ArrayList<AddCircleBuddies> mbuddies                = new ArrayList<AddCircleBuddies>();
    /**
     * Used as the text of the confirm-delete dialog.
     */
    private final String           DELETE_CIRCLE_LABLE     = "Are you sure you want to delete this circle? This action can't be undone and all posts inside the circle will be erased";

    /**
     * The result code that onBackPressed sets along with the edited name.
     */
    private final static  int      RESULT_EDIT_CIRCLE      = 12;
    /**
     * Sent with all three requests this screen makes: fetch, save and delete.
     */
    private String                 circleId                = ""; 
    private String                 circleName              = "";
    private String TAG=getClass().getSimpleName();
    /**
     * The last name the server accepted. The header is restored to it on cancel, and onBackPressed
     * returns it. circleName keeps the name from the intent and is the name passed to the
     * add-buddies screen.
     */
    private String strEditedCircleName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_circle_screen);
        Utilities.logFlurryEvent("ViewCircleMembers_PageView", this);
        // Without a "circle_id" extra the screen falls back to circle id "1", and both names stay
        // empty, as does a missing "circle_name" extra.
        if (getIntent().hasExtra("circle_id")) {
            circleId = getIntent().getStringExtra("circle_id");
            // getString with a default gives "" when the extras hold no "circle_name".
            circleName = getIntent().getExtras().getString("circle_name", "");
            strEditedCircleName=circleName;
        } else {
            circleId="1";
        }
        InitialiseView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Logger.logger((MyPrefManager.getData(this, 8).toString()));
        // Runs on every return to the screen, for example back from the add-buddies screen, so
        // members added there appear after the refetch. A successful save also calls this method
        // directly.
        isEdit = false;
        mheadertext.setEnabled(false);
        meditbtn.setBackgroundResource(R.drawable.edit_fitnich_android);
        callAsyncTaskToFetchCircleBuddies(circleId);
    }
    
    private void InitialiseView() {
        mbuddiesList   = (ListView) findViewById(R.id.buddies_list);
        meditbtn = (ImageButton) findViewById(R.id.imgbtn_editcircle);
        tvDeleteCircle = (TextView) findViewById(R.id.tv_delete_circle);
        maddmorebuddies = (TextView) findViewById(R.id.tv_invite_all);
        mheadertext = (EmojiconEditText) findViewById(R.id.tv_dash_label);
        maddmorebuddies.setText("ADD BUDDIES");
        // Only this first display is upper-cased. After a save, close or cancel, the header shows
        // the name as stored.
        mheadertext.setText(strEditedCircleName.toUpperCase());
        meditbtn.setOnClickListener(this);
        maddmorebuddies.setOnClickListener(this);
        tvDeleteCircle.setOnClickListener(this);
       
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first press enters edit mode. The second press, while isEdit is true, acts as
            // done and saves.
            case R.id.imgbtn_editcircle:
                Logger.logger((MyPrefManager.getData(this, 8).toString()));
                if (!isEdit) {
                    tvDeleteCircle.setVisibility(View.VISIBLE);
                    meditbtn.setBackgroundResource(R.drawable.done_btn);
                    isEdit = true;
                    mheadertext.setEnabled(true);
                    mheadertext.setCursorVisible(true);
                    mheadertext.setHint("Tap here to change circle name");
                    // Puts the cursor after the last character of the current name.
                    mheadertext.setSelection(mheadertext.getText().toString().length());
                    // This uses the list from the most recent fetch, which is only stored once a
                    // fetch response arrives. The entries are refilled from empty on each entry.
                    mbuddies.clear();
                    // Builds one flag per member, in the same order as buddy_list, with every flag
                    // set to not deleted.
                    for (int i = 0; i < buddiesincircleResponse.buddy_list.size(); i++) {
                        AddCircleBuddies mbuddi = new AddCircleBuddies();
                        mbuddi.setBuddiesId(buddiesincircleResponse.buddy_list.get(i).buddy_id);
                        mbuddi.setDeleated(false);
                        mbuddies.add(mbuddi);
                    }
                    // The last argument true selects the editable adapter. The ids to remove are
                    // later read back from this adapter instance.
                    mbuddiesadapter = new BuddiesinCircleAdapter(this, buddiesincircleResponse.buddy_list, mbuddies, true);
                    mbuddiesList.setAdapter(mbuddiesadapter);

                } else {
                    if (null != mbuddiesadapter) {
                        // The name is trimmed before the check. For example, "  " trims to "",
                        // which shows the toast and leaves edit mode on with nothing sent.
                        String circleNameEdited = mheadertext.getText().toString().trim();
                        if (!TextUtils.isEmpty(circleNameEdited)) {
                            // Sends the ids the adapter reports, the plain trimmed name and its
                            // Base64 form from Utilities.getDatainBase64. The request goes out
                            // whenever the name is non-empty, even if no member was marked.
                            HitServiceToDeleteBuddies(mbuddiesadapter.getDeleteBuddiesId(), circleNameEdited, Utilities.getDatainBase64(circleNameEdited));
                        } else {
                            Utilities.showToast(this, "Circle name should not be empty!!!");
                        }
                    }
                }
               
                break;
            case R.id.tv_delete_circle:
                Logger.logger(TAG, "R.id.imgbtn_delete_circle");
                showConfirmDeleteCircleDialog();
                break;
            case R.id.tv_invite_all:
                // Opens the add-buddies screen for this circle. When it returns, onResume fetches
                // the list again.
                Intent mintent = new Intent(this, AddBuddiesInCircleActivity.class);
                mintent.putExtra("circle_id", circleId);
                mintent.putExtra("circle_name", circleName);
                Utilities.startNewActivity(this, mintent);
                break;
        }
    }
    
    

    /**
     * Function to call Service for delete respective circle Id
     * @param mCircleId
     */
    private void callDeleteCircleAsynkTask(String mCircleId) {
        // Like the other calls on this screen, a failed delete is not retried; only a toast is
        // shown.
        BodyStreamProgressdialog.showProgressDialog(this);
        WebserviceBuilder.DeleteCircleWebService mdeleteCircle = ServiceClient.getInstance().getClient(this, WebserviceBuilder.DeleteCircleWebService.class);
        // Sends the field circleId rather than the parameter. The only caller passes that same
        // field, so the values match.
        mdeleteCircle.deletecircleRequest(circleId, new Callback<DeleteCircleResponce>() {
            @Override
            public void success(DeleteCircleResponce mdeleteCircleResponce, Response response) {
                BodyStreamProgressdialog.dismissProgressDialog();
                checkDeleteCircleResponceAndShowalert(mdeleteCircleResponce);
            }
           
            @Override
            public void failure(RetrofitError error) {
                BodyStreamProgressdialog.dismissProgressDialog();
                Utilities.showToast(EditCircleActivity.this, "Please check your internet connection");
                
            }
        });
    }
    
    /**
     * function to check status from delete circle api and take action accordingly.
     * @param deleteCircleResponce
     */
    protected void checkDeleteCircleResponceAndShowalert(DeleteCircleResponce deleteCircleResponce) {
        Logger.logger(TAG, "checkDeleteCircleResponceAndShowalert");
        // Stays 0 when Status is missing or not numeric, or when the response is null, because
        // every Exception is caught. 0 matches no case, so nothing happens; for example, a Status
        // of "abc" shows no alert and does not finish.
        int status = 0;
        try {
            status = Integer.parseInt(deleteCircleResponce.Status);
          } catch (Exception e) {
            Logger.logger(TAG,"Error parsing checkDeleteCircleResponceAndShowalert status....!!!");
            e.printStackTrace();
          }
          switch (status) {
          case 200:
              Utilities.logFlurryEvent("ViewCircleMembers_CircleDeleteSuccess", this);
              // Only when preference 8 holds something other than -1 are keys 22, 5, 6, 7 and 8
              // rewritten. Key 8 goes back to -1, so a second delete skips this block.
              if((Integer)MyPrefManager.getData(this, 8) != -1){
                  //a circle is currently selected, so the feed filter data is reset
                  Logger.logger("SplashscreenActivity","circle is SELECTED, so reset filter data.........");
                  MyPrefManager.saveData(this, 22, true);
                  MyPrefManager.saveData(this, 5, 0);
                  MyPrefManager.saveData(this, 6, 0);
                  MyPrefManager.saveData(this, 7, "");
                  MyPrefManager.saveData(this, 8, -1);
              }
              //check is coming from Feed screen.
              if (getIntent().hasExtra("FEED_SCREEN")) {
                   Intent mintent = new Intent(this, FeedScreenActivity.class);
                   Utilities.startNewActivity(this, mintent);
                   finish();
                 } else {
                     finish();
                 }
              
          break;
  
          case 400:
              Utilities.logFlurryEvent("ViewCircleMembers_CircleDeleteFailed", this);
          Logger.logger(TAG, "status 400 -- No data found.");
          Utilities.showAlertDialogWithTitle(this, "Bodystream", "Invalid circle Id...!!!");
          break;
          // A 404 response gets the same alert and event as a 400.
          case 404:
              Utilities.logFlurryEvent("ViewCircleMembers_CircleDeleteFailed", this);
          Logger.logger(TAG, "status 401 -- Invalid User Id / post id...!!!");
          Utilities.showAlertDialogWithTitle(this, "Bodystream", "Invalid circle Id...!!!");
          break;
        }
    }

    /**
     * One request carries the comma-separated ids to remove plus the name. A failure shows a toast
     * and keeps edit mode on, so pressing done sends it again.
     */
    private void HitServiceToDeleteBuddies(final String buddiesId, final String strEditedCirclename, final String decodedCircleName) {
        BodyStreamProgressdialog.showProgressDialog(this);
        WebserviceBuilder.DeleteBuddiesFromCircleWebService mgetCircleBuddies = ServiceClient.getInstance().getClient(this, WebserviceBuilder.DeleteBuddiesFromCircleWebService.class);
        mgetCircleBuddies.deleteBuddiesFromCircle(circleId, buddiesId, strEditedCirclename, decodedCircleName,new Callback<DeleteBuddiesResponse>() {
           
            @Override
            public void success(DeleteBuddiesResponse mdeletebuddiesResponse, Response response) {
                BodyStreamProgressdialog.dismissProgressDialog();
                // Passes the sent ids and name along, so the stored list can be pruned and the
                // header updated from what was actually sent.
                checkStatusAndRemoveBuddies(mdeletebuddiesResponse, buddiesId, strEditedCirclename);
            }
           
            @Override
            public void failure(RetrofitError error) {
                BodyStreamProgressdialog.dismissProgressDialog();
                Utilities.showToast(EditCircleActivity.this, "Please check your internet connection");
            }
        });
    }
    
    /**
     * A failed fetch shows a toast. Any response that arrives replaces buddiesincircleResponse
     * before its status is checked.
     */
    private void callAsyncTaskToFetchCircleBuddies(final String circleId) {
        Logger.logger(TAG, "---- callAsyncTaskToFetchCircleBuddies() ----");
        BodyStreamProgressdialog.showProgressDialog(EditCircleActivity.this);
        WebserviceBuilder.GetBuddiesListOfCircleWebService mgetCircleBuddies = ServiceClient.getInstance().getClient(this, WebserviceBuilder.GetBuddiesListOfCircleWebService.class);
        // The fetch is keyed by the user id in preference 10 and the circle id.
        mgetCircleBuddies.getCircleBuddiesList(MyPrefManager.getData(this, 10).toString(), circleId, new Callback<BuddiesInCircleResponse>() {
            @Override
            public void failure(RetrofitError error) {
                BodyStreamProgressdialog.dismissProgressDialog();
                Utilities.showToast(EditCircleActivity.this, "Please check your internet connection");
            }
            @Override
            public void success(BuddiesInCircleResponse buddiesResponse, Response response) {            
                BodyStreamProgressdialog.dismissProgressDialog();
                Logger.logger(TAG,"callAsyncTaskToFetchCircleBuddies() ----Response == " + response.toString());
                buddiesincircleResponse = buddiesResponse;
                checkStatusandShowBuddies(buddiesincircleResponse);
            }
        });
    }
    
    private void checkStatusAndRemoveBuddies(DeleteBuddiesResponse mdeleteBuddiesResponse,
            String buddiesId, String strEditedCirclename) {
        int status = 0;
        try {

            // As with the delete response, an unparseable, missing or null status leaves 0, which
            // matches no case. Edit mode then stays on.
            status = Integer.parseInt(mdeleteBuddiesResponse.status);

        } catch (Exception ecException) {
            ecException.printStackTrace();
        }
        switch (status) {
            case 200:
                Utilities.logFlurryEvent("ViewCircleMembers_CircleChangesSaveSuccess", this);
                // Splits the comma-separated ids; for example, "7,9" becomes ["7","9"].
                String[] ids = buddiesId.split(",");
                for (int i = 0; i < ids.length; i++) {
                    // Removes matching entries from the stored list. For example, with ids "7,9"
                    // and members 5, 7 and 9: removing 7 leaves [5,9], then removing 9 leaves [5].
                    for (int j = 0; j < buddiesincircleResponse.buddy_list.size(); j++) {
                        if (ids[i].equals(buddiesincircleResponse.buddy_list.get(j).buddy_id)) {
                            buddiesincircleResponse.buddy_list.remove(j);
                        }
                    }
                }
                // The trimmed name that was sent is kept as typed: the header shows it, it is saved
                // under preference 13 and it is the name handed back to the caller.
                strEditedCircleName = strEditedCirclename;
                tvDeleteCircle.setVisibility(View.GONE);
                isEdit = false;
                mheadertext.setEnabled(false);
                mheadertext.setCursorVisible(false);
                mheadertext.setText(strEditedCirclename);
                meditbtn.setBackgroundResource(R.drawable.edit_fitnich_android);
                MyPrefManager.saveData(this, 13, strEditedCirclename);
                // Hands the pruned list to the adapter with false, so the list shows without edit
                // controls until the refetch replaces it.
                mbuddiesadapter.DeleteBuddies(buddiesincircleResponse.buddy_list,false);
                // Calling onResume directly fetches the list from the server again and repeats the
                // edit-mode reset.
                onResume();
                break;

            // A 500 response only logs and sends an event. The screen stays in edit mode, so done
            // can be pressed again.
            case 500:
                Utilities.logFlurryEvent("ViewCircleMembers_CircleChangesSaveFailed", this);
                Logger.logger(TAG, "status 400 -- No data found.");
                break;
        }
    }
    
    /**
     * onKeyDown consumes the back key; when opened from the feed, callPreviousActivity leaves
     * through this method. The result is set before super finishes the screen.
     */
    @Override
    public void onBackPressed() {
        //set result to pass to the parent activity, set only name of the circle
        Intent databackIntent = new Intent();
        databackIntent.putExtra("circle_name", strEditedCircleName);
        setResult(RESULT_EDIT_CIRCLE, databackIntent);
        // The superclass call finishes the activity after the result is set.
        super.onBackPressed();
    }
    
    protected void checkStatusandShowBuddies(BuddiesInCircleResponse circleBuddiesResponse) {
          int status = 0;
        try {
            // Same default of 0 as the other status checks, so a bad status leaves the current
            // list and adapter in place.
            status = Integer.parseInt(circleBuddiesResponse.status);
          } catch (Exception e) {
            Logger.logger(TAG,"Error parsing fetchFeedsResponse status....!!!");
            e.printStackTrace();
          }
          switch (status) {
          case 200:
          Logger.logger(TAG, "status 200 -- Data parsed Successfully.");
              
          // Only circle_admin equal to 1 shows the edit button. Any other value hides both the
          // edit button and the add-buddies label.
          if(circleBuddiesResponse.circle_admin == 1){
              meditbtn.setVisibility(View.VISIBLE);
          }else{
              meditbtn.setVisibility(View.INVISIBLE);
              maddmorebuddies.setVisibility(View.INVISIBLE);
          }
          // The last argument false selects the read-only adapter, built over the freshly fetched
          // buddy_list.
          mbuddiesadapter = new BuddiesinCircleAdapter(this, circleBuddiesResponse.buddy_list, mbuddies, false);
          mbuddiesList.setAdapter(mbuddiesadapter);
          break;
  
          // A 400 response only logs, so the previous list stays on screen while the stored
          // response has already been replaced.
          case 400:
          Logger.logger(TAG, "status 400 -- No data found.");
          break;
          case 401:
          Logger.logger(TAG, "status 401 -- Invalid User Id / post id...!!!");
          Utilities.showAlertDialogWithTitle(this, "Bodystream", "Invalid circle Id...!!!");
          break;
        }
    }
    
    private void showConfirmDeleteCircleDialog() {
        // Uses a borderless custom layout with three buttons: OK, cancel and close.
        final Dialog dialog = new Dialog(this, R.style.Dialog_No_Border);
        dialog.setContentView(R.layout.custome_dialog_confirm_delete_circle);
        ImageButton btnOk = (ImageButton) dialog.findViewById(R.id.img_btn_ok);
        ImageButton btnCancle = (ImageButton) dialog.findViewById(R.id.img_btn_cancle);
        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.img_btn_close);
        TextView    tvlable  = (TextView) dialog.findViewById(R.id.tv_confirm_delete_circle_label);
        tvlable.setText(DELETE_CIRCLE_LABLE);
        // Close and cancel both leave edit mode, restore the last saved name and hide the delete
        // label. Neither swaps the editable list adapter back.
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                isEdit = false;
                mheadertext.setEnabled(false);
                mheadertext.setCursorVisible(false);
                meditbtn.setBackgroundResource(R.drawable.edit_fitnich_android);
                mheadertext.setText(strEditedCircleName);
                tvDeleteCircle.setVisibility(View.GONE);
                Logger.logger("showConfirmDeleteCircleDialog", "onClick btnClose");
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            isEdit = false;
            mheadertext.setEnabled(false);
            mheadertext.setCursorVisible(false);
            meditbtn.setBackgroundResource(R.drawable.edit_fitnich_android);
            mheadertext.setText(strEditedCircleName);
            tvDeleteCircle.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });

        // OK does not leave edit mode. The delete response then either finishes the screen or
        // shows an alert.
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callDeleteCircleAsynkTask(circleId);
            }
        });
        dialog.show();
    }
    
    /* To handle callback from Phone hard keys */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through callPreviousActivity. Because true is returned for every key
        // code, no key press reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.logger((MyPrefManager.getData(this, 8).toString()));
            callPreviousActivity();
        }
        return true;
    }
    /**
     * Function to call previous Activity 
     */
    private void callPreviousActivity() {
        // When opened from the feed (request 12), the saved name is handed back to that feed.
        if (getIntent().hasExtra("FEED_SCREEN")) {
            onBackPressed();
        }else{
            // Finishing here sets no result, so a caller other than the feed does not receive the
            // edited name.
            finish();
        }
    }
}
