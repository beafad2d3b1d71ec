// Part of the server stand-in (see FriendServer): accounts, verify codes, profile, wallet, feedback, version, uploads.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Accounts
{
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(FriendServer s)
	{
		JsonObject version = s.catalogue.getAsJsonObject("version");
		s.put(version.get("download_url").getAsString().substring(7), "PK\3\4 placeholder of the client APK".getBytes(StandardCharsets.UTF_8));

		s.route("/api/common/get_verify_code", c ->
		{
			boolean reg = s.byPhone.containsKey(phone(c));
			JsonObject o = new JsonObject();
			o.addProperty("is_reg", reg ? 1 : 0);
			if (reg)
			{
				o.addProperty("msg", "该手机号已注册，请直接登录");
			}
			else
			{
				send(s, "register", phone(c));
			}
			return o;
		});
		s.route("/api/common/verify_code", c ->
		{
			if (s.byPhone.containsKey(phone(c)))
			{
				throw new FriendServer.Fail("该手机号已注册");
			}
			if (c.p("password").length() < 6)
			{
				throw new FriendServer.Fail("密码不能少于6位");
			}
			check(s, "register", c);
			FriendServer.User u = s.addUser(phone(c), c.p("password"), "3");
			JsonObject o = new JsonObject();
			o.addProperty("hash", u.hash);
			o.addProperty("user_id", String.valueOf(u.id));
			return o;
		});
		s.route("/api/login", c ->
		{
			FriendServer.User u = s.byPhone.get(c.p("mobile_phone"));
			if (u == null || !u.userType.equals(c.p("user_type")))
			{
				throw new FriendServer.Fail("该手机号尚未注册");
			}
			if (!u.password.equals(c.p("password")))
			{
				throw new FriendServer.Fail("密码错误");
			}
			JsonObject o = new JsonObject();
			o.addProperty("hash", u.hash);
			o.addProperty("user_id", String.valueOf(u.id));
			return o;
		});
		s.route("/api/common/get_user_verify_code", c ->
		{
			if (!s.byPhone.containsKey(phone(c)))
			{
				throw new FriendServer.Fail("该手机号尚未注册");
			}
			send(s, "reset", phone(c));
			JsonObject o = new JsonObject();
			o.addProperty("is_reg", 1);
			return o;
		});
		s.route("/api/password/reset", c ->
		{
			FriendServer.User u = s.byPhone.get(c.p("mobile_phone"));
			if (u == null)
			{
				throw new FriendServer.Fail("该手机号尚未注册");
			}
			if (c.p("new_password").length() < 6)
			{
				throw new FriendServer.Fail("密码不能少于6位");
			}
			check(s, "reset", c);
			u.password = c.p("new_password");
			return new JsonObject();
		});
		s.route("/api/password/change", c ->
		{
			FriendServer.User u = c.user();
			if (!u.password.equals(c.p("old_password")))
			{
				throw new FriendServer.Fail("原密码错误");
			}
			if (c.p("new_password").length() < 6)
			{
				throw new FriendServer.Fail("新密码不能少于6位");
			}
			if (!c.p("new_password").equals(c.p("confirm_password")))
			{
				throw new FriendServer.Fail("两次输入的密码不一致");
			}
			u.password = c.p("new_password");
			return new JsonObject();
		});
		s.route("/api/user/user_info", c ->
		{
			FriendServer.User u = c.user();
			JsonObject d = new JsonObject();
			for (String k : new String[] {"true_name", "gender", "birthday", "address", "avatar_small", "medical_history", "family_history", "tel"})
			{
				d.addProperty(k, u.profile.has(k) ? u.profile.get(k).getAsString() : "");
			}
			d.addProperty("user_id", String.valueOf(u.id));
			d.addProperty("mobile_phone", u.phone);
			d.addProperty("is_avil", "1");
			d.addProperty("age", age(d.get("birthday").getAsString()));
			JsonObject o = new JsonObject();
			o.add("data", d);
			return o;
		});
		s.route("/api/user/edit_info", c ->
		{
			FriendServer.User u = c.user();
			for (String k : new String[] {"true_name", "birthday", "address", "medical_history", "family_history"})
			{
				u.profile.addProperty(k, c.p(k));
			}
			// an empty gender, tel or avatar keeps the old value: the profile screen sends none unless changed
			for (String k : new String[] {"gender", "tel", "avatar_url"})
			{
				if (!c.p(k).isEmpty())
				{
					u.profile.addProperty(k.equals("avatar_url") ? "avatar_small" : k, c.p(k));
				}
			}
			return new JsonObject();
		});
		s.route("/api/user/user_balance", c ->
		{
			JsonObject d = new JsonObject();
			d.addProperty("balance", String.format("%.2f", c.user().balance));
			JsonObject o = new JsonObject();
			o.add("data", d);
			return o;
		});
		s.route("/api/user/user_wallet_history", c ->
		{
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject h : c.user().wallet)
			{
				JsonObject r = new JsonObject();
				r.add("id", h.get("id"));
				r.addProperty("money", String.format("%.2f", h.get("money").getAsDouble()));
				r.addProperty("msg", String.format("%s 消费%.2f元", h.get("content").getAsString(), h.get("money").getAsDouble()));
				r.addProperty("time", h.get("create_time").getAsString());
				rows.add(r);
			}
			Collections.reverse(rows);
			return FriendServer.list(FriendServer.page(rows, c.num("start", 0), c.num("limit", 0)));
		});
		s.route("/api/UserFeedback/user_add", c ->
		{
			FriendServer.User u = c.user();
			if (c.p("content").isEmpty())
			{
				throw new FriendServer.Fail("反馈内容不能为空");
			}
			JsonObject f = new JsonObject();
			f.addProperty("type", c.p("type"));
			f.addProperty("content", c.p("content"));
			f.addProperty("create_time", FriendServer.now());
			u.feedback.add(f);
			return new JsonObject();
		});
		s.route("/api/client_version/get_latest_apk", c ->
		{
			// Version reads Code/Msg (capitals); 10012 = no newer version than the installed versionName "ver"
			JsonObject o = new JsonObject();
			try
			{
				c.user();
				if (newer(version.get("version_name").getAsString(), c.p("ver")))
				{
					JsonObject d = version.deepCopy();
					d.addProperty("download_url", s.url() + version.get("download_url").getAsString());
					o.add("data", d);
					envelope(o, 0, "有新版本");
				}
				else
				{
					envelope(o, 10012, "当前是最新版本");
				}
			}
			catch (FriendServer.Fail f)
			{
				envelope(o, f.code, f.getMessage());
			}
			return o;
		});
		s.route("/api/attach/upload", c ->
		{
			// multipart "file" (xUtils) or the raw body with type/user_type in the query (lite-http); no hash needed
			byte[] data = c.files.containsKey("file") ? c.files.get("file") : c.body;
			if (data == null || data.length == 0)
			{
				throw new FriendServer.Fail("没有收到文件");
			}
			String name = c.p("file.filename");
			JsonObject o = new JsonObject();
			o.addProperty("url", s.store(name.isEmpty() ? "upload.jpg" : name, data));
			return o;
		});
	}

	private static String phone(FriendServer.Call c) throws FriendServer.Fail
	{
		if (!c.p("mobile_phone").matches("1\\d{10}"))
		{
			throw new FriendServer.Fail("请输入正确的手机号");
		}
		return c.p("mobile_phone");
	}

	/** A new 6-digit code for the phone, valid 10 minutes, printed instead of sent. */
	private static void send(FriendServer s, String purpose, String phone)
	{
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		s.codes.put(purpose + ":" + phone, new String[] {code, String.valueOf(FriendServer.now() + 600)});
		System.out.println("verify code for " + phone + ": " + code);
	}

	/** Checks the call's verify_code against the phone's code for that purpose; a matching code is used up. */
	private static void check(FriendServer s, String purpose, FriendServer.Call c) throws FriendServer.Fail
	{
		String[] code = s.codes.get(purpose + ":" + c.p("mobile_phone"));
		if (code == null || !code[0].equals(c.p("verify_code")))
		{
			throw new FriendServer.Fail("验证码错误");
		}
		if (Integer.parseInt(code[1]) < FriendServer.now())
		{
			throw new FriendServer.Fail("验证码已过期，请重新获取");
		}
		s.codes.remove(purpose + ":" + c.p("mobile_phone"));
	}

	private static String age(String birthday)
	{
		try
		{
			String[] ymd = birthday.split("-");
			return String.valueOf(Period.between(LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])), LocalDate.now()).getYears());
		}
		catch (RuntimeException e)
		{
			return "";
		}
	}

	/** Whether version name latest ("1.1") is above installed ("1.0"); an unreadable installed name counts as older. */
	private static boolean newer(String latest, String installed)
	{
		String[] a = latest.split("\\."), b = installed.split("\\.");
		try
		{
			for (int i = 0; i < Math.max(a.length, b.length); i++)
			{
				int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
				if (x != y)
				{
					return x > y;
				}
			}
			return false;
		}
		catch (NumberFormatException e)
		{
			return true;
		}
	}

	private static void envelope(JsonObject o, int code, String msg)
	{
		o.addProperty("Code", code);
		o.addProperty("Msg", msg);
		o.addProperty("code", code);
		o.addProperty("msg", msg);
	}
}
