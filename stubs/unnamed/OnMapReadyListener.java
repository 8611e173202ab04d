/* Stand-in for Google Maps' ready callback. */
package unnamed;

public interface OnMapReadyListener {
    void onMapReady(GoogleMapHandle map);
}
