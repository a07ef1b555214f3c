// Stand-in for the Google Maps SDK (com.google.android.gms.maps): its renderer can't run here.
// A map style: the JSON the styling wizard writes.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {

    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    /** Stand-in only: the style's JSON, as given. */
    public String getJson() {
        return json;
    }
}
