/*
 * Carries one login between the server-answer parser, the login and logout code and the screens:
 * the credentials, the session ID, the first name, an error text and the subscribed channel list.
 * Only sessionID, firstName and the channel list can be read back through getters here.
 */
package com.solvirel.ebctvdroidtabapp.dto;

import java.util.ArrayList;

/**
 * One user's login: the credentials, the session the server issued, and the user's channels.
 * A failed login carries the reason in errorMessage.
 */
public class UserSession {

	private String email;
	private String password;
	/**
	 * Starts as an empty string, not null, so a session the parser builds from a refused login
	 * still has an ID to test, and that ID is empty.
	 */
	private String sessionID = "";
	private String firstName;
	private String errorMessage;
	private ArrayList<ChannelDTO> userSubscribedChannels;

	public UserSession() {
	}

	public UserSession(String email, String password, String errorMessage) {
		this.email = email;
		this.password = password;
		this.errorMessage = errorMessage;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public ArrayList<ChannelDTO> getUserSubscribedChannels() {
		return userSubscribedChannels;
	}

	public void setUserSubscribedChannels(ArrayList<ChannelDTO> userSubscribedChannels) {
		this.userSubscribedChannels = userSubscribedChannels;
	}

	/**
	 * After this call, getUserSubscribedChannels returns null until a new list is set.
	 */
	public void unSetUserSubscribedChannels() {
		this.userSubscribedChannels = null;
	}

	@Override
	public String toString() {
		// The password is left out, so logging this string never prints it.
		return "UserSession [email=" + email + ", sessionID=" + sessionID + ", firstName="
				+ firstName + ", errorMessage=" + errorMessage + "]";
	}
}
