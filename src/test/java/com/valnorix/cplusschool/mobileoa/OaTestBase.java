package com.valnorix.cplusschool.mobileoa;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;

/** The teacher 李老师 (T1001) of school cloudtop is signed in. */
public abstract class OaTestBase extends AppTestBase {

	@Before
	public void signIn() {
		SharePreferenceUtils prefs = new SharePreferenceUtils(BaseApplication.getInstance());
		prefs.put("ROLE_ID", "T1001");
		prefs.put("ROLE_USERNAME", "李老师");
		prefs.put("schoolCode", "cloudtop");
		prefs.put("schoolName", "cloudtop");
		prefs.put("SSEJDWM", "D01");
	}

	/** A leave application (flow 5) of applicant, now at node 781 (王主任) or 782 with approver. */
	protected static String leaveForm(String applicant, int node, String approver) throws JSONException {
		String oiId = String.valueOf(System.nanoTime());
		server.store.insert("oa_forms", new JSONObject().put("oi_id", oiId).put("fi_id", 5).put("fi_name", "请假申请")
				.put("node_id", node).put("oi_state", 3).put("yhbh", applicant).put("spyhbh", approver)
				.put("create_time", 1558611087L).put("new_time", 1558611087L)
				.put("fields", new JSONArray().put(new JSONObject().put("colume_description", "请假事由")
						.put("colume_name", "qjsy").put("o_value", "发烧").put("sfkj", 1).put("sfbj", 0))));
		return oiId;
	}

	/** The view under root that shows exactly this text, or null. */
	protected static android.view.View findText(android.view.View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				android.view.View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static boolean clickText(android.view.View root, String text) {
		android.view.View view = findText(root, text);
		return view != null && view.performClick();
	}

	protected static JSONObject form(String oiId) {
		return server.store.first("oa_forms", "oi_id", oiId);
	}
}
