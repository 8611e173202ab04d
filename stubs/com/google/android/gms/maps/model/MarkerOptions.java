/* Stand-in for a Google Maps marker's options. */
package com.google.android.gms.maps.model;


public class MarkerOptions {
    public LatLng position;
    public BitmapDescriptorFactory.BitmapDescriptor icon;
    /**
     * Default 0,0 here; Google's defaults are 0.5 and 1.
     */
    public float anchorU, anchorV;

    public MarkerOptions icon(BitmapDescriptorFactory.BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
