/*
 * Holds app-wide state in static fields with plain getters and setters, shared by the activities
 * and their worker threads. The state covers the logged-in UserSession, the active channel list,
 * the selected channel and DVR item, the playing-DVR flag, the last error text, the screen level
 * and the keep-alive thread. Nothing here resets itself; values stay until they are overwritten or
 * the process ends. The logout code sets loggingOut to true and interrupts the stored keep-alive
 * thread.
 */
package com.solvirel.ebctvdroidtabapp.util;

import com.solvirel.ebctvdroidtabapp.dto.ChannelDTO;
import com.solvirel.ebctvdroidtabapp.dto.UserSession;

import java.util.ArrayList;

/**
 * State the screens and their background tasks share while the app runs.
 */
public class GlobalSettings {

	private static int screenLevel;
	private static UserSession user;
	/**
	 * Volatile because the keep-alive loop reads it on its own thread while the logout worker sets
	 * it on another thread. The volatile write makes the loop see the change on its next check.
	 */
	private static volatile boolean loggingOut;
	/**
	 * The answer parser sets this to null at the start of each login parse. Afterwards only the
	 * first refusal reason is stored; later refusals leave it unchanged until the next login.
	 */
	private static String errMessage;
	private static String deviceUDID;
	private static boolean channelListingLoadedFromSplashScreen;
	private static ArrayList<ChannelDTO> arrayActiveChannelsList;
	private static int selectedChannel;
	private static boolean playingDVR;
	private static int selectedDVRItem;
	/**
	 * The running keep-alive thread, kept here so that logout can interrupt its sleep; logout then
	 * sets this back to null.
	 */
	private static Thread userKeepAliveThread;

	public static int getScreenLevel() {
		return screenLevel;
	}

	public static void setScreenLevel(int screenLevel) {
		GlobalSettings.screenLevel = screenLevel;
	}

	public static UserSession getUser() {
		return user;
	}

	public static void setUser(UserSession user) {
		GlobalSettings.user = user;
	}

	public static boolean isLoggingOut() {
		return loggingOut;
	}

	public static void setLoggingOut(boolean loggingOut) {
		GlobalSettings.loggingOut = loggingOut;
	}

	public static String getErrMessage() {
		return errMessage;
	}

	public static void setErrMessage(String errMessage) {
		GlobalSettings.errMessage = errMessage;
	}

	public static void setDeviceUDID(String deviceUDID) {
		GlobalSettings.deviceUDID = deviceUDID;
	}

	public static void setChannelListingLoadedFromSplashScreen(boolean loadedFromSplashScreen) {
		GlobalSettings.channelListingLoadedFromSplashScreen = loadedFromSplashScreen;
	}

	public static ArrayList<ChannelDTO> getArrayActiveChannelsList() {
		return arrayActiveChannelsList;
	}

	public static void setArrayActiveChannelsList(ArrayList<ChannelDTO> arrayActiveChannelsList) {
		GlobalSettings.arrayActiveChannelsList = arrayActiveChannelsList;
	}

	public static int getSelectedChannel() {
		return selectedChannel;
	}

	public static void setSelectedChannel(int selectedChannel) {
		GlobalSettings.selectedChannel = selectedChannel;
	}

	public static boolean isPlayingDVR() {
		return playingDVR;
	}

	public static void setPlayingDVR(boolean playingDVR) {
		GlobalSettings.playingDVR = playingDVR;
	}

	public static int getSelectedDVRItem() {
		return selectedDVRItem;
	}

	public static void setSelectedDVRItem(int selectedDVRItem) {
		GlobalSettings.selectedDVRItem = selectedDVRItem;
	}

	public static Thread getUserKeepAliveThread() {
		return userKeepAliveThread;
	}

	public static void setUserKeepAliveThread(Thread userKeepAliveThread) {
		GlobalSettings.userKeepAliveThread = userKeepAliveThread;
	}
}
