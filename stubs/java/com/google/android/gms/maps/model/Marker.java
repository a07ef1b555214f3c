// Stand-in for the Google Maps SDK (com.google.android.gms.maps): its renderer can't run here.
// A marker the map holds until remove() or GoogleMap.clear(); getters tell what it shows.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> owner;
    private LatLng position;
    /**
     * Icon, anchor, title and snippet never change in this stub; the SDK's Marker has a setter for
     * each.
     */
    private final BitmapDescriptor icon;
    private final float anchorU, anchorV;
    private final String title, snippet;
    private float rotation;
    private boolean visible = true;

    /** Made by GoogleMap.addMarker, which hands in the list of markers it shows. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.title = options.title;
        this.snippet = options.snippet;
        owner.add(this);
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Stand-in only: the marker's image. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Stand-in only: the anchor, {u, v}, in fractions of the image. */
    public float[] getAnchor() {
        return new float[]{anchorU, anchorV};
    }
}
