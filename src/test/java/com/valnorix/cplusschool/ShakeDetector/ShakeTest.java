/*
 * Opens the shake screen from the home menu after adding a shadow accelerometer, then feeds it
 * timed readings and checks the hint and the running animations.
 */
package com.valnorix.cplusschool.ShakeDetector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.Utils.BaseApplication;

import edu.cn.sdutcmCSchool.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Home function 43 (shake): the accelerometer played by Robolectric's sensor shadow. */
public class ShakeTest extends AppTestBase {
	private ShakeActivity screen;
	private ShadowSensorManager sensors;
	/**
	 * Milliseconds of simulated time, shared by every move call so timestamps keep rising from one
	 * call to the next.
	 */
	private long clock;
	private Sensor accelerometer;

	/**
	 * The sensor is added before the screen opens, so the screen can find it when it registers.
	 */
	@Before
	public void openShake() {
		sensors = shadowOf((SensorManager) BaseApplication.getInstance().getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		screen = openFromMenu(logInToHome("20230001", "zs123456"), "摇一摇", ShakeActivity.class);
	}

	/** Accelerometer readings of strength x, 50 ms apart, for the given time. */
	private void move(float x, long millis) {
		// Sends readings at clock, clock+50, and so on up to clock+millis inclusive, leaving clock
		// one step past the end. Starting from 0, move(20f, 400) sends 9 readings and leaves clock
		// at 450. Timestamps are in nanoseconds.
		for (long end = clock + millis; clock <= end; clock += 50) {
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] {x, 0f, 9.8f}).setTimestamp(clock * 1000000L).build());
		}
	}

	private String hint() {
		return ((TextView) screen.findViewById(R.id.tv_shake_hint)).getText().toString();
	}

	@Test
	public void aShakeWobblesThePicture() {
		assertEquals("摇一摇", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		int animations = ValueAnimator.getCurrentAnimationsCount();
		move(20f, 400);
		assertEquals("摇到了!", hint());
		// the wobble of the picture runs
		assertEquals(animations + 1, ValueAnimator.getCurrentAnimationsCount());
	}

	@Test
	public void aStillPhoneOrAShortJoltIsNoShake() {
		// A second of near-stillness followed by 150 ms of force. Starting from 1050, that is four
		// readings from 1050 to 1200, which must not count as a shake.
		move(0.5f, 1000);
		move(20f, 150);
		assertEquals("摇一摇手机", hint());
	}
}
