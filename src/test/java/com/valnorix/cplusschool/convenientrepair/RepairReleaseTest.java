/*
 * Tests of the repair request form. openRelease signs in, taps add on the request list, builds the
 * form from the started Intent and waits until the time-slot and area requests have reached the
 * server. The tests fill the form through pickers and child screens, handing their results back by
 * hand because Robolectric starts no activities. They then check the request the form sends, the
 * stored ticket and the uploaded files. The map test checks the place picker's marker and the
 * result it hands back to the form.
 */
package com.valnorix.cplusschool.convenientrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.widget.OptionPickerDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import edu.cn.sdutcmCSchool.R;
import schoolserver.Request;

/** Reporting a repair: the form with photos, type, building and floor, phone and time slot; the map. */
public class RepairReleaseTest extends AppTestBase {

    /**
     * Uses the same account as the first list test.
     */
    private ConvenientRepairReleaseActivity openRelease() {
        return openRelease("20230001", "zs123456");
    }

    private ConvenientRepairReleaseActivity openRelease(String account, String password) {
        ConvenientRepairListActivity list = RepairListTest.openList(account, password);
        list.findViewById(R.id.iv_repair_add).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        ConvenientRepairReleaseActivity release = Robolectric.buildActivity(ConvenientRepairReleaseActivity.class, started).setup().get();
        // The form requests the time slots and the areas when it is created; tests go on only once
        // both requests have been seen.
        waitUntil(() -> server.last("getTimeAll") != null && server.last("getArea") != null);
        return release;
    }

    @Test
    public void submitsARepairRequestWithPhotoTypePlaceAndTimeSlot() throws Exception {
        // a user who has reported nothing yet
        ConvenientRepairReleaseActivity release = openRelease("20230002", "ls20230002");
        ((EditText) release.findViewById(R.id.et_repair_content)).setText("宿舍水龙头漏水");
        // the types load in the background: the field opens the picker once they are there
        waitUntil(() -> {
            // A tap before the types arrive shows no picker, so the tap is repeated on each poll
            // until a showing OptionPickerDialog appears.
            release.findViewById(R.id.tv_release_type).performClick();
            return ShadowDialog.getLatestDialog() instanceof OptionPickerDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        // The picker's list is reached through a static field; position 0 picks the first type,
        // after which the floor field fills.
        OptionPickerDialog.listView.performItemClick(null, 0, 0);
        TextView floor = release.findViewById(R.id.tv_select_floornum);
        waitUntil(() -> floor.getText().length() > 0);
        assertEquals("水龙头", ((TextView) release.findViewById(R.id.tv_release_detail_type)).getText().toString());

        // a photo from the gallery, well over the 600 KB that an upload may take
        release.findViewById(R.id.iv_repair_addimg).performClick();
        Intent pick = shadowOf(release).getNextStartedActivity();
        // The photo is written to a temporary file as a 1600 by 1200 JPEG at quality 100.
        File photo = File.createTempFile("tap", ".jpg");
        // A fixed seed gives the same noise, and so the same file size, on every run.
        java.util.Random grain = new java.util.Random(1);
        int[] pixels = new int[1600 * 1200];
        for (int i = 0; i < pixels.length; i++) {
            // Each pixel is opaque: red follows the column and green the row, each with up to 63
            // of random noise added, and blue is fixed at 128; the noise keeps the JPEG large
            // enough for the check below.
            pixels[i] = 0xFF000000 | (i % 1600 / 8 + grain.nextInt(64)) << 16 | (i / 1600 / 6 + grain.nextInt(64)) << 8 | 128;
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, 1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        assertTrue(photo.length() > 600 * 1024);
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        // The gallery result is handed back by hand, with the path list under imgList.
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imgList", photos));
        LinearLayout images = release.findViewById(R.id.ll_release_imgleft);
        // One thumbnail appears once the form has taken the photo.
        waitUntil(() -> images.getChildCount() == 1);

        // a time slot
        waitUntil(() -> release.findViewById(R.id.ll_time_range).getVisibility() == android.view.View.VISIBLE);
        release.findViewById(R.id.ll_time_range).performClick();
        Intent slots = shadowOf(release).getNextStartedActivity();
        // The controller is kept so the slot screen's result can be read after its next button.
        ActivityController<ConvenientRepairTimeRangeActivity> slotScreen = Robolectric.buildActivity(ConvenientRepairTimeRangeActivity.class, slots).setup();
        ((ListView) slotScreen.get().findViewById(R.id.lv_time_range)).setItemChecked(1, true);
        slotScreen.get().findViewById(R.id.tv_next).performClick();
        // The slot in row 1 comes back as the form's time range text.
        shadowOf(release).receiveResult(slots, shadowOf(slotScreen.get()).getResultCode(), shadowOf(slotScreen.get()).getResultIntent());
        assertEquals("14:00-16:00", ((TextView) release.findViewById(R.id.tv_time_range)).getText().toString());

        ((EditText) release.findViewById(R.id.et_repair_phone)).setText("13800000001");
        ((EditText) release.findViewById(R.id.et_repair_detail_address)).setText("312室");
        release.findViewById(R.id.tv_release_confirm).performClick();
        waitUntil(release::isFinishing);
        // The form finishes with RESULT_OK after a successful save.
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());
        Request saved = server.last("saveRepairInfo");
        // The request carries the chosen type, place and slot.
        assertEquals("11", saved.get("ra_id"));
        assertEquals("1011", saved.get("shd_id"));
        assertEquals("14:00-16:00", saved.get("yytime"));
        // The images field holds one uploaded JPEG address under files/repair with a numeric name;
        // the value is shown in the message on failure.
        assertTrue(saved.get("images"), saved.get("images").matches("http://.*/files/repair/\\d+\\.jpg"));
        // The upload is sent under the signed-in account.
        assertEquals("20230002", server.last("file").get("login_yhbh"));
        // the photo is served at its address and at its thumbnail's
        for (String url : new String[] {saved.get("images"), saved.get("images").replace("/repair/", "/repair/thumb/")}) {
            try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                byte[] image = in.readAllBytes();
                // Bytes 0xFF 0xD8 begin a JPEG, so both files are JPEGs.
                assertEquals(url, 0xFF, image[0] & 0xFF);
                assertEquals(url, 0xD8, image[1] & 0xFF);
                // The size is checked in whole kilobytes: 614,400 bytes gives exactly 600 and
                // passes, and so does 614,401, which also divides down to 600.
                assertTrue(url + " " + image.length, image.length / 1024 <= 600);
            }
        }
        // The stored ticket is found by its content, since the server assigns its id.
        JSONObject ticket = server.store.first("repair_tickets", "ri_content", "宿舍水龙头漏水");
        assertEquals("20230002", ticket.getString("reporter"));
        assertEquals("李四", ticket.getString("xm"));
        // The title joins the building and floor names with the typed room.
        assertEquals("学生公寓1号楼1层312室", ticket.getString("ri_title"));
    }

    /** A type with no sub-types, chosen after one with them: the sub-type of the type before is not sent. */
    @Test
    public void aTypeWithoutSubTypesDropsTheSubTypeOfTheTypeBefore() throws Exception {
        // A third type with no sub-types, removed in the finally block so other tests see only the
        // seeded types.
        server.store.insert("repair_types", new JSONObject().put("ra_id", "3").put("ra_name", "其他维修"));
        try {
            ConvenientRepairReleaseActivity release = openRelease();
            TextView detailType = release.findViewById(R.id.tv_release_detail_type);
            // Type 0, which has sub-types, is chosen first, then type 2, the one added above.
            for (int type : new int[] {0, 2}) {
                waitUntil(() -> {
                    release.findViewById(R.id.tv_release_type).performClick();
                    return ShadowDialog.getLatestDialog() instanceof OptionPickerDialog && ShadowDialog.getLatestDialog().isShowing();
                });
                OptionPickerDialog.listView.performItemClick(null, type, type);
            }
            // Choosing the type without sub-types empties the sub-type field.
            assertEquals("", detailType.getText().toString());
            ((EditText) release.findViewById(R.id.et_repair_content)).setText("储物柜打不开");
            ((EditText) release.findViewById(R.id.et_repair_phone)).setText("13800000001");
            ((EditText) release.findViewById(R.id.et_repair_detail_address)).setText("312室");
            release.findViewById(R.id.tv_release_confirm).performClick();
            // Waits for the save that carries this content, since other saves may already be
            // recorded.
            waitUntil(() -> server.last("saveRepairInfo") != null && "储物柜打不开".equals(server.last("saveRepairInfo").get("ri_content")));
            // The ra_id sent is empty, not the sub-type left over from type 0.
            assertEquals("", server.last("saveRepairInfo").get("ra_id"));
        } finally {
            server.store.delete("repair_types", "ra_id", "3");
        }
    }

    @Test
    public void picksAPlaceNearTheUserOnTheMap() {
        ConvenientRepairReleaseActivity release = openRelease();
        // The mappoit view opens the map picker.
        release.findViewById(R.id.mappoit).performClick();
        Intent started = shadowOf(release).getNextStartedActivity();
        AttendanceViewMap map = Robolectric.buildActivity(AttendanceViewMap.class, started).setup().get();
        RecyclerView places = map.findViewById(R.id.listview);
        // Three nearby places are listed once the search has answered.
        waitUntil(() -> places.getAdapter().getItemCount() == 3);
        RepairScreens.row(places, 1).performClick();
        // The last marker in the list is the newest one; its position is compared with 36.662, the
        // latitude the result carries below.
        java.util.List<com.amap.api.maps2d.model.b> markers = ((MapView) map.findViewById(R.id.map)).getMap().getMarkers();
        assertEquals(36.662, markers.get(markers.size() - 1).getPosition().a, 1e-6);
        // Confirming sets the activity result with the place's name and latitude.
        map.findViewById(R.id.macksureButton).performClick();
        Intent picked = shadowOf(map).getResultIntent();
        assertEquals("教学楼A座", picked.getStringExtra("addressdetail"));
        assertEquals(36.662, picked.getDoubleExtra("latitude", 0), 1e-6);
        // The result is passed back by hand, and the form puts the place name into the detail
        // address field.
        shadowOf(release).receiveResult(started, shadowOf(map).getResultCode(), picked);
        assertEquals("教学楼A座", ((EditText) release.findViewById(R.id.et_repair_detail_address)).getText().toString());
    }
}
