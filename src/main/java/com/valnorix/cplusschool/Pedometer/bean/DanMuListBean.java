/*
 * Carries the parsed barrage reply as a list in data; being Serializable, it can travel in an
 * Intent.
 */
package com.valnorix.cplusschool.Pedometer.bean;

import java.io.Serializable;
import java.util.List;

/** The app server's barrage messages. */
public class DanMuListBean implements Serializable {
    private List<DanMuBean> data;

    public List<DanMuBean> getData() {
        return data;
    }
}
