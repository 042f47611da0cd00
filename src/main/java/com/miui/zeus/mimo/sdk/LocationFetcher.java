/*
 * Obtains one device location for the SDK and reports it through a callback. The single shared
 * instance is reached through getInstance. requestLocation stores the caller's callback and first
 * tries a cached fix from the enabled providers. If there is none, it registers up to three
 * listeners. The first update any of them delivers is posted to the main thread, handed to the
 * callback as a MimoLocation, and then all listeners are removed. The callback and locationManager
 * fields are shared by these paths. Most methods first ask PatchProxy whether a replacement
 * handles the call.
 */
package com.miui.zeus.mimo.sdk;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.Iterator;

import mimo_1011.text.codec.StringDecoder;

@SuppressLint("MissingPermission")
public final class LocationFetcher {
    /**
     * Read by the PatchProxy.proxy calls at the head of the methods; when a call reports
     * isSupported, the method returns at once, using the proxy's result where it has one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static LocationFetcher instance;
    private LocationManager locationManager;
    /**
     * Set by requestLocation and read later on the main thread by notifyLocation, so a newer
     * request replaces it and only the latest caller hears a pending update.
     */
    private LocationCallback callback;
    /**
     * The three listeners differ only in their patch index, and each forwards an update to
     * notifyLocation through forwardLocation. Keeping them as final fields lets removeListeners
     * unregister the same objects that startLocationUpdates registered.
     */
    private final LocationListener gpsListener = new LocationListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onLocationChanged(@NonNull Location location) {
            if (PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, 1903, new Class[]{Location.class}, Void.TYPE).isSupported) {
                return;
            }
            forwardLocation(LocationFetcher.this, location);
        }

        // Status and provider changes are ignored; only a location update leads to a result.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    private final LocationListener networkListener = new LocationListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onLocationChanged(@NonNull Location location) {
            if (PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, 1904, new Class[]{Location.class}, Void.TYPE).isSupported) {
                return;
            }
            forwardLocation(LocationFetcher.this, location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    private final LocationListener passiveListener = new LocationListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onLocationChanged(@NonNull Location location) {
            if (PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, 1905, new Class[]{Location.class}, Void.TYPE).isSupported) {
                return;
            }
            forwardLocation(LocationFetcher.this, location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Static bridge the listeners use to reach the private notifyLocation.
     */
    public static void forwardLocation(LocationFetcher locationFetcher, Location location) {
        if (PatchProxy.proxy(new Object[]{locationFetcher, location}, null, changeQuickRedirect, true, 1901, new Class[]{LocationFetcher.class, Location.class}, Void.TYPE).isSupported) {
            return;
        }
        locationFetcher.notifyLocation(location);
    }

    /**
     * Static bridge from the posted Runnable to removeListeners.
     */
    public static void stopUpdates(LocationFetcher locationFetcher) {
        if (PatchProxy.proxy(new Object[]{locationFetcher}, null, changeQuickRedirect, true, 1902, new Class[]{LocationFetcher.class}, Void.TYPE).isSupported) {
            return;
        }
        locationFetcher.removeListeners();
    }

    /**
     * Static accessor for the callback field; unlike the other bridges it has no PatchProxy check.
     */
    public static LocationCallback getCallback(LocationFetcher locationFetcher) {
        return locationFetcher.callback;
    }

    /**
     * Receives latitude and longitude only, or null when no location could be obtained or no
     * listener could be registered.
     */
    public interface LocationCallback {
        void onLocationResult(@Nullable MimoLocation mimoLocation);
    }

    /**
     * Private, so getInstance is the only way to build one. The service lookup may yield null
     * here, and initLocationManager retries it later.
     */
    private LocationFetcher() {
        locationManager = (LocationManager) SdkContext.getContext().getSystemService(StringDecoder.decode(new byte[]{}, ""));
    }

    public static LocationFetcher getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1892, new Class[0], LocationFetcher.class);
        if (proxy.isSupported) {
            return (LocationFetcher) proxy.result;
        }
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (LocationFetcher.class) {
                if (instance == null) {
                    instance = new LocationFetcher();
                }
            }
        }
        return instance;
    }

    @Nullable
    public MimoLocation getLastLocation() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1894, new Class[0], MimoLocation.class);
        if (proxy.isSupported) {
            return (MimoLocation) proxy.result;
        }
        try {
            // Gives up with null when the manager can't be obtained or neither of the two checked
            // permissions is granted; one granted permission is enough to go on.
            if (!initLocationManager() || !hasPermission(StringDecoder.decode(new byte[]{}, "")) && !hasPermission(StringDecoder.decode(new byte[]{}, ""))) {
                return null;
            }
            Location lastKnownLocation = null;
            // Walks the enabled providers in the order the manager lists them and stops at the
            // first with a cached fix. For example, if the first has none and the second has one,
            // the second's fix is used.
            Iterator<String> it = this.locationManager.getProviders(true).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                lastKnownLocation = this.locationManager.getLastKnownLocation(it.next());
                if (lastKnownLocation != null) {
                    break;
                }
            }
            if (lastKnownLocation == null) {
                return null;
            }
            return new MimoLocation(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
        } catch (Exception unused) {
            return null;
        }
    }

    public void requestLocation(@NonNull LocationCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 1893, new Class[]{LocationCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Stored before any lookup so that updates arriving later from startLocationUpdates reach
        // this callback.
        this.callback = callback;
        MimoLocation lastLocation = getLastLocation();
        // A cached fix is answered at once on the calling thread; only the update path posts to
        // the main thread.
        if (lastLocation != null) {
            this.callback.onLocationResult(lastLocation);
        } else if (!startLocationUpdates()) {
            this.callback.onLocationResult(null);
        }
    }

    private void notifyLocation(Location location) {
        if (PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, 1895, new Class[]{Location.class}, Void.TYPE).isSupported) {
            return;
        }
        // Posting means the callback runs on the main thread, whichever thread the location
        // manager delivered on.
        MainThreadPoster.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1906, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (LocationFetcher.this.callback != null) {
                    if (location == null) {
                        LocationFetcher.this.callback.onLocationResult(null);
                    } else {
                        LocationFetcher.this.callback.onLocationResult(new MimoLocation(location.getLatitude(), location.getLongitude()));
                    }
                }
                // Listeners are removed after a result is handled, even when no callback is set,
                // so updates stop after the first one.
                LocationFetcher.stopUpdates(LocationFetcher.this);
            }
        });
    }

    /**
     * Retries the service lookup if the constructor got null; true means the manager is usable.
     */
    private boolean initLocationManager() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1897, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (this.locationManager == null) {
            this.locationManager = (LocationManager) SdkContext.getContext().getSystemService(StringDecoder.decode(new byte[]{}, ""));
        }
        return this.locationManager != null;
    }

    private boolean startLocationUpdates() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1896, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (!initLocationManager()) {
            return false;
        }
        // Clears listeners left by an earlier request before registering again.
        removeListeners();
        try {
            // true once at least one listener has been registered
            boolean registered = false;
            // Each registration asks for updates at most every 1000 ms and after 100 m of
            // movement. This first listener needs its provider enabled and either of two
            // permissions.
            if (this.locationManager.isProviderEnabled(StringDecoder.decode(new byte[]{}, "")) && (hasPermission(StringDecoder.decode(new byte[]{}, "")) || hasPermission(StringDecoder.decode(new byte[]{}, "")))) {
                this.locationManager.requestLocationUpdates(StringDecoder.decode(new byte[]{}, ""), 1000L, 100.0f, this.gpsListener);
                registered = true;
            }
            // The other two listeners need this single permission and their own provider to be
            // enabled.
            if (hasPermission(StringDecoder.decode(new byte[]{}, ""))) {
                if (this.locationManager.isProviderEnabled(StringDecoder.decode(new byte[]{}, ""))) {
                    this.locationManager.requestLocationUpdates(StringDecoder.decode(new byte[]{}, ""), 1000L, 100.0f, this.networkListener);
                    registered = true;
                }
                if (this.locationManager.isProviderEnabled(StringDecoder.decode(new byte[]{}, ""))) {
                    this.locationManager.requestLocationUpdates(StringDecoder.decode(new byte[]{}, ""), 1000L, 100.0f, this.passiveListener);
                    // Returns true as soon as this last listener is registered, whatever happened
                    // before.
                    return true;
                }
            }
            // False here means nothing was registered, so requestLocation reports null.
            return registered;
        } catch (Exception unused) {
            return false;
        }
    }

    private void removeListeners() {
        // With no manager nothing can have been registered, so there is nothing to remove.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1898, new Class[0], Void.TYPE).isSupported || this.locationManager == null) {
            return;
        }
        removeListener(this.gpsListener);
        removeListener(this.networkListener);
        removeListener(this.passiveListener);
    }

    private void removeListener(LocationListener locationListener) {
        if (PatchProxy.proxy(new Object[]{locationListener}, this, changeQuickRedirect, false, 1899, new Class[]{LocationListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each listener is removed in its own try, so an error unregistering one does not stop the
        // others from being removed.
        try {
            if (this.locationManager != null && locationListener != null) {
                this.locationManager.removeUpdates(locationListener);
            }
        } catch (Exception unused) {
        }
    }

    private boolean hasPermission(String permission) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{permission}, this, changeQuickRedirect, false, 1900, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // True only when the SDK context holds the permission at the moment of the check.
        return ContextCompat.checkSelfPermission(SdkContext.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
