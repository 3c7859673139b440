/*
 * Tests the lucky-draw screens: the event list, the wheel spin, and the server's record of the
 * draw. openEvents runs before each test: it signs in, opens the event list from the home menu and
 * waits for three rows. openEvent clicks a row, builds the wheel activity from the intent that
 * click started, and waits until the wheel has its prizes. The spin test checks the result dialog
 * against the last vote_lottery_draws row. It also checks geometrically that the pointer stops
 * inside the drawn prize's sector and that its tip is not clipped.
 */
package com.valnorix.cplusschool.LuckLottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** Home function 44 (lucky draw) of the student 张三: the events, and a spin of an event's wheel. */
public class LotteryTest extends AppTestBase {
	/**
	 * Set in openEvents before every test. openEvent reads started intents from this activity.
	 */
	private Activity events;
	private ListView list;

	@Before
	public void openEvents() {
		events = openFromMenu(logInToHome("20230001", "zs123456"), "幸运抽奖", ActivityEventListActivity.class);
		list = events.findViewById(R.id.lv_acteventlist);
		// Three rows are needed because the tests open positions 0, 1 and 2.
		waitUntil(() -> list.getAdapter().getCount() == 3);
	}

	private Activity openEvent(int position) {
		// The row view is freshly inflated for the click, and the position is also passed as the
		// item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// getNextStartedActivity consumes the intent the click started, so each openEvent call
		// builds from its own click.
		Activity wheel = Robolectric.buildActivity(LuckLotteryActivity.class, shadowOf(events).getNextStartedActivity()).setup().get();
		// as the user, wait for the wheel to show the event's prizes, which the spin reads
		waitUntil(() -> ReflectionHelpers.getField(wheel.findViewById(R.id.act_lucklottery_rotatepan), "angles") == ReflectionHelpers.getField(wheel, "angles"));
		return wheel;
	}

	@Test
	public void eventsShowTheirNameAndTime() {
		TextView time = list.getAdapter().getView(0, null, list).findViewById(R.id.item_activity_event_list_time);
		assertEquals("2026年09月01日 08:00—2099年12月31日 18:00", time.getText().toString());
		assertEquals("校庆抽奖", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.item_activity_event_list_name)).getText().toString());
	}

	@Test
	public void aSpinEndsOnTheDrawnPrize() throws Exception {
		Activity wheel = openEvent(0);
		View go = wheel.findViewById(R.id.go), pointer = wheel.findViewById(R.id.go_lottery_image);
		assertEquals("抽奖", ((TextView) wheel.findViewById(R.id.act_lottery_start_word)).getText().toString());
		go.performClick();
		// Robolectric draws the 10 s spin; the prize shows when it stops
		waitUntil(() -> pointer.getAnimation() != null && pointer.getAnimation().hasEnded() && go.isEnabled());
		Dialog end = ShadowDialog.getLatestDialog();
		// The last row of vote_lottery_draws is taken as the draw this spin produced. It is
		// reparsed through toString so its fields can be read as JSON.
		JSONObject draw = new JSONObject(server.store.table("vote_lottery_draws").get(server.store.table("vote_lottery_draws").length() - 1).toString());
		assertEquals("20230001", draw.getString("stuNo"));
		assertEquals(draw.getString("awardName"), ((TextView) end.findViewById(R.id.dialog_lottery_record_awardname)).getText().toString());
		assertEquals("奖品兑换码：" + draw.getString("redeemCode"), ((TextView) end.findViewById(R.id.dialog_lottery_record_awardcdk)).getText().toString());
		// the pointer's tip, up before the turn (canvas angle 270), rests in a sector that the wheel draws for the drawn prize
		float tip = ((float) ReflectionHelpers.getField(pointer.getAnimation(), "mToDegrees") + 270) % 360;
		List<String> pointed = new ArrayList<>();
		// The Canvas records instead of painting. Each drawArc stores the range [from, to), and a
		// following drawText counts only if the tip lies in the most recent arc.
		wheel.findViewById(R.id.act_lucklottery_rotatepan).draw(new Canvas() {
			float from, to;

			@Override
			public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
				from = start;
				to = start + sweep;
			}

			@Override
			public void drawText(String name, float x, float y, Paint paint) {
				if (from <= tip && tip < to) {
					pointed.add(name);
				}
			}
		});
		// Exactly one label must be pointed at, and it must be the awarded prize's name.
		assertEquals(Collections.singletonList(draw.getString("awardName")), pointed);
		// the pointer shows whole in every direction: no view around it cuts off its tip, turned about the pivot
		for (int angle = 0; angle < 360; angle += 45) {
			Matrix turn = new Matrix();
			turn.setRotate(angle, (float) ReflectionHelpers.getField(pointer.getAnimation(), "mPivotX"),
					(float) ReflectionHelpers.getField(pointer.getAnimation(), "mPivotY"));
			// The tip is the top centre of the pointer, rotated about the animation's pivot and
			// then offset by the pointer's position.
			float[] point = {pointer.getWidth() / 2f, 0};
			turn.mapPoints(point);
			float x = pointer.getLeft() + point[0], y = pointer.getTop() + point[1];
			// At each level, a parent that clips its children requires the point to lie within the
			// view's bounds. The view's offset is then added to move the point into the parent's
			// coordinates.
			for (View view = go; view.getParent() instanceof ViewGroup; view = (View) view.getParent()) {
				assertTrue(!((ViewGroup) view.getParent()).getClipChildren() || x >= 0 && x <= view.getWidth() && y >= 0 && y <= view.getHeight());
				x += view.getLeft();
				y += view.getTop();
			}
		}
	}

	@Test
	public void aThankYouDrawOnItsOnlyRangeShows() {
		// the event's 谢谢参与 has one range, and its other prize is given out
		Activity wheel = openEvent(2);
		View go = wheel.findViewById(R.id.go), pointer = wheel.findViewById(R.id.go_lottery_image);
		go.performClick();
		waitUntil(() -> pointer.getAnimation() != null && pointer.getAnimation().hasEnded() && go.isEnabled());
		assertEquals("谢谢参与", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialog_lottery_record_awardname)).getText().toString());
	}

	@Test
	public void anEndedEventDrawsNothing() {
		// Position 1 is the ended event, so a toast is expected instead of a spin.
		openEvent(1).findViewById(R.id.go).performClick();
		waitUntil(() -> "活动已结束".equals(ShadowToast.getTextOfLatestToast()));
	}
}
