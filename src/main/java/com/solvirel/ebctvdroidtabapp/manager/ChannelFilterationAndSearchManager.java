package com.solvirel.ebctvdroidtabapp.manager;

/**
 * Filtering and search of the channel list. This version keeps no filter or search state, so
 * de-initialising it before a new login has nothing to clear.
 */
public class ChannelFilterationAndSearchManager {

	public static void deInitializeChannelFilterationAndSearchManager() {
	}
}
