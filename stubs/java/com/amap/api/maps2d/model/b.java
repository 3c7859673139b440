// Stand-in for the AMap 2D map SDK: Marker (obfuscated name): a marker on a map.
package com.amap.api.maps2d.model;

public class b {
    /** Told when the marker changes or is removed. */
    public interface Owner {
        void changed();

        void removed(Object overlay);
    }

    private final Owner owner;
    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;
    boolean visible;
    float anchorU;
    float anchorV;
    boolean infoWindowShown;
    private Object object;

    public b(MarkerOptions options, Owner owner) {
        this.owner = owner;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        visible = options.visible;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    protected void changed() {
        owner.changed();
    }

    public void a(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    /** Attaches any object to the marker. */
    public void a(Object object) {
        this.object = object;
    }

    public Object c() {
        return object;
    }

    public void a(boolean visible) {
        this.visible = visible;
        changed();
    }

    /** Removes the marker from its map. */
    public void b() {
        owner.removed(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
