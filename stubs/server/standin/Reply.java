package standin;

import java.util.LinkedHashMap;

/**
 * A reply in the shape the app's domain classes parse: {status, message, data, ...}. Status 0 is
 * success, 1 a refusal with a message, 2 an expired session. Extra top-level fields (paging
 * counts and the like) go in with with(key, value).
 */
public class Reply extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public static Reply status(int status, String message) {
		Reply r = new Reply();
		r.put("status", status);
		r.put("message", message);
		return r;
	}

	public static Reply ok() {
		return status(0, "操作成功");
	}

	public static Reply ok(Object data) {
		return ok().with("data", data);
	}

	public static Reply ok(String message, Object data) {
		return status(0, message).with("data", data);
	}

	/** A refusal (status 1) with the message the app shows. */
	public static Reply fail(String message) {
		return status(1, message);
	}

	public Reply with(String key, Object value) {
		put(key, value);
		return this;
	}
}
