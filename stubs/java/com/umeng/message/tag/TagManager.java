// Stands in for Umeng's tag manager: MainTabActivity resets this device's tags and adds the user's umengTags (off the main thread); they are only kept here.
package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagManager {
	private final List<String> tags = new ArrayList<String>();

	public synchronized void reset() {
		tags.clear();
	}

	/**
	 * Umeng's add and reset call the push server and return its result; here they only edit this
	 * list.
	 */
	public synchronized void add(String... more) {
		tags.addAll(Arrays.asList(more));
	}

	/**
	 * The tags set so far, for a run to check.
	 */
	public synchronized List<String> getTags() {
		return new ArrayList<String>(tags);
	}
}
