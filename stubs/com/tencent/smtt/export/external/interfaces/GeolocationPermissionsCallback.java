// Stand-in for the X5 (Tencent TBS) web engine's geolocation permission callback; the X5 WebView
// stand-in hands it over the platform's GeolocationPermissions.Callback.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
