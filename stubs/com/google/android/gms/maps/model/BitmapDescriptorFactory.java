/* Stand-in for Google Maps' marker images. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    /**
     * Needs no prior Maps initialization, unlike Google's.
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }

    public static class BitmapDescriptor {
        public final Bitmap bitmap;

        public BitmapDescriptor(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
