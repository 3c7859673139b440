// Stand-in for the AMap search SDK: walking routes. There is no road network here: a walk goes first
// north or south, then east or west (one step each), each step named after the nearest place of the
// small place list stubs.places ("name|address|latitude|longitude;..."); answers on the main thread
// with code 1000.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** Searches a walking route; the result goes to the listener. */
    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        LatLonPoint from = query.fromAndTo.from;
        LatLonPoint to = query.fromAndTo.to;
        LatLonPoint corner = new LatLonPoint(to.b(), from.a());
        List<WalkStep> steps = new ArrayList<>();
        addStep(steps, from, corner, to.b() >= from.b() ? "北" : "南");
        addStep(steps, corner, to, to.a() >= from.a() ? "东" : "西");
        final WalkRouteResult result = new WalkRouteResult(from, to, new WalkPath(steps));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onWalkRouteSearched(result, 1000);
            }
        });
    }

    private static void addStep(List<WalkStep> steps, LatLonPoint a, LatLonPoint b, String orientation) {
        long metres = Math.round(metres(a, b));
        if (metres == 0) {
            return;
        }
        steps.add(new WalkStep("向" + orientation + "步行" + metres + "米", nearestPlace(b), orientation, Arrays.asList(a, b)));
    }

    private static String nearestPlace(LatLonPoint point) {
        String name = "";
        double best = Double.MAX_VALUE;
        for (String entry : System.getProperty("stubs.places", "").split(";")) {
            String[] place = entry.split("\\|");
            if (place.length < 4) {
                continue;
            }
            double d = metres(point, new LatLonPoint(Double.parseDouble(place[2]), Double.parseDouble(place[3])));
            if (d < best) {
                best = d;
                name = place[0];
            }
        }
        return name;
    }

    private static double metres(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.b() - a.b());
        double dLon = Math.toRadians(b.a() - a.a()) * Math.cos(Math.toRadians(a.b()));
        return 6371000 * Math.sqrt(dLat * dLat + dLon * dLon);
    }

    public interface OnRouteSearchListener {
        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }

    /** Where a route starts and ends. */
    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }
}
