/*
 * Tests the student's small-payment screens: listing fee items, filtering them by state, and
 * trying each payment path. Before each test, the setup signs in, opens the function and waits for
 * the three seeded items. Each test then reads a row's state button or opens one item's pay
 * screen. Robolectric only records the intents an activity starts, so openItem builds the pay
 * screen from the intent the list screen started. The tests check what the list, dialogs, toasts
 * and server requests show after each step.
 */
package com.valnorix.cplusschool.smallPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.activity.PayOrderSuccessActivity;
import com.valnorix.cplusschool.widget.OptionPickerDialog;

import edu.cn.sdutcmCSchool.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home function 60 (small payments) of the student 张三: fee items by state, paying one. */
public class SmallPayTest extends AppTestBase {
	/**
	 * Both fields are reassigned by openPayments before every test, so no state carries over
	 * between tests.
	 */
	private Activity main;
	private ListView list;

	@Before
	public void openPayments() {
		main = openFromMenu(logInToHome("20230001", "zs123456"), "小程序缴费", SmallPayMainActivity.class);
		list = main.findViewById(R.id.lv_small_pay_all_list);
		waitUntil(() -> list.getAdapter().getCount() == 3);
	}

	private String button(int position) {
		// Calling getView with a null convertView inflates a fresh row, so the text reflects the
		// adapter's current data rather than a recycled view.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_small_pay)).getText().toString();
	}

	private Activity openItem(int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The click only records the started intent; building the activity from that intent is
		// what actually opens the pay screen.
		return Robolectric.buildActivity(SmallPayAcitivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void itemsShowTheirStateAndFilterByIt() {
		assertEquals("缴费", button(0));
		assertEquals("已缴费", button(1));
		assertEquals("已过期", button(2));
		// The state picker is reached through a static list view on the dialog class. Picking
		// option 1 sends state "0" and leaves the one item that matches.
		main.findViewById(R.id.tv_small_all).performClick();
		OptionPickerDialog.optionListView.performItemClick(null, 1, 1);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("2026年教材费", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_small_pay_title)).getText().toString());
		assertEquals("0", server.last("getSmallPaymentMyProjectBystate").get("state"));
	}

	@Test
	public void alipayUnpaidSaysSo() {
		Activity pay = openItem(0);
		pay.findViewById(R.id.ll_pay_confirm).performClick();
		// The unpaid result arrives asynchronously as an alert dialog, so the wait checks both
		// that a dialog exists and that it shows the failure message.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "支付失败,订单已保存到我的订单,请重试或更换支付方式。"
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The fee is sent as the string 120.5, the first item's amount.
		assertEquals("120.5", server.last("getSmallPayAliPayOrder").get("fee"));
		// After a failed payment, the pay screen stays open and the list row is still unpaid.
		assertFalse(pay.isFinishing());
		assertEquals("缴费", button(0));
	}

	@Test
	public void wechatPayNeedsWechat() {
		Activity pay = openItem(0);
		// Selecting the WeChat row changes the payment method that the confirm button uses.
		// Without WeChat installed under Robolectric, confirming gives a toast at once, with no
		// wait needed.
		pay.findViewById(R.id.rl_pay_wx).performClick();
		pay.findViewById(R.id.ll_pay_confirm).performClick();
		assertEquals("目前你未安装微信或微信版本暂不支持支付，请先安装或升级微信再支付!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Paid: the real Alipay SDK answers unpaid here and Robolectric can't instrument its PayTask to
	 * answer otherwise, so the test opens the success screen as the pay screen does on "9000".
	 */
	@Test
	public void aPaidItemShowsPaid() {
		Activity pay = openItem(0);
		Activity success = Robolectric.buildActivity(PayOrderSuccessActivity.class,
				new Intent(pay, PayOrderSuccessActivity.class)).setup().get();
		assertEquals("120.5元", ((TextView) success.findViewById(R.id.tv_pay_money)).getText().toString());
		// The list on the main screen reloads on its own after the success screen, so the wait
		// polls until the first row's button reads paid.
		waitUntil(() -> "已缴费".equals(button(0)));
	}
}
