package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A server answer whose {@code data} is a list of {@link ClassTestBean}.
 */
public class ClassTestListBean implements Serializable {
    private List<ClassTestBean> data;

    public List<ClassTestBean> getData() {
        return data;
    }
}
