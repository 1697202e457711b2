package com.solvirel.ebstvdroidtabapp.dto;

/**
 * Holds one channel's names, logo URLs, stream URLs and id. Every field stays null until its
 * setter is called.
 */
public class ChannelDTO {

	private String channelName;
	private String channelHDLogoURL;
	private String channelSDLogoURL;
	/**
	 * This is the URL the video player parses and plays, so it must be set for playback to start.
	 */
	private String channelHLSStreamURL;
	private String channelRTSPStreamURL;
	private String channelId;
	
	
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
	
}
