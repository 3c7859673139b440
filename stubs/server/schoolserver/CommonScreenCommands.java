// Stand-in for the school's servers: the commands of the common screens (the advert after a payment).
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class CommonScreenCommands {
	private CommonScreenCommands() {
	}

	static void register(SchoolServer server) {
		// an image the app uploads (the part named "image"), kept and served from /uploads/
		server.add("upload_image.php", (request, store) -> {
			byte[] image = request.files.get("image");
			if (image == null) {
				return SchoolServer.error("no_file", "没有上传文件");
			}
			String name = System.nanoTime() + ".jpg";
			store.uploads.put(name, image);
			return SchoolServer.ok(new JSONObject().put("IRIID", store.uploads.size())
					.put("IRIURL", "http://" + request.host + "/uploads/thumb/" + name));
		});
		// the adverts of the page that asks (source), their addresses on this server
		server.add("showAdvertPush", (request, store) -> {
			JSONArray adverts = new JSONArray();
			for (JSONObject advert : store.where("common_adverts", "source", request.get("source"))) {
				JSONObject shown = new JSONObject(advert.toString());
				shown.put("photo_url", "http://" + request.host + advert.getString("photo_url"));
				shown.put("jump_url", "http://" + request.host + advert.getString("jump_url"));
				adverts.put(shown);
			}
			return SchoolServer.ok(adverts);
		});
	}
}
