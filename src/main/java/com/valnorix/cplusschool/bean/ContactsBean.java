/*
 * Each field maps to a column of the "contacts" table through the LiteOrm annotations, and
 * Serializable lets a whole row be passed as one object.
 */
package com.valnorix.cplusschool.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * A person of an address book (a classmate, or a teacher with their department), kept in the local database.
 */
@Table("contacts")
public class ContactsBean implements Serializable {
	/**
	 * The database sets this on insert because of AUTO_INCREMENT. It has no getter or setter here,
	 * so other classes can't reach it through this class.
	 */
	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private long id;
	/**
	 * The text fields stay null until they are set, and pinYin, firstPinYin and pinYinHeadChar are
	 * stored like the rest rather than derived here.
	 */
	private String XH;
	private String XM;
	private String XMPY;
	private String LXDH;
	private String SJH;
	private String JTDH;
	private String JTDZ;
	private String pinYinHeadChar;
	private String firstPinYin;
	private String pinYin;
	/**
	 * This is an int, so it reads 0 for a contact whose value was never set.
	 */
	private int txlsfxs;

	public String getXH() {
		return XH;
	}

	public void setXH(String XH) {
		this.XH = XH;
	}

	public String getXM() {
		return XM;
	}

	public void setXM(String XM) {
		this.XM = XM;
	}

	public String getXMPY() {
		return XMPY;
	}

	public void setXMPY(String XMPY) {
		this.XMPY = XMPY;
	}

	public String getLXDH() {
		return LXDH;
	}

	public void setLXDH(String LXDH) {
		this.LXDH = LXDH;
	}

	public String getSJH() {
		return SJH;
	}

	public void setSJH(String SJH) {
		this.SJH = SJH;
	}

	public String getJTDH() {
		return JTDH;
	}

	public void setJTDH(String JTDH) {
		this.JTDH = JTDH;
	}

	public String getJTDZ() {
		return JTDZ;
	}

	public void setJTDZ(String JTDZ) {
		this.JTDZ = JTDZ;
	}

	public String getPinYinHeadChar() {
		return pinYinHeadChar;
	}

	public void setPinYinHeadChar(String pinYinHeadChar) {
		this.pinYinHeadChar = pinYinHeadChar;
	}

	public String getFirstPinYin() {
		return firstPinYin;
	}

	public void setFirstPinYin(String firstPinYin) {
		this.firstPinYin = firstPinYin;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public int getTxlsfxs() {
		return txlsfxs;
	}

	public void setTxlsfxs(int txlsfxs) {
		this.txlsfxs = txlsfxs;
	}
}
