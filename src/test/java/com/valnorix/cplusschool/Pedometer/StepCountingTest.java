package com.valnorix.cplusschool.Pedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Message;
import android.os.Messenger;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Pedometer.pojo.StepData;
import com.valnorix.cplusschool.Pedometer.service.StepService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The step service as the phone's boot starts it: counting from the sensors, saving per day, uploading. */
public class StepCountingTest extends AppTestBase {
	private Application app;
	private ShadowSensorManager sensors;

	@Before
	public void signIn() {
		app = RuntimeEnvironment.getApplication();
		// signed in before the phone restarted: nothing of the app runs any more
		logInToHome("20230001", "zs123456");
		shadowOf(app).clearStartedServices();
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
	}

	/** The boot broadcast starts the service (the manifest's receiver), which registers a sensor listener. */
	private StepService bootService(Sensor sensor) {
		sensors.addSensor(sensor);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitUntil(() -> true);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(StepService.class.getName(), started.getComponent().getClassName());
		ServiceController<StepService> service = Robolectric.buildService(StepService.class, started).create().startCommand(0, 1);
		waitUntil(() -> !sensors.getListeners().isEmpty());
		return service.get();
	}

	private void feed(Sensor sensor, long millis, float... values) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
				.setTimestamp(millis * 1000000).build());
	}

	/** Today's saved count, after the minute's tick has made the service save it. */
	private String savedToday() {
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		waitUntil(() -> true);
		List<StepData> rows = LiteOrmManager.queryByField(StepData.class, "today", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		assertEquals(1, rows.size());
		return rows.get(0).getStep();
	}

	@Test
	public void stepCounterReadingsCountFromTheFirstAndAreSavedForToday() {
		Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		bootService(counter);
		// the counter reports steps since the phone's start: the first reading is the baseline
		feed(counter, 0, 5000);
		feed(counter, 1000, 5010);
		feed(counter, 2000, 5025);
		assertEquals("25", savedToday());
		feed(counter, 3000, 5030);
		assertEquals("30", savedToday());
	}

	@Test
	public void withoutAStepSensorAccelerationPeaksAreSteps() {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		bootService(accelerometer);
		long t = 0;
		for (int i = 0; i < 4; i++) {
			feed(accelerometer, t += 100, 0, 9.8f, 0);
			feed(accelerometer, t += 300, 0, 14f, 0);
		}
		// a second peak 100 ms after a step is the same step
		feed(accelerometer, t += 50, 0, 9.8f, 0);
		feed(accelerometer, t += 50, 0, 14f, 0);
		assertEquals("4", savedToday());
	}

	@Test
	public void theHourlyUploadSendsTheStepsWithTheirCalories() throws Exception {
		StepService service = bootService(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
		// the hourly task hands the saved count to the service's messenger (what 3)
		new Messenger(service.onBind(new Intent(app, StepService.class))).send(Message.obtain(null, 3, 4321, 0));
		waitUntil(() -> server.last("uploadStepNumWithCalorie") != null
				&& "4321".equals(server.last("uploadStepNumWithCalorie").get("step")));
		assertEquals("20230001", server.last("uploadStepNumWithCalorie").get("userid"));
		// 60 × 3.2416 (4321/1333 to four places) × 1.036
		assertEquals(201.4979, Double.parseDouble(server.last("uploadStepNumWithCalorie").get("calorie")), 0.0001);
	}
}
