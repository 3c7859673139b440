package com.valnorix.cplusschool.IM.util;

import com.valnorix.cplusschool.common.AppConfig;

/** JIDs of the chat server: "user@domain/resource"; users are "<schoolCode>_<userId>". */
public class JidUtils {
	private JidUtils() {
	}

	/** user@domain (lower case, as the server keeps it). */
	public static String buildJid(String user, String domain) {
		return user.toLowerCase() + "@" + domain;
	}

	/** The user's JID on the configured chat domain. */
	public static String toJid(String user) {
		return buildJid(user, AppConfig.xmppDomain);
	}

	/** A room member's nick ("<schoolCode>_<userId>") as a user JID. */
	public static String nameToJid(String nick) {
		return toJid(nick);
	}

	/** The bare JID in lower case ("u@d/r" gives "u@d"). */
	public static String normalize(String jid) {
		if (jid == null) {
			return null;
		}
		int slash = jid.indexOf('/');
		return (slash < 0 ? jid : jid.substring(0, slash)).toLowerCase();
	}

	/** The part before "@" ("37_1001@d/r" gives "37_1001"). */
	public static String parseName(String jid) {
		if (jid == null) {
			return "";
		}
		int at = jid.indexOf('@');
		return at < 0 ? jid : jid.substring(0, at);
	}

	/** The user name of the login (the part before "@"). */
	public static String parseUserName(String jid) {
		return parseName(jid);
	}

	/** The user id: the name without its school prefix ("37_1001@d" gives "1001"). */
	public static String getUserId(String jid) {
		String name = parseName(jid);
		int underscore = name.indexOf('_');
		return underscore < 0 ? name : name.substring(underscore + 1);
	}

	public static String getUserName(String jid) {
		return getUserId(jid);
	}

	public static String toUserId(String user) {
		return getUserId(user);
	}
}
