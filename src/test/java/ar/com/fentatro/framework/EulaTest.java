/*
 * Robolectric tests of the licence dialog, reached through the menu screen, which shows the dialog
 * as it starts. One test checks the dialog's texts and buttons and that it cannot be cancelled; it
 * then accepts and expects a second menu to show no dialog. The other refuses, expects the menu to
 * be finishing, and expects a new menu to ask again.
 */
package ar.com.fentatro.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ar.com.fentatro.R;
import ar.com.fentatro.SlidePuzzleMenuActivity;

@RunWith(RobolectricTestRunner.class)
public class EulaTest {

	@Test
	public void acceptedAgreementIsNotShownAgain() {
		SlidePuzzleMenuActivity menu = Robolectric.buildActivity(SlidePuzzleMenuActivity.class).setup().get();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(eula.isShowing());
		assertEquals(menu.getString(R.string.eula_title), shadowOf(eula).getTitle().toString());
		// The asset's text is expected to contain the word Accept.
		assertTrue(shadowOf(eula).getMessage().toString().contains("Accept"));
		assertEquals(menu.getString(R.string.eula_accept), eula.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(menu.getString(R.string.eula_refuse), eula.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertFalse(shadowOf(eula).isCancelable());

		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(eula.isShowing());
		assertFalse(menu.isFinishing());

		// If the count of shown dialogs stays the same across the creation of a second menu, the
		// stored flag kept the licence from showing.
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(SlidePuzzleMenuActivity.class).setup();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void refusedAgreementClosesMenuAndAsksAgain() {
		SlidePuzzleMenuActivity menu = Robolectric.buildActivity(SlidePuzzleMenuActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());

		// A refusal stores no flag, so a fresh menu must show the dialog again.
		Robolectric.buildActivity(SlidePuzzleMenuActivity.class).setup();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

}
