package com.valnorix.cplusschool.IM;

import com.valnorix.cplusschool.IM.util.JidUtils;
import com.valnorix.cplusschool.IM.util.XmppManager;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.wxutils.EncryptUtils;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import schoolserver.SchoolServer;

/**
 * The chat's real XMPP server for the IM tests: starts prosody (stubs/xmpp/prosody.cfg.lua) once if
 * it isn't running, makes the accounts by in-band registration and logs the app's user in as the
 * background service does.
 */
final class ChatServer {
	static final String SCHOOL = "cloudtop";
	/** Held while this JVM runs, so that test runs on one machine take the shared accounts in turn. */
	private static java.nio.channels.FileLock turn;

	private ChatServer() {
	}

	static synchronized void ensureRunning() throws Exception {
		new File("/tmp/cplusschool-prosody").mkdirs();
		if (turn == null) {
			java.nio.channels.FileChannel channel = java.nio.channels.FileChannel.open(
					new File("/tmp/cplusschool-prosody/turn.lock").toPath(),
					java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE);
			for (long end = System.currentTimeMillis() + 600000; turn == null && System.currentTimeMillis() < end; ) {
				turn = channel.tryLock();
				if (turn == null) {
					Thread.sleep(500);
				}
			}
		}
		if (listening()) {
			return;
		}
		File config = new File(SchoolServer.stubsDir(), "xmpp/prosody.cfg.lua");
		ProcessBuilder prosody = new ProcessBuilder("prosody", "--config", config.getAbsolutePath());
		prosody.environment().put("CPLUSSCHOOL_XMPP_DIR", config.getParent());
		prosody.redirectErrorStream(true).redirectOutput(new File("/tmp/cplusschool-prosody/stdout.log")).start();
		long end = System.currentTimeMillis() + 20000;
		while (!listening()) {
			if (System.currentTimeMillis() > end) {
				throw new IOException("prosody did not start; see /tmp/cplusschool-prosody/");
			}
			Thread.sleep(100);
		}
	}

	private static boolean listening() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(AppConfig.serverIp, Integer.parseInt(AppConfig.xmppPort)), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The chat user of a school user: "<school>_<user>" in lower case. */
	static String user(String userId) {
		return (SCHOOL + "_" + userId).toLowerCase();
	}

	static String jid(String userId) {
		return JidUtils.toJid(user(userId));
	}

	/** The password that the app derives from the chat user (MsfService). */
	static String password(String chatUser) {
		return EncryptUtils.encrypt(EncryptUtils.encrypt(chatUser.toUpperCase() + "@examplecorp", "").toUpperCase(), "")
				.toUpperCase();
	}

	private static ConnectionConfiguration config() {
		ConnectionConfiguration config = new ConnectionConfiguration(AppConfig.serverIp,
				Integer.parseInt(AppConfig.xmppPort), AppConfig.xmppDomain);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		return config;
	}

	/** A fresh account for the user (any earlier one, with its roster, is removed first). */
	static void freshAccount(String userId) throws XMPPException {
		for (int attempt = 1; ; attempt++) {
			XMPPConnection connection = new XMPPConnection(config());
			connection.connect();
			try {
				connection.login(user(userId), password(user(userId)), "setup");
				// removing an account leaves it in its friends' rosters, and a friend's new account gets
				// that roster back (a search then shows them as friends): the entries go first
				Roster roster = connection.getRoster();
				for (RosterEntry entry : roster.getEntries()) {
					roster.removeEntry(entry);
				}
				connection.getAccountManager().deleteAccount();
			} catch (XMPPException | IllegalStateException notThere) {
				// no such account yet
			}
			connection.disconnect();
			connection = new XMPPConnection(config());
			connection.connect();
			try {
				new AccountManager(connection).createAccount(user(userId), password(user(userId)));
				return;
			} catch (XMPPException stillThere) {
				// the server had not yet removed the old account: remove it again
				if (attempt == 5) {
					throw stillThere;
				}
			} finally {
				connection.disconnect();
			}
		}
	}

	/** Another user, logged in on a connection of its own (the other side of a chat). */
	static XMPPConnection other(String userId) throws XMPPException {
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
		XMPPConnection connection = new XMPPConnection(config());
		connection.connect();
		connection.login(user(userId), password(user(userId)), "test");
		return connection;
	}

	/** The app's user logged in as the background service logs in (settings, prefs, chat database). */
	static XMPPConnection appLogin(String userId, String name) throws XMPPException {
		appUser(userId, name);
		new SharePreferenceUtils(BaseApplication.getInstance()).put("myJid", jid(userId));
		XMPPConnection connection = XmppManager.getInstance().createConnection();
		connection.connect();
		connection.login(user(userId), password(user(userId)), "iphone");
		connection.sendPacket(new Presence(Presence.Type.available));
		return connection;
	}

	/** The app's signed-in user (prefs and chat database as the home screen sets them). */
	static void appUser(String userId, String name) {
		SharePreferenceUtils prefs = new SharePreferenceUtils(BaseApplication.getInstance());
		prefs.put("chatUser", user(userId));
		prefs.put("schoolCode", SCHOOL);
		prefs.put("ROLE_USERNAME", name);
		LiteOrmManager.init(BaseApplication.getInstance(), "chat_db_" + user(userId));
	}

	/** The group's room on the chat server (opened by the first join), joined by the member. */
	static MultiUserChat room(XMPPConnection member, String roomId) throws XMPPException {
		MultiUserChat room = new MultiUserChat(member, roomId + "@conference." + AppConfig.xmppDomain);
		DiscussionHistory none = new DiscussionHistory();
		none.setMaxStanzas(0);
		room.join(JidUtils.parseName(member.getUser()), null, none, 5000);
		return room;
	}

	/** Makes the two users friends in the group (both rosters, subscriptions both ways). */
	static void befriend(XMPPConnection a, XMPPConnection b, String group) throws XMPPException, InterruptedException {
		String aJid = JidUtils.normalize(a.getUser());
		String bJid = JidUtils.normalize(b.getUser());
		a.getRoster().createEntry(bJid, null, new String[]{group});
		b.getRoster().createEntry(aJid, null, new String[]{group});
		for (XMPPConnection[] pair : new XMPPConnection[][]{{a, b}, {b, a}}) {
			Presence subscribed = new Presence(Presence.Type.subscribed);
			subscribed.setTo(JidUtils.normalize(pair[1].getUser()));
			pair[0].sendPacket(subscribed);
		}
		long end = System.currentTimeMillis() + 5000;
		while ((a.getRoster().getEntry(bJid) == null || !a.getRoster().getEntry(bJid).getType().toString().equals("both"))
				&& System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}
}
