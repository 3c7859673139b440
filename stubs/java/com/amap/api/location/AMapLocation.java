// Stand-in for the AMap location SDK: a location fix with its address fields and error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int locationType;
    int errorCode;
    String errorInfo = "success";
    String locationDetail = "";
    String address = "";
    String city = "";
    String district = "";
    String street = "";
    String poiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /** Where the fix came from (1 = GPS). */
    public int a() {
        return locationType;
    }

    /** Details of the fix or of its failure. */
    public String b() {
        return locationDetail;
    }

    /** 0 on success. */
    public int c() {
        return errorCode;
    }

    public String d() {
        return errorInfo;
    }

    /** The full address. */
    public String e() {
        return address;
    }

    public String f() {
        return city;
    }

    public String g() {
        return district;
    }

    /** The name of the place (point of interest) at the fix. */
    public String h() {
        return poiName;
    }

    public String i() {
        return street;
    }
}
