// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Call;
import server.StandInServer.Endpoint;

/** A shop's member circle as visitors see it: its members and dynamics, upvotes, comments and replies. */
class VipCircleApi {
	/** Page sizes: members (VipCircleAllMenberActivity), dynamics (VipCircleMainActivity), comments. */
	static final int MEMBERS = 15, DYNAMICS = 10, PRAISES = 20;

	static void register(final StandInServer server) {
		final Data data = server.data;
		// name, circle owner, one page of members, the recommended VIPs and the latest notice (公告).
		server.onOpen("GET", "/visitor/vipcircle-detail", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = data.company(call.need("companyId"));
				List<Object> members = new ArrayList<Object>();
				for (String id : page(data.<String>circle(company, "members"), call, MEMBERS)) {
					members.add(member(data, id, company));
				}
				List<Object> vips = new ArrayList<Object>();
				for (String id : data.<String>circle(company, "recommendVips")) {
					vips.add(member(data, id, company));
				}
				Map<String, Object> lastestOpen = null;
				for (Map<String, Object> dynamic : data.<Map<String, Object>>circle(company, "dynamics")) {
					if ("open".equals(dynamic.get("dynamicCate"))) {
						lastestOpen = view(data, dynamic, null);
					}
				}
				String owner = String.valueOf(company.get("applyUserId"));
				Object name = company.containsKey("vipCircleName") ? company.get("vipCircleName") : company.get("name");
				return Data.record("name", name, "managerId", owner, "manager", data.brief(owner), "members", members,
						"recommendVips", vips, "lastestOpen", lastestOpen);
			}
		});
		// One page of the circle's dynamics, of one dynamicCate or all; the pinned first, then the newest.
		server.onOpen("GET", "/visitor/dynamic-list", new Endpoint() {
			public Object handle(Call call) {
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> dynamic : data.<Map<String, Object>>circle(data.company(call.need("companyId")), "dynamics")) {
					if (call.get("dynamicCate") == null || call.get("dynamicCate").equals(dynamic.get("dynamicCate"))) {
						all.add(0, dynamic);
					}
				}
				Collections.sort(all, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return (Integer) b.get("isTop") - (Integer) a.get("isTop");
					}
				});
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> dynamic : page(all, call, DYNAMICS)) {
					list.add(view(data, dynamic, call.get("userId")));
				}
				return list;
			}
		});
		// One dynamic; each look counts as a visit.
		server.onOpen("GET", "/visitor/dynamic-detail", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> dynamic = dynamic(data, call.need("dynamicId"));
				dynamic.put("visitCount", (Integer) dynamic.get("visitCount") + 1);
				return view(data, dynamic, call.get("userId"));
			}
		});
		// 点赞, 取消赞: the user's upvote is counted once; a second one takes it back.
		server.on("GET", "/company/vipcircle-content-upvote", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> dynamic = dynamic(data, call.need("targetId"));
				List<String> upvoters = upvoters(dynamic);
				String me = String.valueOf(call.user.get("id"));
				if (!upvoters.remove(me)) {
					upvoters.add(me);
					tellOwner(data, dynamic, "LIKE", "赞了你的动态: " + dynamic.get("title"), me);
				}
				return Data.record();
			}
		});
		// 评论 a dynamic.
		server.on("GET", "/company/vipcircle-content-message", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> dynamic = dynamic(data, call.need("targetId"));
				String content = call.need("content");
				List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
				if (call.get("pictures") != null && call.get("pictures").length() > 0) {
					for (String id : call.get("pictures").split(",")) {
						pictures.add(data.picture(id));
					}
				}
				String me = String.valueOf(call.user.get("id"));
				Map<String, Object> praise = Data.record("praiseId", data.newId(), "praiseType", "dynamic", "targetId",
						dynamic.get("id"), "userId", me, "content", content, "score",
						call.get("score") == null ? 0 : Integer.parseInt(call.get("score")), "createTime",
						System.currentTimeMillis(), "pictures", pictures, "answerItems", new ArrayList<Object>());
				data.praises.add(praise);
				tellOwner(data, dynamic, "COMMENT", "评论了你的动态: " + content, me);
				return Data.record();
			}
		});
		// 回复 a comment.
		server.on("POST", "/praise/praise-answer", new Endpoint() {
			@SuppressWarnings("unchecked")
			public Object handle(Call call) {
				Map<String, Object> praise = Data.find(data.praises, "praiseId", call.need("praiseId"));
				if (praise == null) {
					throw new ApiError(400, "评论不存在");
				}
				String content = call.need("content");
				String me = String.valueOf(call.user.get("id"));
				((List<Object>) praise.get("answerItems")).add(Data.record("content", content, "userId", me,
						"createTime", System.currentTimeMillis()));
				if (!me.equals(praise.get("userId"))) {
					data.notice((String) praise.get("userId"), "COMMENT", "回复了你的评论: " + content, me);
				}
				return Data.record();
			}
		});
		// One page of the comments on a target (a dynamic, a product, a company), the newest first.
		server.onOpen("GET", "/visitor/praise-list", new Endpoint() {
			public Object handle(Call call) {
				String type = call.need("praiseType");
				String target = call.need("targetId");
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> praise : data.praises) {
					if (type.equals(praise.get("praiseType")) && target.equals(praise.get("targetId"))) {
						all.add(0, praise);
					}
				}
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> praise : page(all, call, PRAISES)) {
					Map<String, Object> item = Data.record();
					item.putAll(praise);
					Map<String, Object> user = data.brief((String) praise.get("userId"));
					item.put("nickname", user == null ? null : user.get("nickname"));
					item.put("headImage", user == null ? null : user.get("headImage"));
					item.put("timeAgo", timeAgo((Long) praise.get("createTime")));
					list.add(item);
				}
				return list;
			}
		});
	}

	static <T> List<T> page(List<T> all, Call call, int size) {
		int page = Integer.parseInt(call.need("page"));
		return all.subList(Math.min(all.size(), page * size), Math.min(all.size(), (page + 1) * size));
	}

	/** A circle member as VipCicleMenber names it. */
	static Map<String, Object> member(Data data, String userId, Map<String, Object> company) {
		Map<String, Object> user = Data.find(data.users, "id", userId);
		return Data.record("id", userId, "headImage", user.get("headImage"), "nickname", user.get("nickname"), "gender",
				user.get("gender"), "role", user.get("role"), "companyId", company.get("id"), "signature",
				user.get("signature"), "isManage", "0");
	}

	static Map<String, Object> dynamic(Data data, String id) {
		for (Map<String, Object> company : data.companies) {
			Map<String, Object> dynamic = company.containsKey("dynamics") ? Data.find(data.<Map<String, Object>>circle(company, "dynamics"), "id", id) : null;
			if (dynamic != null) {
				return dynamic;
			}
		}
		throw new ApiError(400, "动态不存在");
	}

	@SuppressWarnings("unchecked")
	static List<String> upvoters(Map<String, Object> dynamic) {
		return (List<String>) dynamic.get("upvoters");
	}

	/** A dynamic as DynamicResponse names it, with hasUpvote for the user asking. */
	static Map<String, Object> view(Data data, Map<String, Object> dynamic, String userId) {
		Map<String, Object> view = Data.record();
		view.putAll(dynamic);
		view.remove("upvoters");
		view.put("upvoteCount", upvoters(dynamic).size());
		view.put("hasUpvote", upvoters(dynamic).contains(userId) ? "1" : "0");
		int comments = 0;
		for (Map<String, Object> praise : data.praises) {
			if ("dynamic".equals(praise.get("praiseType")) && dynamic.get("id").equals(praise.get("targetId"))) {
				comments++;
			}
		}
		view.put("messageCount", String.valueOf(comments));
		return view;
	}

	static void tellOwner(Data data, Map<String, Object> dynamic, String type, String content, String senderId) {
		String owner = String.valueOf(data.company((String) dynamic.get("companyId")).get("applyUserId"));
		if (!owner.equals(senderId)) {
			data.notice(owner, type, content, senderId);
		}
	}

	/** 刚刚, N分钟前, N小时前, N天前. */
	static String timeAgo(long time) {
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		return minutes < 24 * 60 ? minutes / 60 + "小时前" : minutes / (24 * 60) + "天前";
	}
}
