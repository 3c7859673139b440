package com.valnorix.cplusschool.LuckLottery.bean;

import java.util.List;

/**
 * An event's prizes (showPrizeActivityList): des holds the prize's angle ranges on the wheel,
 * "start,end" joined by ';'.
 */
public class LotteryGoodsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String des;
        private String pic;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDes() {
            return des;
        }

        public String getPic() {
            return pic;
        }
    }
}
