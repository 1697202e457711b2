/*
 * Builds, without showing it, a one-button alert with a title, a message and a positive-button
 * listener. setCancelable(false) stops the back key and outside taps from closing it, so only the
 * button can close it.
 */
package com.solvirel.ebctvdroidtabapp.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the app's dialogs; callers show them.
 */
public class Dialogs {

	public static Dialog errorDialogOneButton(String title, String message, String buttonText,
			DialogInterface.OnClickListener listener, Context context) {
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(buttonText, listener)
				.create();
	}
}
