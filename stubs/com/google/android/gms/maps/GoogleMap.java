/* Stand-in for a Google map: it keeps its markers and where its camera points. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public final List<MarkerOptions> markers = new ArrayList<>();
    public LatLng cameraTarget;
    public float zoom;

    public void addMarker(MarkerOptions marker) {
        markers.add(marker);
    }

    public void moveCamera(CameraUpdateFactory.CameraUpdate update) {
        update.applyTo(this);
    }

    /**
     * Moves the camera at once and never calls the callback, unlike Google Maps, which animates
     * over durationMs and then reports the end.
     */
    public void animateCamera(CameraUpdateFactory.CameraUpdate update, int durationMs, Object callback) {
        update.applyTo(this);
    }
}
