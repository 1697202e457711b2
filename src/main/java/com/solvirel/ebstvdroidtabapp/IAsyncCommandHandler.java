package com.solvirel.ebstvdroidtabapp;

//Common Interface for all ASync handlers
public interface IAsyncCommandHandler extends com.solvirel.ebctvdroidtabapp.IAsyncCommandHandler {
	public void successMessage(String message);
	public void dismissDialog();
	/**
	 * Implementations dismiss any open progress dialog before closing the screen.
	 */
	public void activityCleanup();
}
