package com.melsaria;

import android.content.Context;
import android.content.Intent;

/**
 * Constants and helpers shared by the GCM components.
 */
public final class CommonUtilities {

    /**
     * Id passed to GCMBaseIntentService in the GCMIntentService constructor; registration is made
     * for this sender.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    public static final String TAG = "RegisterDeviceId";

    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.melsaria.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";
    
    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void  displayMessage(Context context, String message) {
       
        // Unordered broadcast: every receiver registered for DISPLAY_MESSAGE_ACTION gets the text
        // under EXTRA_MESSAGE, and nothing is shown if none is registered.
        Intent intent = new Intent(CommonUtilities.DISPLAY_MESSAGE_ACTION);
        intent.putExtra(CommonUtilities.EXTRA_MESSAGE, message);
        
        context.sendBroadcast(intent);
    }

}
