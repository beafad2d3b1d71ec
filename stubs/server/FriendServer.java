/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server (the JDK's com.sun.net.httpserver)
 * holding its state in memory and its catalogue in catalogue.json beside this file. Every answer is computed from that
 * state and the request. Endpoints are registered by Accounts, Catalogue, Care (with Records) and Tips.
 * Run alone: mvn -q compile exec:java -Dexec.mainClass=server.FriendServer [-Dfriend.port=8808];
 * tests start it in-process with start(0).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FriendServer
{
	/** One endpoint: answers a call with the payload fields; the server adds code 0 and msg when missing. */
	public interface Route
	{
		JsonObject answer(Call call) throws Fail;
	}

	/** A refused call: answered as {"code": code, "msg": msg}. */
	public static class Fail extends Exception
	{
		public final int code;

		public Fail(int code, String msg)
		{
			super(msg);
			this.code = code;
		}

		public Fail(String msg)
		{
			this(1, msg);
		}
	}

	public static class User
	{
		public int id;
		public String phone, password, hash, userType;
		/** name, sex, birthday, address, avatar, medical_history ... as user/edit_info stores them */
		public final JsonObject profile = new JsonObject();
		public double balance;
		/** wallet history, newest last: {"id","money","content","create_time"} */
		public final List<JsonObject> wallet = new ArrayList<JsonObject>();
		/** followed doctor ids, in the order followed */
		public final Set<Integer> follows = new LinkedHashSet<Integer>();
		/** feedback {"type","content","create_time"} and recharge orders {"pay_number","money","give","type","type_id","status","create_time"} */
		public final List<JsonObject> feedback = new ArrayList<JsonObject>(), recharges = new ArrayList<JsonObject>();
	}

	/** One request: its form, query and multipart fields, its files, its raw body. */
	public class Call
	{
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public byte[] body;

		Call(String path)
		{
			this.path = path;
		}

		public String p(String name)
		{
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}

		public int num(String name, int empty)
		{
			try
			{
				return p(name).isEmpty() ? empty : (int) Double.parseDouble(p(name));
			}
			catch (NumberFormatException e)
			{
				return empty;
			}
		}

		public double money(String name) throws Fail
		{
			try
			{
				return Double.parseDouble(p(name));
			}
			catch (NumberFormatException e)
			{
				throw new Fail("金额不正确");
			}
		}

		/** The user the call's hash names; refused when the hash is missing or unknown. */
		public User user() throws Fail
		{
			User u = byHash.get(p("hash"));
			if (u == null)
			{
				throw new Fail(10001, "登录已失效，请重新登录");
			}
			return u;
		}
	}

	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	public final JsonObject catalogue;
	public final Map<String, User> byPhone = new HashMap<String, User>();
	public final Map<String, User> byHash = new HashMap<String, User>();
	public final Map<Integer, User> byId = new HashMap<Integer, User>();
	/** stored uploads by name, served back by GET /files/name */
	private final Map<String, byte[]> stored = new HashMap<String, byte[]>();
	private int nextId = 1000;
	/** verify codes by purpose and phone ("register:13800000000", "reset:..."): {code, expiry in unix seconds} */
	public final Map<String, String[]> codes = new HashMap<String, String[]>();

	private FriendServer(int port) throws IOException
	{
		catalogue = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
				System.getProperty("friend.catalogue", "stubs/server/catalogue.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::exchange);
		Accounts.register(this);
		Catalogue.register(this);
		Care.register(this);
		Tips.register(this);
	}

	public static FriendServer start(int port) throws IOException
	{
		FriendServer s = new FriendServer(port);
		s.http.start();
		return s;
	}

	public String url()
	{
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop()
	{
		http.stop(0);
	}

	public void route(String path, Route r)
	{
		routes.put(path, r);
	}

	public synchronized int newId()
	{
		return ++nextId;
	}

	public static int now()
	{
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** Stores an upload and returns the URL that serves it back. */
	public synchronized String store(String name, byte[] data)
	{
		String key = UUID.randomUUID().toString().replace("-", "") + "_" + name.replaceAll("[^A-Za-z0-9._]", "");
		stored.put(key, data);
		return url() + "/files/" + key;
	}

	/** Serves data at a fixed name: GET /files/name; returns that URL. */
	public synchronized String put(String name, byte[] data)
	{
		stored.put(name, data);
		return url() + "/files/" + name;
	}

	/** The newest verify code handed out for a phone (no code is sent anywhere; tests read it here). */
	public synchronized String verifyCode(String phone)
	{
		String[] newest = null;
		for (Map.Entry<String, String[]> e : codes.entrySet())
		{
			if (e.getKey().endsWith(":" + phone) && (newest == null || Integer.parseInt(e.getValue()[1]) >= Integer.parseInt(newest[1])))
			{
				newest = e.getValue();
			}
		}
		return newest == null ? null : newest[0];
	}

	/** Takes money from the wallet and records it; false when the balance is too low. */
	public synchronized boolean pay(User u, double money, String content)
	{
		if (money <= 0 || u.balance + 1e-9 < money)
		{
			return false;
		}
		u.balance -= money;
		JsonObject h = new JsonObject();
		h.addProperty("id", newId());
		h.addProperty("money", money);
		h.addProperty("content", content);
		h.addProperty("create_time", now());
		u.wallet.add(h);
		return true;
	}

	/** Credits a user's wallet, as a paid top-up would (tests use it: the payment channel never pays here). */
	public synchronized void credit(String phone, double money)
	{
		byPhone.get(phone).balance += money;
	}

	public synchronized User addUser(String phone, String password, String userType)
	{
		User u = new User();
		u.id = newId();
		u.phone = phone;
		u.password = password;
		u.userType = userType;
		u.hash = UUID.randomUUID().toString().replace("-", "");
		byPhone.put(phone, u);
		byHash.put(u.hash, u);
		byId.put(u.id, u);
		return u;
	}

	/** A page of a list: start is an offset, limit the page size (all when 0). */
	public static JsonArray page(List<? extends JsonElement> all, int start, int limit)
	{
		JsonArray out = new JsonArray();
		for (int i = Math.max(start, 0); i < all.size() && (limit <= 0 || out.size() < limit); i++)
		{
			out.add(all.get(i));
		}
		return out;
	}

	public static JsonObject list(JsonArray list)
	{
		JsonObject o = new JsonObject();
		o.add("list", list);
		return o;
	}

	private void exchange(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		byte[] out;
		String type = "application/json; charset=utf-8";
		boolean failed = false;
		try
		{
			Call call = new Call(path);
			read(call, ex);
			synchronized (this)
			{
				if (path.startsWith("/files/") && stored.containsKey(path.substring(7)))
				{
					out = stored.get(path.substring(7));
					type = path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".png") ? "image/png" : "application/octet-stream";
				}
				else
				{
					out = answer(call).toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			out = ("{\"code\":500,\"msg\":\"服务器内部错误\"}").getBytes(StandardCharsets.UTF_8);
			failed = true;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(failed ? 500 : routes.containsKey(path) || !type.startsWith("application/json") ? 200 : 404, out.length);
		try (OutputStream os = ex.getResponseBody())
		{
			os.write(out);
		}
	}

	private JsonObject answer(Call call)
	{
		Route r = routes.get(call.path);
		JsonObject o;
		try
		{
			if (r == null)
			{
				throw new Fail(404, "接口不存在");
			}
			o = r.answer(call);
			if (!o.has("code"))
			{
				o.addProperty("code", 0);
			}
			if (!o.has("msg"))
			{
				o.addProperty("msg", "成功");
			}
		}
		catch (Fail f)
		{
			o = new JsonObject();
			o.addProperty("code", f.code);
			o.addProperty("msg", f.getMessage());
		}
		return o;
	}

	private static void read(Call call, HttpExchange ex) throws IOException
	{
		form(call.params, ex.getRequestURI().getRawQuery());
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody())
		{
			in.transferTo(buf);
		}
		call.body = buf.toByteArray();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data"))
		{
			multipart(call, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		}
		else if (type != null && type.startsWith("application/x-www-form-urlencoded"))
		{
			form(call.params, new String(call.body, StandardCharsets.UTF_8));
		}
	}

	private static void form(Map<String, String> params, String text)
	{
		if (text == null || text.isEmpty())
		{
			return;
		}
		for (String pair : text.split("&"))
		{
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void multipart(Call call, String boundary)
	{
		String raw = new String(call.body, StandardCharsets.ISO_8859_1);
		for (String part : raw.split("--" + boundary))
		{
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
			{
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			String name = field(headers, "name");
			if (name == null)
			{
				continue;
			}
			if (field(headers, "filename") != null)
			{
				call.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
				call.params.put(name + ".filename", field(headers, "filename"));
			}
			else
			{
				call.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String field(String headers, String key)
	{
		int i = headers.indexOf(" " + key + "=\"");
		if (i < 0)
		{
			i = headers.indexOf(";" + key + "=\"");
		}
		if (i < 0)
		{
			return null;
		}
		int from = i + key.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	public static void main(String[] args) throws IOException
	{
		FriendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("friend.port", 8808));
		System.out.println("server replacement at " + s.url() + "  (set -Dfriend.server=" + s.url() + ")");
	}
}
