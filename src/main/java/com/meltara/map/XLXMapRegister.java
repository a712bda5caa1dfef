/*
 * A single shared instance starts the AMap and Baidu map SDKs, records the device language and the
 * project's registration state, and keeps the live map views by id. setProjectId must come before
 * init, since init registers straight away; register(Context) can be called again later.
 */
package com.meltara.map;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amap.api.maps.MapsInitializer;
import com.baidu.mapapi.SDKInitializer;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the map SDKs, registers the app with them (retried by MainApplication while
 * {@link #registered} is false and the network comes back), and keeps the live map views by id.
 */
public class XLXMapRegister {
    private static XLXMapRegister instance = null;

    /** The app language; null or "zh" gives the maps' Chinese partner labels. */
    public String language = null;
    /**
     * True only after a register call found a project id and a connected network.
     */
    public boolean registered = false;
    private String projectId = null;
    /** Live map views by map id. */
    private final Map<String, Object> mapViews = new HashMap<>();

    public static synchronized XLXMapRegister getInstance() {
        if (instance == null) {
            instance = new XLXMapRegister();
        }
        return instance;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Starts the AMap and Baidu SDKs (the user has agreed to the privacy terms by now), takes the
     * language of the device and registers.
     */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        // Both SDKs' privacy consent is set before SDKInitializer.initialize, which Baidu's SDK
        // requires.
        MapsInitializer.updatePrivacyShow(app, true, true);
        MapsInitializer.updatePrivacyAgree(app, true);
        SDKInitializer.setAgreePrivacy(app, true);
        SDKInitializer.initialize(app);
        // The first locale's ISO code, for example "zh" or "en"; getLocales needs API 24.
        language = app.getResources().getConfiguration().getLocales().get(0).getLanguage();
        register(app);
    }

    /**
     * Registers the project (set before init): it needs the project id and the network, without
     * them registered stays false.
     */
    public void register(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        // For example a project id set but offline gives false, and an empty id gives false even
        // when online.
        registered = projectId != null && !projectId.isEmpty() && network != null && network.isConnected();
    }

    public void register(String mapId, Object mapView) {
        // A second view with the same id replaces the first.
        mapViews.put(mapId, mapView);
    }

    public void unregister(String mapId) {
        mapViews.remove(mapId);
    }
}
