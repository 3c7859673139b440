// Stand-in for the school's servers: what the chat (IM) asks the app server — user search, a user's
// profile, a user's groups and a group's members.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ImCommands {
	private ImCommands() {
	}

	static void register(final SchoolServer server) {
		// users whose name, nickname or number holds the search key, a page at a time (page from 1)
		server.add("findFriendsByUser", (request, store) -> {
			String key = request.get("searchkey").trim();
			List<JSONObject> found = new ArrayList<>();
			JSONArray users = store.table("im_users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				if (!key.isEmpty() && (user.optString("XM").contains(key) || user.optString("NC").contains(key)
						|| user.optString("YHBH").contains(key))) {
					found.add(user);
				}
			}
			return SchoolServer.ok(Store.page(found, request.getInt("page", 1), request.getInt("pageCount", 20)));
		});
		// the chat server lower-cases user names, so the id is matched whatever its case
		server.add("showPersonBaseInfo", (request, store) -> {
			JSONArray users = store.table("im_users");
			for (int i = 0; i < users.length(); i++) {
				if (users.getJSONObject(i).optString("YHBH").equalsIgnoreCase(request.get("userid"))) {
					return SchoolServer.ok(users.getJSONObject(i));
				}
			}
			return SchoolServer.error("1", "用户不存在");
		});
		// the groups that the user is a member of
		server.add("getGroupsByPerson", (request, store) -> {
			JSONArray mine = new JSONArray();
			JSONArray groups = store.table("im_groups");
			for (int i = 0; i < groups.length(); i++) {
				JSONObject group = groups.getJSONObject(i);
				if (members(group).contains(request.get("userid"))) {
					JSONObject row = new JSONObject(group.toString());
					row.remove("MEMBERS");
					mine.put(row);
				}
			}
			return SchoolServer.ok(mine);
		});
		// the members of a group as chat users: JID = <school>_<user>
		server.add("showMembersByRoomid", (request, store) -> {
			JSONObject group = store.first("im_groups", "ROOMJID", request.get("roomid"));
			JSONArray out = new JSONArray();
			if (group != null) {
				for (String member : members(group)) {
					out.put(new JSONObject().put("JID", group.optString("SCODE") + "_" + member));
				}
			}
			return SchoolServer.ok(out);
		});
	}

	private static List<String> members(JSONObject group) {
		List<String> members = new ArrayList<>();
		JSONArray all = group.optJSONArray("MEMBERS");
		for (int i = 0; all != null && i < all.length(); i++) {
			members.add(all.optString(i));
		}
		return members;
	}
}
