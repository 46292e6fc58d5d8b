/*
 * Receives a finished task's string result along with a task number.
 */
package com.melsaria.pack0.servercommunication;

public interface AsyncTaskCompleteListener {
    public void onResultsSucceeded(final String results, final int asyncTaskNum);
}
