/*
 * Drives the app's start-up under Robolectric. launch builds whatever activity the package
 * declares as launcher and reports which screen it starts next; between launches the test writes
 * MyPrefManager values that change that route. The tutorial test swipes a ViewPager with synthetic
 * touch events and reads the page indicator by drawing it into a bitmap, which needs the native
 * graphics mode set on the class. The crash-reporting test only inspects the ACRA setup left by
 * the application object. Before each test the backend server is obtained and the package is
 * signed.
 */
package com.melsaria.initialsetup;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.melsaria.FitnichApplicationClass;
import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack0.utilities.ApplicationConstants;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack1.initialsetup.Initial2TutorialActivity;
import com.melsaria.pack1.initialsetup.Initial3LoginScreenActivity;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack5.profile.Profile2EditProfileActivity;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.ReportingInteractionMode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/* J1 launch routing, J2 tutorial pages with their dots, J10 crash reporting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	/**
	 * The Robolectric application of the current test; launchRoutesBySavedState saves preferences
	 * on it and expects later launches in the same test to read them.
	 */
	private Application app;

	@Before
	public void setUp() {
		// Only the side effect is needed here; the returned server handle is ignored.
		TestHost.server();
		app = RuntimeEnvironment.getApplication();
		TestHost.signPackage();
	}

	/** Starts the launcher activity as the system does and returns the screen it routes to. */
	private String launch(boolean waitsFirst) throws Exception {
		// Uses the package manager's launch intent instead of naming a class, so the test follows
		// the activity the manifest marks as launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		long start = System.nanoTime();
		// setup() takes the activity through create, start and resume before the route is awaited.
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// A null result means nothing was started, which the assertion reports with a readable
		// message.
		Intent next = TestHost.nextStarted(splash);
		assertNotNull("the splash routed nowhere", next);
		if (waitsFirst) {
			// 1_500_000_000 ns is 1.5 s: when waitsFirst is true, the route must not come earlier
			// than that after the activity was built.
			assertTrue("routed before the splash delay", System.nanoTime() - start >= 1_500_000_000L);
		}
		// Waits for the splash to finish itself, so the next assertion checks a settled state
		// instead of racing the finish call.
		TestHost.idleUntil(splash::isFinishing);
		assertTrue(splash.isFinishing());
		// Returns only the class name, so callers compare it with Class.getName().
		return next.getComponent().getClassName();
	}

	@Test
	public void launchRoutesBySavedState() throws Exception {
		// With nothing saved, the first launch goes to the tutorial after the delay.
		assertEquals(Initial2TutorialActivity.class.getName(), launch(true));

		// Each step below adds one saved value on top of the earlier ones, so the order matters:
		// login needs key 9 set, and edit profile needs key 10 as well.
		MyPrefManager.saveData(app, 9, true);
		assertEquals(Initial3LoginScreenActivity.class.getName(), launch(true));

		MyPrefManager.saveData(app, 10, "41");
		// From here on waitsFirst is false, so no minimum delay is asserted for these routes.
		assertEquals(Profile2EditProfileActivity.class.getName(), launch(false));

		// confirmed profile with a circle chosen last time: the feed, told once to refresh its filters
		TestHost.signedIn("41");
		MyPrefManager.saveData(app, 8, 2);
		assertEquals(FeedScreenActivity.class.getName(), launch(false));
		// After routing to the feed, key 22 must be true and key 8 must be back to -1 from 2, so
		// the saved choice is used by this one launch only.
		assertEquals(true, MyPrefManager.getData(app, 22));
		assertEquals(-1, MyPrefManager.getData(app, 8));
	}

	@Test
	public void tutorialSwipeMovesTheDotAndDoneOpensLogin() {
		Initial2TutorialActivity tutorial = TestHost.open(new Intent(app, Initial2TutorialActivity.class));
		// Opening the tutorial alone must store true under key 9, the value the second launch
		// above sets by hand.
		assertEquals(true, MyPrefManager.getData(app, 9));
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.viewpager);
		View indicator = tutorial.findViewById(R.id.indicator);
		int pages = pager.getAdapter().getCount();
		assertEquals(11, pages);
		// dots returns [dot count, filled index]; at the start all 11 dots show, with the first
		// one filled.
		assertEquals(List.of(pages, 0), dots(indicator));

		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(List.of(pages, 1), dots(indicator));
		swipeLeft(pager);
		assertEquals(List.of(pages, 2), dots(indicator));

		// Skip is pressed after only two swipes; it must open login and finish the tutorial
		// without the last page being reached.
		TestHost.click(tutorial, R.id.tv_skip);
		assertEquals(Initial3LoginScreenActivity.class.getName(),
				shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void applicationStartsCrashReporting() {
		// Checks that the manifest installs the app's own Application subclass, whose start-up
		// must leave ACRA's ErrorReporter as the default uncaught-exception handler.
		assertTrue(app instanceof FitnichApplicationClass);
		ErrorReporter reporter = ACRA.getErrorReporter();
		assertNotNull(reporter);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter);
		// Crashes must be reported by a toast with the crash_toast_text string, and the debug flag
		// must be off.
		assertEquals(ReportingInteractionMode.TOAST, ACRA.getConfig().mode());
		assertEquals(R.string.crash_toast_text, ACRA.getConfig().resToastText());
		assertFalse(ApplicationConstants.isInDebugMode);
	}

	/** Drags the page two thirds of the way to the left, as a finger does. */
	private static void swipeLeft(ViewPager pager) {
		// Waits for layout to give the pager a width, because every coordinate below is a fraction
		// of it.
		TestHost.idleUntil(() -> pager.getWidth() > 0);
		// The finger goes down at 0.9 of the width, then ten moves of 0.07 width, 16 ms apart,
		// bring it to 0.2 width: a drag of 0.7 width over 160 ms, released at the same point at
		// 176 ms.
		float w = pager.getWidth(), y = pager.getHeight() / 2f;
		long down = SystemClock.uptimeMillis(), t = down;
		// All events share the same down time, which marks them as one gesture.
		pager.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 10; i++) {
			t += 16;
			pager.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, w * 0.9f - i * w * 0.07f, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, t + 16, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
		// let the page settle (the scroll animation runs on frame callbacks)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Draws the indicator and reads its middle row: an outlined dot crosses it twice (thin runs), the
	 * filled one once (a wide run). Returns [number of dots, index of the filled dot].
	 */
	private static List<Integer> dots(View indicator) {
		// The indicator must already be laid out, because createBitmap throws for a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
		indicator.draw(new Canvas(bitmap));
		List<Integer> runs = new ArrayList<Integer>();
		int y = indicator.getHeight() / 2, run = 0;
		// The loop runs one step past the last column, where ink is forced false, so a run that
		// reaches the right edge is still recorded.
		for (int x = 0; x <= bitmap.getWidth(); x++) {
			// Shifting right by 24 takes the alpha byte of the ARGB pixel; only alpha above 0x40
			// counts as ink, so faint anti-aliased edges are ignored.
			boolean ink = x < bitmap.getWidth() && (bitmap.getPixel(x, y) >>> 24) > 0x40;
			if (ink) {
				run++;
			} else if (run > 0) {
				runs.add(run);
				run = 0;
			}
		}
		// Counts in half-dots: a thin run is half of an outlined dot and a run of 4 px or more is
		// a whole filled dot. For runs 2,2,8,2,2 the count goes 1, 2, then filled = 2, then 4, 5,
		// 6, giving [3, 1].
		int filled = -1, count = 0;
		for (int r : runs) {
			if (r >= 4) {
				filled = count;
			}
			count += r >= 4 ? 2 : 1;
		}
		return List.of(count / 2, filled / 2);
	}
}
