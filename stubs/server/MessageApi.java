// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Endpoint;

/** Messages: the user's notices and their unread counts, and the token for the IM service. */
class MessageApi {
	static final String[] TYPES = {"COMMENT", "LIKE", "MOVEMENT", "ORDER"};

	static void register(final StandInServer server) {
		final Data data = server.data;
		// Unread notices of each type, e.g. {"comment":2,"like":0,"movement":0,"order":1}.
		server.on("GET", "/message/unread", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> counts = Data.record();
				for (String type : TYPES) {
					counts.put(type.toLowerCase(), unread(data, call.user.get("id"), type));
				}
				return counts;
			}
		});
		// One page of the user's notices of a type, sorted by "field,desc|asc"; a listed notice is read.
		server.on("GET", "/message", new Endpoint() {
			public Object handle(Call call) {
				String type = call.need("type");
				int page = Integer.parseInt(call.need("page"));
				int size = Integer.parseInt(call.need("size"));
				List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> notice : data.notices) {
					if (notice.get("userId").equals(call.user.get("id")) && type.equals(notice.get("type"))) {
						mine.add(notice);
					}
				}
				if (call.get("sort") != null) {
					final String[] sort = call.get("sort").split(",");
					Collections.sort(mine, new Comparator<Map<String, Object>>() {
						public int compare(Map<String, Object> a, Map<String, Object> b) {
							int c = Long.compare(((Number) a.get(sort[0])).longValue(), ((Number) b.get(sort[0])).longValue());
							return c != 0 ? c : Long.compare((Long) a.get("id"), (Long) b.get("id"));
						}
					});
					if (sort.length > 1 && "desc".equalsIgnoreCase(sort[1])) {
						Collections.reverse(mine);
					}
				}
				List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();
				for (int i = page * size; i < Math.min(mine.size(), (page + 1) * size); i++) {
					Map<String, Object> notice = mine.get(i);
					notice.put("read", true);
					content.add(Data.record("content", notice.get("content"), "time", notice.get("time"), "sender",
							data.brief((String) notice.get("senderId"))));
				}
				return Data.record("content", content, "totalElements", mine.size(), "number", page, "size", size);
			}
		});
		// The IM service reads the user id out of its token (see io.rong.imlib.RongIMClient).
		server.on("GET", "/im/token", new Endpoint() {
			public Object handle(Call call) {
				String token = call.user.get("id") + "@" + data.newToken();
				return Data.record("token", Base64.getEncoder().encodeToString(token.getBytes()));
			}
		});
	}

	static int unread(Data data, Object userId, String type) {
		int count = 0;
		for (Map<String, Object> notice : data.notices) {
			if (notice.get("userId").equals(userId) && type.equals(notice.get("type")) && !(Boolean) notice.get("read")) {
				count++;
			}
		}
		return count;
	}
}
