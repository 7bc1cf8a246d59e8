/*
 * Stand-in for the consultation API that the app talks to, which cannot be had here. A small HTTP
 * server over a JSON data file: it answers the app's paths from its data, keeps what the app
 * sends for as long as it runs, and serves uploaded files back.
 * Start: ApiServer <port> <data file>.
 */
package com.bravalio.server;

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
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, byte[]> files = new HashMap<>();
	private int nextId = 1000;

	public ApiServer(int port, String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		JSONObject seedFiles = data.optJSONObject("files");
		for (Iterator<String> names = seedFiles.keys(); names.hasNext();) {
			String name = names.next();
			files.put(name, Base64.getDecoder().decode(seedFiles.getString(name)));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		ApiServer api = new ApiServer(Integer.parseInt(args[0]), args[1]);
		System.out.println("API stand-in on http://localhost:" + api.getPort());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
				send(exchange, 200, files.get(path.substring(7)), "image/png");
				return;
			}
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			if (path.equals("/api/upload/file.do")) {
				String name = (nextId++) + "_" + query.getOrDefault("name", "file");
				files.put(name, body);
				sendJson(exchange, ok().put("url", base(exchange) + "/files/" + name));
				return;
			}
			if (exchange.getRequestMethod().equals("POST")) {
				query.putAll(parse(new String(body, StandardCharsets.UTF_8)));
			}
			JSONObject answer = answer(path, query, base(exchange));
			if (answer == null) {
				send(exchange, 404, new byte[0], "text/plain");
			} else {
				sendJson(exchange, answer);
			}
		} catch (JSONException | RuntimeException e) {
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	private JSONObject answer(String path, Map<String, String> q, String base) throws JSONException {
		String userId = q.getOrDefault("userid", "");
		switch (path) {
		case "/api/export/docdetail.do": {
			JSONObject doctor = find("doctors", q.get("doctorId"));
			if (doctor == null) {
				return fail("医生不存在");
			}
			return ok().put("doctorinfo", new JSONObject().put("doctor_name", doctor.getString("name"))
					.put("doctor_title", doctor.getString("title")).put("doctor_avatar", url(base, doctor.getString("avatar")))
					.put("hospital", doctor.getString("hospital")).put("good_at", doctor.getString("good_at"))
					.put("info", doctor.getString("info")));
		}
		case "/api/problem/docmsg.do": {
			JSONArray messages = new JSONArray();
			for (JSONObject message : page(list("doctormsg"), q)) {
				JSONObject doctor = find("doctors", message.getString("doctor"));
				messages.put(new JSONObject().put("doc_id", doctor.getString("id")).put("doc_name", doctor.getString("name"))
						.put("doc_avatar", url(base, doctor.getString("avatar"))).put("info", message.getString("info"))
						.put("problemid", message.getString("problem")));
			}
			return ok().put("doctormsg", messages);
		}
		case "/api/account/hotCommunity.do":
		case "/api/account/allCommunity.do": {
			List<JSONObject> circles = list("circles");
			if (path.contains("hot")) {
				circles.sort((a, b) -> b.optInt("attention") - a.optInt("attention"));
			}
			JSONObject user = find("users", userId);
			JSONArray answer = new JSONArray();
			for (JSONObject circle : page(circles, q)) {
				boolean subscribed = user != null && user.getJSONArray("circles").toString().contains("\"" + circle.getString("id") + "\"");
				answer.put(new JSONObject().put("communityId", circle.getString("id")).put("communityName", circle.getString("name"))
						.put("communityInfo", circle.getString("info")).put("communityImageUrl", url(base, circle.getString("image")))
						.put("subscribe", subscribed).put("attention", String.valueOf(circle.getInt("attention"))));
			}
			return ok().put("commnuity", answer);
		}
		case "/api/account/queryTopic.do": {
			List<JSONObject> topics = new ArrayList<>();
			for (JSONObject topic : list("topics")) {
				if (topic.getString("circle").equals(q.get("communityid"))) {
					topics.add(0, topic);
				}
			}
			JSONArray posts = new JSONArray();
			for (JSONObject topic : page(topics, q)) {
				JSONObject user = find("users", topic.getString("user"));
				posts.put(new JSONObject().put("type", "0").put("postId", topic.getString("id")).put("postTitle", topic.getString("title"))
						.put("content", topic.getString("content")).put("userId", user.getString("id"))
						.put("userName", user.getString("nickname")).put("userAvatar", url(base, user.getString("avatar")))
						.put("userPhoneNum", user.getString("phone")).put("createTimeMs", topic.getLong("time"))
						.put("replyNum", String.valueOf(topic.getJSONArray("replies").length()))
						.put("postImages", images(base, topic, false)));
			}
			return ok().put("posts", posts);
		}
		case "/api/account/topicDetail.do":
		case "/api/account/replyDetail.do": {
			JSONObject topic = find("topics", q.get("topicid"));
			if (topic == null) {
				return fail("帖子不存在");
			}
			JSONArray replies = new JSONArray();
			for (JSONObject reply : page(list(topic.getJSONArray("replies")), q)) {
				JSONObject user = find("users", reply.getString("user"));
				replies.put(new JSONObject().put("replyPostId", reply.getString("id")).put("userId", user.getString("id"))
						.put("userName", user.getString("nickname")).put("userPhoneNum", user.getString("phone"))
						.put("userAvatar", url(base, user.getString("avatar"))).put("content", reply.getString("content"))
						.put("createTimeMs", String.valueOf(reply.getLong("time"))).put("likeNum", String.valueOf(reply.getInt("likes")))
						.put("replyNum", "0"));
			}
			if (path.contains("reply")) {
				return ok().put("replyPosts", replies);
			}
			JSONObject user = find("users", topic.getString("user"));
			return ok().put("replyPosts", replies).put("postFloorId", topic.getString("id")).put("postTitle", topic.getString("title"))
					.put("postContent", topic.getString("content")).put("postFloorName", user.getString("nickname"))
					.put("postFloorPhoneNum", user.getString("phone")).put("postFloorAvatar", url(base, user.getString("avatar")))
					.put("replyNum", String.valueOf(topic.getJSONArray("replies").length()))
					.put("createTimeMs", String.valueOf(topic.getLong("time"))).put("communityid", topic.getString("circle"))
					.put("postImages", images(base, topic, true));
		}
		case "/api/account/login.do":
			for (JSONObject user : list("users")) {
				if (user.getString("phone").equals(q.get("phone"))) {
					if (!user.getString("password").equals(q.get("password"))) {
						return fail("密码错误");
					}
					return ok().put("userId", user.getString("id")).put("nickname", user.getString("nickname"))
							.put("avatarUrl", url(base, user.getString("avatar")));
				}
			}
			return fail("用户不存在");
		case "/api/problem/create.do": {
			if (find("users", userId) == null || q.getOrDefault("content", "").isEmpty()) {
				return fail("提交失败");
			}
			long now = System.currentTimeMillis();
			JSONArray posts = new JSONArray().put(new JSONObject().put("from_doctor", false).put("type", 49)
					.put("content", q.get("content")).put("time", now));
			for (String image : q.getOrDefault("images", "").split(",")) {
				if (!image.isEmpty()) {
					posts.put(new JSONObject().put("from_doctor", false).put("type", 67).put("content", image).put("time", now));
				}
			}
			data.getJSONArray("problems").put(new JSONObject().put("id", String.valueOf(nextId++)).put("user", userId)
					.put("doctor", "").put("status", 0).put("viewed", true).put("age", q.get("age")).put("sex", q.get("sex"))
					.put("posts", posts));
			return ok();
		}
		case "/api/problem/history.do": {
			if (find("users", userId) == null) {
				return fail("请重新登录");
			}
			List<JSONObject> mine = new ArrayList<>();
			for (JSONObject problem : list("problems")) {
				if (problem.getString("user").equals(userId)) {
					mine.add(problem);
				}
			}
			// Newest first; problems made in the same millisecond by their ids.
			mine.sort((a, b) -> created(a) != created(b) ? Long.compare(created(b), created(a))
					: Integer.compare(b.optInt("id"), a.optInt("id")));
			JSONArray problems = new JSONArray();
			for (JSONObject problem : page(mine, q)) {
				JSONObject first = problem.getJSONArray("posts").getJSONObject(0);
				problems.put(new JSONObject().put("problem_id", problem.getInt("id")).put("content", first.getString("content"))
						.put("created_time_ms", first.getLong("time")).put("status", problem.getInt("status"))
						.put("is_viewed", problem.getBoolean("viewed")));
			}
			return ok().put("problems", problems);
		}
		case "/api/problem/detail.do": {
			JSONObject problem = find("problems", q.get("problem_id"));
			if (problem == null) {
				return fail("问题不存在");
			}
			boolean mine = problem.getString("user").equals(userId);
			if (mine) {
				problem.put("viewed", true);
			}
			JSONObject doctor = find("doctors", problem.getString("doctor"));
			JSONArray posts = new JSONArray();
			int postId = 0;
			for (JSONObject post : page(list(problem.getJSONArray("posts")), q)) {
				posts.put(new JSONObject().put("post_id", ++postId).put("from_doctor", post.getBoolean("from_doctor"))
						.put("content_type", post.getInt("type")).put("content", post.getString("content"))
						.put("created_time_ms", post.getLong("time")));
			}
			JSONObject answer = new JSONObject().put("problem_id", problem.getString("id")).put("status", problem.getInt("status"))
					.put("is_mine", mine).put("posts", posts);
			if (doctor != null) {
				answer.put("doctor_id", doctor.getString("id")).put("doctor_name", doctor.getString("name"))
						.put("doctor_title", doctor.getString("title")).put("doctor_avatar", url(base, doctor.getString("avatar")));
			}
			return ok().put("problem", answer);
		}
		case "/api/problem/append.do": {
			JSONObject problem = find("problems", q.get("problem_id"));
			if (problem == null || !problem.getString("user").equals(userId)) {
				return fail("追问失败");
			}
			JSONArray posts = new JSONArray(q.getOrDefault("posts", "[]"));
			for (int i = 0; i < posts.length(); i++) {
				JSONObject post = posts.getJSONObject(i);
				// An image is only taken by a URL that an upload returned.
				if (post.getInt("content_type") == 67 && !post.optString("content").startsWith("http")) {
					return fail("图片上传失败");
				}
			}
			for (int i = 0; i < posts.length(); i++) {
				JSONObject post = posts.getJSONObject(i);
				problem.getJSONArray("posts").put(new JSONObject().put("from_doctor", false).put("type", post.getInt("content_type"))
						.put("content", post.getString("content")).put("time", System.currentTimeMillis()));
			}
			return ok();
		}
		default:
			return null;
		}
	}

	private JSONArray images(String base, JSONObject topic, boolean withSize) throws JSONException {
		JSONArray images = new JSONArray();
		for (int i = 0; i < topic.getJSONArray("images").length(); i++) {
			JSONObject image = new JSONObject().put("postImageUrl", url(base, topic.getJSONArray("images").getString(i)));
			images.put(withSize ? image.put("imageWidth", "8").put("imageHeight", "8") : image);
		}
		return images;
	}

	private static long created(JSONObject problem) {
		return problem.optJSONArray("posts").optJSONObject(0).optLong("time");
	}

	private List<JSONObject> list(String name) throws JSONException {
		return list(data.getJSONArray(name));
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			items.add(array.getJSONObject(i));
		}
		return items;
	}

	private JSONObject find(String name, String id) throws JSONException {
		for (JSONObject item : list(name)) {
			if (item.getString("id").equals(id)) {
				return item;
			}
		}
		return null;
	}

	private static List<JSONObject> page(List<JSONObject> items, Map<String, String> q) {
		int start = Math.min(Integer.parseInt(q.getOrDefault("start_num", "0")), items.size());
		int end = Math.min(start + Integer.parseInt(q.getOrDefault("limit", "20")), items.size());
		return items.subList(start, end);
	}

	private static String url(String base, String path) {
		return path.startsWith("/") ? base + path : path;
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("result", "1").put("message", "");
	}

	private static JSONObject fail(String message) throws JSONException {
		return new JSONObject().put("result", "0").put("message", message);
	}

	private static String base(HttpExchange exchange) {
		return "http://" + exchange.getRequestHeaders().getFirst("Host");
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> values = new HashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int at = pair.indexOf('=');
				values.put(decode(at < 0 ? pair : pair.substring(0, at)), at < 0 ? "" : decode(pair.substring(at + 1)));
			}
		}
		return values;
	}

	private static String decode(String value) {
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return bytes.toByteArray();
	}

	private static void sendJson(HttpExchange exchange, JSONObject answer) throws IOException {
		send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
