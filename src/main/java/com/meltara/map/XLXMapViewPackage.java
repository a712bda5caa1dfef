/*
 * One SimpleViewManager class serves four map components, choosing the view class by the component
 * name. Each prop is wrapped in an XLXMapViewParamModel with a fixed type number and passed to the
 * view's XLXMapViewProtocol. Commands are exposed by name and id from XLXMapJSAPIType and
 * dispatched to protocol methods, and dropping a view clears its map first. For the Baidu
 * component the protocol is found in the view's tag, not in the view itself.
 */
package com.meltara.map;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meltara.map.module.XLXMapViewParamModel;
import com.meltara.map.protocol.XLXMapJSAPIType;
import com.meltara.map.protocol.XLXMapViewProtocol;
import com.meltara.map.view.XLXBaiduMapView;
import com.meltara.map.view.XLXCNGMapView;
import com.meltara.map.view.XLXGaodeMapView;
import com.meltara.map.view.XLXGoogleMapView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The four map views as JS components (named as their classes). Props become
 * XLXMapViewParamModel types 0–15; the commands of XLXMapJSAPIType (by name or id) go to the
 * protocol method that does each, whatever that method is called.
 */
public class XLXMapViewPackage implements ReactPackage {
    @Override
    public @NonNull List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public @NonNull List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // The names here must match the cases in createViewInstance; any other name would produce
        // a Google map view.
        return Arrays.asList(new MapViewManager("XLXGaodeMapView"), new MapViewManager("XLXCNGMapView"),
                new MapViewManager("XLXBaiduMapView"), new MapViewManager("XLXGoogleMapView"));
    }

    public static class MapViewManager extends SimpleViewManager<View> {
        private final String name;

        MapViewManager(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        /** The Baidu component is the TextureMapView that XLXBaiduMapView creates and tags. */
        @Override
        protected View createViewInstance(ThemedReactContext reactContext) {
            switch (name) {
                case "XLXGaodeMapView": return new XLXGaodeMapView(reactContext);
                case "XLXCNGMapView": return new XLXCNGMapView(reactContext);
                case "XLXBaiduMapView": return new XLXBaiduMapView(reactContext).createMapView();
                // Everything not matched above, which here is only XLXGoogleMapView, falls to the
                // default.
                default: return new XLXGoogleMapView(reactContext);
            }
        }

        /**
         * Views that implement the protocol are used directly; for any other view the protocol
         * object is read from its view_tag_baiduMap tag.
         */
        static XLXMapViewProtocol<?> protocol(View view) {
            if (view instanceof XLXMapViewProtocol) {
                return (XLXMapViewProtocol<?>) view;
            }
            return (XLXMapViewProtocol<?>) view.getTag(R.id.view_tag_baiduMap);
        }

        @Override
        public void onDropViewInstance(@NonNull View view) {
            // The map is cleared while the view is still known to React, before the base class
            // releases it.
            protocol(view).clearMap();
            super.onDropViewInstance(view);
        }

        /**
         * Every prop goes through here with its type number; the protocol tells the types apart by
         * that number alone.
         */
        private static void param(View view, int type, Object value) {
            protocol(view).setupParamInfo(new XLXMapViewParamModel(type, value));
        }

        /**
         * Type numbers run 0 to 15 in the order of these setters, from mapMode as 0 to
         * recycleMarkers as 15.
         */
        @ReactProp(name = "mapMode")
        public void setMapMode(View view, int mode) { param(view, 0, mode); }

        @ReactProp(name = "mapType")
        public void setMapType(View view, int type) { param(view, 1, type); }

        @ReactProp(name = "trafficEnabled")
        public void setTrafficEnabled(View view, boolean on) { param(view, 2, on); }

        @ReactProp(name = "scaleControlsEnabled")
        public void setScaleControlsEnabled(View view, boolean on) { param(view, 3, on); }

        @ReactProp(name = "zoomControlsEnabled")
        public void setZoomControlsEnabled(View view, boolean on) { param(view, 4, on); }

        @ReactProp(name = "heatMapEnabled")
        public void setHeatMapEnabled(View view, boolean on) { param(view, 5, on); }

        @ReactProp(name = "zoomGesturesEnabled")
        public void setZoomGesturesEnabled(View view, boolean on) { param(view, 6, on); }

        @ReactProp(name = "scrollGesturesEnabled")
        public void setScrollGesturesEnabled(View view, boolean on) { param(view, 7, on); }

        /**
         * zoomLevel arrives as a float here, while the zoom command below sends type 8 as a
         * double.
         */
        @ReactProp(name = "zoomLevel")
        public void setZoomLevel(View view, float zoom) { param(view, 8, zoom); }

        @ReactProp(name = "showMapPoi")
        public void setShowMapPoi(View view, boolean on) { param(view, 9, on); }

        /**
         * The map props pass the ReadableMap as is, null included when JS removes the prop.
         */
        @ReactProp(name = "center")
        public void setCenter(View view, @Nullable ReadableMap center) { param(view, 10, center); }

        @ReactProp(name = "showsUserLocation")
        public void setShowsUserLocation(View view, boolean on) { param(view, 11, on); }

        @ReactProp(name = "userLocation")
        public void setUserLocation(View view, @Nullable ReadableMap location) { param(view, 12, location); }

        @ReactProp(name = "userLocationStyle")
        public void setUserLocationStyle(View view, @Nullable ReadableMap style) { param(view, 13, style); }

        @ReactProp(name = "markerClickable")
        public void setMarkerClickable(View view, boolean on) { param(view, 14, on); }

        @ReactProp(name = "recycleMarkers")
        public void setRecycleMarkers(View view, boolean on) { param(view, 15, on); }

        @Override
        public Map<String, Integer> getCommandsMap() {
            // Each XLXMapJSAPIType name maps to its id, so JS can dispatch by either.
            Map<String, Integer> commands = new HashMap<>();
            for (XLXMapJSAPIType type : XLXMapJSAPIType.values()) {
                commands.put(type.getName(), type.getId());
            }
            return commands;
        }

        @Override
        public void receiveCommand(@NonNull View view, int commandId, @Nullable ReadableArray args) {
            // An integer id is turned into text, for example 7 into "7", and then matched against
            // String.valueOf of each type's id.
            receiveCommand(view, String.valueOf(commandId), args);
        }

        /**
         * commandId is a name or an id of XLXMapJSAPIType; args are the JS call's arguments.
         */
        @Override
        public void receiveCommand(@NonNull View view, String commandId, @Nullable ReadableArray args) {
            XLXMapJSAPIType api = null;
            for (XLXMapJSAPIType type : XLXMapJSAPIType.values()) {
                // The first type whose name or id text matches is used.
                if (type.getName().equals(commandId) || String.valueOf(type.getId()).equals(commandId)) {
                    api = type;
                    break;
                }
            }
            if (api == null) {
                // Unknown commands are ignored without an error.
                return;
            }
            // Commands that read arguments need them present in the order used below.
            XLXMapViewProtocol<?> map = protocol(view);
            switch (api) {
                // The center and zoom commands reuse the prop types 10 and 8, so they act like
                // setting those props.
                case center: map.setupParamInfo(new XLXMapViewParamModel(10, args.getMap(0))); break;
                case zoom: map.setupParamInfo(new XLXMapViewParamModel(8, args.getDouble(0))); break;
                // Takes no arguments from JS and passes null to sendMapInfo.
                case requestMapInfo: map.sendMapInfo(null); break;
                case mapResume: map.resumeMap(); break;
                case mapPause: map.pauseMap(); break;
                case addMarker:
                // Adding and setting a marker share one call, with a string as the first argument
                // and a map as the second.
                case setMarker: map.setMarker(args.getString(0), args.getMap(1)); break;
                // Deletions take an array as the first argument.
                case delMarker: map.removeMarkers(args.getArray(0)); break;
                case addPolyline:
                // Polylines and circles take an integer first argument, unlike the string marker
                // key.
                case setPolyline: map.setPolyline(args.getInt(0), args.getMap(1)); break;
                case delPolyline: map.removePolylines(args.getArray(0)); break;
                case addCircle:
                case setCircle: map.setCircle(args.getInt(0), args.getMap(1)); break;
                case delCircle: map.removeCircles(args.getArray(0)); break;
                // Fences need only a map; delFence takes no arguments.
                case addFence: map.addFence(args.getMap(0)); break;
                case updateFence: map.updateFence(args.getMap(0)); break;
                case delFence: map.removeFence(); break;
                // Track playback commands go to the controller returned by getTrackPlayCtl; only
                // setData and seek read arguments.
                case setDeviceAnimData: map.getTrackPlayCtl().setData(args.getArray(0)); break;
                case deviceAnimPlay: map.getTrackPlayCtl().play(); break;
                case deviceAnimPause: map.getTrackPlayCtl().pause(); break;
                case deviceAnimReplay: map.getTrackPlayCtl().replay(); break;
                case deviceAnimReset: map.getTrackPlayCtl().reset(); break;
                case deviceAnimAccelerate: map.getTrackPlayCtl().accelerate(); break;
                case deviceAnimSlowDown: map.getTrackPlayCtl().slowDown(); break;
                // setDeviceAnimMark goes to the map, not the controller, with a string argument.
                case setDeviceAnimMark: map.setCurrentMarker(args.getString(0)); break;
                case deviceAnimSeek: map.getTrackPlayCtl().seek(args.getInt(0)); break;
            }
        }
    }
}
