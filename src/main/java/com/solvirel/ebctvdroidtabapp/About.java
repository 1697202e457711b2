/*
 * Displays the about screen: on creation it sets the about layout as the content view, and does
 * nothing else.
 */
package com.solvirel.ebctvdroidtabapp;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the app's name.
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
