// Stand-in for the school's servers: one command that the app sends, answered from the store.
package schoolserver;

import org.json.JSONException;
import org.json.JSONObject;

public interface Command {
	JSONObject answer(Request request, Store store) throws JSONException;
}
