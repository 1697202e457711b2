/*
 * Extends the same-named interface from the ebctvdroidtabapp package and declares showErrorDialog,
 * which each screen here implements to put up an error dialog.
 */
package com.solvirel.ebstvdroidtabapp;

import android.content.Context;
import android.content.DialogInterface;

//Common interface for all Error Handlers
public interface IErrorHandler extends com.solvirel.ebctvdroidtabapp.IErrorHandler {
	void showErrorDialog(String title, String message,String buttonText,DialogInterface.OnClickListener listener,Context context);
}
