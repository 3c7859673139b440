/*
 * Persists one chat message through LiteOrm into table_msg, where msgId is assigned on insert. The
 * chat list reads isComing (1 for mine), type (2 or 3 for an image when imgPath is set), content,
 * imgPath, date, and bak1, which it shows as the name. ChatMsgDao stores nine of these fields in a
 * table of the same name, using column names that start with msg_.
 */
package com.valnorix.cplusschool.IM.beans;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import java.io.Serializable;

/** A chat message kept on the phone (one-to-one or group), newest by msgId. */
@Table("table_msg")
public class Msg implements Serializable {
	/**
	 * Stays 0 until the record is stored; AUTO_INCREMENT lets LiteOrm assign it, so ordering by it
	 * follows the order of insertion.
	 */
	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private long msgId;
	private String fromUser;
	private String toUser;
	private String fromRoom;
	/**
	 * The chat list shows 2 and 3 as images and every other value as text with faces.
	 */
	private int type;
	private String content;
	private String imgPath;
	/**
	 * 1 marks a message of mine; the chat list puts every other value on the friend's side.
	 */
	private int isComing;
	private String isReaded;
	private String date;
	/**
	 * Shown as the name at the top of each chat row.
	 */
	private String bak1;
	private String chatType;
	private String headPath;

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public String getToUser() {
		return toUser;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public String getFromRoom() {
		return fromRoom;
	}

	public void setFromRoom(String fromRoom) {
		this.fromRoom = fromRoom;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public int getIsComing() {
		return isComing;
	}

	public void setIsComing(int isComing) {
		this.isComing = isComing;
	}

	public String getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(String isReaded) {
		this.isReaded = isReaded;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getBak1() {
		return bak1;
	}

	public void setBak1(String bak1) {
		this.bak1 = bak1;
	}

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public String getHeadPath() {
		return headPath;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}
}
