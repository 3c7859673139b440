package com.valnorix.cplusschool.IM.util;

import com.valnorix.cplusschool.common.AppConfig;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * The one connection to the chat (XMPP) server: the background service creates and connects it,
 * every screen and manager reads it here. Host, port and domain come from AppConfig.
 */
public class XmppManager {
	private static final XmppManager instance = new XmppManager();
	private XMPPConnection connection;

	private XmppManager() {
	}

	public static XmppManager getInstance() {
		return instance;
	}

	public synchronized XMPPConnection getConnection() {
		return connection;
	}

	/** A new connection to the configured server (not yet connected); any previous one is closed. */
	public synchronized XMPPConnection createConnection() {
		disconnect();
		final ConnectionConfiguration config = new ConnectionConfiguration(AppConfig.serverIp,
				Integer.parseInt(AppConfig.xmppPort.trim()), AppConfig.xmppDomain);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(true);
		// offline messages are read before the service announces itself available
		config.setSendPresence(false);
		// friend requests are answered by the user (FriendRequestListActivity)
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
		connection = new XMPPConnection(config) {
			@Override
			public synchronized void login(String username, String password, String resource) throws XMPPException {
				super.login(username, password, resource);
				// a reconnection logs in again once they have been read: then it announces the user at once
				config.setSendPresence(true);
			}
		};
		return connection;
	}

	public synchronized void disconnect() {
		if (connection != null) {
			if (connection.isConnected()) {
				connection.disconnect();
			}
			connection = null;
		}
	}
}
