// Stand-in for the school's servers: the face server (urlC: face photos for review, the review,
// the live identity check) and the photo wall's publishing.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Tables: photo_faces (ri_id, userid, ri_imagesangle 0 self / 1 front, ri_state 0 pending /
 * 1 approved / 2 rejected, ri_imagesurl: a file of /uploads/), photo_staff (zgh, xm, dwbzmc: the
 * people whose photos are reviewed), photo_wall (id, userid, photourl, time). The face server
 * answers {code:"success"|"fail", content, ...}.
 */
final class PhotoCommands {
	private PhotoCommands() {
	}

	static void register(SchoolServer server) {
		// the user's photo of one direction, and where the photos are served; none yet is a
		// "fail" (the screen then opens the picker)
		server.add("get_verify", (request, store) -> {
			JSONObject face = face(store, request.get("userid"), request.getInt("direction", 0));
			if (face == null) {
				return fail("暂无照片");
			}
			return success().put("URI", request.host + "/uploads").put("data", new JSONArray().put(face));
		});
		// a new photo of one direction: waits for review again; an approved one stays
		server.add("register", (request, store) -> {
			byte[] image = request.files.get("imagefile");
			if (image == null || image.length == 0) {
				return fail("没有上传照片");
			}
			synchronized (store) {
				String userid = request.get("userid");
				int direction = request.getInt("direction", 0);
				JSONObject face = face(store, userid, direction);
				if (face != null && face.getInt("ri_state") == 1) {
					return fail("审核已通过,无法修改照片");
				}
				if (face == null) {
					face = new JSONObject().put("ri_id", String.valueOf(System.nanoTime()))
							.put("userid", userid).put("ri_imagesangle", direction);
					store.insert("photo_faces", face);
				}
				String name = "face_" + System.nanoTime() + ".jpg";
				store.uploads.put(name, image);
				face.put("ri_state", 0).put("ri_imagesurl", name);
				return success();
			}
		});
		// the live check: a photo of someone whose face photos are approved passes
		server.add("check", (request, store) -> {
			byte[] image = request.files.get("imagefile");
			if (image == null || image.length == 0) {
				return fail("没有上传照片");
			}
			for (JSONObject face : store.where("photo_faces", "userid", request.get("userid"))) {
				if (face.getInt("ri_state") == 1) {
					return success();
				}
			}
			return fail("人脸照片未审核通过");
		});
		// the review list: each person with their photos (self first)
		server.add("get_users", (request, store) -> users(store));
		// the checked people's pending photos approved (state 1) or rejected (2)
		server.add("verify", (request, store) -> {
			int state = request.getInt("state", 0);
			if (state != 1 && state != 2) {
				return fail("审核状态不正确");
			}
			List<String> checked = Arrays.asList(request.get("users").split(","));
			synchronized (store) {
				JSONArray faces = store.table("photo_faces");
				for (int i = 0; i < faces.length(); i++) {
					JSONObject face = faces.getJSONObject(i);
					if (checked.contains(face.getString("userid")) && face.getInt("ri_state") == 0) {
						face.put("ri_state", state);
					}
				}
			}
			return users(store);
		});
		// a photo (its address on the server) published to the wall
		server.add("addPhotowallRelease", (request, store) -> {
			String photo = request.get("photourl");
			if (!photo.startsWith("http")) {
				return SchoolServer.error("bad_photo", "照片未上传");
			}
			JSONObject post = new JSONObject().put("id", String.valueOf(System.nanoTime()))
					.put("userid", request.get("userid")).put("photourl", photo)
					.put("time", System.currentTimeMillis());
			store.insert("photo_wall", post);
			return SchoolServer.ok(post.getString("id")).put("msg", "发布成功");
		});
	}

	private static JSONObject face(Store store, String userid, int direction) throws JSONException {
		for (JSONObject face : store.where("photo_faces", "userid", userid)) {
			if (face.getInt("ri_imagesangle") == direction) {
				return face;
			}
		}
		return null;
	}

	private static JSONObject users(Store store) throws JSONException {
		JSONArray users = new JSONArray();
		JSONArray staff = store.table("photo_staff");
		for (int i = 0; i < staff.length(); i++) {
			JSONObject person = new JSONObject(staff.getJSONObject(i).toString());
			JSONArray url = new JSONArray();
			for (int direction = 0; direction < 2; direction++) {
				JSONObject face = face(store, person.getString("zgh"), direction);
				if (face != null) {
					url.put(face);
				}
			}
			users.put(person.put("url", url));
		}
		return success().put("data", new JSONObject().put("users", users));
	}

	private static JSONObject success() throws JSONException {
		return new JSONObject().put("code", "success");
	}

	private static JSONObject fail(String content) throws JSONException {
		return new JSONObject().put("code", "fail").put("content", content);
	}
}
