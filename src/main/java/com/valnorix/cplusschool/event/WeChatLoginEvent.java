package com.valnorix.cplusschool.event;

/**
 * Posted when WeChat answers a sign-in request: its message (the authorisation code on success).
 */
public class WeChatLoginEvent {
	private final String message;

	public WeChatLoginEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
