package com.nornenix.MobileManager.receiver;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：创建即注册加速度传感器。注册为所有实例共用(静态)，任一实例stop()即停止
 */
public class ShakeListener implements SensorEventListener {

	private static final int SPEED_THRESHOLD = 3000; // 摇动速度阈值
	private static final int UPDATE_INTERVAL_TIME = 70; // 两次检测的最小间隔(毫秒)

	private static SensorManager sensorManager; // 注册所用的传感器管理器
	private static ShakeListener registered; // 当前注册的监听

	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context context) {
		synchronized (ShakeListener.class) {
			// Stops first, so a new instance replaces the previous registration and at most one
			// listener is registered.
			stop();
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sensorManager == null ? null
					: sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
				// Without an accelerometer nothing is registered and onShake never fires.
				registered = this;
			}
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	/** 注销共用的注册，不论由哪个实例注册 */
	public void stop() {
		synchronized (ShakeListener.class) {
			if (registered != null) {
				// Unregisters through the manager saved at registration.
				sensorManager.unregisterListener(registered);
				registered = null;
			}
		}
	}

	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		long interval = now - lastUpdateTime;
		// Readings closer than 70 ms are dropped. The first reading has a huge interval, so its
		// speed is near 0 and never triggers.
		if (interval < UPDATE_INTERVAL_TIME)
			return;
		lastUpdateTime = now;
		float x = event.values[0], y = event.values[1], z = event.values[2];
		float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// Change per ms scaled by 10000, e.g. a change of 21 over 70 ms gives 21/70*10000 = 3000,
		// exactly the threshold.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		if (speed >= SPEED_THRESHOLD && onShakeListener != null)
			onShakeListener.onShake();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// 精度变化与摇动判断无关
	}

	public interface OnShakeListener {
		void onShake();
	}
}
