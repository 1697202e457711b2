/*
 * Wraps one private SharedPreferences file in static methods for the remembered login (the
 * remember-me flag, email and password) and for the set of favourite channel IDs. The file handle
 * lives in a static field that initializeAppPreference sets. Every other method dereferences that
 * field, so calling any of them before initialisation throws a NullPointerException. Writes use
 * apply(), which updates the in-memory values at once and saves them to disk asynchronously.
 */
package com.solvirel.ebctvdroidtabapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's saved preferences: the remembered login and the favorite channels.
 * initializeAppPreference must be called before any other method.
 */
public class AppPreferencesSolvirel {

	public static final String PREFERENCES_NAME = "SolvirelPreferences";
	public static final String KEY_FAVORITES = "favorites";
	private static final String KEY_REMEMBER_ME = "rememberMe";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_PASSWORD = "password";

	private static SharedPreferences preferences;

	public static void initializeAppPreference(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getRememberMe(boolean defaultValue) {
		return preferences.getBoolean(KEY_REMEMBER_ME, defaultValue);
	}

	public static void setRememberMe(boolean rememberMe) {
		preferences.edit().putBoolean(KEY_REMEMBER_ME, rememberMe).apply();
	}

	public static String getEmail(String defaultValue) {
		return preferences.getString(KEY_EMAIL, defaultValue);
	}

	public static void setEmail(String email) {
		preferences.edit().putString(KEY_EMAIL, email).apply();
	}

	public static String getPassword(String defaultValue) {
		return preferences.getString(KEY_PASSWORD, defaultValue);
	}

	public static void setPassword(String password) {
		preferences.edit().putString(KEY_PASSWORD, password).apply();
	}

	public static void setFavorite(String channelId) {
		changeFavorite(channelId, true);
	}

	public static void delFavorite(String channelId) {
		changeFavorite(channelId, false);
	}

	/**
	 * Synchronized, so two concurrent add or remove calls cannot both read the old set and lose
	 * one of the changes.
	 */
	private static synchronized void changeFavorite(String channelId, boolean isAdding) {
		// Changes a copy, because the set that getStringSet returns must not be modified. For
		// example, with {"1"} stored, setFavorite("2") writes a new set {"1","2"}. Adding an ID
		// that is already there, or removing one that is absent, writes back an equal set.
		Set<String> favorites = new HashSet<String>(preferences.getStringSet(KEY_FAVORITES, new HashSet<String>()));
		if (isAdding)
			favorites.add(channelId);
		else
			favorites.remove(channelId);
		preferences.edit().putStringSet(KEY_FAVORITES, favorites).apply();
	}
}
