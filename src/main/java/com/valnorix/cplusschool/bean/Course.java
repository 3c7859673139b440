package com.valnorix.cplusschool.bean;

/**
 * A course of the signed-in user's timetable, stored by UserInsideDao. No screen of this program
 * reads or writes a course's details, so it holds none.
 */
public class Course {
}
