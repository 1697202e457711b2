package com.solvirel.ebctvdroidtabapp.util;

import android.util.Log;

import com.solvirel.ebctvdroidtabapp.dto.ChannelDTO;
import com.solvirel.ebctvdroidtabapp.dto.DVRDTO;
import com.solvirel.ebctvdroidtabapp.dto.UserSession;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the service's XML answers. Every answer is a response element whose status attribute is
 * "ok" or "error"; a refusal gives its reason in the message attribute, and that text is kept in
 * GlobalSettings (the first one since the last login) for the screens to show.
 */
public class XMLParserSolvirelService {

	private static final String TAG = "XMLParserSolvirelService";

	public static UserSession parseUserSessionServerResponse(String response) {
		GlobalSettings.setErrMessage(null);
		UserSession userSession = new UserSession();
		Element root = parse(response);
		String refusal = refusal(root);
		if (refusal != null) {
			userSession.setErrorMessage(refusal);
			return userSession;
		}
		Element session = (Element) root.getElementsByTagName("session").item(0);
		userSession.setSessionID(session.getAttribute("id"));
		userSession.setFirstName(session.getAttribute("firstName"));
		return userSession;
	}

	public static String parseUserLogoutServerResponse(String response) {
		return parseMessage(response);
	}

	public static String parseUserKeepAliveServerResponse(String response) {
		return parseMessage(response);
	}

	/**
	 * Returns null when the server refused the request.
	 */
	public static ArrayList<ChannelDTO> parseUserSubscribedChanelsServerResponse(String response) {
		Element root = parse(response);
		if (refusal(root) != null)
			return null;
		ArrayList<ChannelDTO> channels = new ArrayList<ChannelDTO>();
		NodeList nodes = root.getElementsByTagName("channel");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element node = (Element) nodes.item(i);
			ChannelDTO channel = new ChannelDTO();
			channel.setChannelId(node.getAttribute("id"));
			channel.setChannelName(node.getAttribute("name"));
			channel.setChannelCategory(node.getAttribute("category"));
			channel.setChannelHDLogoURL(node.getAttribute("logo"));
			channel.setChannelHLSStreamURL(node.getAttribute("hls"));
			channel.setChannelDVRListURL(node.getAttribute("dvr"));
			channels.add(channel);
		}
		return channels;
	}

	/**
	 * Returns null when the server refused the request.
	 */
	public static ArrayList<DVRDTO> parseChannelDVRListServerResponse(String response) {
		Element root = parse(response);
		if (refusal(root) != null)
			return null;
		ArrayList<DVRDTO> recordings = new ArrayList<DVRDTO>();
		NodeList nodes = root.getElementsByTagName("recording");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element node = (Element) nodes.item(i);
			DVRDTO recording = new DVRDTO();
			recording.setDvrName(node.getAttribute("name"));
			recording.setDvrDescription(node.getAttribute("description"));
			recording.setDvrHDLogoURL(node.getAttribute("logo"));
			recording.setDvrHLSStreamURL(node.getAttribute("hls"));
			recordings.add(recording);
		}
		return recordings;
	}

	/**
	 * The answer's message, or the refusal's reason after "Error: ".
	 */
	private static String parseMessage(String response) {
		Element root = parse(response);
		String refusal = refusal(root);
		return (refusal != null) ? "Error: " + refusal : root.getAttribute("message");
	}

	private static Element parse(String response) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(response))).getDocumentElement();
		} catch (Exception e) {
			Log.e(TAG, "Unreadable answer: " + response, e);
			return null;
		}
	}

	/**
	 * The reason of a refusal (an unreadable answer counts as one), or null if the answer is ok.
	 */
	private static String refusal(Element root) {
		String reason = null;
		if (root == null)
			reason = "Error in reading the server's answer";
		else if (!"ok".equals(root.getAttribute("status")))
			reason = root.getAttribute("message");
		if (reason != null && GlobalSettings.getErrMessage() == null)
			GlobalSettings.setErrMessage(reason);
		return reason;
	}
}
