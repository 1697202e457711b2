/*
 * Adds or removes a channel id in the favorites kept by AppPreferencesSolvirel, with isAdding
 * choosing which. It then signals completion by calling dismissDialog on the command handler.
 */
package com.solvirel.ebctvdroidtabapp.manager;

import android.app.ProgressDialog;
import android.util.Log;

import com.solvirel.ebctvdroidtabapp.IAsyncCommandHandler;
import com.solvirel.ebctvdroidtabapp.dao.UserSessionManager;
import com.solvirel.ebctvdroidtabapp.dto.ChannelDTO;
import com.solvirel.ebctvdroidtabapp.util.AppPreferencesSolvirel;

public class UserManageFavoritesManager implements Runnable {

	/**
	 * Receives the completion call at the end of run.
	 */
	private IAsyncCommandHandler commandHandler;
	private String sessionId;
	private ProgressDialog initializingDialog;
	/**
	 * True adds the channel to favorites; false removes it.
	 */
	private boolean isAdding;
	/**
	 * Both branches call getChannelId, so this must be non-null.
	 */
	private ChannelDTO channel;
	
	public UserManageFavoritesManager (IAsyncCommandHandler commandHandler, String sessionId, ProgressDialog intializingDialog, boolean isAdding, ChannelDTO channel) {
		this.commandHandler = commandHandler;
		this.sessionId = sessionId;
		this.initializingDialog = intializingDialog;
		this.isAdding = isAdding;
		this.channel = channel;
	}
	
	@Override
	public void run() {
		System.out.println("UserManageFavoritesManager::run(): Called for isAdding " + isAdding);
		UserSessionManager.getInstance();
		// Each branch changes only the stored preference.
		if (isAdding) {
			Log.i("UserManageFavoritesManager::run()", " Proceeding with Adding to Favorites");
			AppPreferencesSolvirel.setFavorite(channel.getChannelId());
			Log.i("UserManageFavoritesManager::run()", " Exiting after Adding to Favorites...");
		}
		else {
			Log.i("UserManageFavoritesManager::run()", " Proceeding with Removal from Favorites");
			AppPreferencesSolvirel.delFavorite(channel.getChannelId());
			Log.i("UserManageFavoritesManager::run()", " Exiting after removing from Favorites...");
		}

		// This is called directly on the thread running run, not posted through a Handler.
		this.commandHandler.dismissDialog();
	}

}
