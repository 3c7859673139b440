package com.valnorix.cplusschool.shortMessages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.notice.StudentNoticeDetailActivity;
import com.valnorix.cplusschool.notice.StudentNoticeListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import edu.cn.sdutcmCSchool.R;

/** Dormitory notices: the newest in full above the list, any one opened in full. */
public class DormitoryNoticesTest extends AppTestBase {
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheNoticesAndOpensOne() {
		StudentNoticeListActivity list = Robolectric.buildActivity(StudentNoticeListActivity.class,
				new Intent(BaseApplication.getInstance(), StudentNoticeListActivity.class).putExtra("functionName", "宿舍通知")).setup().get();
		ListView rows = list.findViewById(R.id.lv_notice_list);
		waitUntil(() -> rows.getAdapter().getCount() == 2);
		View screen = list.getWindow().getDecorView();
		assertEquals("寒假离校登记", text(screen, R.id.tv_notice_title));
		assertEquals("2026-12-14 10:30", text(screen, R.id.tv_notce_time));

		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		StudentNoticeDetailActivity detail = Robolectric.buildActivity(StudentNoticeDetailActivity.class, open).setup().get();
		View page = detail.getWindow().getDecorView();
		assertEquals("宿舍安全检查", text(page, R.id.tv_notice_title));
		assertEquals("学生公寓管理中心", text(page, R.id.tv_notice_dormitory));
		assertEquals("本周三晚进行宿舍用电安全检查，请清理违规电器。", text(page, R.id.tv_notice_content));
	}
}
