package com.welrizo.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.ui.activity.demand.SupplierListActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.personal.attention.AttentionPersonalActivity;
import com.welrizo.ui.activity.search.SearchActivity;
import com.welrizo.ui.activity.supplier.RenMaiListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import standin.UserRecord;

/** The contacts tab and the people lists it opens. */
public class ContactsTest extends PeopleTestCase {

	/** Job 1: counts, new users, people one may like, friends, search and "more". */
	@Test
	public void contactsTab() {
		UserRecord zhang = profile(person("13900000001", "张伟", "华建", "采购"), null, "0101", null);
		UserRecord wang = person("13900000002", "王芳", "远大", "销售");
		profile(me(), null, "0101", null);
		follow(me(), zhang);
		follow(zhang, me());
		follow(wang, me());
		MainTabActivity main = contacts();
		waitForText(main, "2 人");
		assertEquals("1 人", RenMaiFragmentText(R.id.tv_my_friend_count, main));
		assertEquals("1 人", RenMaiFragmentText(R.id.tv_my_watch_count, main));
		assertEquals("2 人", RenMaiFragmentText(R.id.tv_my_follow_count, main));

		click(main, R.id.layout_newrenmai);
		SupplierListActivity fresh = next(SupplierListActivity.class);
		waitForText(fresh, "王芳");
		assertTrue(Screen.texts(fresh).indexOf("王芳") < Screen.texts(fresh).indexOf("张伟"));

		click(main, R.id.layout_interest);
		SupplierListActivity like = next(SupplierListActivity.class);
		waitForText(like, "王芳");
		assertTrue(!Screen.texts(like).contains("张伟"));

		click(main, R.id.layout_friend);
		AttentionPersonalActivity friends = next(AttentionPersonalActivity.class);
		waitForText(friends, "张伟");
		assertTrue(!Screen.texts(friends).contains("王芳"));

		((android.widget.EditText) main.findViewById(R.id.ed_comment)).setText(" 张伟 ");
		click(main, R.id.iv_search);
		Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("张伟", search.getStringExtra("key"));

		click(main, R.id.layout_more);
		next(RenMaiListActivity.class);
	}

	private static String RenMaiFragmentText(int id, MainTabActivity main) {
		return ((android.widget.TextView) main.findViewById(id)).getText().toString();
	}
}
