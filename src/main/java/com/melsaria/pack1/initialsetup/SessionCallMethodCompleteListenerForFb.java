package com.melsaria.pack1.initialsetup;

import com.facebook.model.GraphUser;

/**
 * 
 * Interface to listen to act on FB api call completion.
 * 
 */
public interface SessionCallMethodCompleteListenerForFb {

    /**
     * Called with the Graph user once the Facebook request completes.
     */
    public void onSessionCallMethodCompleted(GraphUser user);
}
