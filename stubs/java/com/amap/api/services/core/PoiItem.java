// Stand-in for the AMap search SDK: a place (point of interest) with its title, snippet and position.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItem implements Parcelable {
    private final String id;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    /**
     * City and district names start empty and, with no setters here unlike the SDK's PoiItem,
     * change only when read back from a parcel.
     */
    private String cityName = "";
    private String adName = "";

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.id = id;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    /** The district name. */
    public String a() {
        return adName;
    }

    /** The city name. */
    public String b() {
        return cityName;
    }

    public String c() {
        return title;
    }

    public String d() {
        return snippet;
    }

    public LatLonPoint e() {
        return point;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeParcelable(point, flags);
        out.writeString(title);
        out.writeString(snippet);
        out.writeString(cityName);
        out.writeString(adName);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            PoiItem item = new PoiItem(in.readString(), in.<LatLonPoint>readParcelable(LatLonPoint.class.getClassLoader()),
                    in.readString(), in.readString());
            item.cityName = in.readString();
            item.adName = in.readString();
            return item;
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
