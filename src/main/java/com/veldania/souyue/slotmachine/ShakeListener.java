/*
 * Turns accelerometer readings into shake callbacks. The constructor already registers for the
 * default accelerometer at game rate, and close unregisters it. The owner pairs close and resume
 * with its own pause and resume. A reading fires onShake only when its magnitude minus gravity
 * exceeds the threshold and more than a second has passed since the last shake.
 */
package com.veldania.souyue.slotmachine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Calls onShake() when the accelerometer reports a shake (at most once a second). */
public class ShakeListener implements SensorEventListener {

	/**
	 * Acceleration above gravity, in m/s², that a reading must exceed.
	 */
	private static final float SHAKE_THRESHOLD = 15f;
	private static final long MIN_GAP_MS = 1000;

	public interface OnShakeListener {
		void onShake();
	}

	private final SensorManager sensorManager;
	private final OnShakeListener listener;
	private long lastShake;

	public ShakeListener(Context context, OnShakeListener listener) {
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.listener = listener;
		resume();
	}

	public void resume() {
		if (sensorManager != null) {
			Sensor s = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (s != null) {
				sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void close() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Gravity is taken off the vector length, so a device at rest gives about 0; for example
		// (0, 0, 25) gives about 15.2, just over the threshold.
		double g = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		// lastShake starts at 0, so the first strong reading passes the gap check.
		if (g > SHAKE_THRESHOLD && now - lastShake > MIN_GAP_MS) {
			lastShake = now;
			listener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
