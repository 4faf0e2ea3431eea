/*
 * Part of the backend stand-in (see Backend): feedback, help articles, contacts and the app's
 * version with the APK it serves.
 * Each user's feedback lives on the user object ("feedbacks", seeded from "feedback_seed" by
 * user_id): {id, type_id, type, vod_id, network, remark, pic, is_solve, createtime, messages}.
 * is_solve: 0 open, 1 the service has replied and the user has not read it yet, 2 solved. Every
 * message the user sends gets the service's reply, so a conversation has both sides; reading the
 * conversation clears the unread state.
 */
package com.zensaren.movies.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class FeedbackApi {
    static final String SERVICE_AVATAR = "/media/service.png";

    static void register(Backend backend) {
        for (JsonElement e : backend.list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (!user.has("feedbacks")) {
                JsonArray own = new JsonArray();
                for (JsonElement seed : backend.list("feedback_seed")) {
                    if (seed.getAsJsonObject().get("user_id").getAsInt() == user.get("id").getAsInt()) {
                        own.add(seed.deepCopy());
                    }
                }
                user.add("feedbacks", own);
            }
        }

        backend.route("feed_back_type/get", call -> backend.page(backend.list("feedback_types"), call));

        // Without feed_id: a new feedback (the service greets it); with feed_id: a message in it.
        backend.route("feed_back/index", call -> {
            JsonObject user = call.requireUser();
            if (call.i("feed_id", 0) > 0) {
                JsonObject feedback = feedback(user, call.i("feed_id", 0));
                String content = call.s("content").trim();
                if (content.isEmpty()) {
                    throw new Backend.ApiException("请输入内容");
                }
                if (feedback.get("is_solve").getAsInt() == 2) {
                    throw new Backend.ApiException("该反馈已解决");
                }
                addMessage(backend, user, feedback, 0, content);
                addMessage(backend, user, feedback, 1, isPicture(content) ? "图片已收到，我们会尽快核实。"
                        : "您好，关于「" + shorten(content) + "」，我们已记录并转交处理，请留意回复。");
                return new Backend.Message("发送成功");
            }
            String remark = call.s("remark").trim();
            if (remark.isEmpty()) {
                throw new Backend.ApiException("请输入反馈内容");
            }
            JsonObject type = null;
            for (JsonElement e : backend.list("feedback_types")) {
                if (e.getAsJsonObject().get("id").getAsInt() == call.i("type_id", 0)) {
                    type = e.getAsJsonObject();
                }
            }
            if (type == null) {
                throw new Backend.ApiException("请选择反馈类型");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("id", nextId(backend, null));
            feedback.addProperty("user_id", user.get("id").getAsInt());
            feedback.addProperty("type_id", type.get("id").getAsInt());
            feedback.add("type", type.get("name"));
            feedback.addProperty("vod_id", call.i("vod_id", 0));
            feedback.addProperty("network", call.s("network"));
            feedback.addProperty("remark", remark);
            feedback.addProperty("pic", call.s("pic"));
            feedback.addProperty("is_solve", 0);
            feedback.addProperty("createtime", now());
            feedback.add("messages", new JsonArray());
            feedbacks(user).add(feedback);
            addMessage(backend, user, feedback, 1, "您好，已收到您关于「" + type.get("name").getAsString() + "」的反馈，我们会尽快处理。");
            return new Backend.Message("提交成功");
        });

        // One page of a conversation, counted from the newest message and given oldest first;
        // createtime keeps only messages from that time on.
        backend.route("feed_back/get", call -> {
            JsonObject user = call.requireUser();
            JsonObject feedback = feedback(user, call.i("feed_id", 0));
            String since = call.s("createtime");
            JsonArray newestFirst = new JsonArray();
            JsonArray messages = feedback.getAsJsonArray("messages");
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject message = messages.get(i).getAsJsonObject();
                if (since.isEmpty() || message.get("createtime").getAsString().compareTo(since) >= 0) {
                    newestFirst.add(message(backend, message));
                }
            }
            JsonObject page = backend.page(newestFirst, call);
            JsonArray oldestFirst = new JsonArray();
            JsonArray data = page.getAsJsonArray("data");
            for (int i = data.size() - 1; i >= 0; i--) {
                oldestFirst.add(data.get(i));
            }
            page.add("data", oldestFirst);
            if (feedback.get("is_solve").getAsInt() == 1) {
                feedback.addProperty("is_solve", 0);
            }
            return page;
        });

        backend.route("feed_back/solve", call -> {
            JsonObject feedback = feedback(call.requireUser(), call.i("feed_id", 0));
            if (call.i("status", 0) != 2) {
                throw new Backend.ApiException("状态错误");
            }
            feedback.addProperty("is_solve", 2);
            return new Backend.Message("操作成功");
        });

        // With id: that feedback; else the user's feedback, newest first, paged.
        backend.route("feed_back_log/get", call -> {
            JsonObject user = call.requireUser();
            if (call.i("id", 0) > 0) {
                return item(backend, feedback(user, call.i("id", 0)));
            }
            JsonArray items = new JsonArray();
            JsonArray own = feedbacks(user);
            for (int i = own.size() - 1; i >= 0; i--) {
                items.add(item(backend, own.get(i).getAsJsonObject()));
            }
            return backend.page(items, call);
        });

        // How many of the user's feedbacks have a reply not read yet.
        backend.route("feed_back_log/getReplied", call -> {
            int unread = 0;
            for (JsonElement e : feedbacks(call.requireUser())) {
                if (e.getAsJsonObject().get("is_solve").getAsInt() == 1) {
                    unread++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", unread);
            return reply;
        });

        // With id: one article (name, content); else the titles, paged.
        backend.route("feed_back_help/get", call -> {
            if (call.params.has("id")) {
                for (JsonElement e : backend.list("help")) {
                    if (e.getAsJsonObject().get("id").getAsInt() == call.i("id", 0)) {
                        return e;
                    }
                }
                throw new Backend.ApiException("文章不存在");
            }
            JsonArray titles = new JsonArray();
            for (JsonElement e : backend.list("help")) {
                JsonObject title = new JsonObject();
                title.add("id", e.getAsJsonObject().get("id"));
                title.add("name", e.getAsJsonObject().get("name"));
                titles.add(title);
            }
            return backend.page(titles, call);
        });

        backend.route("common/callMe", call -> backend.list("contacts"));

        backend.route("common/getVersionMessage", call -> {
            JsonObject version = backend.data.getAsJsonObject("version").deepCopy();
            version.addProperty("fileUrl", backend.abs(version.get("fileUrl").getAsString()));
            return version;
        });

        // The APK of the latest version, at its fileUrl.
        backend.serve("/download/", exchange -> {
            JsonObject version = backend.data.getAsJsonObject("version");
            boolean latest = exchange.getRequestURI().getPath().equals(version.get("fileUrl").getAsString());
            Backend.send(exchange, latest ? 200 : 404, latest ? apk(version) : new byte[0], "application/vnd.android.package-archive");
        });
    }

    /** The user's feedback list (a user registered later starts with none). */
    private static JsonArray feedbacks(JsonObject user) {
        if (!user.has("feedbacks")) {
            user.add("feedbacks", new JsonArray());
        }
        return user.getAsJsonArray("feedbacks");
    }

    private static JsonObject feedback(JsonObject user, int id) throws Backend.ApiException {
        for (JsonElement e : feedbacks(user)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Backend.ApiException("反馈不存在");
    }

    /** The next free id of feedbacks (messages == null) or of messages, over all users. */
    private static int nextId(Backend backend, String messages) {
        int max = 0;
        for (JsonElement u : backend.list("users")) {
            JsonObject user = u.getAsJsonObject();
            if (!user.has("feedbacks")) {
                continue;
            }
            for (JsonElement f : user.getAsJsonArray("feedbacks")) {
                JsonObject feedback = f.getAsJsonObject();
                if (messages == null) {
                    max = Math.max(max, feedback.get("id").getAsInt());
                } else {
                    for (JsonElement m : feedback.getAsJsonArray(messages)) {
                        max = Math.max(max, m.getAsJsonObject().get("id").getAsInt());
                    }
                }
            }
        }
        return max + 1;
    }

    private static void addMessage(Backend backend, JsonObject user, JsonObject feedback, int isAdmin, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId(backend, "messages"));
        message.add("feed_id", feedback.get("id"));
        message.addProperty("is_admin", isAdmin);
        message.addProperty("content", content);
        message.addProperty("createtime", now());
        feedback.getAsJsonArray("messages").add(message);
        if (isAdmin == 1) {
            feedback.addProperty("is_solve", 1);
        }
    }

    /** A message as the app reads it: the sender's avatar in pic, and who it goes to. */
    private static JsonObject message(Backend backend, JsonObject message) {
        JsonObject out = message.deepCopy();
        JsonObject user = null;
        for (JsonElement u : backend.list("users")) {
            for (JsonElement f : feedbacks(u.getAsJsonObject())) {
                if (f.getAsJsonObject().get("id").getAsInt() == message.get("feed_id").getAsInt()) {
                    user = u.getAsJsonObject();
                }
            }
        }
        boolean admin = message.get("is_admin").getAsInt() == 1;
        int userId = user == null ? 0 : user.get("id").getAsInt();
        out.addProperty("user_id", admin ? 0 : userId);
        out.addProperty("to_user_id", admin ? userId : 0);
        out.addProperty("pic", backend.abs(admin || user == null ? SERVICE_AVATAR : user.get("avatar").getAsString()));
        out.addProperty("content", isPicture(message.get("content").getAsString())
                ? backend.abs(message.get("content").getAsString()) : message.get("content").getAsString());
        return out;
    }

    /** A feedback as the list and the conversation's header read it (no messages; full picture urls). */
    private static JsonObject item(Backend backend, JsonObject feedback) {
        JsonObject out = feedback.deepCopy();
        out.remove("messages");
        StringBuilder pics = new StringBuilder();
        for (String pic : feedback.get("pic").getAsString().split(",")) {
            if (!pic.isEmpty()) {
                pics.append(pics.length() > 0 ? "," : "").append(backend.abs(pic));
            }
        }
        out.addProperty("pic", pics.toString());
        return out;
    }

    private static boolean isPicture(String content) {
        return content.matches("\\S+\\.(png|jpe?g|gif|webp|bmp)");
    }

    private static String shorten(String content) {
        return content.length() > 20 ? content.substring(0, 20) + "…" : content;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A small package named after the version: its manifest line and an uncompressed payload. */
    static byte[] apk(JsonObject version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/version.txt"));
            zip.write(("versionCode=" + version.get("version").getAsInt() + "\nversionName="
                    + version.get("versionName").getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
            byte[] payload = new byte[64 * 1024];
            for (int i = 0; i < payload.length; i++) {
                payload[i] = (byte) (i * 31 + version.get("version").getAsInt());
            }
            ZipEntry entry = new ZipEntry("assets/payload.bin");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(payload.length);
            CRC32 crc = new CRC32();
            crc.update(payload);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(payload);
        }
        return bytes.toByteArray();
    }
}
