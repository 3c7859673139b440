// Stand-in for the AMap search SDK: a latitude/longitude point.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lacks the SDK class's value-based equals and hashCode, so two points with equal coordinates
 * still count as different keys in sets and maps.
 */
public class LatLonPoint implements Parcelable {
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The longitude. */
    public double a() {
        return longitude;
    }

    /** The latitude. */
    public double b() {
        return latitude;
    }

    public void a(double longitude) {
        this.longitude = longitude;
    }

    public void b(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }

    public static final Creator<LatLonPoint> CREATOR = new Creator<LatLonPoint>() {
        @Override
        public LatLonPoint createFromParcel(Parcel in) {
            return new LatLonPoint(in.readDouble(), in.readDouble());
        }

        @Override
        public LatLonPoint[] newArray(int size) {
            return new LatLonPoint[size];
        }
    };
}
