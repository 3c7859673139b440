package com.valnorix.cplusschool.bean;

/**
 * A class time of the timetable, stored by TimesDao. No screen of this program reads or writes its
 * details, so it holds none.
 */
public class CourseDate {
}
