/*
 * Opens the photo review list as a signed-in teacher and checks its rows against the stored faces.
 * Row 1 is T1002, with two photos waiting. Row 3 is T1004, whose only photo was rejected.
 * Selecting row 1 and passing it sends a verify request and sets each stored face of that user to
 * ri_state 1.
 */
package com.valnorix.cplusschool.faceDetection;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONObject;
import org.junit.Test;

public class PhotoReviewTest extends AppTestBase {

	@Test
	public void checkedUsersPendingPhotosAreApproved() throws Exception {
		// home function 87 opens the review
		PhotoGraphMatchActivity screen = openFromMenu(logInToHome("T1001", "ls123456"), "照片比对", PhotoGraphMatchActivity.class);
		RecyclerView list = screen.findViewById(R.id.rv_photo_graph);
		// Waits for four adapter items and also four laid-out children, because text reads rows
		// through getChildAt.
		waitUntil(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4);
		// 王主任 (T1002) has both photos waiting
		assertEquals("2", text(list, 1, R.id.statenum));
		assertEquals("图2 未审核", text(list, 1, R.id.image2));

		list.getChildAt(1).performClick();
		screen.findViewById(R.id.bt_photo_graph_pass).performClick();
		waitUntil(() -> server.last("verify") != null && "已全部审核".equals(text(list, 1, R.id.stateid)));
		assertEquals("图1 已审核", text(list, 1, R.id.image1));
		for (JSONObject face : server.store.where("photo_faces", "userid", "T1002")) {
			assertEquals(1, face.getInt("ri_state"));
		}
		// a rejected photo stays rejected
		assertEquals("图1 已驳回", text(list, 3, R.id.image1));
	}

	@Test
	public void aRejectedOnlyPhotoShowsAllReviewed() {
		PhotoGraphMatchActivity screen = openFromMenu(logInToHome("T1001", "ls123456"), "照片比对", PhotoGraphMatchActivity.class);
		RecyclerView list = screen.findViewById(R.id.rv_photo_graph);
		waitUntil(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4);
		// T1004's only photo was rejected: none waits
		assertEquals("图1 已驳回", text(list, 3, R.id.image1));
		assertEquals("已全部审核", text(list, 3, R.id.stateid));
		assertEquals("", text(list, 3, R.id.statenum));
	}

	/**
	 * Reads a laid-out child, so the row must be below the list's current child count.
	 */
	private static String text(RecyclerView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}
}
