/*
 * Application subclass that, when the app process starts, sets up the crash-report library with
 * ACRA.init and then switches the shared debug flag off. The class annotation makes a crash show a
 * toast and lists the fields each report carries.
 */
package com.melsaria;

import android.app.Application;

import com.melsaria.pack0.utilities.ApplicationConstants;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/*
 * class to initialise libraries used by the application
 */

@ReportsCrashes(
    mode = ReportingInteractionMode.TOAST, 
    resToastText=R.string.crash_toast_text,
    formKey = "",
    mailTo = "crash-reports@example.com",
    customReportContent = { 
            ReportField.APP_VERSION_CODE,
            ReportField.APP_VERSION_NAME,
            ReportField.ANDROID_VERSION,
            ReportField.PHONE_MODEL,
            ReportField.PACKAGE_NAME,
            ReportField.USER_CRASH_DATE,
            ReportField.STACK_TRACE,
            ReportField.LOGCAT})

public class FitnichApplicationClass extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		// The following line triggers the initialization of ACRA
	    ACRA.init(this);
	    // This runs after ACRA.init on every process start, so code that reads
	    // ApplicationConstants.isInDebugMode later in the process sees false.
	    ApplicationConstants.isInDebugMode = false;
	}
	
}
