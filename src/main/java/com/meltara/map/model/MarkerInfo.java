/*
 * Holds one map marker's state for the AMap, Baidu and Google map SDKs. The raw props live in the
 * inherited serializable map, and apply copies them into typed fields: position, anchor, icon,
 * title, rotation and flags. A view renders the icon and title into one bitmap. drawnImage records
 * what was rendered, so callers can skip redrawing while isDiffImage is false. updateAngle turns
 * the stored heading and the map's rotation into each SDK's rotation convention.
 */
package com.meltara.map.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltara.map.R;
import com.meltara.map.utils.XLXMapUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * A marker's props (JS keys: latitude, longitude, icon, title, anchor {x, y}, rotate, isHidden,
 * zIndex, isCurrentMarker, yOffset) and what is drawn from them. builder() reads the props,
 * builder(props) merges new props over the stored ones first, so omitted keys keep their values.
 */
public class MarkerInfo extends SerializableMap {
    public static class Position implements Serializable {
        public double latitude = 0;
        public double longitude = 0;

        /**
         * The position as the LatLng class of whichever map SDK asks, built from (lat, lng).
         */
        public <T> T latLng(Class<T> tClass) {
            return XLXMapUtils.newInstanceWithLatLng(tClass, latitude, longitude);
        }
    }

    public static class Anchor implements Serializable {
        /**
         * Both default to 0.5 when anchor is never given or lacks x or y.
         */
        public float x = 0.5f;
        public float y = 0.5f;
    }

    public String tagId;
    public Position position = new Position();
    public Anchor anchor = new Anchor();
    public String icon;
    public String title;
    public float rotate = 0;
    /** The map's rotation when the marker was last updated; the icon turns against it. */
    public float mapRotation = 0;
    public boolean isHidden = false;
    public int zIndex = 0;
    public boolean isCurrentMarker = false;
    public float yOffset = 0;
    /** icon and title of the bitmap last drawn. */
    private String drawnImage;

    /**
     * Only the raw map is filled here; the typed fields keep their defaults until builder() runs.
     */
    public MarkerInfo(String tagId, Map<String, Object> props) {
        super(props);
        this.tagId = tagId;
    }

    public MarkerInfo builder() {
        return apply(map);
    }

    public MarkerInfo builder(Map<String, Object> props) {
        if (props != null) {
            // Merging into map before apply keeps the stored props complete, so a later builder()
            // rebuilds the same state.
            map.putAll(props);
            apply(props);
        }
        return this;
    }

    /**
     * Reads only the keys given, so fields set on the info (mapRotation, isHidden, ...) stay
     * until a prop changes them.
     */
    @SuppressWarnings("unchecked")
    private MarkerInfo apply(Map<String, Object> props) {
        // number keeps the current value when a key is missing or is not a Number, so a latitude
        // sent as the string "31.2" is ignored.
        position.latitude = number(props, "latitude", position.latitude);
        position.longitude = number(props, "longitude", position.longitude);
        // An anchor that is not a map, null included, leaves both coordinates unchanged.
        if (props.get("anchor") instanceof Map) {
            Map<String, Object> a = (Map<String, Object>) props.get("anchor");
            anchor.x = (float) number(a, "x", anchor.x);
            anchor.y = (float) number(a, "y", anchor.y);
        }
        // This uses containsKey, not a null check, so an explicit null icon or title clears the
        // field.
        if (props.containsKey("icon")) icon = (String) props.get("icon");
        if (props.containsKey("title")) title = (String) props.get("title");
        rotate = (float) number(props, "rotate", rotate);
        zIndex = (int) number(props, "zIndex", zIndex);
        yOffset = (float) number(props, "yOffset", yOffset);
        // A key that is present with any value other than Boolean true, null included, sets the
        // flag to false.
        if (props.containsKey("isHidden")) isHidden = Boolean.TRUE.equals(props.get("isHidden"));
        if (props.containsKey("isCurrentMarker")) isCurrentMarker = Boolean.TRUE.equals(props.get("isCurrentMarker"));
        return this;
    }

    private static double number(Map<String, Object> props, String key, double current) {
        Object v = props.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : current;
    }

    private String imageKey() {
        // The newline keeps the parts apart, so icon a with title bc and icon ab with title c give
        // different keys.
        return icon + "\n" + title;
    }

    /**
     * True when icon or title changed since the bitmap was last drawn.
     */
    public boolean isDiffImage() {
        // Before the first draw, drawnImage is null, so this returns true.
        return !Objects.equals(drawnImage, imageKey());
    }

    /**
     * The icon (XLXMapUtils.loadBitmapFromPath) drawn with its title through the device_marker
     * view; the bare icon when there is no view.
     */
    public Bitmap iconBitmapDescriptor(Context context, View markerView) {
        // The key is recorded before loading, so a failed load also counts as drawn for
        // isDiffImage.
        drawnImage = imageKey();
        Bitmap bitmap = XLXMapUtils.loadBitmapFromPath(context, icon);
        // Without a view, or with neither a bitmap nor a title to show, the loaded bitmap is
        // returned as it is, even when it is null.
        if (markerView == null || (bitmap == null && TextUtils.isEmpty(title))) {
            return bitmap;
        }
        ((ImageView) markerView.findViewById(R.id.marker_icon)).setImageBitmap(bitmap);
        TextView titleView = markerView.findViewById(R.id.marker_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // UNSPECIFIED lets the view take its content size, which then sets the bitmap's size; a
        // zero size falls back to the bare bitmap.
        markerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = markerView.getMeasuredWidth();
        int h = markerView.getMeasuredHeight();
        if (w <= 0 || h <= 0) {
            return bitmap;
        }
        // layout must follow measure so that draw has bounds; the view is then drawn onto a new
        // ARGB_8888 bitmap of that size.
        markerView.layout(0, 0, w, h);
        Bitmap drawn = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        markerView.draw(new Canvas(drawn));
        return drawn;
    }

    /**
     * Turns the marker to rotate (heading, clockwise from north) less mapRotation. AMap's and
     * Baidu's markers turn counter-clockwise, Google's clockwise.
     */
    public void updateAngle(Context context, View markerView, Object marker) {
        // Java's % keeps the sign, hence the + 360 before the second %. Example: rotate 30 with
        // mapRotation 90 gives -60, then 300; AMap and Baidu receive (360 - 300) % 360 = 60, and
        // Google receives 300. Markers of any other type are not turned.
        float angle = ((rotate - mapRotation) % 360 + 360) % 360;
        if (marker instanceof com.amap.api.maps.model.Marker) {
            ((com.amap.api.maps.model.Marker) marker).setRotateAngle((360 - angle) % 360);
        } else if (marker instanceof com.baidu.mapapi.map.Marker) {
            ((com.baidu.mapapi.map.Marker) marker).setRotate((360 - angle) % 360);
        } else if (marker instanceof com.google.android.gms.maps.model.Marker) {
            ((com.google.android.gms.maps.model.Marker) marker).setRotation(angle);
        }
    }
}
