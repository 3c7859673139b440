// Stand-in for the school's servers: their data, seeded from the JSON files in stubs/server/data and
// changed by the requests (what the app saves, deletes or changes shows in later answers).
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
	private final Map<String, JSONArray> tables = new HashMap<>();
	private final Map<String, JSONObject> records = new HashMap<>();
	/** Files the app uploaded, by the name they are served under (/uploads/NAME), or by their path (/files/...). */
	public final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();

	/** Reads every data/NAME.json: an array becomes table NAME, an object becomes record NAME. */
	public Store(File dataDir) throws IOException, JSONException {
		File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
		if (files == null) {
			throw new IOException("no data folder " + dataDir);
		}
		for (File file : files) {
			String name = file.getName().substring(0, file.getName().length() - 5);
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
			if (text.startsWith("[")) {
				tables.put(name, new JSONArray(text));
			} else {
				records.put(name, new JSONObject(text));
			}
		}
	}

	public synchronized JSONArray table(String name) {
		JSONArray table = tables.get(name);
		if (table == null) {
			table = new JSONArray();
			tables.put(name, table);
		}
		return table;
	}

	public synchronized JSONObject record(String name) {
		JSONObject record = records.get(name);
		if (record == null) {
			record = new JSONObject();
			records.put(name, record);
		}
		return record;
	}

	/** The rows of the table whose field equals the value. */
	public synchronized List<JSONObject> where(String table, String field, String value) {
		List<JSONObject> rows = new ArrayList<>();
		JSONArray all = table(table);
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.optJSONObject(i);
			if (row != null && value.equals(row.optString(field))) {
				rows.add(row);
			}
		}
		return rows;
	}

	public synchronized JSONObject first(String table, String field, String value) {
		List<JSONObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public synchronized void insert(String table, JSONObject row) {
		table(table).put(row);
	}

	/** Removes the rows whose field equals the value; returns how many. */
	public synchronized int delete(String table, String field, String value) {
		JSONArray all = table(table);
		int removed = 0;
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject row = all.optJSONObject(i);
			if (row != null && value.equals(row.optString(field))) {
				all.remove(i);
				removed++;
			}
		}
		return removed;
	}

	/** One page of the rows: page counted from 1, size rows a page. */
	public static JSONArray page(List<JSONObject> rows, int page, int size) {
		JSONArray out = new JSONArray();
		int from = Math.max(0, (page - 1) * size);
		for (int i = from; i < rows.size() && i < from + size; i++) {
			out.put(rows.get(i));
		}
		return out;
	}
}
