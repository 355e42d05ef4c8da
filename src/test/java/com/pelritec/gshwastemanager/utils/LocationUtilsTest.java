/*
 * Feeds made-up AMap locations into LocationUtils and checks that WasteApplication's shared
 * LocationEntity takes them. The Client shadow, installed through @Config, keeps the listener that
 * startLocation registers and starts nothing itself. deliver() can therefore call that listener
 * directly and synchronously.
 */
package com.pelritec.gshwastemanager.utils;

import static org.junit.Assert.*;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.pelritec.gshwastemanager.application.WasteApplication;
import com.pelritec.gshwastemanager.entity.map.LocationEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationUtilsTest.Client.class)
public class LocationUtilsTest {
    /** Plays the AMap client: keeps the listener the code registers, locates nothing itself. */
    @Implements(AMapLocationClient.class)
    public static class Client {
        /**
         * The field is static because Robolectric makes one shadow per client instance, and the
         * test reaches the listener without holding the client.
         */
        static AMapLocationListener listener;

        @Implementation
        protected void setLocationListener(AMapLocationListener l) {
            listener = l;
        }

        @Implementation
        protected void startLocation() {
        }
    }

    private static void deliver(double lat, double lon, String address) {
        AMapLocation loc = new AMapLocation("gps");
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        loc.setAddress(address);
        loc.setCity("贵阳市");
        Client.listener.onLocationChanged(loc);
    }

    @Test
    public void locationUpdatesTheApp() {
        LocationUtils.getLocation().startLocation(RuntimeEnvironment.getApplication());
        deliver(26.58, 106.71, "南明区花果园");
        // e is the shared entity the later deliveries would update, so its values after them show
        // whether those deliveries were taken.
        LocationEntity e = WasteApplication.getLocationEntity();
        assertEquals(26.58, e.getLatitude(), 0);
        assertEquals(106.71, e.getLongitude(), 0);
        assertEquals("南明区花果园", e.getAddress());
        assertTrue(e.toString().contains("\"city\":\"贵阳市\""));
        // A latitude or longitude of zero, alone or both, is rejected and keeps the previous fix
        // and address.
        deliver(0, 0, "无");
        deliver(27.0, 0, "无");
        deliver(0, 107.0, "无");
        assertEquals(26.58, e.getLatitude(), 0);
        assertEquals(106.71, e.getLongitude(), 0);
        assertEquals("南明区花果园", e.getAddress());
    }
}
