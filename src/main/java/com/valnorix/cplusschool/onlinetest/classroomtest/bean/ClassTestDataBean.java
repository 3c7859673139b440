package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import java.io.Serializable;

/**
 * A server answer whose {@code data} is one class test.
 */
public class ClassTestDataBean implements Serializable {
    private ClassTestBean data;

    public ClassTestBean getData() {
        return data;
    }
}
