/*
 * Gathers helpers shared by the map views: bitmap loading, coordinate conversion, and unit, color
 * and distance math. Bitmaps come from assets, files, SmartApp drawable folders, app resources, or
 * a localhost asset server whose downloads are cached. Coordinates arrive as bridge ReadableMaps
 * and are built reflectively through a (double, double) constructor, so one parser serves the
 * LatLng classes of the Google, Baidu and Gaode SDKs. Outgoing points are written back as maps
 * with latitude and longitude keys. The static bitmap cache is filled from background download
 * threads and is read by later calls.
 */
package com.meltara.map.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.TypedValue;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.rallalia.ZJBaseUtils.File.ZJFileManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XLXMapUtils {
    /**
     * Keys are full asset URLs including the scale suffix; entries are added by the download
     * threads in loadBitmapCached and never removed here.
     */
    static Map<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * Returns a cached bitmap or null, and on a miss with fetchMode 0 or more starts a background
     * download. For example, with density 3, fetchMode 1 and "icons/car.png", it checks car@3x,
     * then a cached car@2x, then downloads car@3x; if that download fails, a retry with fetchMode
     * 0 downloads car@2x.
     */
    private static Bitmap loadBitmapCached(final String filePath, final int density, final int fetchMode) {
        int bitmapScale = density;
        // fetchMode <= 0 时交换 2x 与 3x 倍率
        if (fetchMode <= 0) {
            if (density == 3) {
                bitmapScale = 2;
            } else if (density == 2) {
                bitmapScale = 3;
            }
        }
        final String key = "http://localhost:8081/assets/" + filePath.replace(".", "@"+bitmapScale+"x.");
        Bitmap bm = null;
        if (bitmapCache.containsKey(key)) {
            bm = bitmapCache.get(key);
            if (bm != null) {
                return bm;
            }
        }

        // 以 fetchMode -1 仅从缓存查找，不下载
        if (bm == null && fetchMode >= 0) {
            Bitmap defaultBitmap = loadBitmapCached(filePath, density, -1);
            if (defaultBitmap != null) {
                return defaultBitmap;
            }
        }

        if (fetchMode >= 0) {
            // Each call that misses starts its own thread, so repeated calls before a download
            // lands start more downloads of the same key.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = XLXMapUtils.downloadBitmap(key);
                    if (bitmap != null) {
                        bitmapCache.put(key, bitmap);
                    } else if (fetchMode > 0) {
                        // 以 fetchMode 0 重试
                        loadBitmapCached(filePath, density, 0);
                    }
                }
            }).start();
        }

        // null here means the bitmap is not cached yet, not that it is missing; a later call may
        // find it in the cache.
        return null;
    }

    /**
     * Fetches synchronously, so it must run off the main thread, as loadBitmapCached does. Any
     * exception, or a body that does not decode as an image, yields null.
     */
    private static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL iconUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) iconUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            // 获得图像的输入流
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap loadBitmapFromPath(Context context, String filePath) {
        Bitmap bitmap = null;
        if (context == null || filePath == null || filePath.length() == 0) {
            return bitmap;
        }

        if (filePath.startsWith("asset:///")) {
            try (InputStream stream = context.getAssets().open(filePath.substring(9))) {
                if (stream != null) {
                    bitmap = BitmapFactory.decodeStream(stream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (filePath.startsWith("file://")) {
            // "file:///data/x.png" names an absolute path; "file://x.png" a file in the app's files.
            String path = filePath.substring(7);
            try (InputStream stream = path.startsWith("/") ? new FileInputStream(path) : context.openFileInput(path)) {
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (filePath.length() > 0) {
            try {
                // Only paths containing a slash try the SmartApp and resource lookups; a bare name
                // such as pin goes straight to the asset fallback as pin.png.
                if (filePath.contains("/")) {
                    float density = context.getResources().getDisplayMetrics().density;
                    // Rounds density to the nearest integer: 2.625 becomes 3 and 1.5 becomes 2.
                    int devicePixelRatio = (int) (density + 0.5);

                    // The first try, with mode 0, picks the folder by ratio; the second passes the
                    // ratio as the mode. A ratio of 3 therefore tries drawable-xxhdpi, then
                    // drawable-xhdpi, while a ratio of 2 reads drawable-xhdpi twice.
                    bitmap = loadDrawableFromSmartApp(context, filePath, devicePixelRatio, 0);
                    if (bitmap == null) {
                        bitmap = loadDrawableFromSmartApp(context, filePath, devicePixelRatio, devicePixelRatio);
                    }
                    if (bitmap == null) {
                        // Turns the path into a resource name, so icons/car.png becomes icons_car.
                        filePath = filePath.replace("/", "_");
                        filePath = filePath.replace(".png", "");

                        int imgId = ZJFileManager.getResourceId(filePath, ZJFileManager.getDrawableClass());

                        bitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), imgId);
                    }

                    // Only a non-null bitmap returns here. A null result or any exception falls
                    // through to the asset lookup, which then uses the rewritten name when the
                    // resource step ran, for example icons_car.png.
                    if (bitmap != null) {
                        return bitmap;
                    }
                }
            } catch (Exception e) {
                // 失败时改从 assets 加载
            }

            try {
                // Only .png and .jpg endings are kept as is: pin becomes pin.png and pin.webp
                // becomes pin.webp.png.
                if (!filePath.endsWith(".png") && !filePath.endsWith(".jpg")) {
                    filePath += ".png";
                }
                try (InputStream stream = context.getAssets().open(filePath)) {
                    if (stream != null) {
                        bitmap = BitmapFactory.decodeStream(stream);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }


    /**
     * Resolves the file under a SmartApp drawable folder through ZJFileManager.getDirectory and
     * decodes it; a missing or undecodable file gives null.
     */
    private static Bitmap loadDrawableFromSmartApp(Context context, String filePath, int devicePixelRatio, int fetchMode) {
        String bitmapSubPath = null;
        // Below mode 3 the folder follows the ratio (2 or less gives xhdpi, above gives xxhdpi);
        // mode 3 or more always reads xhdpi.
        if (fetchMode < 3) {
            bitmapSubPath = devicePixelRatio <= 2 ? "SmartApp/app/drawable-xhdpi/" : "SmartApp/app/drawable-xxhdpi/";
        } else {
            bitmapSubPath = "SmartApp/app/drawable-xhdpi/";
        }

        File bitmapFile = ZJFileManager.getDirectory(bitmapSubPath + filePath, false, false);
        if (bitmapFile.exists()) {
            String bitmapFilePath = bitmapFile.getAbsolutePath();
            try {
                return BitmapFactory.decodeFile(bitmapFilePath);
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * pt转px
     */
    public static float ptToPx(Context context, float ptVal) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT,
                ptVal, context.getResources().getDisplayMetrics());
    }

    /**
     * sp转px
     */
    public static float spToPx(Context context, float spVal) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.getResources().getDisplayMetrics());
    }

    /**
     * This and the next two converters copy latitude and longitude into a new bridge map, each for
     * a different SDK's LatLng class.
     */
    public static WritableMap latLngToMap(LatLng latLng) {
        WritableMap point = Arguments.createMap();
        point.putDouble("latitude", latLng.latitude);
        point.putDouble("longitude", latLng.longitude);
        return point;
    }

    public static WritableMap baiduLatLngToMap(com.baidu.mapapi.model.LatLng latLng) {
        WritableMap point = Arguments.createMap();
        point.putDouble("latitude", latLng.latitude);
        point.putDouble("longitude", latLng.longitude);
        return point;
    }

    public static WritableMap amapLatLngToMap(com.amap.api.maps.model.LatLng latLng) {
        WritableMap point = Arguments.createMap();
        point.putDouble("latitude", latLng.latitude);
        point.putDouble("longitude", latLng.longitude);
        return point;
    }


    /**
     * Builds any coordinate class through its declared (double, double) constructor with latitude
     * first. If that fails it falls back to the no-argument constructor, whose fields keep their
     * defaults, and returns null when that fails as well.
     */
    public static <T> T newInstanceWithLatLng(Class<T> tClass, double lat, double lng) {
        try {
            Constructor<T> constructor = tClass.getDeclaredConstructor(double.class, double.class);
            return constructor.newInstance(lat, lng);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        try {
            return tClass.newInstance();
        } catch (IllegalAccessException ex) {
            return null;
        } catch (InstantiationException ex) {
            return null;
        }
    }

    /**
     * Both keys must be present; a null value or read error leaves that component at 0. An exact
     * (0, 0) counts as no coordinate and returns null, so {latitude: 31.2} alone or {latitude: 0,
     * longitude: 0} both give null.
     */
    private static <T> T parseLatLng(Class<T> tClass, ReadableMap coordinate) {
        double latitude = 0, longitude = 0;
        try {
            if (coordinate != null && coordinate.hasKey("latitude") && coordinate.hasKey("longitude")) {
                latitude = coordinate.isNull("latitude") ? 0 : coordinate.getDouble("latitude");
                longitude = coordinate.isNull("longitude") ? 0 : coordinate.getDouble("longitude");
            }
        } catch (Exception ex) {
        }

        if (latitude == 0 && longitude == 0) {
            return null;
        }

        return newInstanceWithLatLng(tClass, latitude, longitude);
    }

    /**
     * Reads like parseLatLng but keeps (0, 0), so absent input yields an object at 0, 0 instead of
     * being dropped.
     */
    public static <T> T parseLatLngSafe(Class<T> tClass, ReadableMap coordinate) {
        double latitude = 0, longitude = 0;
        try {
            if (coordinate != null && coordinate.hasKey("latitude") && coordinate.hasKey("longitude")) {
                latitude = coordinate.isNull("latitude") ? 0 : coordinate.getDouble("latitude");
                longitude = coordinate.isNull("longitude") ? 0 : coordinate.getDouble("longitude");
            }
        } catch (Exception ex) {
        }

        return newInstanceWithLatLng(tClass, latitude, longitude);
    }

    /**
     * A null array throws on size(); entries that parse to null, including (0, 0) points, are
     * skipped, so the list can be shorter than the input.
     */
    public static <T> ArrayList<T> parseLatLngList(Class<T> tClass, ReadableArray coordinateList) {
        ArrayList<T> latLngList = new ArrayList<T>();
        int length = coordinateList.size();
        for (int i = 0; i < length; i++) {
            ReadableMap map = coordinateList.getMap(i);
            T latLng = parseLatLng(tClass, map);
            if (latLng != null) {
                latLngList.add(latLng);
            }
        }

        return latLngList;
    }

    /**
     * Only (0, 0) and exactly (-90, -180) are rejected; no range check is made, so (100, 0) counts
     * as valid.
     */
    public static boolean isInvalidLatLng(double lat, double lng) {
        if ((lat == 0 && lng == 0) ||
                (lat == -90 && lng == -180)) {
            return true;
        }

        return false;
    }

    /**
     * Converts a ground distance to on-screen pixels at the map's current projection. It projects
     * the center and a point offset by that distance on heading 360, then takes their vertical
     * pixel gap. A null center gives 0.
     */
    public static int metersToPixels(GoogleMap googleMap, LatLng center,
                                     float distanceMeters) {
        if (center == null) {
            return 0;
        }

        Projection projection = googleMap.getProjection();
        Point centerPoint = projection.toScreenLocation(center);

        // Point distanceMeters away from the center along heading 360.
        LatLng offsetPoint = SphericalUtil.computeOffsetOrigin(center,
                distanceMeters, 360);

        Point offsetScreenPoint = projection.toScreenLocation(offsetPoint);
        // abs makes the result independent of which side of the center the offset point lands on
        // screen.
        return Math.abs(offsetScreenPoint.y - centerPoint.y);
    }

    /**
     * Strips a leading # and then a leading 0x, and gives six-digit values an opaque FF alpha. For
     * example, #FF0000 becomes FFFF0000, whose low 32 bits give -65536. Other lengths are used
     * unchanged, so #F00 yields 0x00000F00 with zero alpha. Empty or non-hex text throws
     * NumberFormatException, and null gives 0.
     */
    public static int parseColor(String strColor) {
        if (strColor == null) {
            return 0;
        }

        if (strColor.startsWith("#")) {
            strColor = strColor.substring(1);
        }

        if (strColor.startsWith("0x")) {
            strColor = strColor.substring(2);
        }

        if (strColor.length() == 6) {
            strColor = "FF" + strColor;
        }

        return new BigInteger(strColor,16).intValue();
    }

    public static BitmapDescriptor toBitmapDescriptor(String filePath) {
        BitmapDescriptor bitmapDescriptor = null;
        if (filePath.startsWith("asset:///")) {
            bitmapDescriptor = BitmapDescriptorFactory.fromAsset(filePath.substring(9));
        } else if (filePath.startsWith("file://")) {
            bitmapDescriptor = BitmapDescriptorFactory.fromFile(filePath.substring(7));
        } else if (filePath.length() > 0) {
            if (!filePath.endsWith(".png")) {
                filePath += ".png";
            }
            bitmapDescriptor = BitmapDescriptorFactory.fromFile(filePath);
        }
        return bitmapDescriptor;
    }

    /**
     * Same prefix rules as toBitmapDescriptor, but producing Baidu's descriptor type.
     */
    public static com.baidu.mapapi.map.BitmapDescriptor toBaiduBitmapDescriptor(String filePath) {
        com.baidu.mapapi.map.BitmapDescriptor bitmapDescriptor = null;
        if (filePath.startsWith("asset:///")) {
            bitmapDescriptor = com.baidu.mapapi.map.BitmapDescriptorFactory.fromAsset(filePath.substring(9));
        } else if (filePath.startsWith("file://")) {
            bitmapDescriptor = com.baidu.mapapi.map.BitmapDescriptorFactory.fromFile(filePath.substring(7));
        } else if (filePath.length() > 0) {
            if (!filePath.endsWith(".png")) {
                filePath += ".png";
            }
            bitmapDescriptor = com.baidu.mapapi.map.BitmapDescriptorFactory.fromFile(filePath);
        }
        return bitmapDescriptor;
    }
}
