package com.valnorix.cplusschool.welcomeNewStudent.bean;

import java.util.List;

/**
 * A list of new students as the server answers it (the matched travel companions).
 */
public class NewStudentListBean {
    private List<NewStudentBean> data;

    public List<NewStudentBean> getData() {
        return data;
    }
}
