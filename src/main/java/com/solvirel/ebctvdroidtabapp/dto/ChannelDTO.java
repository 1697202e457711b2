/*
 * Holds one channel's data: its name, ID, category, SD and HD logo URLs, HLS and RTSP stream URLs,
 * and optional DVR recordings. VideoPlayerActivity reads the HLS URL for live playback or, when a
 * recording is chosen, an entry of the DVR list.
 */
package com.solvirel.ebctvdroidtabapp.dto;

import java.util.ArrayList;

/**
 * Every field is null until its setter is called; nothing checks the values.
 */
public class ChannelDTO {

	private String channelName;
	private String channelHDLogoURL;
	private String channelSDLogoURL;
	private String channelHLSStreamURL;
	private String channelRTSPStreamURL;
	private String channelId;
	private String channelCategory;
	/**
	 * Set only for channels that have recordings; the DVR list is loaded from it on demand.
	 */
	private String channelDVRListURL;
	/**
	 * VideoPlayerActivity indexes this list by GlobalSettings.getSelectedDVRItem() and reads that
	 * item's HLS URL, so the list must be set before a recording is played.
	 */
	private ArrayList<DVRDTO> dvrList;
	
	
	//Getter - Setter
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public String getChannelHDLogoURL() {
		return channelHDLogoURL;
	}
	public void setChannelHDLogoURL(String channelHDLogoURL) {
		this.channelHDLogoURL = channelHDLogoURL;
	}
	public String getChannelSDLogoURL() {
		return channelSDLogoURL;
	}
	public void setChannelSDLogoURL(String channelSDLogoURL) {
		this.channelSDLogoURL = channelSDLogoURL;
	}
	public String getChannelHLSStreamURL() {
		return channelHLSStreamURL;
	}
	public void setChannelHLSStreamURL(String channelHLSStreamURL) {
		this.channelHLSStreamURL = channelHLSStreamURL;
	}
	public String getChannelRTSPStreamURL() {
		return channelRTSPStreamURL;
	}
	public void setChannelRTSPStreamURL(String channelRTSPStreamURL) {
		this.channelRTSPStreamURL = channelRTSPStreamURL;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	
	public String getChannelCategory() {
		return channelCategory;
	}
	public void setChannelCategory(String channelCategory) {
		this.channelCategory = channelCategory;
	}
	public String getChannelDVRListURL() {
		return channelDVRListURL;
	}
	public void setChannelDVRListURL(String channelDVRListURL) {
		this.channelDVRListURL = channelDVRListURL;
	}
	public ArrayList<DVRDTO> getDvrList() {
		return dvrList;
	}
	/**
	 * Stores the given list itself, so later changes to that list show up here.
	 */
	public void setDvrList(ArrayList<DVRDTO> dvrList) {
		this.dvrList = dvrList;
	}
	
}
