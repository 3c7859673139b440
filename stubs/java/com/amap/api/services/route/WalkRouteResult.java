// Stand-in for the AMap search SDK: the walking routes found between two points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class WalkRouteResult {
    private final LatLonPoint start;
    private final LatLonPoint target;
    private final List<WalkPath> paths;

    WalkRouteResult(LatLonPoint start, LatLonPoint target, WalkPath path) {
        this.start = start;
        this.target = target;
        this.paths = Collections.singletonList(path);
    }

    public LatLonPoint getStartPos() {
        return start;
    }

    public LatLonPoint getTargetPos() {
        return target;
    }

    public List<WalkPath> getPaths() {
        return paths;
    }
}
