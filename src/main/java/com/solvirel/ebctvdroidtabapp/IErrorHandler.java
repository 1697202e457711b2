/*
 * Contract for screens that show an error dialog from a title, message, button label, click
 * listener and context.
 */
package com.solvirel.ebctvdroidtabapp;

import android.content.Context;
import android.content.DialogInterface;

public interface IErrorHandler {

	public void showErrorDialog(String errorTitle,
			String engErrorMessage,
			String buttonLabel,
			DialogInterface.OnClickListener connectionDisconnectionErrorDialogListener,
			Context ctx);
	
}
