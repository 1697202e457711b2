package com.solvirel.ebctvdroidtabapp.service_access_layer;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *
 *
 * Module Name: SolvirelClient.java
 *
 * This module is tasked with carrying out Network or HTTP calls on the various web services used by the
 * Tab based App. Each of the static methods make calls to the respective HTTP URL and return the response
 * string (empty if the call failed)
 *
 */

public class SolvirelClient {
	private static final String serviceBaseURL = "http://api.streaming.example/api/android/";
	private static final String loginRequestURL = serviceBaseURL+"operation=userLogin&loginToken=%s:%s&udid=%s";
	private static final String logoutRequestURL = serviceBaseURL+"operation=logoutUser&sid=%s";
	private static final String getSubscribedChannelsRequestURL = serviceBaseURL+"getcategory.php?sid=%s";
	private static final String addToFavoritesRequestURL = serviceBaseURL+"operation=addChannelToUserFavorites&channelId="+"%s&sid=%s";
	private static final String removeFromFavoritesRequestURL = serviceBaseURL+"operation=removeChannelFromUserFavorites&channelId="+"%s&sid=%s";
	private static final String keepAliveRequestURL = serviceBaseURL+"operation=keepAlive&sid=%s";
	
	/**
	 *
	 * Method loginUser()
	 * The function is a static method which executes a HTTP request to the respective webservice URL and returns
	 * the response string, or an empty string if the request failed
	 * 
	 * @param email
	 * @param password
	 * @param deviceUDID
	 * @return String (response of the login request)
	 */
	public static String loginUser (String email, String password, String deviceUDID) {		
		HttpURLConnection urlConnection = null;
		String result = "";
		
		// Encoded, so characters such as & # + and space reach the server as typed
		String requestURL = String.format (loginRequestURL, Uri.encode(email), Uri.encode(password), deviceUDID);
				
		try {
			URL urlObject = new URL (requestURL);
			urlConnection = (HttpURLConnection)urlObject.openConnection();
			if (urlConnection != null) {
				urlConnection.setReadTimeout(60000);
				if(urlConnection.getInputStream() != null) {
					InputStream in = urlConnection.getInputStream();
					ByteArrayOutputStream bo = new ByteArrayOutputStream();
					int i = in.read();
					while(i != -1) {
						bo.write(i);
						i = in.read();
					}
					result = bo.toString("UTF-8");
				}
		    }
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		
		// The login response carries the session, so only its size is logged
		Log.d("Login", "Response length: " + result.length());
		return result;		
	}
	
	/**
	 *
	 * Method logoutUser ()
	 * The function is a static method which execute a HTTP request on the webservice URL (with HTTP-GET) and returns
	 * the response detailing the status of user logout
	 * 
	 * @param sessionId
	 * @return String (response based on logout status)
	 */
	public static String logoutUser (String sessionId) {		
		HttpURLConnection urlConnection = null;
		String result = "";
		
		String requestURL = String.format (logoutRequestURL, sessionId);
				
		try {
			URL urlObject = new URL (requestURL);
			urlConnection = (HttpURLConnection)urlObject.openConnection();
			if (urlConnection != null) {
				urlConnection.setReadTimeout(60000);
				if(urlConnection.getInputStream() != null) {
					InputStream in = urlConnection.getInputStream();
					ByteArrayOutputStream bo = new ByteArrayOutputStream();
					int i = in.read();
					while(i != -1) {
						bo.write(i);
						i = in.read();
					}
					result = bo.toString("UTF-8");
				}
		    }
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		
		Log.d("Logout",result);
		return result;		
	}
	
	/**
	 *
	 * Method addChannelToFavorites ()
	 * The function is a synchronized static method which executes a HTTP request to the webservice URL (with HTTP-GET)
	 * and returns the response denoting the status of operation
	 * 
	 * @param sessionId
	 * @param channelId
	 * @return String (response based on status of operation)
	 */
	public synchronized static String addChannelToFavorites (String sessionId, String channelId) {
		HttpURLConnection urlConnection = null;
		String result = "";
		
		String requestURL = String.format(addToFavoritesRequestURL, channelId, sessionId);
				
		try {
			URL urlObject = new URL (requestURL);
			urlConnection = (HttpURLConnection)urlObject.openConnection();
			if (urlConnection != null) {
				urlConnection.setReadTimeout(60000);
				if(urlConnection.getInputStream() != null) {
					InputStream in = urlConnection.getInputStream();
					ByteArrayOutputStream bo = new ByteArrayOutputStream();
					int i = in.read();
					while(i != -1) {
						bo.write(i);
						i = in.read();
					}
					result = bo.toString("UTF-8");
				}
		    }
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		
		return result;		
	}
	
	/**
	 *
	 * Method removeChannelFromFavorites ()
	 * The function is a synchronized static method which executes a HTTP request to the webservice URL (with HTTP-GET)
	 * and returns the response detailing the status of this operation
	 * 
	 * @param sessionId
	 * @param channelId
	 * @return String (response based on status of operation)
	 */
	public synchronized static String removeChannelFromFavorites (String sessionId, String channelId) {
		HttpURLConnection urlConnection = null;
		String result = "";
		
		String requestURL = String.format(removeFromFavoritesRequestURL, channelId, sessionId);
				
		try {
			URL urlObject = new URL (requestURL);
			urlConnection = (HttpURLConnection)urlObject.openConnection();
			if (urlConnection != null) {
				urlConnection.setReadTimeout(60000);
				if(urlConnection.getInputStream() != null) {
					InputStream in = urlConnection.getInputStream();
					ByteArrayOutputStream bo = new ByteArrayOutputStream();
					int i = in.read();
					while(i != -1) {
						bo.write(i);
						i = in.read();
					}
					result = bo.toString("UTF-8");
				}
		    }
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		
		return result;		
	}
	
	/**
	 *
	 * Method getUserChannels ()
	 * The method is a static method which executes a HTTP request to the respective webservice URL (HTTP-GET) which returns
	 * the list of channels associated with current User Session
	 * 
	 * @param sessionId
	 * @return String (response with list of channels)
	 */
	public static String getUserChannels (String sessionId) {
		HttpURLConnection urlConnection = null;
		String result = "";
		String requestURL = String.format(getSubscribedChannelsRequestURL, sessionId);
		System.out.println("request url : " +requestURL);
		try {
			URL urlObject = new URL (requestURL);
			urlConnection = (HttpURLConnection)urlObject.openConnection();
			if (urlConnection != null) {
				urlConnection.setReadTimeout(3000);
				if(urlConnection.getInputStream() != null) {
					InputStream in = urlConnection.getInputStream();
					ByteArrayOutputStream bo = new ByteArrayOutputStream();
					int i = in.read();
					while(i != -1) {
						bo.write(i);
						i = in.read();
					}
					result = bo.toString("UTF-8");
				}
		    }
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		
		return result;		
	}
		
	
	public static String getDVRListForChannel(String channelId,String channelUrl) {
		HttpURLConnection urlConnection = null;
		String result = "";
		
		try {
			URL urlObject = new URL (channelUrl);
			urlConnection = (HttpURLConnection)urlObject.openConnection();
			if (urlConnection != null) {
				urlConnection.setReadTimeout(60000);
				if(urlConnection.getInputStream() != null) {
					InputStream in = urlConnection.getInputStream();
					ByteArrayOutputStream bo = new ByteArrayOutputStream();
					int i = in.read();
					while(i != -1) {
						bo.write(i);
						i = in.read();
					}
					result = bo.toString("UTF-8");
				}
		    }
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			Log.d("channelURL=", channelUrl);
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		
		return result;		
	}
	
	
	public synchronized static String keepAliveUser (String sessionId) {
		HttpURLConnection urlConnection = null;
		String result = "";
		String requestURL = String.format(keepAliveRequestURL, sessionId);
				
		try {
			URL urlObject = new URL (requestURL);
			urlConnection = (HttpURLConnection)urlObject.openConnection();
			if (urlConnection != null) {
				urlConnection.setReadTimeout(60000);
				if(urlConnection.getInputStream() != null) {
					InputStream in = urlConnection.getInputStream();
					ByteArrayOutputStream bo = new ByteArrayOutputStream();
					int i = in.read();
					while(i != -1) {
						bo.write(i);
						i = in.read();
					}
					result = bo.toString("UTF-8");
				}
		    }
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		
		return result;		
	}
}
