package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Accounts and reference data: material types, areas, job directions, validation codes,
 * register, login, password recovery, personal info, push token, position and heartbeat.
 */
public class AccountApi implements StandInServer.Area {

	/** Fields that updatePersonal never changes: identity, session, password, money, paid counts and review results. */
	private static final List<String> FIXED = Arrays.asList("personalId", "loginName", "mobile", "sessionId",
			"pwd", "invitCode", "wallet", "fund", "present", "pushCount", "referCount", "identifionAuth", "businessAuth",
			"specialistAuth");

	@Override
	public void register(final StandInServer server) {
		final RefData data = server.data();

		server.on("/201501/welrizo/service/common/queryAllMaterialType.action", req -> Reply.ok(data.materialTypes));
		server.on("/201501/welrizo/service/common/queryAllArea.action", req -> Reply.ok(data.areas));
		server.on("/201501/welrizo/service/common/queryJobDirection.action", req -> Reply.ok(data.directions));

		// type 1: registration (refused if the number is taken), type 2: password recovery
		server.on("/201501/welrizo/service/auth/sendMobileValidateCode.action", req -> {
			String mobile = mobile(req);
			boolean known = req.store().userByMobile(mobile) != null;
			if ("2".equals(req.param("type"))) {
				if (!known)
					throw new Refuse("该手机号未注册");
			} else if (known) {
				throw new Refuse("该手机号已经注册，请直接登录");
			}
			return Reply.ok("验证码已发送", req.store().newCode(mobile));
		});

		server.on("/201501/welrizo/service/auth/checkRegisterValidateCode.action", req -> {
			String mobile = mobile(req);
			if (!req.store().checkCode(mobile, req.param("validateCode")))
				throw new Refuse("验证码错误");
			return Reply.status(0, "验证码正确");
		});

		server.on("/201502/welrizo/service/auth/register.action", req -> {
			Store store = req.store();
			String mobile = mobile(req);
			String pwd = req.require("pwd", "请输入密码");
			if (store.userByMobile(mobile) != null)
				throw new Refuse("该手机号已经注册，请直接登录");
			if (!store.checkCode(mobile, req.param("validateCode")))
				throw new Refuse("验证码错误");
			store.useCode(mobile);
			UserRecord u = store.addUser(mobile, pwd);
			u.personalName = req.param("name");
			u.company = req.param("company");
			u.job = req.param("job");
			return Reply.status(0, "注册成功");
		});

		server.on("/201502/welrizo/service/auth/login.action", req -> {
			String name = req.require("loginName", "请输入手机号");
			String pwd = req.require("pwd", "请输入密码");
			UserRecord u = req.store().userByMobile(name);
			if (u == null)
				throw new Refuse("该手机号未注册");
			if (!pwd.equalsIgnoreCase(u.pwd))
				throw new Refuse("密码错误");
			req.store().login(u);
			return Reply.ok("登录成功", u);
		});

		server.on("/201502/welrizo/service/auth/recover.action", req -> {
			Store store = req.store();
			String mobile = mobile(req);
			String pwd = req.require("pwd", "请输入密码");
			UserRecord u = store.userByMobile(mobile);
			if (u == null)
				throw new Refuse("该手机号未注册");
			if (!store.checkCode(mobile, req.param("validateCode")))
				throw new Refuse("验证码错误");
			store.useCode(mobile);
			u.pwd = pwd;
			u.sessionId = null;
			u.online = false;
			return Reply.status(0, "密码重置成功，请重新登录");
		});

		// param: JSON of the fields to change; ids stand for jobDirection, location and materialType
		server.on("/201501/welrizo/service/my/updatePersonal.action", req -> {
			UserRecord u = req.user();
			JsonElement param = req.json("param");
			if (param == null || !param.isJsonObject())
				throw new Refuse("参数格式错误");
			update(server, u, param.getAsJsonObject());
			return Reply.status(0, "修改成功");
		});

		server.on("/201501/welrizo/service/auth/addUmeng.action", req -> {
			UserRecord u = req.user();
			u.deviceToken = req.require("deviceToken", "deviceToken不能为空");
			return Reply.ok();
		});

		server.on("/201501/welrizo/service/my/updateCurrentCoord.action", req -> {
			UserRecord u = req.user();
			u.lon = req.doubleParam("lon", 0);
			u.lat = req.doubleParam("lat", 0);
			u.coordTime = System.currentTimeMillis();
			return Reply.ok();
		});

		// recorded even when the session has gone, so a test sees every beat the app sent
		server.on("/201501/welrizo/service/auth/heart.action", req -> {
			req.store().heart(req.param("personalId"));
			req.user();
			return Reply.ok();
		});
	}

	private static String mobile(Req req) {
		String mobile = req.require("mobile", "请输入手机号");
		if (!mobile.matches("1\\d{10}"))
			throw new Refuse("手机号码不正确");
		return mobile;
	}

	/** Applies updatePersonal's fields to the user, turning ids into the objects the app reads. */
	private static void update(StandInServer server, UserRecord u, JsonObject p) throws Exception {
		RefData data = server.data();
		for (Map.Entry<String, JsonElement> e : p.entrySet()) {
			String key = e.getKey();
			JsonElement v = e.getValue();
			String text = v.isJsonPrimitive() ? v.getAsString() : null;
			if (key.equals("jobDirection") && text != null) {
				Direction d = data.direction(text);
				if (d == null)
					throw new Refuse("从业方向不存在");
				u.jobDirection = d;
			} else if (key.equals("location") && text != null) {
				Obj a = data.area(text);
				if (a == null)
					throw new Refuse("地区不存在");
				u.location = a;
			} else if (key.equals("materialType") && text != null) {
				Obj m = data.materialType(text);
				if (m == null)
					throw new Refuse("产品类别不存在");
				u.conductClass = m;
			} else if (key.equals("summary")) {
				u.personalSummary = text;
			} else if (!FIXED.contains(key)) {
				Field f;
				try {
					f = UserRecord.class.getField(key);
				} catch (NoSuchFieldException x) {
					StandInServer.log("updatePersonal: no user field " + key + ", ignored");
					continue;
				}
				if (Modifier.isTransient(f.getModifiers()) || (v.isJsonNull() && f.getType().isPrimitive()))
					continue;
				f.set(u, server.gson().fromJson(v, f.getGenericType()));
			}
		}
	}
}
