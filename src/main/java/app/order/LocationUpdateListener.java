/*
 * Feeds location fixes to an OrderAlertService: each onLocationChanged hands the Location to the
 * service's saveLocation. The provider enable, disable and status callbacks do nothing.
 */
package app.order;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import ru.callemex.driver_app.OrderAlertService;

public final class LocationUpdateListener implements LocationListener {
    public final OrderAlertService service;

    public LocationUpdateListener(OrderAlertService orderAlertService) {
        this.service = orderAlertService;
    }

    @Override // android.location.LocationListener
    public final void onLocationChanged(Location location) {
        this.service.saveLocation(location);
    }

    /**
     * Provider changes are ignored, so the service hears nothing when a provider is turned off.
     */
    @Override // android.location.LocationListener
    public final void onProviderDisabled(String provider) {
    }

    @Override // android.location.LocationListener
    public final void onProviderEnabled(String provider) {
    }

    @Override // android.location.LocationListener
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
