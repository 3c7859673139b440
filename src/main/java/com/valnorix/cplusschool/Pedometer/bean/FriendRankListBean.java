package com.valnorix.cplusschool.Pedometer.bean;

import java.io.Serializable;
import java.util.List;

/** The friends' ranking: the user's own fields (read as JSON by the callers) and the ranked rows. */
public class FriendRankListBean implements Serializable {
    private List<FriendRankBean> children;

    public List<FriendRankBean> getChildren() {
        return children;
    }
}
