package com.solvirel.ebctvdroidtabapp;

/**
 * Callbacks that a background command uses to report back to the screen that started it.
 */
public interface IAsyncCommandHandler {

	// Dismiss Progress Dialog
	void dismissDialog();
	
	//Cleanup Activity
	void activityCleanup();
	
	//Show Message
	void successMessage(String successString);
	
}
