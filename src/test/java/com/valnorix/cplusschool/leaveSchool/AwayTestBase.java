package com.valnorix.cplusschool.leaveSchool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;

import org.robolectric.Robolectric;

/** The away and dormitory screens' tests: a user who signs in, screens started as the app starts them. */
public abstract class AwayTestBase extends AppTestBase {
	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The user signs in on the login screen and taps the function's row of the menu: the screen it opens. */
	protected static <T extends Activity> T home(String account, String password, String function, Class<T> screen) {
		return openFromMenu(logInToHome(account, password), function, screen);
	}

	/** The screen the activity started last, started with its intent. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static ListView list(Activity screen, int id, int rows) {
		ListView list = screen.findViewById(id);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
	}

	/** Draws the chart, then taps it at the fraction of its width, halfway down. */
	protected static void tap(View chart, float atWidth) {
		chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 600, 600);
		chart.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
		long now = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600 * atWidth, 300, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 600 * atWidth, 300, 0));
	}
}
