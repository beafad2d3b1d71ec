// Part of the server stand-in (see FriendServer): doctors, follows, experts, news, articles, diseases, recharge options.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Catalogue
{
	static void register(FriendServer s)
	{
		serve(s, s.catalogue);
		s.route("/api/user_doctor/recommend_list", c -> FriendServer.list(FriendServer.page(doctors(s, c.user(), "doctors", ""), c.num("start", 0), c.num("limit", 0))));
		s.route("/api/user_doctor/my_follow", c -> follows(s, c));
		s.route("/api/user_doctor/search_my", c -> follows(s, c));
		s.route("/api/user_doctor/add_friend_doctor", c ->
		{
			FriendServer.User u = c.user();
			u.follows.add(doctor(s, c.num("doctor_id", 0)).get("doctor_id").getAsInt());
			return new JsonObject();
		});
		s.route("/api/user_doctor/delete_friend_doctor", c ->
		{
			if (!c.user().follows.remove(c.num("doctor_id", 0)))
			{
				throw new FriendServer.Fail("您还没有关注该医生");
			}
			return new JsonObject();
		});
		s.route("/api/doctor/search_all", c ->
		{
			// doctors and experts alike: the expert search screen uses this path too
			List<JsonObject> all = doctors(s, c.user(), "doctors", c.p("keyword"));
			all.addAll(doctors(s, c.user(), "experts", c.p("keyword")));
			if (all.isEmpty())
			{
				throw new FriendServer.Fail(10012, "没有找到相关医生");
			}
			return FriendServer.list(FriendServer.page(all, c.num("start", 0), c.num("limit", 0)));
		});
		s.route("/api/doctor/get_doctor_info", c ->
		{
			JsonObject o = new JsonObject();
			o.add("data", shown(s, c.user(), doctor(s, c.num("doctor_id", 0))));
			return o;
		});
		s.route("/api/doctor/list_expert", c ->
		{
			List<JsonObject> experts = doctors(s, c.user(), "experts", c.p("keyword"));
			// a keyword that finds nothing is refused, as the doctor searches do; an empty page is not
			if (experts.isEmpty() && !c.p("keyword").isEmpty())
			{
				throw new FriendServer.Fail(10012, "没有找到相关专家");
			}
			return FriendServer.list(FriendServer.page(experts, c.num("start", 0), c.num("limit", 0)));
		});
		s.route("/api/doctor_article/list_all", c ->
		{
			c.user();
			return FriendServer.list(FriendServer.page(items(s, "articles", "doctor_id", c.p("doctor_id")), c.num("start", 0), c.num("limit", 0)));
		});
		s.route("/api/news/list_all", c ->
		{
			c.user();
			return FriendServer.list(FriendServer.page(items(s, "news", "type", c.num("type", 0) == 0 ? "" : c.p("type")), c.num("start", 0), c.num("limit", 0)));
		});
		s.route("/api/news/list_news_ad", c ->
		{
			c.user();
			return FriendServer.list(FriendServer.page(items(s, "headlines", "", ""), c.num("Start", c.num("start", 0)), c.num("limit", 0)));
		});
		s.route("/api/medical_history/list_all", c ->
		{
			c.user();
			return FriendServer.list(FriendServer.page(items(s, "diseases", "", ""), 0, 0));
		});
		s.route("/api/user_deposit/list_deposit_config", c ->
		{
			c.user();
			return FriendServer.list(FriendServer.page(items(s, "recharges", "", ""), 0, 0));
		});
		s.route("/api/user_deposit/add_order", c ->
		{
			// an unpaid recharge order: only the payment channel could pay it, and it never does here
			FriendServer.User u = c.user();
			List<JsonObject> option = c.p("type_id").isEmpty() ? new ArrayList<JsonObject>() : items(s, "recharges", "id", c.p("type_id"));
			double money = option.isEmpty() ? c.money("money") : option.get(0).get("money").getAsDouble();
			if (money <= 0)
			{
				throw new FriendServer.Fail("金额不正确");
			}
			JsonObject order = new JsonObject();
			order.addProperty("order_id", s.newId());
			order.addProperty("pay_number", "CZ" + FriendServer.now() + order.get("order_id").getAsInt());
			order.addProperty("money", String.format("%.2f", money));
			order.addProperty("give", option.isEmpty() ? "0.00" : option.get(0).get("give").getAsString());
			order.addProperty("type", c.p("type"));
			order.addProperty("type_id", c.p("type_id"));
			order.addProperty("status", "0");
			order.addProperty("create_time", FriendServer.now());
			u.recharges.add(order);
			JsonObject o = new JsonObject();
			o.add("data", order);
			return o;
		});
	}

	/** The catalogue entry of a doctor or expert (a doctor's user id is its doctor_id); refused when unknown. */
	public static JsonObject doctor(FriendServer s, int id) throws FriendServer.Fail
	{
		for (String kind : new String[] {"doctors", "experts"})
		{
			for (JsonElement d : s.catalogue.getAsJsonArray(kind))
			{
				if (d.getAsJsonObject().get("doctor_id").getAsInt() == id)
				{
					return d.getAsJsonObject();
				}
			}
		}
		throw new FriendServer.Fail("医生不存在");
	}

	/** A catalogue item as answered: its "/files/..." paths made URLs of this server. */
	public static JsonObject shown(FriendServer s, JsonObject item)
	{
		JsonObject o = item.deepCopy();
		for (Map.Entry<String, JsonElement> e : item.entrySet())
		{
			if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().startsWith("/files/"))
			{
				o.addProperty(e.getKey(), s.url() + e.getValue().getAsString());
			}
		}
		return o;
	}

	/** A doctor as the doctor beans read it: is_follow "0"/"1" for the user, schedule morning1..7, afternoon1..7 (0/1, Monday first). */
	private static JsonObject shown(FriendServer s, FriendServer.User u, JsonObject d)
	{
		JsonObject o = shown(s, d);
		o.addProperty("is_follow", u.follows.contains(d.get("doctor_id").getAsInt()) ? "1" : "0");
		o.remove("morning");
		o.remove("afternoon");
		for (int i = 0; i < 7; i++)
		{
			o.add("morning" + (i + 1), d.getAsJsonArray("morning").get(i));
			o.add("afternoon" + (i + 1), d.getAsJsonArray("afternoon").get(i));
		}
		return o;
	}

	/** The doctors (or experts) whose name, hospital or major holds the keyword. */
	private static List<JsonObject> doctors(FriendServer s, FriendServer.User u, String kind, String keyword)
	{
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.catalogue.getAsJsonArray(kind))
		{
			JsonObject d = e.getAsJsonObject();
			if (matches(d, keyword))
			{
				out.add(shown(s, u, d));
			}
		}
		return out;
	}

	private static boolean matches(JsonObject d, String keyword)
	{
		return d.get("true_name").getAsString().contains(keyword) || d.get("hospital").getAsString().contains(keyword)
				|| d.get("major").getAsString().contains(keyword);
	}

	/** The user's followed doctors, in the order followed, filtered by the keyword. */
	private static JsonObject follows(FriendServer s, FriendServer.Call c) throws FriendServer.Fail
	{
		FriendServer.User u = c.user();
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (int id : u.follows)
		{
			JsonObject d = shown(s, u, doctor(s, id));
			if (matches(d, c.p("keyword")))
			{
				out.add(d);
			}
		}
		if (out.isEmpty() && c.num("start", 0) == 0)
		{
			throw new FriendServer.Fail(10012, c.p("keyword").isEmpty() ? "您还没有关注医生" : "没有找到相关医生");
		}
		return FriendServer.list(FriendServer.page(out, c.num("start", 0), c.num("limit", 0)));
	}

	/** The items of a catalogue list (all when value is empty, else those whose key equals value), as answered. */
	private static List<JsonObject> items(FriendServer s, String list, String key, String value)
	{
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.catalogue.getAsJsonArray(list))
		{
			if (value.isEmpty() || e.getAsJsonObject().get(key).getAsString().equals(value))
			{
				out.add(shown(s, e.getAsJsonObject()));
			}
		}
		return out;
	}

	/** Serves every picture and page the catalogue names: a plain coloured PNG, or a tiny HTML page of the item's title and content. */
	private static void serve(FriendServer s, JsonElement e)
	{
		if (e.isJsonArray())
		{
			for (JsonElement x : e.getAsJsonArray())
			{
				serve(s, x);
			}
		}
		else if (e.isJsonObject())
		{
			JsonObject o = e.getAsJsonObject();
			for (Map.Entry<String, JsonElement> f : o.entrySet())
			{
				String v = f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : "";
				if (v.startsWith("/files/") && v.endsWith(".png"))
				{
					s.put(v.substring(7), png(new Color(v.hashCode() & 0x7f7f7f | 0x404040)));
				}
				else if (v.startsWith("/files/") && v.endsWith(".html"))
				{
					s.put(v.substring(7), ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + o.get("title").getAsString()
							+ "</title></head><body><h1>" + o.get("title").getAsString() + "</h1><p>" + o.get("content").getAsString()
							+ "</p></body></html>").getBytes(StandardCharsets.UTF_8));
				}
				else
				{
					serve(s, f.getValue());
				}
			}
		}
	}

	private static byte[] png(Color color)
	{
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 64; i++)
		{
			img.setRGB(i % 64, i / 64, color.getRGB());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(img, "png", out);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
