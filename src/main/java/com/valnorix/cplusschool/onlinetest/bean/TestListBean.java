package com.valnorix.cplusschool.onlinetest.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A server answer whose {@code data} is a list of {@link TestBean}.
 */
public class TestListBean implements Serializable {
    private List<TestBean> data;

    public List<TestBean> getData() {
        return data;
    }
}
