/*
 * Checks the fields that each request's params carry, which come from stored preferences, the
 * device model and the command name, and how extra fields are added and read back.
 */
package com.valnorix.cplusschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.EncodeUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.CommonRequestParams;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

public class CommonRequestParamsTest extends AppTestBase {
	@Test
	public void fieldsOfEveryRequest() {
		SharePreferenceUtils prefs = new SharePreferenceUtils(BaseApplication.getInstance());
		// ROLE_ID becomes the first part of reqToken, and SC_ID is copied as it is.
		prefs.put("ROLE_ID", "20230001");
		prefs.put("SC_ID", "7");
		// A 30-character model name; deviceModel is expected to hold only 24 of its characters.
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "A-model-name-of-thirty-chars!!");

		Map<String, String> fields = new CommonRequestParams("getSchoolInfo").h();
		// rid carries the command name as encoded by EncodeUtils, not the plain name.
		assertEquals(EncodeUtils.encode("getSchoolInfo"), fields.get("rid"));
		assertEquals("157", fields.get("source"));
		assertEquals("zhjd", fields.get("appname"));
		assertEquals("7", fields.get("SC_ID"));
		assertEquals(24, fields.get("deviceModel").length());
		// reqToken is the ROLE_ID, then a number that may contain dots, then digits, joined by
		// underscores; 20230001_1.5_42 would match.
		assertTrue(fields.get("reqToken").matches("20230001_[0-9.]+_[0-9]+"));
		// verity_yhbh is left out while that preference is unset and appears once it is stored.
		assertFalse(fields.containsKey("verity_yhbh"));

		prefs.put("verity_yhbh", "V1");
		CommonRequestParams params = new CommonRequestParams("x");
		// An int put here is read back as the string "2".
		params.put("page", 2);
		assertEquals("V1", params.h().get("verity_yhbh"));
		assertEquals("2", params.h().get("page"));
	}
}
