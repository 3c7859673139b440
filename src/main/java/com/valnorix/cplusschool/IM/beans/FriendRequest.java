/*
 * Maps one received friend request to a row of table_friend_request through LiteOrm annotations.
 * The jid field is the primary key and is assigned by the caller, so two requests with one jid
 * share a key. from and to are stored in the columns session_from and session_to, and the other
 * fields use their own names as column names.
 */
package com.valnorix.cplusschool.IM.beans;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import java.io.Serializable;

/** A friend request received, kept until it is accepted or declined. */
@Table("table_friend_request")
public class FriendRequest implements Serializable {
	/**
	 * BY_MYSELF means LiteOrm does not generate the key, so jid must be set before saving.
	 */
	@PrimaryKey(AssignType.BY_MYSELF)
	private String jid;
	@Column("session_from")
	private String from;
	@Column("session_to")
	private String to;
	private String userName;
	private String remarkName;
	private String content;
	private String type;
	private String time;
	/**
	 * Kept as a String, not a boolean, so readers compare its text.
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsdispose() {
		return isdispose;
	}

	public void setIsdispose(String isdispose) {
		this.isdispose = isdispose;
	}
}
