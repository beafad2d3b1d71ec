// Part of the server stand-in (see FriendServer): the tag screen's requests (TipsActivity through NetTask, one address
// told apart by "index"): 169 lists the catalogue's diseases as hot tags, 173 stores the chosen names in the profile.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Tips
{
	static void register(FriendServer s)
	{
		s.route("/api/common/net_task", c ->
		{
			JsonObject o = new JsonObject();
			if (c.p("index").equals("169"))
			{
				List<JsonObject> all = new ArrayList<JsonObject>();
				for (JsonElement e : s.catalogue.getAsJsonArray("diseases"))
				{
					JsonObject d = new JsonObject();
					d.addProperty("ID", e.getAsJsonObject().get("id").getAsString());
					d.addProperty("Name", e.getAsJsonObject().get("name").getAsString());
					all.add(d);
				}
				int size = c.num("page_size", 0);
				o.add("mlist", FriendServer.page(all, (c.num("page_no", 1) - 1) * size, size));
				return o;
			}
			if (c.p("index").equals("173"))
			{
				FriendServer.User u = s.byId.get(c.num("user_id", 0));
				if (u == null)
				{
					throw new FriendServer.Fail("用户不存在");
				}
				u.profile.addProperty("disease", c.p("disease"));
				return o;
			}
			throw new FriendServer.Fail(404, "接口不存在");
		});
	}
}
