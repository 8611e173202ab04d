/* Stand-in for Google Maps' camera moves. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    /** Points the camera at its target, if it has one, at its zoom. */
    public static class CameraUpdate {
        public final LatLng target;
        public final float zoom;

        public CameraUpdate(LatLng target, float zoom) {
            this.target = target;
            this.zoom = zoom;
        }

        public void applyTo(GoogleMap map) {
            if (target != null) {
                map.cameraTarget = target;
            }
            map.zoom = zoom;
        }
    }
}
