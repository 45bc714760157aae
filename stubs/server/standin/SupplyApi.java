package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.Market.Demand;
import standin.Market.Price;

/**
 * Publishing: purchase requests (post, edit, invalidate, the user's own list), supply offers
 * (publish, edit, batch delete, the user's own list and its material types, the option lists of
 * the tree and stone forms), and price sheets sent as a photo or an Excel file with their upload
 * histories. Offers and requests go into Market, so the market lists show them. Publishing needs
 * an approved certification on the user's record (identifionAuth or businessAuth 3; specialistAuth
 * also counts for offers and price sheets, as the app's own screens test).
 */
public class SupplyApi implements StandInServer.Area {

	private static final String M = "/201501/welrizo/service/material/", M2 = "/201502/welrizo/service/material/";

	/** Status of a price sheet: 1 已上传; a photo that is no picture 3, an Excel file that is no sheet 6 (未成功). */
	static final int UPLOADED = 1, PHOTO_FAILED = 3, EXCEL_FAILED = 6;

	/** The price sheets users sent, newest first. */
	static class Sheets {
		final List<Sheet> photos = new ArrayList<Sheet>(), excels = new ArrayList<Sheet>();
	}

	/** One sent price sheet in the shape of HttpPhotoSupplier. */
	static class Sheet {
		String id, name, url, time, error, personalName, materialType;
		int status;
		transient String personalId;
	}

	@Override
	public void register(StandInServer server) {
		// the option lists of the tree and stone forms (data.json "msEnum")
		final Object msEnum = server.data().section("msEnum", JsonObject.class);
		server.on("/201501/welrizo/service/common/queryAllMSEnum.action", req -> {
			req.user();
			return Reply.ok(msEnum);
		});

		// title, materialType, year, month, day, content?, audioTime?, id (edit); files image01.., audio
		server.on(M + "saveDemand.action", req -> {
			UserRecord u = certified(req, false);
			Market m = PriceApi.market(req);
			Demand d;
			if (req.param("id") != null) {
				d = m.demand(req.param("id"));
				if (d == null || !u.personalId.equals(d.personalId))
					throw new Refuse("该求购信息不存在");
			} else {
				d = new Demand();
				d.personalId = u.personalId;
				d.area = u.location == null ? null : u.location.id;
			}
			d.title = req.require("title", "请输入求购的标题");
			d.materialType = type(req);
			d.year = req.intParam("year", 0);
			d.month = req.intParam("month", 0);
			d.day = req.intParam("day", 0);
			d.content = req.param("content");
			d.images.addAll(images(req));
			Req.Part audio = req.files().get("audio");
			if (audio != null) {
				d.audio = req.store().putFile(audio.fileName, audio.bytes);
				d.audioTime = req.intParam("audioTime", 0);
			}
			if (d.id == null) {
				m.add(req.store(), d);
				u.demandCount++;
				return Reply.status(0, "发布成功");
			}
			return Reply.status(0, "修改成功");
		});

		server.on(M + "queryPersonalDemand.action", req -> {
			List<Demand> mine = new ArrayList<Demand>();
			for (Demand d : PriceApi.demands(req, PriceApi.market(req).demand))
				if (onDate(req, d.time))
					mine.add(d);
			return Reply.ok(PriceApi.demandRows(req, PriceApi.page(req, mine)));
		});

		// demandId: the request goes out of the lists
		server.on(M + "deleteDemand.action", req -> {
			UserRecord u = req.user();
			Demand d = PriceApi.demand(req);
			if (!u.personalId.equals(d.personalId))
				throw new Refuse("只能设置自己的求购信息");
			PriceApi.market(req).demand.remove(d);
			u.demandCount = Math.max(0, u.demandCount - 1);
			return Reply.status(0, "已设为失效");
		});

		server.on(M2 + "addMarket.action", req -> {
			UserRecord u = certified(req, true);
			Price p = new Price();
			p.personalId = u.personalId;
			p.area = u.location == null ? null : u.location.id;
			Calendar c = Calendar.getInstance();
			p.year = c.get(Calendar.YEAR);
			p.month = c.get(Calendar.MONTH) + 1;
			p.day = c.get(Calendar.DAY_OF_MONTH);
			offer(req, p);
			PriceApi.market(req).add(req.store(), p);
			u.marketCount++;
			return Reply.status(0, "发布成功");
		});

		// marketId, deleteImage (the ids of pictures to drop, as a JSON list: a picture's id is its
		// address), the offer's fields
		server.on(M2 + "updateMarket.action", req -> {
			Price p = own(req, req.require("marketId", "参数不完整"));
			JsonElement drop = req.json("deleteImage");
			if (drop != null && drop.isJsonArray())
				for (JsonElement id : drop.getAsJsonArray())
					if (!id.isJsonNull())
						p.images.remove(id.getAsString());
			offer(req, p);
			return Reply.status(0, "修改成功");
		});

		// queryPersonalId, page, pageSize, year/month/day, materialType, name
		server.on(M + "queryPersonalMarket.action", req -> {
			List<Price> theirs = new ArrayList<Price>();
			for (Price p : PriceApi.market(req).market)
				if (p.personalId != null && p.personalId.equals(req.param("queryPersonalId")))
					theirs.add(p);
			return Reply.ok(PriceApi.rows(req, Market.MARKET, PriceApi.page(req, PriceApi.sort(PriceApi.prices(req, theirs)))));
		});

		// the material types a user offers
		server.on(M + "queryPersonalMarketMt.action", req -> {
			req.user();
			Map<String, Obj> types = new LinkedHashMap<String, Obj>();
			for (Price p : PriceApi.market(req).market)
				if (p.personalId != null && p.personalId.equals(req.param("queryPersonalId")) && p.materialType != null)
					types.put(p.materialType, req.server().data().materialType(p.materialType));
			return Reply.ok(new ArrayList<Obj>(types.values()));
		});

		// marketId: a JSON list of the user's offers to delete
		server.on(M + "removeAllMarket.action", req -> {
			UserRecord u = req.user();
			List<String> ids = PriceApi.ids(req.require("marketId", "请选择要删除的供应"));
			List<Price> gone = new ArrayList<Price>();
			for (String id : ids)
				gone.add(own(req, id));
			PriceApi.market(req).market.removeAll(gone);
			u.marketCount = Math.max(0, u.marketCount - gone.size());
			return Reply.status(0, "删除成功");
		});

		server.on(M + "addMarketImgImport.action", req -> {
			Req.Part f = file(req);
			return send(req, sheets(req).photos, f, image(f.bytes) ? null : "上传的文件不是可识别的图片，请重新拍摄上传", PHOTO_FAILED);
		});
		server.on(M + "queryMarketImgImport.action", req -> Reply.ok(PriceApi.page(req, mine(req, sheets(req).photos))));

		server.on(M + "addMarketImport.action", req -> {
			Req.Part f = file(req);
			String type = type(req);
			Reply r = send(req, sheets(req).excels, f, sheetError(req, f.bytes), EXCEL_FAILED);
			sheets(req).excels.get(0).materialType = type;
			return r;
		});
		server.on(M + "queryMarketImport.action", req -> Reply.ok(PriceApi.page(req, mine(req, sheets(req).excels))));
	}

	/** The requesting user, refused unless certified. */
	private static UserRecord certified(Req req, boolean specialistCounts) {
		UserRecord u = req.user();
		if (u.identifionAuth != 3 && u.businessAuth != 3 && !(specialistCounts && u.specialistAuth == 3))
			throw new Refuse("请先通过商家或者专家认证");
		return u;
	}

	private static String type(Req req) {
		String id = req.require("materialType", "请选择一个材料类别");
		if (req.server().data().materialType(id) == null)
			throw new Refuse("材料类别不存在");
		return id;
	}

	/** The uploaded pictures (parts image01, image11, ...), kept and named by their addresses. */
	private static List<String> images(Req req) {
		List<String> urls = new ArrayList<String>();
		for (Req.Part p : req.files().values())
			if (p.name.startsWith("image"))
				urls.add(req.store().putFile(p.fileName, p.bytes));
		return urls;
	}

	/** Fills an offer from the request; a tree or stone form's choices become its summary. */
	private static void offer(Req req, Price p) {
		p.materialType = type(req);
		p.name = req.require("name", "请输入材料名称");
		p.unit = req.require("unit", "请输入材料单位");
		p.price = req.require("price", "请输入材料裸价");
		p.quality = req.param("quality");
		p.brand = req.param("brand");
		p.storage = req.param("storage");
		p.location = req.param("location");
		JsonElement form = req.json("formatSummary");
		p.especial = form != null;
		p.summary = form == null ? req.param("summary") : choices(form.getAsJsonObject());
		p.images.addAll(images(req));
	}

	/** "米径：5cm 胸径：8cm": each choice as a two-character label and its value, in the form's order. */
	private static String choices(JsonObject form) {
		String[][] labels = { { "meter", "米径" }, { "chest", "胸径" }, { "basal", "地径" }, { "height", "高度" },
				{ "breadth", "冠幅" }, { "color", "颜色" }, { "face", "表面" }, { "thickness", "厚度" }, { "level", "级别" },
				{ "place", "产地" } };
		StringBuilder s = new StringBuilder();
		for (String[] l : labels)
			if (form.has(l[0]) && !form.get(l[0]).isJsonNull())
				s.append(s.length() == 0 ? "" : " ").append(l[1]).append("：").append(form.get(l[0]).getAsString());
		return s.toString();
	}

	/** The user's own offer with this id. */
	private static Price own(Req req, String id) {
		Price p = PriceApi.market(req).price(Market.MARKET, id);
		if (p == null || !req.user().personalId.equals(p.personalId))
			throw new Refuse("该供应信息不存在");
		return p;
	}

	/** Whether a time (ms) falls on the request's year/month/day, each only when given. */
	private static boolean onDate(Req req, long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		int y = req.intParam("year", 0), m = req.intParam("month", 0), d = req.intParam("day", 0);
		return (y == 0 || c.get(Calendar.YEAR) == y) && (m == 0 || c.get(Calendar.MONTH) + 1 == m)
				&& (d == 0 || c.get(Calendar.DAY_OF_MONTH) == d);
	}

	private static Sheets sheets(Req req) {
		return req.store().state(Sheets.class);
	}

	private static Req.Part file(Req req) {
		certified(req, true);
		Req.Part f = req.files().get("file");
		if (f == null || f.bytes.length == 0)
			throw new Refuse("请选择要上传的文件");
		return f;
	}

	/** Keeps a sent sheet: uploaded, or failed with the error the history's dialog shows. */
	private static Reply send(Req req, List<Sheet> to, Req.Part f, String error, int failed) {
		UserRecord u = req.user();
		Sheet s = new Sheet();
		s.id = req.store().nextId();
		s.name = req.param("fileName", f.fileName);
		s.url = req.store().putFile(f.fileName, f.bytes);
		s.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		s.status = error == null ? UPLOADED : failed;
		s.error = error;
		s.personalId = u.personalId;
		s.personalName = u.personalName;
		to.add(0, s);
		return Reply.status(0, "上传成功");
	}

	private static List<Sheet> mine(Req req, List<Sheet> all) {
		String uid = req.user().personalId;
		List<Sheet> out = new ArrayList<Sheet>();
		for (Sheet s : all)
			if (uid.equals(s.personalId))
				out.add(s);
		return out;
	}

	/** A JPEG or PNG by its first bytes. */
	private static boolean image(byte[] b) {
		return b.length > 3 && ((b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8
				|| (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G');
	}

	/** Why an Excel file is no price sheet of the template's form, or null when it is one. */
	private static String sheetError(Req req, byte[] bytes) {
		String sheet = null;
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;)
				if (e.getName().equals("xl/worksheets/sheet1.xml")) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = zip.read(buf)) > 0;)
						out.write(buf, 0, n);
					sheet = out.toString("UTF-8");
				}
		} catch (Exception e) {
			sheet = null;
		}
		if (sheet == null)
			return "文件不是Excel报价表(xlsx)，请下载报价模版填写后上传";
		for (Iterator<String> i = req.server().data().templateColumns.iterator(); i.hasNext();)
			if (!sheet.contains(i.next()))
				return "报价表的表头与报价模版不一致，请下载报价模版填写后上传";
		return null;
	}
}
