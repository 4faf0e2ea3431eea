/* Part of the backend stand-in (see Backend): the member services (VIP and its orders, coins and
 * the exchange centre, sign-in and tasks, invitations, account transfer, play records and
 * favourites). Payment is billing: pay/payOrder only opens an order; nothing the app can call
 * marks it paid, only markPaid (a test's own call). */
package com.zensaren.movies.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MemberApi {
    /** Seconds the stand-in takes to move an account over. */
    static final int TRANSFER_SECONDS = 3;

    static void register(Backend backend) {
        // VIP: the price options, the rights and the user's own state.
        backend.route("user_info/getVip", call -> {
            JsonObject user = call.requireUser();
            JsonObject answer = new JsonObject();
            JsonArray time = new JsonArray();
            for (JsonElement e : backend.list("vip_prices")) {
                JsonObject price = e.getAsJsonObject().deepCopy();
                price.remove("days");
                time.add(price);
            }
            answer.add("time", time);
            answer.add("right", withAbs(backend, backend.list("vip_rights"), "pic"));
            JsonObject info = vipState(user);
            info.add("nickname", user.get("nickname"));
            info.addProperty("avatar", backend.abs(user.get("avatar").getAsString()));
            answer.add("userInfo", info);
            return answer;
        });
        backend.route("user_info/getNewInfo", call -> vipState(call.requireUser()));
        // Opens an unpaid order for a price option and hands out the address to pay it at.
        backend.route("pay/payOrder", call -> {
            JsonObject user = call.requireUser();
            JsonObject price = byId(backend.list("vip_prices"), call.i("id", 0));
            int type = call.i("type", 0);
            if (price == null) {
                throw new Backend.ApiException("套餐不存在");
            }
            if (type != 1 && type != 2) {
                throw new Backend.ApiException("请选择支付方式");
            }
            JsonArray orders = own(user, "orders");
            JsonObject order = new JsonObject();
            order.addProperty("id", nextId(orders));
            order.addProperty("order_no", "VIP" + System.currentTimeMillis() + user.get("id").getAsInt() + orders.size());
            order.addProperty("user_id", user.get("id").getAsInt());
            order.add("name", price.get("name"));
            order.add("desc", price.get("title"));
            order.add("total_price", price.get("count_price"));
            order.add("days", price.get("days"));
            order.addProperty("pay_type", type);
            order.addProperty("status", 0);
            order.addProperty("pay_time", "");
            order.addProperty("createtime", now());
            orders.add(order);
            JsonObject answer = new JsonObject();
            answer.addProperty("pay_url", backend.host() + "/pay/" + order.get("order_no").getAsString());
            return answer;
        });
        // The user's orders, newest first.
        backend.route("order/getOrder", call -> backend.page(newestFirst(own(call.requireUser(), "orders")), call));

        // Coins and what they buy.
        backend.route("exchange/index", call -> {
            JsonObject user = call.requireUser();
            if (call.isPost()) {
                JsonObject item = byId(backend.list("exchange_items"), call.i("id", 0));
                if (item == null) {
                    throw new Backend.ApiException("商品不存在");
                }
                int price = item.get("gold_number").getAsInt();
                if (coins(user) < price) {
                    throw new Backend.ApiException("金币不足");
                }
                addCoins(user, -price, "兑换" + item.get("name").getAsString(), 2);
                if (item.has("vip_days")) {
                    extendVip(user, item.get("vip_days").getAsInt());
                }
                return new Backend.Message("兑换成功");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("user_money", String.valueOf(coins(user)));
            answer.add("list", withAbs(backend, backend.list("exchange_items"), "pic"));
            return answer;
        });
        // The coin log, newest first.
        backend.route("exchange/log", call -> backend.page(newestFirst(own(call.requireUser(), "coin_log")), call));

        // The sign-in calendar; a POST signs today in (once a day), the streak's day gives the coins.
        backend.route("user_signin/index", call -> {
            JsonObject user = call.requireUser();
            JsonArray rewards = backend.list("signin_rewards");
            int days = streak(user);
            if (call.isPost()) {
                if (today().equals(lastSignIn(user))) {
                    throw new Backend.ApiException("今日已签到");
                }
                days = days % rewards.size() + 1;
                JsonObject signin = new JsonObject();
                signin.addProperty("last", today());
                signin.addProperty("days", days);
                user.add("signin", signin);
                int coin = rewards.get(days - 1).getAsInt();
                addCoins(user, coin, "签到奖励", 1);
                return new Backend.Message("签到成功，获得" + coin + "金币");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("days", days);
            answer.addProperty("user_money", String.valueOf(coins(user)));
            JsonArray calendar = new JsonArray();
            for (int i = 0; i < rewards.size(); i++) {
                JsonObject day = new JsonObject();
                day.addProperty("day", i + 1);
                day.add("coin", rewards.get(i));
                calendar.add(day);
            }
            answer.add("signin", calendar);
            return answer;
        });
        // The tasks, each done or not today; a POST (it carries no id) completes the share task.
        backend.route("task/index", call -> {
            JsonObject user = call.requireUser();
            if (call.isPost()) {
                for (JsonElement e : backend.list("tasks")) {
                    JsonObject task = e.getAsJsonObject();
                    if (task.get("type").getAsInt() == 2) {
                        if (taskDone(user, task)) {
                            throw new Backend.ApiException("今日任务已完成");
                        }
                        JsonObject done = user.has("tasks_done") ? user.getAsJsonObject("tasks_done") : new JsonObject();
                        done.addProperty(task.get("id").getAsString(), today());
                        user.add("tasks_done", done);
                        int coin = task.get("coin").getAsInt();
                        addCoins(user, coin, task.get("title").getAsString(), 1);
                        return new Backend.Message("任务完成，获得" + coin + "金币");
                    }
                }
                throw new Backend.ApiException("没有可完成的任务");
            }
            JsonArray tasks = new JsonArray();
            for (JsonElement e : backend.list("tasks")) {
                JsonObject task = e.getAsJsonObject().deepCopy();
                task.addProperty("pic", backend.abs(task.get("pic").getAsString()));
                task.addProperty("is_success", taskDone(user, task) ? 1 : 0);
                task.remove("coin");
                tasks.add(task);
            }
            return tasks;
        });

        // The people the user invited, newest first.
        backend.route("invitation/getInvitationLog", call -> {
            JsonObject user = call.requireUser();
            JsonArray mine = new JsonArray();
            for (JsonElement e : newestFirst(backend.list("invitations"))) {
                JsonObject invitation = e.getAsJsonObject();
                if (invitation.get("inviter_id").getAsInt() == user.get("id").getAsInt()) {
                    JsonObject row = new JsonObject();
                    row.add("nickname", invitation.get("nickname"));
                    String mobile = invitation.get("mobile").getAsString();
                    row.addProperty("mobile", mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4));
                    row.addProperty("avatar", backend.abs(invitation.get("avatar").getAsString()));
                    row.add("createtime", invitation.get("createtime"));
                    mine.add(row);
                }
            }
            return backend.page(mine, call);
        });
        // The share ranking: per inviter, how many joined and the VIP days that earned.
        backend.route("invitation/statistics", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : backend.list("invitations")) {
                JsonObject invitation = e.getAsJsonObject();
                int inviter = invitation.get("inviter_id").getAsInt();
                JsonObject row = null;
                for (JsonObject r : rows) {
                    if (r.get("user_id").getAsInt() == inviter) {
                        row = r;
                    }
                }
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("user_id", inviter);
                    JsonObject known = byId(backend.list("users"), inviter);
                    row.add("nickname", known != null ? known.get("nickname") : invitation.get("inviter_name"));
                    row.addProperty("avatar", backend.abs(known != null ? known.get("avatar").getAsString() : invitation.get("inviter_avatar").getAsString()));
                    row.addProperty("countPeople", 0);
                    row.addProperty("type", 1);
                    rows.add(row);
                }
                row.addProperty("countPeople", row.get("countPeople").getAsInt() + 1);
                row.add("countTime", invitation.get("createtime"));
            }
            rows.sort((a, b) -> b.get("countPeople").getAsInt() - a.get("countPeople").getAsInt());
            int perPerson = backend.data.get("invitation_vip_days").getAsInt();
            JsonArray ranking = new JsonArray();
            for (JsonObject row : rows) {
                row.addProperty("vip_time", row.get("countPeople").getAsInt() * perPerson + "天");
                ranking.add(row);
            }
            return backend.page(ranking, call).get("data");
        });

        // Where an account can be moved from; a POST starts moving it, getTransfer tells how it went.
        backend.route("common/accountTransfer", call -> {
            JsonObject user = call.requireUser();
            if (call.isPost()) {
                JsonObject source = byId(backend.list("transfer_sources"), call.i("id", 0));
                if (source == null) {
                    throw new Backend.ApiException("请选择转移平台");
                }
                JsonObject transfer = new JsonObject();
                transfer.add("source_id", source.get("id"));
                transfer.addProperty("started", System.currentTimeMillis());
                user.add("transfer", transfer);
                return new Backend.Message("已提交");
            }
            JsonArray sources = new JsonArray();
            for (JsonElement e : backend.list("transfer_sources")) {
                JsonObject source = e.getAsJsonObject().deepCopy();
                source.addProperty("pic", backend.abs(source.get("pic").getAsString()));
                source.remove("accounts");
                sources.add(source);
            }
            return sources;
        });
        // 0 while moving; then 1 when the source knows the user's number, else 2.
        backend.route("common/getTransfer", call -> {
            JsonObject user = call.requireUser();
            if (!user.has("transfer")) {
                throw new Backend.ApiException("没有进行中的转移");
            }
            JsonObject transfer = user.getAsJsonObject("transfer");
            JsonObject answer = new JsonObject();
            answer.add("mobile", user.get("mobile"));
            if (System.currentTimeMillis() - transfer.get("started").getAsLong() < TRANSFER_SECONDS * 1000L) {
                answer.addProperty("status", 0);
                return answer;
            }
            JsonObject source = byId(backend.list("transfer_sources"), transfer.get("source_id").getAsInt());
            boolean known = source.getAsJsonArray("accounts").contains(user.get("mobile"));
            answer.addProperty("status", known ? 1 : 2);
            return answer;
        });

        // Play records (written by user_info/addPlaybackRecord), newest first, as personalCenter's "log".
        backend.route("user_info/playbackRecord", call -> {
            JsonObject answer = new JsonObject();
            answer.add("log", backend.page(newestFirst(own(call.requireUser(), "records")), call));
            return answer;
        });
        backend.route("user_info/delPlaybackRecord", call -> {
            removeByIds(own(call.requireUser(), "records"), call.s("id"));
            return new Backend.Message("删除成功");
        });

        // Favourites (written by video_home/collection) of one kind, newest first: the video or topic.
        backend.route("collection/get", call -> {
            JsonObject user = call.requireUser();
            int special = call.i("is_special", 0);
            JsonArray favourites = favourites(user);
            JsonArray rows = new JsonArray();
            for (JsonElement e : newestFirst(favourites)) {
                JsonObject favourite = e.getAsJsonObject();
                if (favourite.get("is_special").getAsInt() != special) {
                    continue;
                }
                JsonObject row = favourite.deepCopy();
                int id = favourite.get("c_id").getAsInt();
                JsonObject item = new JsonObject();
                if (special == 0) {
                    JsonObject video = byId(backend.list("videos"), id);
                    if (video == null) {
                        continue;
                    }
                    item.add("id", video.get("id"));
                    item.add("name", video.get("name"));
                    item.addProperty("vod_pic", backend.abs(video.get("vod_pic").getAsString()));
                    item.add("vod_remarks", video.get("vod_remarks"));
                    row.add("vod", item);
                } else {
                    JsonObject topic = byId(backend.list("topics"), id);
                    if (topic == null) {
                        continue;
                    }
                    item.add("id", topic.get("id"));
                    item.add("name", topic.get("title"));
                    item.addProperty("vod_pic", backend.abs(topic.get("pic").getAsString()));
                    item.add("content", topic.get("content"));
                    row.add("special", item);
                }
                rows.add(row);
            }
            return backend.page(rows, call);
        });
        backend.route("collection/delCollection", call -> {
            removeByIds(favourites(call.requireUser()), call.s("id"));
            return new Backend.Message("删除成功");
        });
    }

    /**
     * The payment of an order arrived (billing): the order is paid and the user's VIP runs its days
     * longer. Only tests call this; the app cannot.
     */
    public static void markPaid(Backend backend, String orderNo) {
        synchronized (backend) {
            for (JsonElement u : backend.list("users")) {
                JsonObject user = u.getAsJsonObject();
                for (JsonElement o : own(user, "orders")) {
                    JsonObject order = o.getAsJsonObject();
                    if (order.get("order_no").getAsString().equals(orderNo) && order.get("status").getAsInt() == 0) {
                        order.addProperty("status", 1);
                        order.addProperty("pay_time", now());
                        extendVip(user, order.get("days").getAsInt());
                        return;
                    }
                }
            }
        }
        throw new IllegalArgumentException("no unpaid order " + orderNo);
    }

    private static JsonObject vipState(JsonObject user) {
        JsonObject state = new JsonObject();
        state.add("is_vip", user.get("is_vip"));
        state.add("vip_day", user.get("vip_day"));
        return state;
    }

    /** VIP until days after today, or after the current end when it is still running. */
    private static void extendVip(JsonObject user, int days) {
        LocalDate from = LocalDate.now();
        if (user.get("is_vip").getAsInt() == 1) {
            LocalDate end = LocalDate.parse(user.get("vip_day").getAsString());
            from = end.isAfter(from) ? end : from;
        }
        user.addProperty("is_vip", 1);
        user.addProperty("vip_day", from.plusDays(days).toString());
    }

    private static int coins(JsonObject user) {
        return user.has("coins") ? user.get("coins").getAsInt() : 0;
    }

    /** Changes the user's coins and logs it (type 1 earned, 2 spent). */
    private static void addCoins(JsonObject user, int change, String remark, int type) {
        user.addProperty("coins", coins(user) + change);
        JsonArray log = own(user, "coin_log");
        JsonObject entry = new JsonObject();
        entry.addProperty("id", nextId(log));
        entry.addProperty("user_id", user.get("id").getAsInt());
        entry.addProperty("change", Math.abs(change));
        entry.addProperty("is_income", change > 0 ? 1 : 0);
        entry.addProperty("remark", remark);
        entry.addProperty("type", type);
        entry.addProperty("createtime", now());
        log.add(entry);
    }

    private static String lastSignIn(JsonObject user) {
        return user.has("signin") ? user.getAsJsonObject("signin").get("last").getAsString() : "";
    }

    /** Days signed in a row up to today or yesterday; 0 once a day was missed. */
    private static int streak(JsonObject user) {
        String last = lastSignIn(user);
        if (last.equals(today()) || last.equals(LocalDate.now().minusDays(1).toString())) {
            return user.getAsJsonObject("signin").get("days").getAsInt();
        }
        return 0;
    }

    private static boolean taskDone(JsonObject user, JsonObject task) {
        if (task.get("type").getAsInt() == 1) {
            return today().equals(lastSignIn(user));
        }
        JsonObject done = user.has("tasks_done") ? user.getAsJsonObject("tasks_done") : new JsonObject();
        String id = task.get("id").getAsString();
        return done.has(id) && today().equals(done.get(id).getAsString());
    }

    /** The user's favourites, each given a lasting id (the one collection/delCollection takes). */
    private static JsonArray favourites(JsonObject user) {
        JsonArray favourites = own(user, "favourites");
        for (JsonElement e : favourites) {
            if (!e.getAsJsonObject().has("id")) {
                e.getAsJsonObject().addProperty("id", nextId(favourites));
            }
        }
        return favourites;
    }

    /** Removes the items whose ids the comma list names ("3,7"). */
    private static void removeByIds(JsonArray items, String ids) throws Backend.ApiException {
        Set<String> wanted = new HashSet<>(Arrays.asList(ids.split(",")));
        List<JsonElement> gone = new ArrayList<>();
        for (JsonElement e : items) {
            if (wanted.contains(e.getAsJsonObject().get("id").getAsString())) {
                gone.add(e);
            }
        }
        if (gone.isEmpty()) {
            throw new Backend.ApiException("记录不存在");
        }
        for (JsonElement e : gone) {
            items.remove(e);
        }
    }

    /** The user's own list under key, made on first use. */
    private static JsonArray own(JsonObject user, String key) {
        if (!user.has(key)) {
            user.add(key, new JsonArray());
        }
        return user.getAsJsonArray(key);
    }

    private static JsonArray newestFirst(JsonArray items) {
        JsonArray copy = new JsonArray();
        for (int i = items.size() - 1; i >= 0; i--) {
            copy.add(items.get(i));
        }
        return copy;
    }

    private static JsonArray withAbs(Backend backend, JsonArray items, String key) {
        JsonArray copy = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty(key, backend.abs(item.get(key).getAsString()));
            copy.add(item);
        }
        return copy;
    }

    private static JsonObject byId(JsonArray items, int id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int nextId(JsonArray items) {
        int max = 0;
        for (JsonElement e : items) {
            if (e.getAsJsonObject().has("id")) {
                max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
            }
        }
        return max + 1;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
