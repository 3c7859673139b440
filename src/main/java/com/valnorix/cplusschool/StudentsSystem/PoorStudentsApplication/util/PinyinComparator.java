package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.util;

import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.GroupPersonBean;

import java.util.Comparator;

/**
 * Orders group members by their index letter, A to Z with "#" last, then by pinyin.
 */
public class PinyinComparator implements Comparator<GroupPersonBean> {

    @Override
    public int compare(GroupPersonBean o1, GroupPersonBean o2) {
        boolean other1 = "#".equals(o1.getFirstPinYin());
        boolean other2 = "#".equals(o2.getFirstPinYin());
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int byLetter = o1.getFirstPinYin().compareTo(o2.getFirstPinYin());
        return byLetter != 0 ? byLetter : o1.getPinYin().compareTo(o2.getPinYin());
    }
}
