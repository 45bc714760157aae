package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Who follows whom (the app's 关注): store().state(Follows.class). NOTICE toggles a pair; a user's
 * noticeCount, which the login reply carries, is kept equal to the number of people it follows.
 * Friends are pairs that follow each other.
 */
public class Follows {

	private final Set<String> pairs = new LinkedHashSet<String>();

	private static String key(String follower, String followed) {
		return follower + ">" + followed;
	}

	public boolean follows(String follower, String followed) {
		return pairs.contains(key(follower, followed));
	}

	/** Follows, or stops following if it did; returns whether the follower follows now. */
	public boolean toggle(Store store, String follower, String followed) {
		boolean now = pairs.remove(key(follower, followed)) ? false : pairs.add(key(follower, followed));
		UserRecord u = store.user(follower);
		if (u != null)
			u.noticeCount = following(follower).size();
		return now;
	}

	/** Ids of the people the user follows, in the order followed. */
	public List<String> following(String personalId) {
		List<String> out = new ArrayList<String>();
		for (String p : pairs)
			if (p.startsWith(personalId + ">"))
				out.add(p.substring(personalId.length() + 1));
		return out;
	}

	/** Ids of the user's followers (fans). */
	public List<String> followers(String personalId) {
		List<String> out = new ArrayList<String>();
		for (String p : pairs)
			if (p.endsWith(">" + personalId))
				out.add(p.substring(0, p.length() - personalId.length() - 1));
		return out;
	}

	/** Ids of the people the user and who follow each other. */
	public List<String> friends(String personalId) {
		List<String> out = new ArrayList<String>();
		for (String id : following(personalId))
			if (follows(id, personalId))
				out.add(id);
		return out;
	}
}
