package standin;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The stand-in's state, all in memory: users and their sessions, the validation codes sent, the
 * heartbeats received, and one state object per area (state(Class)). reset() drops it all.
 * Endpoints run one at a time (the server locks on the store); a test that changes the store
 * while the app is talking to it should do so inside synchronized (store) { ... }.
 */
public class Store {

	private static final Random RANDOM = new Random();

	private final Map<String, UserRecord> users = new LinkedHashMap<String, UserRecord>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<Class<?>, Object> states = new HashMap<Class<?>, Object>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int nextId;
	private int heartCount;
	private long lastHeart;
	private String lastHeartPersonalId;

	Store() {
		reset();
	}

	public synchronized void reset() {
		users.clear();
		codes.clear();
		states.clear();
		files.clear();
		nextId = 10001;
		heartCount = 0;
		lastHeart = 0;
		lastHeartPersonalId = null;
	}

	/** A new id, unique until the next reset (users, and any area's records). */
	public synchronized String nextId() {
		return String.valueOf(nextId++);
	}

	// ---- users and sessions

	/** Adds a user with this mobile number and password hash (MD5 hex, as the app sends it). */
	public synchronized UserRecord addUser(String mobile, String pwdMd5) {
		UserRecord u = new UserRecord();
		u.personalId = nextId();
		u.mobile = mobile;
		u.loginName = mobile;
		u.pwd = pwdMd5;
		u.invitCode = String.format("%06d", RANDOM.nextInt(1000000));
		u.visible = 1;
		u.acceptPush = 1;
		u.acceptPhone = 1;
		u.acceptChat = 1;
		u.referPrice = PriceApi.REFER_PRICE;
		users.put(u.personalId, u);
		return u;
	}

	public synchronized UserRecord user(String personalId) {
		return personalId == null ? null : users.get(personalId);
	}

	public synchronized UserRecord userByMobile(String mobile) {
		for (UserRecord u : users.values())
			if (u.mobile != null && u.mobile.equals(mobile))
				return u;
		return null;
	}

	public synchronized List<UserRecord> users() {
		return new ArrayList<UserRecord>(users.values());
	}

	/** Opens a fresh session for the user (an older one stops working) and returns its id. */
	public synchronized String login(UserRecord u) {
		u.sessionId = UUID.randomUUID().toString().replace("-", "");
		u.online = true;
		return u.sessionId;
	}

	/** The user whose current session this is, or null. */
	public synchronized UserRecord session(String personalId, String sessionId) {
		UserRecord u = user(personalId);
		return u != null && u.sessionId != null && u.sessionId.equals(sessionId) ? u : null;
	}

	// ---- validation codes (no SMS: printed to the log)

	/** Draws a new random 4-digit code for the number, keeps it and prints it to the log. */
	public synchronized String newCode(String mobile) {
		String code = String.format("%04d", RANDOM.nextInt(10000));
		codes.put(mobile, code);
		StandInServer.log("validation code for " + mobile + ": " + code);
		return code;
	}

	/** The last code sent to the number and not yet used, or null. */
	public synchronized String code(String mobile) {
		return codes.get(mobile);
	}

	public synchronized boolean checkCode(String mobile, String code) {
		return code != null && code.equals(codes.get(mobile));
	}

	public synchronized void useCode(String mobile) {
		codes.remove(mobile);
	}

	// ---- heartbeat

	public synchronized void heart(String personalId) {
		heartCount++;
		lastHeart = System.currentTimeMillis();
		lastHeartPersonalId = personalId;
	}

	public synchronized int heartCount() {
		return heartCount;
	}

	/** Wall-clock time of the last heartbeat, 0 if none. */
	public synchronized long lastHeart() {
		return lastHeart;
	}

	public synchronized String lastHeartPersonalId() {
		return lastHeartPersonalId;
	}

	// ---- uploaded files, served back under /files/

	/** Keeps an uploaded file and returns the address the app downloads it from (named by a new id and the file's extension). */
	public synchronized String putFile(String fileName, byte[] bytes) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		String ext = dot < 0 ? "" : fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
		String path = "/files/" + nextId() + ext;
		files.put(path, bytes);
		return "http://" + StandInServer.HOST + ":" + StandInServer.API_PORT + path;
	}

	/** The bytes of a file kept by putFile, by its path ("/files/..."), or null. */
	public synchronized byte[] file(String path) {
		return files.get(path);
	}

	// ---- per-area state

	/**
	 * The state object of an area: created with its no-argument constructor on first use after a
	 * reset, then kept. An area keeps its lists and maps there.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> T state(Class<T> type) {
		Object s = states.get(type);
		if (s == null) {
			try {
				java.lang.reflect.Constructor<T> c = type.getDeclaredConstructor();
				c.setAccessible(true);
				s = c.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("state " + type, e);
			}
			states.put(type, s);
		}
		return (T) s;
	}

	/** MD5 hex (lowercase) of a string, as the app hashes passwords. */
	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
