package ar.com.fentatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start. Robolectric is the Android host here, and this class does the host's part:
 * it launches the launcher activity, hands each intent that an activity starts on to the activity
 * that the manifest names for it, and prints what each screen shows. It plays the user's touches
 * only where a screen waits for one. It is no test and asserts nothing; run it alone with
 * mvn -q test -Dtest=FentatroHost
 */
@RunWith(RobolectricTestRunner.class)
public class FentatroHost {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Activity splash = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		System.out.println("[splash] " + splash.getClass().getSimpleName() + " shows fentatro_presents");

		Activity menu = launch(nextStarted(splash));
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		if (eula != null && eula.isShowing()) {
			System.out.println("[menu] licence agreement: " + context.getString(R.string.eula_title) + "; the user accepts");
			eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		int[] buttons = {R.id.NewGameButton, R.id.PictureSelectButton, R.id.SizeSelectButton, R.id.ExitGameButton};
		for (int id : buttons)
			System.out.println("[menu] button: " + ((Button) menu.findViewById(id)).getText());

		System.out.println("[menu] the user touches " + ((Button) menu.findViewById(R.id.NewGameButton)).getText());
		menu.findViewById(R.id.NewGameButton).dispatchTouchEvent(
				MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		Activity game = launch(nextStarted(menu));
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("[game] timer: " + ((TextView) game.findViewById(R.id.timerText)).getText());
		System.out.println("[game] board:");
		((SlidePuzzleView) game.findViewById(R.id.snake)).getSlidePuzzle().printPuzzle();
		game.finish();
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
		System.out.println("[host] " + intent.getAction() + " -> " + name);
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
	}

	/** Waits, as the host does, for the next activity that the screen starts. */
	private static Intent nextStarted(Activity from) throws InterruptedException {
		Intent next;
		while ((next = shadowOf(from).getNextStartedActivity()) == null) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		return next;
	}

}
