/*
 * Pairs a course id with its name, both stored as strings. Each getter returns an empty string in
 * place of null, and the class is Serializable.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import java.io.Serializable;

public class CourseBean implements Serializable {

    /**
     * ci_id : 课程ID
     * ci_name : 课程名称
     */

    private String ci_id;
    private String ci_name;

    public String getCi_id() {
        return null == ci_id ? "" : ci_id;
    }

    public void setCi_id(String ci_id) {
        this.ci_id = ci_id;
    }

    public String getCi_name() {
        return null == ci_name ? "" : ci_name;
    }

    public void setCi_name(String ci_name) {
        this.ci_name = ci_name;
    }
}
