/*
 * Holds one recording as four plain text fields that the DVR-list parser fills from a recording
 * element's attributes: a name, a description, a logo image URL and an HLS stream URL. Every field
 * starts null, and each setter stores whatever it receives without checking it.
 */
package com.solvirel.ebctvdroidtabapp.dto;

/**
 * One recording of a channel's DVR list.
 */
public class DVRDTO {

	private String dvrName;
	private String dvrDescription;
	private String dvrHDLogoURL;
	private String dvrHLSStreamURL;

	public String getDvrName() {
		return dvrName;
	}

	public void setDvrName(String dvrName) {
		this.dvrName = dvrName;
	}

	public String getDvrDescription() {
		return dvrDescription;
	}

	public void setDvrDescription(String dvrDescription) {
		this.dvrDescription = dvrDescription;
	}

	public String getDvrHDLogoURL() {
		return dvrHDLogoURL;
	}

	public void setDvrHDLogoURL(String dvrHDLogoURL) {
		this.dvrHDLogoURL = dvrHDLogoURL;
	}

	public String getDvrHLSStreamURL() {
		return dvrHLSStreamURL;
	}

	public void setDvrHLSStreamURL(String dvrHLSStreamURL) {
		this.dvrHLSStreamURL = dvrHLSStreamURL;
	}
}
