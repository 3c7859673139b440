// Stand-in for the AMap 2D map SDK: a marker on a map (real name), with title, snippet and info window.
package com.amap.api.maps2d.model;

public class Marker extends b {
    public Marker(MarkerOptions options, Owner owner) {
        super(options, owner);
    }

    public void a(LatLng position) {
        this.position = position;
        changed();
    }

    public void a(String title) {
        this.title = title;
        changed();
    }

    public void b(String snippet) {
        this.snippet = snippet;
        changed();
    }

    public String d() {
        return title;
    }

    public String e() {
        return snippet;
    }

    public void f() {
        infoWindowShown = true;
        changed();
    }

    public void g() {
        infoWindowShown = false;
        changed();
    }

    public boolean h() {
        return infoWindowShown;
    }
}
