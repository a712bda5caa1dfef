/*
 * Singleton that wraps three device inputs: call state from the telephony service, a smoothed
 * compass heading from the magnetic and acceleration sensors, and near/far readings from the
 * proximity sensor, optionally with a wake lock that blanks the screen. setContext must come
 * first; without a context, each start method and setCallListener return after storing at most
 * their listener. Every sensor reports to the same onSensorChanged, which routes proximity events
 * to their listener and feeds the latest magnetic and acceleration values to updateOrientation for
 * averaging, thresholding and rate limiting.
 */
package com.rallalia.ZJBaseUtils.System;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.rallalia.ZJBaseUtils.Permissions.PermissionsUtil;
import com.rallalia.ZJBaseUtils.Thread.UiThreadUtil;

import java.util.Arrays;

public final class ZJSensorManager implements SensorEventListener {

    // 电话状态监听
    public interface SensorCallListener {
        // state 1 振铃 0 挂断 2 通话中
        void onCallState(int state);
    }

    // 方向监听
    public interface SensorOrientionListener {
        // 方向
        void onOrientationChanged(double angle);
    }

    // 距离监听
    public interface SensorProximityListener {
        // 距离
        void onProximityChanged(Boolean isClose);
    }

    private static ZJSensorManager instance = null;
    // 电话状态监听时检测上下文
    private Context context = null;

    /*
     * 传感管理类
     * */
    private SensorManager sensorManager = null;

    /*
     * 位置传感
     * */
    // 距离传感器
    private Sensor proximitySensor = null;
    // 接近监听
    private SensorProximityListener proximityListener = null;
    // 电源锁
    private PowerManager.WakeLock wakeLock = null;

    /*
     * 电话状态传感
     * */
    private SensorCallListener callListener = null;
    /**
     * Registered at most once; a later setCallListener only swaps callListener, which the callback
     * reads on each state change.
     */
    private PhoneStateListener phoneStateListener = null;

    /*
     * 方向传感
     * */
    // 地磁传感器，可以用来确定手机的方向
    private Sensor magneticSensor = null;
    // 加速度感应器
    private Sensor accelerometer = null;
    // 加速度感应器数据值
    private float[] accelValues = new float[3];
    // 地磁传感器数据值
    private float[] magneticValues = new float[3];
    // 核心角度
    private double last_orientation = 0;
    // 更新角度阈值
    private double angle_threshold = 1;
    // 监听器
    private SensorOrientionListener orientationListener = null;
    /**
     * Callbacks are spaced at least 1000 / max_rate_hz ms apart, which is 100 ms at the default
     * 10.
     */
    private int max_rate_hz = 10;  // 最高回调频率
    // 角度缓存
    private double[] angle_history = new double[50];
    /**
     * Total samples stored since the last reset; it can exceed 50, in which case writes wrap
     * around the 50-slot buffer.
     */
    private int angle_history_count = 0;
    // 上次回调时间
    private long lastUpdateTime = 0;

    private ZJSensorManager() {
    }

    public static synchronized ZJSensorManager getInstance() {
        if (instance == null) {
            instance = new ZJSensorManager();
        }
        return instance;
    }

    public void setCallListener(SensorCallListener listener) {
        callListener = listener;
        if (context == null) {
            return;
        }
        if (phoneStateListener != null) {
            return;
        }
        // Without READ_PHONE_STATE nothing is registered, but the listener stays stored; a later
        // call after the permission is granted registers it.
        if (!PermissionsUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return;
        }
        // 获取电话服务
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return;
        }
        // 监听电话状态的改变
        phoneStateListener = new PhoneStateListener() {
            public void onCallStateChanged(int state, String incomingNumber) {
                // Platform states map to this interface's codes: idle 0, offhook 2, ringing 1.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // 无任何状态时
                        if (callListener != null) {
                            callListener.onCallState(0);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // 接起电话时
                        if (callListener != null) {
                            callListener.onCallState(2);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        // 电话进来时
                        if (callListener != null) {
                            callListener.onCallState(1);
                        }
                        break;
                    default:
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void startOrientation(double model_angle, int max_rate, SensorOrientionListener listener) {
        if (context == null) {
            return;
        }
        // A non-null magnetic sensor means orientation is already running, so repeat calls keep
        // the first listener and settings.
        if (magneticSensor != null) {
            return;
        }
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager == null) {
            return;
        }
        // Non-positive arguments keep the current threshold (1 degree by default) and rate (10 per
        // second).
        if (model_angle > 0) {
            angle_threshold = model_angle;
        }
        if (max_rate > 0) {
            max_rate_hz = max_rate;
        }
        orientationListener = listener;
        if (magneticSensor == null) {
            magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
        if (accelerometer == null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (magneticSensor != null) {
            sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stopOrientation() {
        orientationListener = null;
        if (sensorManager == null) {
            return;
        }
        if (accelerometer != null) {
            sensorManager.unregisterListener(this, accelerometer);
        }
        if (magneticSensor != null) {
            sensorManager.unregisterListener(this, magneticSensor);
        }
        accelerometer = null;
        magneticSensor = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Near when the distance is below the sensor's maximum range, e.g. 0 of 5 gives true and 5
        // of 5 gives false.
        if (event.sensor == proximitySensor) {
            // SENSOR_PROXIMITY
            float distance = event.values[0];
            float maxRange = proximitySensor.getMaximumRange();
            if (proximityListener != null) {
                proximityListener.onProximityChanged(distance < maxRange);
            }
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticValues = event.values.clone();
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelValues = event.values.clone();
        }
        // Runs for proximity events too; updateOrientation returns at once unless both orientation
        // sensors are active.
        updateOrientation();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void stopProximity() {
        // The wake lock is created on the UI thread in startProximity, so it is released there as
        // well.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (wakeLock == null) {
                    return;
                }
                wakeLock.release();
                wakeLock = null;
            }
        });
        proximityListener = null;
        if (proximitySensor == null) {
            return;
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, proximitySensor);
        }
        // Clearing the sensor lets startProximity register again.
        proximitySensor = null;
    }

    public void updateOrientation() {
        if (magneticSensor == null || accelerometer == null) {
            return;
        }
        float[] R = new float[9];
        float[] values = new float[3];
        // A rotation that cannot be worked out (a sensor has not reported yet) adds no zero heading.
        if (!SensorManager.getRotationMatrix(R, null, accelValues, magneticValues)) return; // || done transformation to absolute system
        SensorManager.getOrientation(R, values); // ||  X - azimuth; Y - pitch; Z - roll

        // values[0] is azimuth in radians from -π to π; e.g. -90 degrees becomes 270.
        double new_orientation = Math.toDegrees(values[0]);
        // 计算方向(-180~180),调整为0~360
        if (new_orientation < 0) {
            new_orientation = new_orientation + 360;
        }

        // 清除历史遗产
        if (angle_history_count > 0) {
            // Compares with the newest stored sample; a gap of 180 or more, as when the heading
            // moves from 359 to 2, would pull the mean toward 180, so the history restarts.
            double angle_old = angle_history[(angle_history_count - 1) % angle_history.length];
            double diff = Math.abs(new_orientation - angle_old);
            if (diff >= 180) {
                // 跃变，忽略之前的数值
                angle_history_count = 0;
                Arrays.fill(angle_history, 0);      // 清空缓存
            }
        }

        // 加入缓存
        angle_history[angle_history_count % angle_history.length] = new_orientation;
        angle_history_count += 1;
        // The first three samples in a fresh history only fill it and give no callback.
        if (angle_history_count <= 3) {
            return;         // 数据量不足前，不变化角度
        }

        // 计算均值
        double total = 0;
        // Averages the filled slots: samples 10, 12, 14 and 16 give count 4 and mean 13; after 50
        // samples all 50 slots are used.
        for (int i = 0; i < angle_history.length && i < angle_history_count; i++) {
            total += angle_history[i];
        }
        total = total / Double.valueOf(angle_history_count < angle_history.length ? angle_history_count : angle_history.length);
        new_orientation = total;

        // 判断阈值
        if (Math.abs(new_orientation - last_orientation) < angle_threshold) {
            return;
        }

        // 判断回调距离上次回调的频率
        long nowTime = System.currentTimeMillis();
        // Integer division: with max_rate above 1000 the gap is 0 and no update is held back.
        if (nowTime - lastUpdateTime < 1000 / max_rate_hz) {
            return;
        }
        // The time and last_orientation are updated even when no listener is set.
        lastUpdateTime = nowTime;

        // 回调
        if (orientationListener != null) {
            orientationListener.onOrientationChanged(new_orientation);
        }
        last_orientation = new_orientation;
    }

    public void startProximity(boolean with_wakelock, SensorProximityListener listener) {
        proximityListener = listener;
        if (proximitySensor != null) {
            return;
        }
        if (context == null) {
            return;
        }
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager == null) {
            return;
        }
        // A device without a proximity sensor leaves proximitySensor null, so later calls try
        // again.
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (proximitySensor == null) {
            return;
        }
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        // If a wake lock is already held, or none was requested, only the sensor is registered.
        if (wakeLock != null) {
            return;
        }
        if (with_wakelock) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @SuppressLint("InvalidWakeLockTag")
                @Override
                public void run() {
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    // PROXIMITY_SCREEN_OFF_WAKE_LOCK lets the system turn the screen off while
                    // something is near the sensor, as during a call held to the ear.
                    wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "zj_wake_lock");
                    if (wakeLock == null) {
                        return;
                    }
                    wakeLock.acquire();
                }
            });
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
