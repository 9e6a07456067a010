/*
 * The listener is registered in the constructor and runs until close. Each reading is turned into
 * g-force. The first reading over the threshold after a quiet spell fires shakingStarted, and
 * later ones only refresh the timestamp. shakingStopped fires only on a below-threshold reading
 * that arrives more than interval after the last shake, so it waits for the next quiet reading. A
 * lastShakeTimestamp of 0 means not shaking.
 */
package com.minevel.Utilities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Watches the accelerometer and reports when the device starts and stops being shaken.
 * A reading counts as a shake when the total acceleration exceeds threshold times gravity;
 * shaking stops once no such reading has come for interval milliseconds.
 */
public class Shaker {

	public interface Callback {
		void shakingStarted();
		void shakingStopped();
	}

	private SensorManager sensorManager = null;
	private double threshold;
	private long interval;
	private Callback callback;
	private long lastShakeTimestamp = 0;

	private SensorEventListener listener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// Example: at rest the magnitude is about 9.81 m/s², or 1.0 g. With a threshold of
			// 2.0, a shake needs more than about 19.6 m/s².
			double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
			// uptimeMillis is monotonic, so changes to the wall clock do not affect the interval.
			long now = SystemClock.uptimeMillis();

			if (gForce > threshold) {
				if (lastShakeTimestamp == 0)
					callback.shakingStarted();
				lastShakeTimestamp = now;
			} else if (lastShakeTimestamp > 0 && now - lastShakeTimestamp > interval) {
				lastShakeTimestamp = 0;
				callback.shakingStopped();
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public Shaker(Context context, double threshold, long interval, Callback callback) {
		this.threshold = threshold;
		this.interval = interval;
		this.callback = callback;

		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer nothing is registered and the callbacks never fire.
		if (accelerometer != null)
			sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_UI);
	}

	public void close() {
		sensorManager.unregisterListener(listener);
	}
}
