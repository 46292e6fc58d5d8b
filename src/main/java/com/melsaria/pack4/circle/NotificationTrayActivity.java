package com.melsaria.pack4.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.melsaria.BaseFlurryActivity;
import com.melsaria.R;
import com.melsaria.pack0.adapter.NotificationListAdapter;
import com.melsaria.pack0.modelclasses.NotificationTrayResponce;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the user's notifications and loads further pages as the list is scrolled to its end.
 */
public class NotificationTrayActivity extends BaseFlurryActivity implements View.OnClickListener {

    private ImageButton                 mnotificationcancelbtn;
    private ListView                    mnotificationList;
    private NotificationListAdapter     notificationListAdapter;
    private NotificationTrayResponce    motificationTrayResponce;
    /**
     * FLAG_DO_NOT_ADD_DATA_TO_ADAPTER (22) replaces the adapter with a first page.
     * FLAG_ADD_DATA_TO_ADAPTER (11) appends a page to the existing one.
     */
    private int                         FLAG_ADD_DATA_TO_ADAPTER                = 11;
    private int                         FLAG_DO_NOT_ADD_DATA_TO_ADAPTER         = 22;
    
    private int                         total_num_of_record                     = 0;
    /**
     * The offset comes back from the server with each page and is sent unchanged in the next
     * request. It starts at "0".
     */
    private String                      offset                                  = "0";
    /**
     * This blocks duplicate page requests while onScroll keeps firing. It is cleared by a 200
     * response or a failed request, so only after 400 or 401 no further pages load.
     */
    private boolean                     isLoading                               = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_tray_layout);
        Utilities.logFlurryEvent("NotificationTray_PageView", NotificationTrayActivity.this);
        InitialiseView();
        callNotificationTrayWebService(FLAG_DO_NOT_ADD_DATA_TO_ADAPTER);
        mnotificationList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This fires once the last row is visible. For example, firstVisibleItem 10,
                // visibleItemCount 5 and totalItemCount 15 give 11 + 5 = 16 > 15. It also requires
                // fewer rows loaded than total_num_of_record.
                if (((firstVisibleItem + 1) + visibleItemCount) > totalItemCount && !isLoading && null != notificationListAdapter && notificationListAdapter.getFeedListSize() < total_num_of_record) {
                        isLoading = true;
                        callNotificationTrayWebService(FLAG_ADD_DATA_TO_ADAPTER);
                }
            }
        });
    }

    /** Function to initialise all View */
    private void InitialiseView() {
        mnotificationList = (ListView) findViewById(R.id.notification_list);
        mnotificationcancelbtn = (ImageButton) findViewById(R.id.close_btn);
        mnotificationcancelbtn.setOnClickListener(this);
    }

    /** Function to call Service for get all notification Messages */
    private void callNotificationTrayWebService(final int flagDataToAdd) {
        // Preference 10 supplies the user id sent with every page request.
        String userId = MyPrefManager.getData(this, 10).toString();
        BodyStreamProgressdialog.showProgressDialog(NotificationTrayActivity.this);
        WebserviceBuilder.ShowNotificationTrayWebService mgetallnotification = ServiceClient.getInstance().getClient(this, WebserviceBuilder.ShowNotificationTrayWebService.class);
        mgetallnotification.showNotificationTray(userId, offset, new Callback<NotificationTrayResponce>() {
            @Override
            public void failure(RetrofitError error) {
                BodyStreamProgressdialog.dismissProgressDialog();
                // A failure shows a toast and ends the page request, so a later scroll asks again.
                isLoading = false;
                Utilities.showToast(NotificationTrayActivity.this, "Please check your internet connection");
                }

            @Override
            public void success(NotificationTrayResponce notificationResponse, Response response) {
                BodyStreamProgressdialog.dismissProgressDialog();
                chechStatusAndShowAlert(notificationResponse, flagDataToAdd);
            }
        });
    }

    /** Function to check status and show alert if no data available */
    protected void chechStatusAndShowAlert(NotificationTrayResponce tempMotificationTrayResponce, int flagDataToAdd) {
        int status = 0;
        try {
            // A status that is missing or not numeric leaves 0, so no case matches and isLoading
            // stays set.
            status = Integer.parseInt(tempMotificationTrayResponce.status);
         } catch (Exception ecException) {
            ecException.printStackTrace();
        }
        switch (status) {
        case 200:
            isLoading = false;
            offset=tempMotificationTrayResponce.offset;
            total_num_of_record = Integer.parseInt(tempMotificationTrayResponce.total_num_records);
            Logger.logger("chechStatusAndShowAlert", "total_num_of_record===> "+total_num_of_record);
            // Type 5 and 6 messages are rewritten before the adapter or the stored response sees
            // them.
            processNotificationData(tempMotificationTrayResponce);
            if(flagDataToAdd == FLAG_DO_NOT_ADD_DATA_TO_ADAPTER){
                Logger.logger("*****FLAG_DO_NOT_ADD_DATA_TO_ADAPTER *****", "----> "+flagDataToAdd);
                notificationListAdapter = new NotificationListAdapter(this, tempMotificationTrayResponce);
                mnotificationList.setAdapter(notificationListAdapter);
                motificationTrayResponce = tempMotificationTrayResponce;
            }else{
              //load more data.
              Logger.logger("*****FLAG_ADD_DATA_TO_ADAPTER *****", "----> "+flagDataToAdd);
              // Appended pages go both into the stored response and into the adapter.
              motificationTrayResponce.messageInfo.addAll(tempMotificationTrayResponce.messageInfo);
              notificationListAdapter.LoadMoreData(tempMotificationTrayResponce);
            }
            break;
        case 400:
            Logger.logger("chechStatusAndShowAlert", "status 400 -- No data found.");
            Utilities.showAlertDialogWithTitle(this, "Bodystream", "You have no notifications");
            break;

        case 401:
            Logger.logger("chechStatusAndShowAlert", "status 404 ");
            Utilities.showAlertDialogWithTitle(this, "Bodystream", "You have no notifications");
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.close_btn:
            finish();
            break;
        }
    }

    /**
     * Function to process notification data by rewriting the message text of types 5 and 6
     * @param mNotificationResponse
     */
    private void processNotificationData(NotificationTrayResponce mNotificationResponse) 
    {
        // Only message types 5 and 6 are rewritten; every other message keeps its text.
        // message_type must be numeric, or parseInt throws.
        for(int i=0;i < mNotificationResponse.messageInfo.size();i++)
        {
            int messageType = Integer.parseInt(mNotificationResponse.messageInfo.get(i).message_type);
            switch(messageType)
            {
            case 5:
                mNotificationResponse.messageInfo.get(i).notification_message = processMessage(mNotificationResponse.messageInfo.get(i));
                break;
            case 6:
                mNotificationResponse.messageInfo.get(i).notification_message = processMessage(mNotificationResponse.messageInfo.get(i));
                break;
            }
        }
    }
    
    /**
     * Function to process message by decoding the quoted Base64 part of the text to be shown to user
     * @param mData
     * @return the message with the quoted part decoded
     */
    private String processMessage(NotificationTrayResponce.messageInfo mData) 
    {
        // The text must contain at least two double quotes, otherwise tokens[1] or tokens[2] does
        // not exist. For example, X "Q" Y splits into "X ", "Q" and " Y", and the result is "X " +
        // " " + getBase64Data("Q") + " " + " Y". Empty parts are kept, so text ending in the second
        // quote gives an empty tokens[2]. Any text after a third quote is dropped.
        String[] tokens = mData.notification_message.split("\"", -1);
        return  tokens[0]+" "+Utilities.getBase64Data(tokens[1])+" "+tokens[2];
    }
}
