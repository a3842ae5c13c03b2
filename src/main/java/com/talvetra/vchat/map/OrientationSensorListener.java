/*
 * Turns orientation-sensor events into azimuth callbacks. It reports only when the azimuth moves
 * more than one degree from the previous event, and it always remembers the latest value.
 */
package com.talvetra.vchat.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class OrientationSensorListener implements SensorEventListener {
    private Context context;

    private float lastAzimuth;
    private OrientationCallback callback;


    public OrientationSensorListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events from any other sensor type are ignored; for this type values[0] is the azimuth in
        // degrees.
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION){
            float azimuth = event.values[0];
            // only report changes larger than one degree
            if (Math.abs(azimuth - lastAzimuth) > 1.0){
                // setCallback must be called before the listener is registered, because the
                // callback is invoked here without a null check.
                callback.onOrientationChanged(azimuth);
            }
            // This is updated even when nothing is reported, so the next comparison is against the
            // previous event rather than the last reported value.
            lastAzimuth = azimuth;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    public interface OrientationCallback{
        void onOrientationChanged(float azimuth);
    }
}
