package com.valnorix.cplusschool.onLineTestSystem.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A server answer whose {@code data} is a list of {@link TestOnLineBean}.
 */
public class TestOnLineListBean implements Serializable {
    private List<TestOnLineBean> data;

    public List<TestOnLineBean> getData() {
        return data;
    }
}
