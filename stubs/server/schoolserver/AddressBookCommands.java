// Stand-in for the school's app server: the address books (a student's class, a class by its code,
// all teachers with their departments), from the store's addressbook_* tables.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class AddressBookCommands {
	private AddressBookCommands() {
	}

	static void register(SchoolServer server) {
		// the classmates of the user (their own row included)
		server.add("getStudentAdressBook", (request, store) -> {
			JSONObject student = store.first("addressbook_students", "XH", request.get("userid"));
			return SchoolServer.ok(student == null ? new JSONArray()
					: new JSONArray(store.where("addressbook_students", "BJDM", student.optString("BJDM"))));
		});
		server.add("getStuAdressBookByClass", (request, store) ->
				SchoolServer.ok(new JSONArray(store.where("addressbook_students", "BJDM", request.get("classNo")))));
		server.add("getAllTeacherInfo", (request, store) -> SchoolServer.ok(store.table("addressbook_teachers")));
	}
}
