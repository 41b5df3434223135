package ar.com.fentatro.framework;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds the plain dialogs of both screens: a title, a message and a button that closes it.
 */
public class DialogsManager {

	public static AlertDialog buildAlertDialog(Context ctx, String title, String message) {
		return new AlertDialog.Builder(ctx)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

}
