/*
 * Serializable holder for name, tripContent and banType, whose equality in sets and maps depends
 * on banType alone.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class BanWidthTypeBean implements Serializable {
    private String name;
    private String tripContent;
    private String banType;
    public String getBanType() {
        return banType;
    }

    public void setBanType(String banType) {
        this.banType = banType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTripContent() {
        return tripContent;
    }



    public void setTripContent(String tripContent) {
        this.tripContent = tripContent;
    }

    /**
     * Compares only banType, so beans with banType "A" but different names are equal, and two
     * beans with null banType are equal too.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof BanWidthTypeBean){
            BanWidthTypeBean onj = (BanWidthTypeBean) obj;
            return  banType == null ? onj.getBanType() == null : banType.equals(onj.getBanType());
        }
        return false;
    }

    /**
     * Matches equals: a null banType hashes to 0.
     */
    @Override
    public int hashCode() {
        return banType == null ? 0 : banType.hashCode();
    }
}
