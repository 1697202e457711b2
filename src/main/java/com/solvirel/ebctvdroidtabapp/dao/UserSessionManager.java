/*
 * Keeps one shared instance holding the current user's email, password, device ID and last session
 * ID, and wraps the server calls for login, logout, the channel list and keep-alive. Each call
 * sends a request through SolvirelClient and, for a non-empty reply, parses it with
 * XMLParserSolvirelService; an empty reply is treated as a failure to reach the server. The
 * three-argument getInstance should run before doUserLogin, because login sends the stored
 * credentials. Logout and the channel list take their session ID from the UserSession passed in
 * and store it in this instance.
 */
package com.solvirel.ebctvdroidtabapp.dao;

import android.util.Log;

import com.solvirel.ebctvdroidtabapp.dto.ChannelDTO;
import com.solvirel.ebctvdroidtabapp.dto.UserSession;
import com.solvirel.ebctvdroidtabapp.service_access_layer.SolvirelClient;
import com.solvirel.ebctvdroidtabapp.util.XMLParserSolvirelService;

import java.util.ArrayList;

public class UserSessionManager {

	// Singleton Class
	private static UserSessionManager instance;
		
	//private fields - Current User Session Data
	private String email;
	private String password;
	private String sessionId;
	/**
	 * Left null by the no-argument constructor until set through the three-argument getInstance or
	 * setDeviceUDID.
	 */
	private String deviceUDID;
	
	//Private Constructors
	private UserSessionManager()
	{
		email = "";
		password = "";
		sessionId = "";
	}
	
	private UserSessionManager(final String email, final String password)
	{
		this.email = email;
		this.password = password;
		sessionId = "";
	}
	
	private UserSessionManager(final String email, final String password, final String deviceUDID)
	{
		this.email = email;
		this.password = password;
		this.sessionId = "";
		this.deviceUDID = deviceUDID;
	}
	
	//public static getinstance() - all classes access it through this method only
	public static UserSessionManager getInstance() {
		if (instance == null) 
			instance = new UserSessionManager();
		
		return instance;
    }

	/**
	 * Creates the instance with these credentials on first use; later calls overwrite the stored
	 * email, password and device ID instead.
	 */
	public static UserSessionManager getInstance(final String email, final String password, final String deviceUDID) {
		if (instance == null)
			instance = new UserSessionManager(email, password, deviceUDID);
		else
		{
			instance.setEmail(email);
			instance.setDeviceUDID(deviceUDID);
			instance.setPassword(password);
		}
		
		return instance;
    }

	//DataStore Access Methods
	public UserSession doUserLogin()
	{
		UserSession userSession = null;
		String serverResponse = SolvirelClient.loginUser(email, password, deviceUDID);
		
		// An empty reply means no server connection; a UserSession is still returned, carrying the
		// error text, so callers always get an object.
		if (!serverResponse.isEmpty())
		{
			userSession = XMLParserSolvirelService.parseUserSessionServerResponse(serverResponse);
			userSession.setEmail(email);
			userSession.setPassword(password);
			Log.i("UserSessionManager", userSession.toString());
		}
		else
		{
			userSession = new UserSession(email, password, "Error: Error in connecting to Server");
		}
		
		return userSession;
	}
	
	public String doUserLogout(final UserSession userSession)
	{
		if(userSession == null)
			return "Error:: No User logged in";
		
		// Stores the session ID of the session being logged out before the request is sent.
		sessionId = userSession.getSessionID(); 
		
		String serverResponse = SolvirelClient.logoutUser(sessionId);
		String responseString = "";
		
		if (!serverResponse.isEmpty())
		{
			responseString = XMLParserSolvirelService.parseUserLogoutServerResponse(serverResponse);
			// The caller's session object is marked logged out by clearing its session ID.
			userSession.setSessionID("");
			Log.i("UserSessionManager", userSession.toString());
		}
		else
		{
			responseString = "Error: Error in connecting to Server";
		}
		
		return responseString;
	}
	
	/**
	 * Returns null when the server reply is empty, so callers must handle a missing list.
	 */
	public ArrayList<ChannelDTO> getUserSubscribedChannels(final UserSession userSession)
	{
		// Get the sessionId first
		sessionId = userSession.getSessionID();
		
		String serverResponse = SolvirelClient.getUserChannels(sessionId);
		ArrayList<ChannelDTO> userSubscribedChannels = null;
		
		if (!serverResponse.isEmpty())
		{
			userSubscribedChannels = XMLParserSolvirelService.parseUserSubscribedChanelsServerResponse(serverResponse);
		}
		
		return userSubscribedChannels;
	}
	
	/**
	 * Uses the sessionId argument, not the stored field, and does not change the stored one.
	 */
	public String sendKeepAlive(final String sessionId)
	{
		String keepAliveServerResponse = SolvirelClient.keepAliveUser(sessionId);
		String keepAliveResponse = "";
		
		if(!keepAliveServerResponse.isEmpty())
		{
			keepAliveResponse = XMLParserSolvirelService.parseUserKeepAliveServerResponse(keepAliveServerResponse);
			Log.i("sendKeepAlive(): response", keepAliveResponse);
		}
		else
			keepAliveResponse = "Error: Error in connecting to Server";
		
		return keepAliveResponse;
	}
	
	//Getters-Setters
	public String getEmail() {
		return email;
	}

	public void setEmail(final String userName) {
		this.email = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(final String sessionId) {
		this.sessionId = sessionId;
	}

	public String getDeviceUDID() {
		return deviceUDID;
	}

	public void setDeviceUDID(String deviceUDID) {
		this.deviceUDID = deviceUDID;
	}

	@Override
	public String toString() {
		return "UserSessionManager [email=" + email + ", password=" + password
				+ ", sessionId=" + sessionId + "]";
	}

}
