/*
 * Robolectric tests of the splash screen, which must open the menu either on a touch or after a
 * five-second wait. The activity is only created, and the tests poll in real time for the started
 * intent, since the switch happens on the splash thread. The touch test also watches for any
 * uncaught error on that thread.
 */
package ar.com.fentatro.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FentatroSplashActivityTest {

	/**
	 * The intent action the splash must use to start the menu.
	 */
	private static final String MENU_ACTION = "ar.com.fentatro.SlidePuzzleMenuActivity";

	@Test
	public void touchOpensMenuAtOnce() throws Exception {
		final List<Throwable> escaped = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Records errors from any thread that dies uncaught, the splash thread included, instead
		// of letting them end the run.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				escaped.add(e);
			}
		});
		long start = System.nanoTime();
		FentatroSplashActivity splash = Robolectric.buildActivity(FentatroSplashActivity.class).create().get();
		splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));

		Intent next = waitForStarted(splash, 5000);
		// A touch must cut the wait short: the menu must start well before the five-second mark.
		assertTrue(millisSince(start) < 4000);
		assertEquals(MENU_ACTION, next.getAction());
		assertTrue(splash.isFinishing());
		// The splash thread ends without an error that would bring the app down.
		Thread.sleep(300);
		// The previous handler is restored before the assert, so a failing test does not leave the
		// handler installed.
		Thread.setDefaultUncaughtExceptionHandler(previous);
		assertTrue(escaped.toString(), escaped.isEmpty());
	}

	@Test
	public void waitOpensMenuAfterFiveSeconds() throws Exception {
		long start = System.nanoTime();
		FentatroSplashActivity splash = Robolectric.buildActivity(FentatroSplashActivity.class).create().get();

		Intent next = waitForStarted(splash, 10000);
		assertTrue(millisSince(start) >= 5000);
		assertEquals(MENU_ACTION, next.getAction());
		assertTrue(splash.isFinishing());
	}

	private static long millisSince(long start) {
		// Nanoseconds to milliseconds: 2,500,000,000 ns gives 2500 ms.
		return (System.nanoTime() - start) / 1000000L;
	}

	private static Intent waitForStarted(FentatroSplashActivity splash, long millis) throws InterruptedException {
		long end = System.nanoTime() + millis * 1000000L;
		Intent next;
		// Polls every 50 ms until an intent appears or the deadline passes; at the deadline it
		// returns null.
		while ((next = shadowOf(splash).getNextStartedActivity()) == null && System.nanoTime() < end)
			Thread.sleep(50);
		return next;
	}

}
