/*
 * Shows the licence text until the user accepts it. show first reads a flag from the private
 * "eula" preferences and returns at once when the flag is set. Otherwise it opens a dialog that
 * back and outside touches cannot dismiss, with readEula's text as its message. Accept stores the
 * flag; Refuse stores nothing and finishes the calling activity, so the next show asks again.
 */
package ar.com.fentatro.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import ar.com.fentatro.R;

/**
 * Licence agreement shown until the user accepts it. Accepting is remembered in the app's
 * preferences; refusing closes the activity that asked.
 */
public class Eula {

	private static final String ASSET_EULA = "eula.txt";
	private static final String PREFERENCES_EULA = "eula";
	private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";

	public static void show(final Activity activity) {
		final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA, Activity.MODE_PRIVATE);
		// A missing flag reads as false, so the dialog appears on every call until Accept has been
		// pressed.
		if (preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false))
			return;

		new AlertDialog.Builder(activity)
				.setTitle(R.string.eula_title)
				.setCancelable(false)
				.setMessage(readEula(activity))
				.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// commit writes synchronously, so an activity created right after this
						// already reads the flag as true.
						preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				})
				.show();
	}

	private static String readEula(Activity activity) {
		try (InputStream in = activity.getAssets().open(ASSET_EULA);
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			// The \A delimiter matches only at the start of the input, so next returns the whole
			// file as one token; an empty file yields no token, hence the empty string.
			return scanner.hasNext() ? scanner.next() : "";
		} catch (IOException e) {
			throw new IllegalStateException("Missing asset " + ASSET_EULA, e);
		}
	}

}
