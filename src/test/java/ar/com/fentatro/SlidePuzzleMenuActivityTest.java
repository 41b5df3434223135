/*
 * Robolectric tests of the menu screen. Every test starts from acceptedMenu, so the licence dialog
 * is already gone and later latest-dialog lookups find the dialog under test. Buttons act on
 * ACTION_DOWN alone: pressing New game starts the game at once. Choices made in the picture dialog
 * and the options menu are read back from the extras of the next game intent.
 */
package ar.com.fentatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SlidePuzzleMenuActivityTest {

	/** The menu screen after the user has accepted the licence agreement through its button. */
	private static SlidePuzzleMenuActivity acceptedMenu() {
		SlidePuzzleMenuActivity menu = Robolectric.buildActivity(SlidePuzzleMenuActivity.class).setup().get();
		// Right after setup the latest dialog is taken to be the licence, and its positive button
		// is Accept.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	private static void touch(View button, int action) {
		// The point (1,1) lies inside the button; idle runs any work the touch posted before the
		// test asserts.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int backgroundId(View button) {
		// A background is identified by the resource id its drawable was created from.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	private static void assertGameIntent(Intent game, int size, int picture, boolean numbers) {
		assertEquals("ar.com.fentatro.SlidePuzzleActivity", game.getAction());
		assertEquals(size, game.getIntExtra("ar.com.fentatro.SlidePuzzle.size", 0));
		assertEquals(picture, game.getIntExtra("ar.com.fentatro.SlidePuzzle.picture", 0));
		// Each default differs from the expected value (0 for the ints, the opposite for the
		// boolean), so a missing extra fails instead of matching by default.
		assertEquals(numbers, game.getBooleanExtra("ar.com.fentatro.SlidePuzzle.numbersActivated", !numbers));
	}

	@Test
	public void newGameButtonStartsGameAndSwapsItsImage() {
		SlidePuzzleMenuActivity menu = acceptedMenu();
		View newGame = menu.findViewById(R.id.NewGameButton);
		assertEquals(R.drawable.boton, backgroundId(newGame));

		// The press alone starts a game with the defaults (size 3, ganso, numbers on) and swaps in
		// the pressed image; the release restores the normal one.
		touch(newGame, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.boton_presionado, backgroundId(newGame));
		assertGameIntent(shadowOf(menu).getNextStartedActivity(), 3, R.drawable.ganso, true);

		touch(newGame, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.boton, backgroundId(newGame));
	}

	@Test
	public void pictureButtonListsSixPicturesAndPickReachesNextGame() {
		SlidePuzzleMenuActivity menu = acceptedMenu();
		touch(menu.findViewById(R.id.PictureSelectButton), MotionEvent.ACTION_DOWN);
		AlertDialog pictures = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(pictures.isShowing());
		assertEquals(6, pictures.getListView().getAdapter().getCount());

		// Index 1 of the six-item list is expected to be little_cat, which the next game intent
		// then carries.
		shadowOf(pictures).clickOnItem(1);
		touch(menu.findViewById(R.id.NewGameButton), MotionEvent.ACTION_DOWN);
		assertGameIntent(shadowOf(menu).getNextStartedActivity(), 3, R.drawable.little_cat, true);
	}

	@Test
	public void exitButtonClosesMenu() {
		SlidePuzzleMenuActivity menu = acceptedMenu();
		touch(menu.findViewById(R.id.ExitGameButton), MotionEvent.ACTION_DOWN);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void optionsMenuChoicesReachNextGame() {
		SlidePuzzleMenuActivity menu = acceptedMenu();
		menu.openOptionsMenu();
		// Numbers are on by default, so the toggle item offers to turn them off.
		assertEquals(menu.getString(R.string.menu_numbers_off), shadowOf(menu).getOptionsMenu().findItem(SlidePuzzleMenuManager.numbersMenuItem).getTitle().toString());

		// Item 5 picks size 5, item 12 picks toad, and the numbers item turns numbers off; none of
		// them may close the menu.
		shadowOf(menu).clickMenuItem(5);
		shadowOf(menu).clickMenuItem(12);
		shadowOf(menu).clickMenuItem(SlidePuzzleMenuManager.numbersMenuItem);
		assertFalse(menu.isFinishing());
		// Closing and reopening the menu makes it build its items again, so the toggle title
		// reflects the new state.
		menu.closeOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		menu.openOptionsMenu();
		assertEquals(menu.getString(R.string.menu_numbers_on), shadowOf(menu).getOptionsMenu().findItem(SlidePuzzleMenuManager.numbersMenuItem).getTitle().toString());

		// Item 0 starts the game with all three choices made above.
		shadowOf(menu).clickMenuItem(0);
		assertGameIntent(shadowOf(menu).getNextStartedActivity(), 5, R.drawable.toad, false);
	}

	@Test
	public void aboutShowsItsText() {
		SlidePuzzleMenuActivity menu = acceptedMenu();
		shadowOf(menu).clickMenuItem(SlidePuzzleMenuManager.aboutMenuItem);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals("About...", shadowOf(about).getTitle().toString());
		assertTrue(shadowOf(about).getMessage().toString().contains("All rights reserved"));
	}

}
