package com.valnorix.cplusschool.bean;

/**
 * A home banner picture, and the page it opens when isJump is 1.
 */
public class BannerBean implements java.io.Serializable {
	private int isJump;
	private String contentUrl;
	private String picUrl;

	public int getIsJump() {
		return isJump;
	}

	public void setIsJump(int isJump) {
		this.isJump = isJump;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
