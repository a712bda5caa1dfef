// Stand-in for the Google Maps SDK's map view (a renderer that cannot run here): a plain view holding its map
// model, which getMapAsync hands over later on the main thread; nothing is drawn.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
    }

    /**
     * Callable from any thread here, whereas the Maps SDK requires getMapAsync on the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    // Nothing is drawn, so the life cycle needs no work here.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
