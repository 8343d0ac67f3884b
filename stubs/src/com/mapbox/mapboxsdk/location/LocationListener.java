// Stand-in for the Mapbox class, no renderer: told of each new device location.
package com.mapbox.mapboxsdk.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
