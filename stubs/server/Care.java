// Part of the server stand-in (FriendServer): messages, chat time, chat orders, bills paid from the wallet, appointments.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import server.FriendServer.Fail;
import server.FriendServer.User;

public class Care
{
	/** A bill paid by its pay_number: kind chat (target: doctor id), deposit, expert or renew (target: appointment id). */
	private static class Bill
	{
		String number, kind, target, text;
		User user;
		double money;
		int seconds;
		boolean paid;
	}

	/** A message in the lists of one patient: type 1 consultation, 2 system notice, 3 conversation. */
	private static class Msg
	{
		int type, user;
		JsonObject o;
	}

	/** An appointment: o holds the keys the app reads; ends is when the live treatment session ends. */
	private static class Appt
	{
		User user;
		int started, ends;
		final JsonObject o = new JsonObject();
	}

	private static final Map<FriendServer, Care> of = new WeakHashMap<FriendServer, Care>();
	private final FriendServer s;
	private final List<Msg> msgs = new ArrayList<Msg>();
	private final Map<String, Bill> bills = new HashMap<String, Bill>();
	private final List<Appt> appts = new ArrayList<Appt>();
	/** chat time: "user id/doctor id" to the second it ends */
	private final Map<String, Integer> chatEnds = new HashMap<String, Integer>();
	private FriendServer.Route book;

	private Care(FriendServer s)
	{
		this.s = s;
	}

	static void register(FriendServer s)
	{
		Care c = new Care(s);
		synchronized (of)
		{
			of.put(s, c);
		}
		c.messages();
		c.orders();
		c.appointments();
		Records.register(s);
	}

	private static Care of(FriendServer s)
	{
		synchronized (of)
		{
			return of.get(s);
		}
	}

	private void messages()
	{
		// GetMsgListAll (type, to_user_id, start_time) and XiaoXi (type, start): the newest, oldest first, as the
		// screens take the last row as the latest
		s.route("/api/user_msg/list_all", c ->
		{
			User u = c.user();
			List<JsonObject> l = inbox(u, c.num("type", 3), c.p("to_user_id"), c.num("start_time", 0), 0);
			JsonArray page = FriendServer.page(l, c.num("start", 0), c.num("limit", 0)), out = new JsonArray();
			for (int i = page.size() - 1; i >= 0; i--)
			{
				out.add(page.get(i));
			}
			return FriendServer.list(out);
		});
		// ShowMSG: the conversation with one doctor, newest first; start_time > 0 asks for the messages before it
		s.route("/api/user_msg/list_chat_to_doctor", c -> FriendServer.list(FriendServer.page(
				inbox(c.user(), 3, c.p("to_user_id"), 0, c.num("start_time", 0)), 0, c.num("limit", 0))));
		s.route("/api/user_msg/send", c ->
		{
			User u = c.user();
			JsonObject d = need(c.p("to_user_id"));
			if (c.p("content").isEmpty())
			{
				throw new Fail("不能发送空消息");
			}
			if (left(u, c.p("to_user_id")) <= 0)
			{
				throw new Fail(3, "咨询时间已用完，请先开始计费");
			}
			add(3, u, who(u), who(d), c.p("content"));
			return new JsonObject();
		});
		s.route("/api/user_msg/surplus_time", c ->
		{
			JsonObject o = new JsonObject();
			o.addProperty("surplus_time", left(c.user(), c.p("doctor_id")));
			return o;
		});
	}

	private void orders()
	{
		s.route("/api/user_chat_order/add_order", c ->
		{
			JsonObject d = need(c.p("doctor_id"));
			int minutes = d.get("chat_minutes").getAsInt();
			return bill(c.user(), "chat", c.p("doctor_id"), d.get("chat_price").getAsDouble(), minutes,
					"购买" + d.get("true_name").getAsString() + "医生咨询时间" + minutes + "分钟");
		});
		// BalancePay (despatches the code) and PayBalance (the msg) both pay here
		s.route("/api/balance_pay/index", c ->
		{
			User u = c.user();
			Bill b = bills.get(c.p("pay_number"));
			if (b == null || b.user != u)
			{
				throw new Fail("订单不存在");
			}
			if (b.paid)
			{
				throw new Fail("订单已支付");
			}
			if (Math.abs(c.money("money") - b.money) > 0.01)
			{
				throw new Fail("支付金额与订单金额不符");
			}
			if (!s.pay(u, b.money, b.text))
			{
				throw new Fail(2, "余额不足，请先充值");
			}
			b.paid = true;
			int now = FriendServer.now();
			if (b.kind.equals("chat"))
			{
				chat(u, b.target, b.seconds);
				return new JsonObject();
			}
			Appt a = appt(b.target);
			if (b.kind.equals("renew"))
			{
				a.ends = Math.max(now, a.ends) + b.seconds;
			}
			else
			{
				a.o.addProperty("status", b.kind.equals("deposit") ? "2" : "5");
			}
			a.o.addProperty("update_time", "" + now);
			return new JsonObject();
		});
	}

	private void appointments()
	{
		s.route("/api/appointment/add", book = c ->
		{
			User u = c.user();
			JsonObject d = need(c.p("doctor_id")), e = doctor(c.p("expert_id"));
			if (e == null || !e.has("earnest"))
			{
				throw new Fail("请选择专家");
			}
			if (c.p("condition").isEmpty())
			{
				throw new Fail("请填写病情描述");
			}
			JsonArray urls = urls(c.p("medical_history_urls"));
			Appt a = new Appt();
			a.user = u;
			JsonObject o = a.o;
			o.addProperty("id", "" + s.newId());
			o.addProperty("status", "1");
			o.addProperty("order_number", number());
			o.addProperty("doctor_id", c.p("doctor_id"));
			o.addProperty("expert_id", c.p("expert_id"));
			o.addProperty("doctor_name", d.get("true_name").getAsString());
			o.addProperty("doctor_avatar_small", abs(d.get("avatar_small").getAsString()));
			o.addProperty("expert_name", e.get("true_name").getAsString());
			o.addProperty("branch_name", e.get("branch_name").getAsString());
			o.addProperty("branch_code", e.get("branch_code").getAsString());
			o.addProperty("condition", c.p("condition"));
			o.addProperty("remark", c.p("remark"));
			o.addProperty("medical_history_num", "" + urls.size());
			o.add("user_medical_history_urls", urls);
			o.add("doctor_medical_history_urls", new JsonArray());
			o.addProperty("earnest", yuan(e.get("earnest").getAsDouble()));
			o.addProperty("expert_price", yuan(e.get("appointment_price").getAsDouble()));
			for (String k : new String[] {"expert_remark", "doctor_remark", "conclusion", "pay_expert_number"})
			{
				o.addProperty(k, "");
			}
			o.addProperty("duration", "0");
			o.addProperty("treating", "0");
			o.addProperty("start_time", "0");
			o.addProperty("update_time", "" + FriendServer.now());
			appts.add(a);
			JsonObject bill = bill(u, "deposit", o.get("id").getAsString(), e.get("earnest").getAsDouble(), 0,
					"预约定金（订单" + o.get("order_number").getAsString() + "）").getAsJsonObject("data");
			o.add("pay_doctor_number", bill.get("pay_number"));
			return data(o);
		});
		// tab 2 (待审核) also holds status 3; a page past the end is refused, as the list keeps its rows on an error
		s.route("/api/appointment/list_my", c ->
		{
			User u = c.user();
			String status = c.p("status");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (int i = appts.size() - 1; i >= 0; i--)
			{
				String st = appts.get(i).o.get("status").getAsString();
				if (appts.get(i).user == u && (status.isEmpty() || st.equals(status) || status.equals("2") && st.equals("3")))
				{
					l.add(appts.get(i).o);
				}
			}
			if (c.num("start", 0) > 0 && c.num("start", 0) >= l.size())
			{
				throw new Fail(10012, "没有更多预约");
			}
			return FriendServer.list(FriendServer.page(l, c.num("start", 0), c.num("limit", 0)));
		});
		s.route("/api/appointment/detail", c -> data(mine(c).o));
		s.route("/api/diagnosis/add_renew_order", c ->
		{
			Appt a = mine(c);
			if (!live(a))
			{
				throw new Fail("当前不在诊疗中，无法续费");
			}
			JsonObject e = need(a.o.get("expert_id").getAsString());
			return bill(a.user, "renew", a.o.get("id").getAsString(), e.get("appointment_price").getAsDouble(),
					e.get("price_desc").getAsInt(), "诊疗续费（订单" + a.o.get("order_number").getAsString() + "）");
		});
		// status 0 while the session is live
		s.route("/api/diagnosis/surplus_time", c ->
		{
			Appt a = mine(c);
			JsonObject o = new JsonObject();
			o.addProperty("surplus_time", live(a) ? Math.max(0, a.ends - FriendServer.now()) : 0);
			o.addProperty("status", live(a) ? 0 : 1);
			return o;
		});
	}

	/** Messages of one type in the patient's lists, newest first, with the partner when given, in (after, before). */
	private List<JsonObject> inbox(User u, int type, String partner, int after, int before)
	{
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (int i = msgs.size() - 1; i >= 0; i--)
		{
			Msg m = msgs.get(i);
			int time = m.o.get("time").getAsInt();
			if (m.user == u.id && m.type == type && time > after && (before <= 0 || time < before)
					&& (partner.isEmpty() || partner.equals(m.o.get("user_id").getAsString())
							|| partner.equals(m.o.get("to_user_id").getAsString())))
			{
				l.add(m.o);
			}
		}
		return l;
	}

	private JsonObject add(int type, User u, JsonObject from, JsonObject to, String content)
	{
		Msg m = new Msg();
		m.type = type;
		m.user = u.id;
		m.o = new JsonObject();
		m.o.addProperty("id", s.newId());
		for (String k : new String[] {"user_id", "true_name", "avatar_small"})
		{
			m.o.add(k, from.get(k));
			m.o.add("to_" + k, to.get(k));
		}
		m.o.addProperty("content", content);
		m.o.addProperty("time", FriendServer.now());
		m.o.addProperty("msg_type", 1);
		for (String k : new String[] {"msg_func", "money", "price_desc", "pay_renew_id", "pay_renew_number"})
		{
			m.o.addProperty(k, "");
		}
		msgs.add(m);
		return m.o;
	}

	/** A party of a message: a user or a catalogue doctor. */
	private JsonObject who(User u)
	{
		JsonObject o = new JsonObject();
		o.addProperty("user_id", u.id);
		o.addProperty("true_name", u.profile.has("true_name") ? u.profile.get("true_name").getAsString() : u.phone);
		o.addProperty("avatar_small", u.profile.has("avatar_small") ? u.profile.get("avatar_small").getAsString() : "");
		return o;
	}

	private JsonObject who(JsonObject doctor)
	{
		JsonObject o = new JsonObject();
		o.add("user_id", doctor.get("doctor_id"));
		o.add("true_name", doctor.get("true_name"));
		o.addProperty("avatar_small", abs(doctor.get("avatar_small").getAsString()));
		return o;
	}

	private String abs(String url)
	{
		return url.startsWith("/") ? s.url() + url : url;
	}

	/** A catalogue doctor or expert by doctor_id, or null. */
	private JsonObject doctor(String id)
	{
		try
		{
			return Catalogue.doctor(s, Integer.parseInt(id));
		}
		catch (Fail | NumberFormatException e)
		{
			return null;
		}
	}

	private JsonObject need(String id) throws Fail
	{
		JsonObject d = doctor(id);
		if (d == null)
		{
			throw new Fail("医生不存在");
		}
		return d;
	}

	private int left(User u, String doctorId)
	{
		return Math.max(0, chatEnds.getOrDefault(u.id + "/" + doctorId, 0) - FriendServer.now());
	}

	private void chat(User u, String doctorId, int seconds)
	{
		String key = u.id + "/" + doctorId;
		chatEnds.put(key, Math.max(FriendServer.now(), chatEnds.getOrDefault(key, 0)) + seconds);
	}

	/** Makes an unpaid bill; answers {"data": {"pay_number", "money", "time" (minutes)}}. */
	private JsonObject bill(User u, String kind, String target, double money, int minutes, String text)
	{
		Bill b = new Bill();
		b.number = number();
		b.user = u;
		b.kind = kind;
		b.target = target;
		b.money = money;
		b.seconds = minutes * 60;
		b.text = text;
		bills.put(b.number, b);
		JsonObject o = new JsonObject();
		o.addProperty("pay_number", b.number);
		o.addProperty("money", yuan(money));
		o.addProperty("time", "" + minutes);
		return data(o);
	}

	private String number()
	{
		return String.format("%d%06d", FriendServer.now(), s.newId());
	}

	private static String yuan(double money)
	{
		return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** A JSON array of URLs as the app sends it ("[\"u1\",\"u2\"]"); empty when it is none. */
	static JsonArray urls(String json)
	{
		try
		{
			return JsonParser.parseString(json).getAsJsonArray();
		}
		catch (RuntimeException e)
		{
			return new JsonArray();
		}
	}

	private static JsonObject data(JsonObject o)
	{
		JsonObject d = new JsonObject();
		d.add("data", o);
		return d;
	}

	private Appt appt(String id)
	{
		for (Appt a : appts)
		{
			if (a.o.get("id").getAsString().equals(id))
			{
				return a;
			}
		}
		return null;
	}

	private Appt mine(FriendServer.Call c) throws Fail
	{
		Appt a = appt(c.p("id"));
		if (a == null || a.user != c.user())
		{
			throw new Fail("预约不存在");
		}
		return a;
	}

	private static boolean live(Appt a)
	{
		return a.o.get("status").getAsString().equals("5") && a.o.get("treating").getAsString().equals("1");
	}

	// Test hooks: what the doctor and service side do from outside the app.

	/** A system notice (type 2) for the user. */
	public static void notice(FriendServer s, String phone, String text)
	{
		synchronized (s)
		{
			JsonObject system = new JsonObject();
			system.addProperty("user_id", 0);
			system.addProperty("true_name", "系统消息");
			system.addProperty("avatar_small", "");
			Care c = of(s);
			User u = s.byPhone.get(phone);
			c.add(2, u, system, c.who(u), text);
		}
	}

	/** The doctor's chat message (type 3) to the user. */
	public static void reply(FriendServer s, String phone, String doctorId, String text)
	{
		synchronized (s)
		{
			Care c = of(s);
			User u = s.byPhone.get(phone);
			c.add(3, u, c.who(c.doctor(doctorId)), c.who(u), text);
		}
	}

	/** A consultation message (type 1, msg_func "notice": the app opens the appointment list). */
	public static void meet(FriendServer s, String phone, String doctorId, String text)
	{
		synchronized (s)
		{
			Care c = of(s);
			User u = s.byPhone.get(phone);
			c.add(1, u, c.who(c.doctor(doctorId)), c.who(u), text).addProperty("msg_func", "notice");
		}
	}

	/** The expert offers more treatment time for appointment id (type 1, "pay_treatment_renew"); returns the pay_number. */
	public static String offerRenewal(FriendServer s, String id, int minutes, double price)
	{
		synchronized (s)
		{
			Care c = of(s);
			Appt a = c.appt(id);
			JsonObject b = c.bill(a.user, "renew", id, price, minutes, "诊疗续费（订单" + a.o.get("order_number").getAsString() + "）")
					.getAsJsonObject("data");
			JsonObject m = c.add(1, a.user, c.who(c.doctor(a.o.get("expert_id").getAsString())), c.who(a.user),
					"专家建议续费诊疗" + minutes + "分钟，费用" + yuan(price) + "元");
			m.addProperty("msg_func", "pay_treatment_renew");
			m.addProperty("money", yuan(price));
			m.addProperty("price_desc", "" + minutes);
			m.add("pay_renew_id", b.get("pay_number"));
			m.add("pay_renew_number", b.get("pay_number"));
			return b.get("pay_number").getAsString();
		}
	}

	/** Chat time with a doctor, as a paid chat order gives. */
	public static void chatTime(FriendServer s, String phone, String doctorId, int seconds)
	{
		synchronized (s)
		{
			of(s).chat(s.byPhone.get(phone), doctorId, seconds);
		}
	}

	/** An appointment the user books with the doctor for the expert (and pictures), as YuyueAct's request makes it; returns its id. */
	public static String book(FriendServer s, String phone, String doctorId, String expertId, String... pictures) throws Fail
	{
		synchronized (s)
		{
			FriendServer.Call c = s.new Call("/api/appointment/add");
			c.params.put("hash", s.byPhone.get(phone).hash);
			c.params.put("doctor_id", doctorId);
			c.params.put("expert_id", expertId);
			c.params.put("condition", "复诊");
			JsonArray urls = new JsonArray();
			for (String p : pictures)
			{
				urls.add(p);
			}
			c.params.put("medical_history_urls", urls.toString());
			return of(s).book.answer(c).getAsJsonObject("data").get("id").getAsString();
		}
	}

	/** The id of the user's newest appointment, or null. */
	public static String lastAppointment(FriendServer s, String phone)
	{
		synchronized (s)
		{
			Care c = of(s);
			for (int i = c.appts.size() - 1; i >= 0; i--)
			{
				if (c.appts.get(i).user == s.byPhone.get(phone))
				{
					return c.appts.get(i).o.get("id").getAsString();
				}
			}
			return null;
		}
	}

	/** Moves appointment id to a status ("2", "3", "8" ...). */
	public static void status(FriendServer s, String id, String status)
	{
		synchronized (s)
		{
			Appt a = of(s).appt(id);
			a.o.addProperty("status", status);
			a.o.addProperty("update_time", "" + FriendServer.now());
		}
	}

	/** Accepts appointment id: expert fee, visit time (unix seconds) and status 4 with a bill of fee - earnest; returns it. */
	public static String expertFee(FriendServer s, String id, double price, int startTime, String expertRemark)
	{
		synchronized (s)
		{
			Care c = of(s);
			Appt a = c.appt(id);
			String number = c.bill(a.user, "expert", id, price - a.o.get("earnest").getAsDouble(), 0,
					"专家诊疗费（订单" + a.o.get("order_number").getAsString() + "）").getAsJsonObject("data").get("pay_number").getAsString();
			a.o.addProperty("expert_price", yuan(price));
			a.o.addProperty("start_time", "" + startTime);
			a.o.addProperty("expert_remark", expertRemark);
			a.o.addProperty("pay_expert_number", number);
			status(s, id, "4");
			return number;
		}
	}

	/** Starts the treatment session of appointment id for minutes (status 5, treating "1"). */
	public static void startTreatment(FriendServer s, String id, int minutes)
	{
		synchronized (s)
		{
			Appt a = of(s).appt(id);
			a.started = FriendServer.now();
			a.ends = a.started + minutes * 60;
			a.o.addProperty("treating", "1");
			status(s, id, "5");
		}
	}

	/** Ends the treatment of appointment id (status 6) with its duration, the conclusion, remark and doctor's pictures. */
	public static void finish(FriendServer s, String id, String conclusion, String doctorRemark, String... pictures)
	{
		synchronized (s)
		{
			Appt a = of(s).appt(id);
			JsonArray urls = new JsonArray();
			for (String p : pictures)
			{
				urls.add(p);
			}
			a.o.addProperty("treating", "0");
			a.o.addProperty("duration", "" + (a.started == 0 ? 0 : Math.min(FriendServer.now(), a.ends) - a.started));
			a.o.addProperty("conclusion", conclusion);
			a.o.addProperty("doctor_remark", doctorRemark);
			a.o.add("doctor_medical_history_urls", urls);
			status(s, id, "6");
		}
	}
}
