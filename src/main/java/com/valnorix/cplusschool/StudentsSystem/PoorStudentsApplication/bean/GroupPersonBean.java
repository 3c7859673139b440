package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean;

import java.io.Serializable;

/**
 * A person of a review group (the members that the review screens read come with their module).
 */
public class GroupPersonBean implements Serializable {
}
