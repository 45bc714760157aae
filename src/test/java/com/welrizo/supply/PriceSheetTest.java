/*
 * Covers sending a price sheet as a photo or as an Excel file, the upload histories, refusals by
 * the server, a local processing failure, and the certification check. Both upload screens are
 * reached through the hub and both end in a history screen. Tapping the first history row's status
 * opens a dialog with the reason and a resend action. Files come from deviceFile(), which the
 * Media provider lists to the gallery and to ScanActivity. The Excel template is fetched from the
 * URL that the download intent carries.
 */
package com.welrizo.supply;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.clickText;
import static com.welrizo.Screen.dialog;
import static com.welrizo.Screen.shows;
import static com.welrizo.Screen.text;
import static com.welrizo.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.view.pullrefresh.PullToRefreshBase;
import com.hm.app.sdk.tool.FileUtils;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.ui.activity.base.ScanActivity;
import com.welrizo.ui.activity.demand.DemandActivity;
import com.welrizo.ui.activity.personal.PersonSettingActivity;
import com.welrizo.ui.activity.supplier.excel.ExcelManagerActivity;
import com.welrizo.ui.activity.supplier.excel.ExcelUploadActivity;
import com.welrizo.ui.activity.supplier.photo.PhotoManagerActivity;
import com.welrizo.ui.activity.supplier.photo.PhotoSupplierActivity;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

/** Price sheets sent as a photo or an Excel file, and their upload histories. */
public class PriceSheetTest extends SupplyTestCase {

	/** Hub tile 拍照上传: a photo from the camera is sent and listed as 已上传. */
	@Test
	public void uploadsAPhotoPriceSheet() throws Exception {
		Activity upload = photoScreen();
		click(upload, R.id.tv_upload);
		// textView1 chooses the camera; takePhoto() then answers the camera intent.
		click(dialog().findViewById(R.id.textView1));
		takePhoto(upload, png());
		// The preview becomes visible only once the photo has been processed.
		waitUntil("the preview", () -> upload.findViewById(R.id.iv_image).getVisibility() == View.VISIBLE);
		assertEquals("上传", text(upload, R.id.tv_title_right));
		click(upload, R.id.tv_title_right);
		// After sending, the app opens the history, shows 上传成功, and lists one row.
		Activity history = next(PhotoManagerActivity.class);
		assertEquals("上传成功", toast());
		waitUntil("the history", () -> rows(history) == 1);
		assertTrue(shows(history, "已上传"));
	}

	/** A file that is no picture is refused by the server; the history shows why and offers to send again. */
	@Test
	public void aPhotoTheServerCannotReadShowsItsReason() throws Exception {
		// These text bytes are saved under a .jpg name, so Media lists them as a picture but the
		// server refuses them.
		deviceFile("sheet.jpg", "no picture".getBytes("UTF-8"));
		Activity upload = photoScreen();
		click(upload, R.id.tv_upload);
		pickFromGallery(upload);
		waitUntil("the preview", () -> upload.findViewById(R.id.iv_image).getVisibility() == View.VISIBLE);
		click(upload, R.id.tv_title_right);
		Activity history = next(PhotoManagerActivity.class);
		waitUntil("the history", () -> shows(history, "未成功"));
		// Tapping row 0's status opens the reason dialog; choosing 重新上传 there starts
		// PhotoSupplierActivity again.
		click(row(list(history), 0).findViewById(R.id.tv_status));
		assertTrue(shows(dialog(), "上传的文件不是可识别的图片，请重新拍摄上传"));
		clickText(dialog(), "重新上传");
		assertEquals(PhotoSupplierActivity.class.getName(), started().getComponent().getClassName());
	}

	/**
	 * A big picture whose reduced copy cannot be written (the app's folder is taken by a file)
	 * fails in FileHelper, which reports null: the screen names the failure and offers no upload.
	 */
	@Test
	public void aPictureThatCannotBeProcessedIsReported() throws Exception {
		// 600 × 1024 = 614400 bytes counts as big here.
		deviceFile("big.jpg", new byte[600 * 1024]);
		Activity upload = photoScreen();
		File folder = new File(FileUtils.getRootFilePath(HMApp.PATH));
		// The folder's contents are removed first, because File.delete removes only empty
		// directories.
		deleteAll(folder);
		// A one-byte file now sits at the folder's path, so writing the reduced copy into that
		// folder fails.
		write(folder, new byte[1]);
		click(upload, R.id.tv_upload);
		pickFromGallery(upload);
		waitUntil("the report", () -> "图片处理失败".equals(toast()));
		// No preview is shown, so iv_image stays GONE.
		assertEquals(View.GONE, upload.findViewById(R.id.iv_image).getVisibility());
	}

	private static void deleteAll(File f) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		// Children are deleted first, so each directory is empty by the time it is deleted.
		File[] in = f.listFiles();
		if (in != null)
			for (File c : in)
				deleteAll(c);
		f.delete();
	}

	/** Hub tiles: the template comes from the stand-in; filled in, it is sent from 上传报价表 and listed. */
	@Test
	public void uploadsAnExcelPriceSheetMadeFromTheTemplate() throws Exception {
		Activity hub = HubTest.hub();
		click(hub, R.id.tv_download);
		Intent download = started();
		// The download button opens the template URL with ACTION_VIEW; the test fetches it itself
		// and stores it as the device's xlsx file.
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(HttpServicePath.WELRIZO_TEMPLATE, download.getDataString());
		deviceFile("价格表.xlsx", fetch(download.getDataString()));
		click(hub, R.id.tv_upload);
		Activity upload = next(ExcelUploadActivity.class);
		click(upload, R.id.tv_upload);
		// The checks come in order: the type first, then the file. Each toast appears only once
		// the requirement before it is met.
		assertEquals("请先选择报价材料分类", toast());
		click(upload, R.id.rl_type);
		pickType(upload, 3, 0, 0);
		click(upload, R.id.tv_upload);
		assertEquals("请先选择Excel文件", toast());
		chooseFile(upload);
		// tv_path shows only the file's name, not its full path.
		assertEquals("价格表.xlsx", text(upload, R.id.tv_path));
		click(upload, R.id.tv_upload);
		Activity history = next(ExcelManagerActivity.class);
		assertEquals("上传成功", toast());
		waitUntil("the history", () -> shows(history, "价格表.xlsx") && shows(history, "已上传"));
	}

	/** A file that is no sheet of the template is listed as 未成功 with the reason. */
	@Test
	public void anExcelFileThatIsNoPriceSheetShowsItsReason() throws Exception {
		// Text saved under an .xlsx name is listed by ScanActivity, but the server refuses it.
		deviceFile("价格表.xlsx", "no sheet".getBytes("UTF-8"));
		Activity hub = HubTest.hub();
		click(hub, R.id.tv_upload);
		Activity upload = next(ExcelUploadActivity.class);
		click(upload, R.id.rl_type);
		pickType(upload, 3, 0, 0);
		chooseFile(upload);
		click(upload, R.id.tv_upload);
		Activity history = next(ExcelManagerActivity.class);
		waitUntil("the history", () -> shows(history, "未成功"));
		click(row(list(history), 0).findViewById(R.id.tv_status));
		assertTrue(shows(dialog(), "文件不是Excel报价表(xlsx)，请下载报价模版填写后上传"));
		clickText(dialog(), "重新上传");
		// Resending leads back to ExcelUploadActivity.
		assertEquals(ExcelUploadActivity.class.getName(), started().getComponent().getClassName());
	}

	/** Without certification both upload screens (here from 市场供求's tiles) send the user to the settings. */
	@Test
	public void priceSheetsNeedCertification() {
		Activity main = start();
		click(main, R.id.rl_sc);
		Activity market = next(DemandActivity.class);
		// the tiles answer once the first page has landed (DemandFragment2 wires them in setUI)
		waitUntil("the market list", () -> rows(market) > 0);
		// The same loop runs for both screens: each one opens, shows the tip, starts the settings
		// screen and closes itself.
		for (Class<? extends Activity> screen : java.util.Arrays.asList(PhotoSupplierActivity.class, ExcelUploadActivity.class)) {
			click(market, screen == PhotoSupplierActivity.class ? R.id.tv_takPhoto : R.id.tv_upload);
			Activity a = next(screen);
			assertEquals("请先通过商家或者专家认证", toast());
			assertEquals(PersonSettingActivity.class.getName(), started().getComponent().getClassName());
			waitUntil("the screen to close", a::isFinishing);
		}
	}

	private static Activity photoScreen() {
		Activity hub = HubTest.hub();
		click(hub, R.id.tv_takPhoto);
		return next(PhotoSupplierActivity.class);
	}

	/** 选择文件 → ScanActivity lists the device's .xlsx files; the first is ticked and returned. */
	private static void chooseFile(Activity upload) {
		click(upload, R.id.tv_choose);
		Activity scan = next(ScanActivity.class);
		waitUntil("the scan", () -> rows(scan) == 1);
		// ScanActivity must list exactly one file; clicking row 0 ticks it.
		list(scan).performItemClick(null, 0, 0);
		click(scan, R.id.tv_title_right);
		giveBack(upload, scan);
	}

	private static ListView list(Activity a) {
		// The ListView inside the pull-to-refresh wrapper.
		return (ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.listView)).getRefreshableView();
	}

	private static byte[] fetch(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] buf = new byte[8192];
			// Copies in 8 KiB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
