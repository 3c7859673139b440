// Stand-in for the AMap search SDK: one step of a walking route.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkStep {
    private final String instruction;
    private final String road;
    private final String orientation;
    private final List<LatLonPoint> polyline;

    public WalkStep(String instruction, String road, String orientation, List<LatLonPoint> polyline) {
        this.instruction = instruction;
        this.road = road;
        this.orientation = orientation;
        this.polyline = polyline;
    }

    public String a() {
        return instruction;
    }

    public String b() {
        return road;
    }

    /** The points of the step, in order. */
    public List<LatLonPoint> c() {
        return polyline;
    }

    public String d() {
        return orientation;
    }
}
