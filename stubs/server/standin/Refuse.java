package standin;

/**
 * Thrown by an endpoint to refuse a request; the server answers {status, message}. Status 1 by
 * default; Req.user() throws status 2 for a missing or stale session.
 */
public class Refuse extends RuntimeException {

	private static final long serialVersionUID = 1L;
	public final int status;

	public Refuse(String message) {
		this(1, message);
	}

	public Refuse(int status, String message) {
		super(message);
		this.status = status;
	}
}
