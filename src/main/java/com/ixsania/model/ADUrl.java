/*
 * Holds an ad's image address and its target address as two plain string properties.
 */
package com.ixsania.model;

public class ADUrl {

	private String ad_image_url;
	private String ad_url;

	public String getAd_image_url() {
		return ad_image_url;
	}

	public void setAd_image_url(String ad_image_url) {
		this.ad_image_url = ad_image_url;
	}

	public String getAd_url() {
		return ad_url;
	}

	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}
}
