/*
 * Tests the post composer through the running app: picking pictures, previewing and deleting them,
 * the nine-picture limit, empty text, leaving with a draft, and the two ways in. Pictures are
 * small PNGs written to the app's files folder and handed back as a gallery result, so no real
 * gallery runs. The pick helper checks the "max" the composer asks the gallery for, which is how
 * the room left is tested. Sending is confirmed on the feed's rows and on what the feed store
 * kept, down to the uploaded picture's bytes.
 */
package com.welrizo.feed;

import static com.welrizo.Screen.back;
import static com.welrizo.Screen.click;
import static com.welrizo.Screen.clickText;
import static com.welrizo.Screen.dialog;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.textsUnder;
import static com.welrizo.Screen.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.hm.app.sdk.view.photoview.PreviewDialogActivity;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.android.app.HMApp;
import com.welrizo.ui.activity.active.ActiveListActivity;
import com.welrizo.ui.activity.active.ActivePostActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import standin.FeedApi;

/** Job 2: a post with pictures, from the feed's post button. */
public class PostTest extends FeedTestCase {

	/** A small picture in the app's files, as the gallery hands it over; colour tells them apart. */
	static String picture(String name, int rgb) throws Exception {
		// Only pixel (0,0) gets the colour, which is enough to make each file's bytes differ.
		BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, rgb);
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
		ImageIO.write(img, "png", f);
		return f.getAbsolutePath();
	}

	/** Taps the add cell, picks the gallery and hands the pictures (if any) back as the gallery would. */
	static void pick(ActivePostActivity post, int expectedMax, String... paths) {
		GridView grid = (GridView) post.findViewById(R.id.gridview);
		// The add cell is always the last child while there is room, so tapping the last child
		// opens the chooser.
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		// textView2 in the chooser dialog is the gallery choice.
		dialog().findViewById(R.id.textView2).performClick();
		Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// max is the room left: 9 with nothing picked, 6 after three, 1 when nine are held and one
		// is deleted.
		assertEquals(expectedMax, gallery.getIntExtra("max", 0));
		// With no paths only the max is checked and no result is sent back.
		if (paths.length > 0)
			shadowOf(post).callOnActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("PhotoList", paths));
	}

	/** The feed's post button. */
	static ActivePostActivity openPost(ActiveListActivity feed) {
		click(feed, R.id.lv_action);
		return next(ActivePostActivity.class);
	}

	/** 商圈 → post button: two pictures, a preview, one deleted, the text sent; the feed shows it. */
	@Test
	public void postWithPictures() throws Exception {
		String red = picture("red", 0xff0000), blue = picture("blue", 0x0000ff);
		ActiveListActivity feed = openFeed(0);
		ActivePostActivity post = openPost(feed);
		GridView grid = (GridView) post.findViewById(R.id.gridview);
		// Before any pick the grid holds just the add cell.
		assertEquals(1, grid.getAdapter().getCount());
		// the add cell loads drawable://2130838823, which is icon_addidcard
		assertEquals(2130838823, R.drawable.icon_addidcard);
		// The add cell's image is set by a loader later, so the test waits for it to arrive.
		waitUntil("add picture", () -> ((ImageView) grid.getChildAt(0)).getDrawable() != null);

		pick(post, 9, red, blue);
		// Two pictures plus the add cell give 3.
		waitUntil("pictures", () -> grid.getAdapter().getCount() == 3);
		// Gives the grid time to lay out its new children before getChildAt reads them.
		idleFor(10);
		grid.getChildAt(1).performClick();
		Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PreviewDialogActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(Arrays.asList("file://" + red, "file://" + blue), preview.getStringArrayListExtra("extra_photos"));
		// Tapping child 1, the blue picture, opens the preview at index 1 with both paths in
		// order.
		assertEquals(1, preview.getIntExtra("extra_nowCurrent", -1));
		grid.getChildAt(0).performLongClick();
		clickText(dialog(), "是的");
		// Long-pressing the red picture and confirming removes it, so 3 cells drop to 2.
		assertEquals(2, grid.getAdapter().getCount());

		((EditText) post.findViewById(R.id.ed_content)).setText("新到一批蓝色瓷砖");
		click(post, R.id.tv_title_right);
		waitUntil("posted", post::isFinishing);
		assertEquals("发布成功", toast());
		// The user's post count goes from 0 to 1 once the send succeeds.
		assertEquals(1, HMApp.USER.blogCount);
		// Returns to the feed with result code 300, after which the feed reloads.
		back(feed, post, 300);
		waitUntil("reloaded", () -> count(list(feed)) == 2);
		assertTrue(rows(list(feed)).get(0).contains("新到一批蓝色瓷砖"));
		FeedApi.Post stored = feed().posts.get(0);
		assertEquals(1, stored.images.size());
		try (InputStream in = new URL(stored.images.get(0)).openStream()) {
			// Only the blue picture was stored, and its downloaded bytes equal the file's, so the
			// deleted one was not sent and the kept one was not changed.
			assertArrayEquals(Files.readAllBytes(new File(blue).toPath()), in.readAllBytes());
		}
	}

	/** Nine pictures at most: the add cell goes at nine and comes back when one is deleted. */
	@Test
	public void atMostNinePictures() throws Exception {
		String[] three = new String[3], six = new String[6];
		for (int i = 0; i < 9; i++) {
			// The colour i keeps all nine files different.
			String p = picture("p" + i, i);
			if (i < 3)
				three[i] = p;
			else
				six[i - 3] = p;
		}
		ActivePostActivity post = openPost(openFeed(0));
		GridView grid = (GridView) post.findViewById(R.id.gridview);
		pick(post, 9, three);
		// Three pictures plus the add cell give 4.
		waitUntil("three", () -> grid.getAdapter().getCount() == 4);
		idleFor(10);
		pick(post, 6, six);
		// Six more make nine pictures, and the add cell is gone, so the count is 9 and not 10.
		waitUntil("nine", () -> grid.getAdapter().getCount() == 9);
		idleFor(10);
		// the last cell is a picture now: a tap previews it
		grid.getChildAt(8).performClick();
		assertEquals(8, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("extra_nowCurrent", -1));
		grid.getChildAt(8).performLongClick();
		clickText(dialog(), "是的");
		idleFor(10);
		// Eight pictures plus the returning add cell give 9 again.
		assertEquals(9, grid.getAdapter().getCount());
		// The add cell is back, and it asks the gallery for exactly one more.
		pick(post, 1);
	}

	/** Nothing is sent without text; leaving with text asks first, leaving empty does not. */
	@Test
	public void emptyTextAndLeaving() {
		ActiveListActivity feed = openFeed(0);
		ActivePostActivity post = openPost(feed);
		click(post, R.id.tv_title_right);
		assertEquals("请先填写发布内容", toast());
		// Without text nothing is sent, and the screen stays open.
		assertFalse(post.isFinishing());

		((EditText) post.findViewById(R.id.ed_content)).setText("还没想好");
		click(post, R.id.layout_left);
		assertTrue(textsUnder(dialog()).contains("您还没有发布呢，需要发布吗？"));
		clickText(dialog(), "放弃并退出");
		// Giving up closes the screen without posting; the later count of 1 shows nothing went
		// out.
		assertTrue(post.isFinishing());

		ActivePostActivity empty = openPost(feed);
		Dialog shown = ShadowDialog.getLatestDialog();
		click(empty, R.id.layout_left);
		assertTrue(empty.isFinishing());
		// The latest dialog is still the one from before, so leaving an empty form showed no new
		// dialog.
		assertSame(shown, ShadowDialog.getLatestDialog());

		ActivePostActivity again = openPost(feed);
		((EditText) again.findViewById(R.id.ed_content)).setText("想好了");
		click(again, R.id.layout_left);
		clickText(dialog(), "立即发布");
		waitUntil("posted", again::isFinishing);
		assertEquals(1, feed().posts.size());
		// Only the post confirmed from the leave dialog is stored.
		assertEquals("想好了", feed().posts.get(0).content);
	}

	/** From the main menu's 发布 → 动态, a post opens the feed with it. */
	@Test
	public void postFromTheMainMenu() {
		click(start(), R.id.layout_dongtai);
		ActivePostActivity post = next(ActivePostActivity.class);
		((EditText) post.findViewById(R.id.ed_content)).setText("大家好");
		click(post, R.id.tv_title_right);
		// From the main menu, a sent post opens the feed, instead of going back to where it was
		// written.
		ActiveListActivity feed = next(ActiveListActivity.class);
		assertTrue(Screen.texts(feed).contains("商圈"));
		ListView list = list(feed);
		waitUntil("feed", () -> count(list) == 2);
		assertTrue(rows(list).get(0).contains("大家好"));
		// The post screen closes only after the feed has started.
		waitUntil("closed", post::isFinishing);
	}
}
