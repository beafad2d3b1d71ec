// Part of the server stand-in (FriendServer): medical records and the diary; each user sees and deletes only their own.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.FriendServer.Fail;

class Records
{
	static void register(FriendServer s)
	{
		book(s, "/api/user_medical_history/");
		book(s, "/api/user_log/");
	}

	/** list_all (newest first), add and delete of entries {id, title, content, time, pic_list}, by owner id. */
	private static void book(FriendServer s, String base)
	{
		Map<Integer, List<JsonObject>> all = new HashMap<Integer, List<JsonObject>>();
		s.route(base + "list_all", c -> FriendServer.list(FriendServer.page(own(all, c.user().id), c.num("start", 0), c.num("limit", 0))));
		s.route(base + "add", c ->
		{
			JsonObject o = new JsonObject();
			o.addProperty("id", "" + s.newId());
			o.addProperty("title", c.p("title"));
			o.addProperty("content", c.p("content"));
			o.addProperty("time", "" + FriendServer.now());
			o.add("pic_list", Care.urls(c.p("pic_urls")));
			own(all, c.user().id).add(0, o);
			return new JsonObject();
		});
		s.route(base + "delete", c ->
		{
			List<JsonObject> l = own(all, c.user().id);
			for (JsonObject o : l)
			{
				if (o.get("id").getAsString().equals(c.p("id")))
				{
					l.remove(o);
					return new JsonObject();
				}
			}
			throw new Fail("记录不存在");
		});
	}

	private static List<JsonObject> own(Map<Integer, List<JsonObject>> all, int user)
	{
		return all.computeIfAbsent(user, k -> new ArrayList<JsonObject>());
	}
}
