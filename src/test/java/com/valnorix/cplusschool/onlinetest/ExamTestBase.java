package com.valnorix.cplusschool.onlinetest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Signs in the student 张三 (a test may sign in another user) and lays screens out so that their lists bind rows. */
public abstract class ExamTestBase extends AppTestBase {
	protected NewMainActivity home;

	@Before
	public void signIn() {
		open.clear();
		home = logInToHome("20230001", "zs123456");
		// the first screen opens over the login's screens, which stop as on a phone
		open.addAll(loginScreens);
	}

	/** Outside hosts (the exam screens' network time) can't be reached: a proxy that refuses them. */
	@Before
	public void noOutsideHosts() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		System.setProperty("http.nonProxyHosts", "127.0.0.1|localhost");
	}

	@org.junit.After
	public void outsideHostsAsBefore() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
	}

	/** The screen on top, running. */
	private static final List<ActivityController<?>> open = new ArrayList<>();

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return open(screen, intent).get();
	}

	/** Opens a screen over the others, which stop as under a full screen. */
	protected static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		open.removeIf(under -> under.get().isDestroyed()); // the screens of a sign-in that another ended
		for (ActivityController<?> under : open) {
			under.pause();
		}
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		for (ActivityController<?> under : open) {
			under.stop();
		}
		open.clear();
		open.add(controller);
		settle(controller.get());
		return controller;
	}

	protected static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** Runs the looper and lays the screen out (twice, so that pagers and lists fill). */
	protected static void settle(Activity activity) {
		for (int i = 0; i < 3; i++) {
			waitUntil(() -> true);
			View root = activity.getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 1080, 1920);
		}
	}

	/** The row view at position of a list (laid out first). */
	protected static View row(Activity activity, int listId, int position) {
		RecyclerView list = activity.findViewById(listId);
		list.scrollToPosition(position);
		settle(activity);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
