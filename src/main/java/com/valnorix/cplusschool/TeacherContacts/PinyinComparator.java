package com.valnorix.cplusschool.TeacherContacts;

import com.valnorix.cplusschool.bean.ContactsBean;

import java.util.Comparator;

/**
 * Orders contacts by the first letter of their pinyin, "#" (no letter) last, then by pinyin.
 */
public class PinyinComparator implements Comparator<ContactsBean> {

	@Override
	public int compare(ContactsBean a, ContactsBean b) {
		String x = a.getFirstPinYin() == null ? "#" : a.getFirstPinYin();
		String y = b.getFirstPinYin() == null ? "#" : b.getFirstPinYin();
		if (!x.equals(y)) {
			return "#".equals(x) ? 1 : "#".equals(y) ? -1 : x.compareTo(y);
		}
		return String.valueOf(a.getPinYin()).compareTo(String.valueOf(b.getPinYin()));
	}
}
