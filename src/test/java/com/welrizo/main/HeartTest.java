/*
 * Starts the app as a saved user, waits for its own requests to finish, sets the app's heartbeat
 * counter past its threshold, and waits until the store records a heartbeat from that user.
 */
package com.welrizo.main;

import com.welrizo.AppTestCase;
import com.welrizo.account.Steps;
import com.welrizo.android.app.HMApp;

import org.junit.Test;

import standin.UserRecord;

/** The heartbeat the main screen keeps up while the app sends nothing else. */
public class HeartTest extends AppTestCase {

	@Test
	public void quietAppSendsHeartbeat() {
		UserRecord me = Steps.savedUser("13800000016", "冯工");
		Steps.startApp();
		idleFor(3000); // the main screen's own requests are done
		// five minutes without a request, as the heartbeat's ticker counts them
		HMApp.getInstance().count = 350;
		// Calling equals on the user's id means a store with no heartbeat yet gives false, and the
		// wait goes on.
		waitUntil("a heartbeat", () -> me.personalId.equals(store().lastHeartPersonalId()));
	}
}
