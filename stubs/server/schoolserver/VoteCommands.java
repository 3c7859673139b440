// Stand-in for the school's servers: polls, the lottery and small payments (vote_*.json).
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class VoteCommands {
	private VoteCommands() {
	}

	static void register(SchoolServer server) {
		registerLottery(server);
		registerPayments(server);
		// polls by state: 0 running and not yet voted by the user, 1 voted by the user, 2 all
		server.add("showVotePartInByUserid", (request, store) -> {
			String user = request.tokenUser(), now = now();
			List<JSONObject> rows = new ArrayList<>();
			JSONArray polls = store.table("vote_polls");
			for (int i = 0; i < polls.length(); i++) {
				JSONObject poll = polls.getJSONObject(i);
				boolean voted = voted(store, poll.getString("vi_id"), user);
				boolean running = poll.optInt("vi_state") != 1 && now.compareTo(poll.getString("vi_endtime")) < 0;
				int state = request.getInt("state", 2);
				if (state == 2 || (state == 1 && voted) || (state == 0 && running && !voted)) {
					rows.add(poll);
				}
			}
			JSONObject answer = SchoolServer.ok(Store.page(rows, request.getInt("page", 1), request.getInt("pageCount", 10)));
			answer.put("currenttime", now);
			return answer;
		});
		server.add("getVoteCacheOptionsByid", (request, store) ->
				SchoolServer.ok(new JSONArray(store.where("vote_options", "vi_id", request.get("id")))));
		// how many options the user has voted for in the poll
		server.add("getVoteIsHaveVoteById", (request, store) -> {
			int count = 0;
			for (JSONObject ballot : store.where("vote_ballots", "vi_id", request.get("id"))) {
				count += ballot.getString("yhbh").equals(request.tokenUser()) ? 1 : 0;
			}
			return SchoolServer.ok(count);
		});
		// one ballot per option picked; a poll is voted once, while it runs
		server.add("castVoteByUserid", (request, store) -> {
			String viid = request.get("viid"), user = request.tokenUser();
			JSONObject poll = store.first("vote_polls", "vi_id", viid);
			if (poll == null || poll.optInt("vi_state") == 1 || now().compareTo(poll.getString("vi_endtime")) >= 0) {
				return SchoolServer.error("1", "投票已结束");
			}
			if (voted(store, viid, user)) {
				return SchoolServer.error("1", "您已经投过票了");
			}
			String[] ids = request.get("answerids").split(",");
			for (String id : ids) {
				JSONObject option = store.first("vote_options", "vo_id", id);
				if (option == null || !viid.equals(option.getString("vi_id"))) {
					return SchoolServer.error("1", "选项不存在");
				}
			}
			if (ids.length < poll.getInt("min_num") || ids.length > poll.getInt("max_num")) {
				return SchoolServer.error("1", "选项数量不对");
			}
			for (String id : ids) {
				store.insert("vote_ballots", new JSONObject().put("vi_id", viid).put("vo_id", id).put("yhbh", user));
			}
			return SchoolServer.ok(ids.length);
		});
		server.add("getVoteResultById", (request, store) -> SchoolServer.ok(Store.page(results(store, request.get("id")),
				request.getInt("page", 1), request.getInt("pageCount", 20))));
		// the poll (data) and its options with their counts (answers, beside data)
		server.add("getVoteInfoByid", (request, store) -> {
			JSONObject poll = store.first("vote_polls", "vi_id", request.get("id"));
			if (poll == null) {
				return SchoolServer.error("1", "投票不存在");
			}
			JSONObject answer = SchoolServer.ok(poll);
			answer.put("answers", new JSONArray(results(store, request.get("id"))));
			return answer;
		});
	}

	static void registerLottery(SchoolServer server) {
		server.add("showLuckyActivityList", (request, store) -> SchoolServer.ok(store.table("vote_lottery_events")));
		server.add("showPrizeActivityList", (request, store) ->
				SchoolServer.ok(new JSONArray(store.where("vote_lottery_prizes", "activityId", request.get("id")))));
		server.add("showActivityDesById", (request, store) -> {
			JSONObject event = store.first("vote_lottery_events", "id", request.get("id"));
			return event == null ? SchoolServer.error("1", "活动不存在")
					: SchoolServer.ok(new JSONObject().put("content", event.getString("content")));
		});
		// one draw of the user while the event runs and draws are left: a prize in stock, by its chance
		server.add("luckyDraw", (request, store) -> {
			String user = request.get("stuNo"), id = request.get("activityId");
			JSONObject event = store.first("vote_lottery_events", "id", id);
			if (event == null || now().substring(0, 16).compareTo(event.getString("endTime")) > 0) {
				return SchoolServer.error("1", "活动已结束");
			}
			int drawn = 0;
			for (JSONObject draw : store.where("vote_lottery_draws", "activityId", id)) {
				drawn += draw.getString("stuNo").equals(user) ? 1 : 0;
			}
			if (user.isEmpty() || drawn >= event.getInt("times")) {
				return SchoolServer.error("1", "您的抽奖次数已用完");
			}
			List<JSONObject> prizes = new ArrayList<>();
			int total = 0;
			for (JSONObject prize : store.where("vote_lottery_prizes", "activityId", id)) {
				if (prize.getInt("stock") > 0) {
					prizes.add(prize);
					total += prize.getInt("chance");
				}
			}
			int pick = (int) (Math.random() * total);
			JSONObject won = prizes.get(0);
			for (JSONObject prize : prizes) {
				pick -= prize.getInt("chance");
				if (pick < 0) {
					won = prize;
					break;
				}
			}
			won.put("stock", won.getInt("stock") - 1);
			boolean thanks = "谢谢参与".equals(won.getString("name"));
			JSONObject draw = new JSONObject().put("activityId", id).put("stuNo", user)
					.put("awardId", won.getString("id")).put("awardName", won.getString("name"))
					.put("prizeName", won.getString("prize")).put("awardPic", won.getString("pic"))
					.put("redeemCode", thanks ? "" : String.format("%s-%04d", id, store.table("vote_lottery_draws").length() + 1));
			store.insert("vote_lottery_draws", draw);
			return SchoolServer.ok(draw);
		});
	}

	static void registerPayments(SchoolServer server) {
		// the user's fee items in a state (-1 all), and which payments are offered (pay: 0 both, 1 Alipay, 2 WeChat)
		server.add("getSmallPaymentMyProjectBystate", (request, store) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject item : store.where("vote_pay_items", "yhbh", request.get("userid"))) {
				if (request.get("state").equals("-1") || request.get("state").equals(item.optString("poi_state"))) {
					rows.add(item);
				}
			}
			JSONObject answer = SchoolServer.ok(Store.page(rows, request.getInt("page", 1), request.getInt("pageCount", 10)));
			answer.put("pay", store.record("vote_pay").optInt("pay"));
			return answer;
		});
		server.add("getSmallPayAliPayOrder", (request, store) -> {
			JSONObject order = order(request, store, 1);
			// The order string built here holds only app_id, method, charset and the URL-encoded
			// biz_content, with no sign_type, timestamp, version or sign. Alipay's app payment
			// expects those as well, with a sign computed over all the parameters.
			return order.has("code") ? order : SchoolServer.ok("app_id=" + store.record("vote_pay").getString("alipayAppId")
					+ "&method=alipay.trade.app.pay&charset=utf-8&biz_content=" + java.net.URLEncoder.encode(new JSONObject()
					.put("out_trade_no", order.getString("out_trade_no")).put("total_amount", order.getString("fee"))
					.put("subject", order.getString("subject")).toString(), java.nio.charset.StandardCharsets.UTF_8));
		});
		server.add("getSmallPayWxPayOrder", (request, store) -> {
			JSONObject order = order(request, store, 2);
			// The sign is left empty, and prepayid is this store's own order number (SP1001,
			// SP1002 and so on). WeChat Pay's app payment needs a prepayid issued by its
			// unified-order API and a sign computed with the merchant key over these fields.
			return order.has("code") ? order : SchoolServer.ok(new JSONObject().put("appid", store.record("vote_pay").getString("wxAppId"))
					.put("mch_id", store.record("vote_pay").getString("wxMchId")).put("prepayid", order.getString("out_trade_no"))
					.put("nonce_str", Long.toHexString(System.nanoTime())).put("package", "Sign=WXPay")
					.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", ""));
		});
	}

	/** A new order of the user's unpaid item for its whole fee, or an error answer. */
	private static JSONObject order(Request request, Store store, int method) throws org.json.JSONException {
		JSONObject item = null;
		for (JSONObject row : store.where("vote_pay_items", "pi_code", request.get("projectid"))) {
			item = row.getString("yhbh").equals(request.get("userid")) ? row : item;
		}
		if (item == null || item.getInt("poi_state") != 0) {
			return SchoolServer.error("1", "该项目不能缴费");
		}
		if (Math.abs(Float.parseFloat(request.get("fee")) - item.getDouble("pi_totaltoll")) > 0.001) {
			return SchoolServer.error("1", "缴费金额不符");
		}
		JSONObject order = new JSONObject().put("out_trade_no", "SP" + (store.table("vote_pay_orders").length() + 1001))
				.put("projectid", request.get("projectid")).put("userid", request.get("userid")).put("subject", request.get("subject"))
				.put("fee", request.get("fee")).put("method", method).put("state", 0);
		store.insert("vote_pay_orders", order);
		return order;
	}

	/** The poll's options, each with the votes it got. */
	private static List<JSONObject> results(Store store, String viid) throws org.json.JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject option : store.where("vote_options", "vi_id", viid)) {
			JSONObject row = new JSONObject(option.toString());
			row.put("count", store.where("vote_ballots", "vo_id", option.getString("vo_id")).size());
			rows.add(row);
		}
		return rows;
	}

	private static boolean voted(Store store, String viid, String user) throws org.json.JSONException {
		for (JSONObject ballot : store.where("vote_ballots", "vi_id", viid)) {
			if (ballot.getString("yhbh").equals(user)) {
				return true;
			}
		}
		return false;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
