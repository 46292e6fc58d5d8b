package com.melsaria;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not part of the suite (its name is outside surefire's default includes):
 * runs the backend stand-in, starts the app from the manifest's launcher activity, follows
 * the screen it opens and writes a screenshot of the screen reached.
 * Run: mvn -q test -Dtest=StartApp [-Dshot=target/screenshots/start.png] [-Dqualifiers=w411dp-h891dp-xhdpi]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		System.out.println("Backend stand-in: " + TestHost.server().url());
		String qualifiers = System.getProperty("qualifiers");
		if (qualifiers != null && !qualifiers.isEmpty()) {
			RuntimeEnvironment.setQualifiers(qualifiers);
		}
		Application app = RuntimeEnvironment.getApplication();
		TestHost.signPackage();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		// the launcher routes on after its delay: follow it to the screen it opens
		Intent next = TestHost.nextStarted(activity);
		if (next != null) {
			activity = TestHost.open(next);
		}
		File out = Screenshots.write(Screenshots.capture(activity),
				new File(System.getProperty("shot", "target/screenshots/start.png")));
		System.out.println("Started " + cls.getName() + ", reached " + activity.getClass().getName()
				+ "; screenshot: " + out.getAbsolutePath());
	}
}
