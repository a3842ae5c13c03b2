/*
 * Probes the device's sensors and a few file paths, and watches the accelerometer, to build a
 * summary string. The constructor gets the SensorManager and registers one listener each for the
 * accelerometer and gyroscope. It also briefly registers a broadcast receiver that can set
 * broadcastFlag. The listeners write readings into static fields shared by all instances, and
 * getSummary and getGyroJson read that shared state later, so their results depend on how many
 * sensor events arrived before the call. Most methods first ask Robust's PatchProxy whether a hot
 * patch replaces them, and if so they return the patched result instead of running their own body.
 */
package com.talvetra.utils.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.talvetra.codec.CodedTextDecoder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class SensorInfo {
    /**
     * Robust patch hook for this class; each PatchProxy.proxy call consults it to decide whether
     * the patched result is used.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String decodedConstant = CodedTextDecoder.decode(new byte[]{});
    /**
     * Counts accelerometer readings identical to the baseline. Because it is static, it survives
     * across instances, and once it exceeds 3 later constructors skip registering listeners.
     */
    public static int sampleCount = 0;
    /**
     * Absolute values of the first accelerometer reading. All three at zero means no baseline has
     * been taken, so a reading that is zero on every axis leaves them unset and the next reading
     * becomes the baseline instead.
     */
    public static float baseX = 0.0f;
    public static float baseY = 0.0f;
    public static float baseZ = 0.0f;
    /**
     * Absolute values of the latest non-baseline accelerometer reading, compared axis by axis
     * against the baseline.
     */
    public static float currentX = 0.0f;
    public static float currentY = 0.0f;
    public static float currentZ = 0.0f;
    /**
     * Last raw gyroscope values, kept without abs; getGyroJson reads them only after gyroAvailable
     * is set.
     */
    public static float gyroX = 0.0f;
    public static float gyroY = 0.0f;
    public static float gyroZ = 0.0f;
    /**
     * Set once any accelerometer reading differs from the baseline; nothing in this class resets
     * it, so it stays true for later instances too.
     */
    private static boolean motionDetected = false;
    /**
     * Set by the first gyroscope event, which also fills gyroX, gyroY and gyroZ.
     */
    private static boolean gyroAvailable = false;
    public Sensor accelerometer = null;
    public Sensor gyroscope = null;
    private SensorManager sensorManager = null;
    /**
     * Stays 0 unless the receiver sees its action with a true boolean extra, which sets it to 1.
     */
    private int broadcastFlag = 0;
    /**
     * Both listeners run the same code and branch on the event's sensor type rather than on which
     * listener received it.
     */
    SensorListener accelListener = new SensorListener();
    SensorListener gyroListener = new SensorListener();

    /**
     * Sets up sensor sampling; the sensor fields come from getDefaultSensor and are null on
     * devices that lack that sensor.
     */
    public SensorInfo(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CodedTextDecoder.decode(new byte[]{}));
        MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();
        // The receiver is unregistered at the end of this constructor, so only a broadcast
        // delivered while it is registered can set broadcastFlag.
        context.registerReceiver(myBroadcastReceiver, intentFilter);
        this.sensorManager = (SensorManager) context.getSystemService(CodedTextDecoder.decode(new byte[]{}));
        // Type 1 is Sensor.TYPE_ACCELEROMETER and type 4 is Sensor.TYPE_GYROSCOPE.
        this.accelerometer = this.sensorManager.getDefaultSensor(1);
        this.gyroscope = this.sensorManager.getDefaultSensor(4);
        // Uses the static counter shared by all instances, so once an earlier instance has counted
        // four or more unchanged readings, no new sampling starts.
        if (sampleCount <= 3) {
            // Rate 3 is SensorManager.SENSOR_DELAY_NORMAL.
            this.sensorManager.registerListener(this.accelListener, this.accelerometer, 3);
            this.sensorManager.registerListener(this.gyroListener, this.gyroscope, 3);
        }
        context.unregisterReceiver(myBroadcastReceiver);
    }

    public String getSummary() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13371, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The result joins four parts in a fixed order. Only the last token depends on
        // motionDetected, which reflects only the accelerometer events received so far.
        if (motionDetected) {
            return buildFeatureString() + checkFilePaths() + checkBinaryFile() + CodedTextDecoder.decode(new byte[]{});
        }
        return buildFeatureString() + checkFilePaths() + checkBinaryFile() + CodedTextDecoder.decode(new byte[]{});
    }

    public String getGyroJson() throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13372, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Until a gyroscope event has arrived, a fixed decoded token is returned instead of JSON.
        if (gyroAvailable) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put(CodedTextDecoder.decode(new byte[]{}), gyroX);
            jSONObject.put(CodedTextDecoder.decode(new byte[]{}), gyroY);
            jSONObject.put(CodedTextDecoder.decode(new byte[]{}), gyroZ);
            return jSONObject.toString();
        }
        return CodedTextDecoder.decode(new byte[]{});
    }

    public int getBroadcastFlag() {
        return this.broadcastFlag;
    }

    private String checkBinaryFile() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13373, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // If the file exists, one token is returned; a missing file or any Throwable during the
        // check yields the other.
        try {
            if (new File(CodedTextDecoder.decode(new byte[]{})).exists()) {
                return CodedTextDecoder.decode(new byte[]{});
            }
        } catch (Throwable unused) {
        }
        return CodedTextDecoder.decode(new byte[]{});
    }

    private String checkFilePaths() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13374, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            String[] strArr = {};
            // Returns the found token on the first path among the first five indexes that exists;
            // any Throwable raised while probing falls through to the not-found token.
            for (int i = 0; i < 5; i++) {
                if (new File(strArr[i]).exists()) {
                    return CodedTextDecoder.decode(new byte[]{});
                }
            }
        } catch (Throwable unused) {
        }
        return CodedTextDecoder.decode(new byte[]{});
    }

    private String buildFeatureString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13375, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Runs eight probes in this fixed order: gravity, gyroscope, light, linear acceleration,
        // magnetic, proximity, temperature, pressure. Each appends exactly one of three tokens:
        // present, absent or failed. Reordering these blocks changes the output.
        StringBuilder sb = new StringBuilder();
        try {
            if (hasGravitySensor()) {
                sb.append(CodedTextDecoder.decode(new byte[]{}));
            } else {
                sb.append(CodedTextDecoder.decode(new byte[]{}));
            }
        } catch (Throwable unused) {
            sb.append(CodedTextDecoder.decode(new byte[]{}));
        }
        try {
            if (hasGyroscope()) {
                sb.append(CodedTextDecoder.decode(new byte[]{}));
            } else {
                sb.append(CodedTextDecoder.decode(new byte[]{}));
            }
        } catch (Throwable unused2) {
            sb.append(CodedTextDecoder.decode(new byte[]{}));
        }
        try {
            if (hasLightSensor()) {
                sb.append(CodedTextDecoder.decode(new byte[]{}));
            } else {
                sb.append(CodedTextDecoder.decode(new byte[]{}));
            }
        } catch (Throwable unused3) {
            sb.append(CodedTextDecoder.decode(new byte[]{}));
        }
        try {
            if (hasLinearAccelerationSensor()) {
                sb.append(CodedTextDecoder.decode(new byte[]{}));
            } else {
                sb.append(CodedTextDecoder.decode(new byte[]{}));
            }
        } catch (Throwable unused4) {
            sb.append(CodedTextDecoder.decode(new byte[]{}));
        }
        try {
            if (hasMagneticSensor()) {
                sb.append(CodedTextDecoder.decode(new byte[]{}));
            } else {
                sb.append(CodedTextDecoder.decode(new byte[]{}));
            }
        } catch (Throwable unused5) {
            sb.append(CodedTextDecoder.decode(new byte[]{}));
        }
        try {
            if (hasProximitySensor()) {
                sb.append(CodedTextDecoder.decode(new byte[]{}));
            } else {
                sb.append(CodedTextDecoder.decode(new byte[]{}));
            }
        } catch (Throwable unused6) {
            sb.append(CodedTextDecoder.decode(new byte[]{}));
        }
        try {
            if (hasTemperatureSensor()) {
                sb.append(CodedTextDecoder.decode(new byte[]{}));
            } else {
                sb.append(CodedTextDecoder.decode(new byte[]{}));
            }
        } catch (Throwable unused7) {
            sb.append(CodedTextDecoder.decode(new byte[]{}));
        }
        try {
            if (hasPressureSensor()) {
                sb.append(CodedTextDecoder.decode(new byte[]{}));
            } else {
                sb.append(CodedTextDecoder.decode(new byte[]{}));
            }
        } catch (Throwable unused8) {
            sb.append(CodedTextDecoder.decode(new byte[]{}));
        }
        return sb.toString();
    }

    private boolean hasGravitySensor() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13376, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            // Type 9 is Sensor.TYPE_GRAVITY. A null or empty list gives false, and this method
            // catches its own errors, so its caller's failure token is not reached from here.
            List<Sensor> sensorList = this.sensorManager.getSensorList(9);
            if (sensorList != null) {
                if (sensorList.size() <= 0) {
                    return false;
                }
                return true;
            }
        } catch (Throwable unused) {
        }
        return false;
    }

    private boolean hasGyroscope() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13377, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Type 4 is Sensor.TYPE_GYROSCOPE. There is no try here, so an exception propagates to
        // buildFeatureString, which then appends the failure token.
        List sensorList = this.sensorManager.getSensorList(4);
        if (sensorList == null || sensorList.size() <= 0) {
            return false;
        }
        return true;
    }

    private boolean hasLightSensor() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13378, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Type 5 is Sensor.TYPE_LIGHT; a null or empty list means absent.
        List sensorList = this.sensorManager.getSensorList(5);
        if (sensorList == null || sensorList.size() <= 0) {
            return false;
        }
        return true;
    }

    private boolean hasLinearAccelerationSensor() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13379, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            // Type 10 is Sensor.TYPE_LINEAR_ACCELERATION; like hasGravitySensor, it swallows its
            // own errors and reports false.
            List<Sensor> sensorList = this.sensorManager.getSensorList(10);
            if (sensorList != null) {
                if (sensorList.size() <= 0) {
                    return false;
                }
                return true;
            }
        } catch (Throwable unused) {
        }
        return false;
    }

    private boolean hasMagneticSensor() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13380, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Type 2 is Sensor.TYPE_MAGNETIC_FIELD; exceptions reach the caller's catch.
        List sensorList = this.sensorManager.getSensorList(2);
        if (sensorList == null || sensorList.size() <= 0) {
            return false;
        }
        return true;
    }

    private boolean hasPressureSensor() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13381, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Type 6 is Sensor.TYPE_PRESSURE.
        List sensorList = this.sensorManager.getSensorList(6);
        if (sensorList == null || sensorList.size() <= 0) {
            return false;
        }
        return true;
    }

    private boolean hasProximitySensor() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13382, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Type 8 is Sensor.TYPE_PROXIMITY.
        List sensorList = this.sensorManager.getSensorList(8);
        if (sensorList == null || sensorList.size() <= 0) {
            return false;
        }
        return true;
    }

    private boolean hasTemperatureSensor() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13383, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Type 7 is Sensor.TYPE_TEMPERATURE.
        List sensorList = this.sensorManager.getSensorList(7);
        if (sensorList == null || sensorList.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Removes both listeners from all sensors. It is called from inside onSensorChanged once
     * sampling ends, and the null check and catch keep that call from throwing into the sensor
     * callback.
     */
    public void unregisterListeners() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13384, new Class[0], Void.TYPE).isSupported) {
            try {
                if (this.sensorManager != null) {
                    this.sensorManager.unregisterListener(this.accelListener);
                    this.sensorManager.unregisterListener(this.gyroListener);
                }
            } catch (Throwable unused) {
            }
        }
    }

    public class SensorListener implements SensorEventListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        private SensorListener() {
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (!PatchProxy.proxy(new Object[]{sensorEvent}, this, changeQuickRedirect, false, 13386, new Class[]{SensorEvent.class}, Void.TYPE).isSupported) {
                // Type 1 is the accelerometer and type 4 the gyroscope; events of any other type
                // are ignored.
                int type = sensorEvent.sensor.getType();
                if (type != 1) {
                    if (type == 4) {
                        SensorInfo.gyroAvailable = true;
                        SensorInfo.gyroX = sensorEvent.values[0];
                        SensorInfo.gyroY = sensorEvent.values[1];
                        SensorInfo.gyroZ = sensorEvent.values[2];
                    }
                } else if (SensorInfo.baseX == 0.0f && SensorInfo.baseY == 0.0f && SensorInfo.baseZ == 0.0f) {
                    // first accelerometer reading becomes the baseline
                    SensorInfo.baseX = Math.abs(sensorEvent.values[0]);
                    SensorInfo.baseY = Math.abs(sensorEvent.values[1]);
                    SensorInfo.baseZ = Math.abs(sensorEvent.values[2]);
                } else {
                    // Stored as absolute values, so a reading that only flips sign on an axis
                    // still compares equal to the baseline.
                    SensorInfo.currentX = Math.abs(sensorEvent.values[0]);
                    SensorInfo.currentY = Math.abs(sensorEvent.values[1]);
                    SensorInfo.currentZ = Math.abs(sensorEvent.values[2]);
                    // identical readings are counted; any change counts as real motion
                    if (SensorInfo.baseX == SensorInfo.currentX && SensorInfo.baseY == SensorInfo.currentY && SensorInfo.baseZ == SensorInfo.currentZ) {
                        // Example: with a baseline of (0.1, 9.8, 0.2) and identical readings
                        // afterward, the count goes 0 to 1, 1 to 2, 2 to 3 and 3 to 4. On the
                        // fifth identical reading it sees 4 > 3, unregisters, and still increments
                        // to 5.
                        if (SensorInfo.sampleCount > 3) {
                            SensorInfo.this.unregisterListeners();
                        }
                        SensorInfo.sampleCount++;
                        return;
                    }
                    // A single differing axis is enough; sampling then stops, and getSummary picks
                    // its motion token from then on.
                    SensorInfo.motionDetected = true;
                    SensorInfo.this.unregisterListeners();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;

        private MyBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this receiver's action is handled. broadcastFlag becomes 1 only when the named
            // boolean extra is true, and a false or absent extra leaves it unchanged.
            if (!PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 13385, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported && intent.getAction().equals(CodedTextDecoder.decode(new byte[]{}))) {
                if (intent.getExtras().getBoolean(CodedTextDecoder.decode(new byte[]{}))) {
                    SensorInfo.this.broadcastFlag = 1;
                }
            }
        }
    }
}
