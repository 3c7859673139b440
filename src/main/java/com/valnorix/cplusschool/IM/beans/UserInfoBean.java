/*
 * Persists one roster contact through LiteOrm into table_user_info, keyed by a JID the caller
 * sets. Besides the names, it keeps the avatar as raw bytes, an availability flag, the Smack
 * roster subscription type, a status string and an int size.
 */
package com.valnorix.cplusschool.IM.beans;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import java.io.Serializable;
import org.jivesoftware.smack.packet.RosterPacket;

/** A roster contact: names, avatar, presence and subscription (its bare JID is the key). */
@Table("table_user_info")
public class UserInfoBean implements Serializable {
	/**
	 * JidUtils.normalize gives the bare, lower-case form; the same contact written in different
	 * case would get separate rows.
	 */
	@PrimaryKey(AssignType.BY_MYSELF)
	private String JID;
	private String name;
	private String nickname;
	/**
	 * The avatar's bytes are kept in the row itself; null until set.
	 */
	private byte[] headBytes;
	private boolean available;
	/**
	 * Smack's RosterPacket.ItemType enum (none, to, from, both, remove), stored as LiteOrm handles
	 * enums.
	 */
	private RosterPacket.ItemType type;
	private String from;
	private String status;
	private int size;

	public String getJID() {
		return JID;
	}

	public void setJID(String JID) {
		this.JID = JID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public byte[] getHeadBytes() {
		return headBytes;
	}

	public void setHeadBytes(byte[] headBytes) {
		this.headBytes = headBytes;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public RosterPacket.ItemType getType() {
		return type;
	}

	public void setType(RosterPacket.ItemType type) {
		this.type = type;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
