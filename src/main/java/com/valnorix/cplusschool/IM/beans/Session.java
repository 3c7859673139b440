/*
 * Persists one recent-list conversation through LiteOrm into table_session, keyed by a jid the
 * caller sets, so there is at most one row per peer or room. from and to go into session_from and
 * session_to, and the other fields use their own names as columns. DBHelper also creates a
 * table_session, with column names that start with session_ and its own integer id.
 */
package com.valnorix.cplusschool.IM.beans;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import java.io.Serializable;

/** A conversation of the recent list, one per peer or room (its JID is the key). */
@Table("table_session")
public class Session implements Serializable {
	/**
	 * BY_MYSELF: LiteOrm does not generate the key, so jid must be set before saving.
	 */
	@PrimaryKey(AssignType.BY_MYSELF)
	private String jid;
	@Column("session_from")
	private String from;
	@Column("session_to")
	private String to;
	private String content;
	private String time;
	private String type;
	private String userName;
	private String friendHeadPath;
	/**
	 * A long that stays 0 until it is set.
	 */
	private long notReadCount;
	private String personName;
	/**
	 * Kept as a String, as in FriendRequest.
	 */
	private String isdispose;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFriendHeadPath() {
		return friendHeadPath;
	}

	public void setFriendHeadPath(String friendHeadPath) {
		this.friendHeadPath = friendHeadPath;
	}

	public long getNotReadCount() {
		return notReadCount;
	}

	public void setNotReadCount(long notReadCount) {
		this.notReadCount = notReadCount;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getIsdispose() {
		return isdispose;
	}

	public void setIsdispose(String isdispose) {
		this.isdispose = isdispose;
	}
}
