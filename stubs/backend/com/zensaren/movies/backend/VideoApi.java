/* Part of the backend stand-in (see Backend): the details page and the player (video_home/* of a
 * video, favourites, comments, the invitation to share, play records, encrypted-line addresses). */
package com.zensaren.movies.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class VideoApi {
    static void register(Backend backend) {
        // With "id" (the details page): the video, the user's favourite state, and the line and
        // episode of the user's play record (to go on where they left). Requests with "type_id" are the home list's.
        backend.route("video_home/getVideo", call -> {
            if (call.params.has("type_id") || !call.params.has("id")) {
                return null;
            }
            JsonObject video = video(backend, call.i("id", 0));
            JsonObject details = backend.videoItem(video);
            details.addProperty("vod_class", video.get("type_name").getAsString());
            details.addProperty("totals", video.getAsJsonArray("lines").get(0).getAsJsonObject().getAsJsonArray("dramas").size());
            details.addProperty("is_collection", favourite(call.user, video.get("id").getAsInt(), 0) == null ? 0 : 1);
            JsonObject record = record(call.user, video.get("id").getAsInt());
            details.addProperty("vod_line_id", record == null ? 0 : record.get("vod_line_id").getAsInt());
            details.addProperty("drama_id", record == null ? "" : record.get("drama_id").getAsString());
            return details;
        });
        backend.route("video_home/line", call -> {
            JsonArray lines = new JsonArray();
            for (JsonElement e : video(backend, call.i("id", 0)).getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject().deepCopy();
                line.remove("dramas");
                lines.add(line);
            }
            return lines;
        });
        // The line's episodes, addresses absolute; the one of the user's play record carries its
        // position (vod_timed, s) and whether it was watched to the end (is_end).
        backend.route("video_home/drama", call -> {
            JsonObject video = video(backend, call.i("id", 0));
            JsonObject record = record(call.user, video.get("id").getAsInt());
            for (JsonElement e : video.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject();
                if (line.get("vod_line_id").getAsInt() != call.i("vod_line_id", 0)) {
                    continue;
                }
                JsonArray dramas = new JsonArray();
                for (JsonElement d : line.getAsJsonArray("dramas")) {
                    JsonObject drama = d.getAsJsonObject().deepCopy();
                    drama.addProperty("vod_id", video.get("id").getAsInt());
                    drama.addProperty("vod_line_id", line.get("vod_line_id").getAsInt());
                    drama.addProperty("vod_drama_url", backend.abs(drama.get("vod_drama_url").getAsString()));
                    drama.addProperty("hd", backend.abs(drama.get("hd").getAsString()));
                    boolean played = record != null && record.get("drama_id").getAsString().equals(drama.get("drama_name").getAsString());
                    drama.addProperty("vod_timed", played ? record.get("vod_timed").getAsInt() : 0);
                    drama.addProperty("is_end", played ? record.get("is_end").getAsInt() : 0);
                    dramas.add(drama);
                }
                return dramas;
            }
            throw new Backend.ApiException("线路不存在");
        });
        // An encrypted line's address "enc:<episode id>" resolved to the episode's stream.
        backend.route("video_home/decrypt", call -> {
            String url = call.s("url");
            if (!url.startsWith("enc:")) {
                throw new Backend.ApiException("视频地址解密失败");
            }
            int dramaId = Integer.parseInt(url.substring(4));
            for (JsonElement v : backend.list("videos")) {
                for (JsonElement l : v.getAsJsonObject().getAsJsonArray("lines")) {
                    for (JsonElement d : l.getAsJsonObject().getAsJsonArray("dramas")) {
                        if (d.getAsJsonObject().get("id").getAsInt() == dramaId) {
                            JsonObject answer = new JsonObject();
                            answer.addProperty("url", backend.abs("/media/video/" + dramaId + "/index.m3u8"));
                            return answer;
                        }
                    }
                }
            }
            throw new Backend.ApiException("视频地址解密失败");
        });
        // Toggles a video (is_special 0) or topic (1) in the user's favourites.
        backend.route("video_home/collection", call -> {
            JsonObject user = call.requireUser();
            int id = call.i("c_id", 0);
            int special = call.i("is_special", 0);
            if (!user.has("favourites")) {
                user.add("favourites", new JsonArray());
            }
            JsonObject answer = new JsonObject();
            JsonObject own = favourite(user, id, special);
            if (own != null) {
                user.getAsJsonArray("favourites").remove(own);
                answer.addProperty("status", 0);
                answer.addProperty("message", "已取消收藏");
            } else {
                JsonObject favourite = new JsonObject();
                favourite.addProperty("c_id", id);
                favourite.addProperty("is_special", special);
                user.getAsJsonArray("favourites").add(favourite);
                answer.addProperty("status", 1);
                answer.addProperty("message", "收藏成功");
            }
            return answer;
        });
        // "Guess you like": the other videos, those of the same category first.
        backend.route("video_home/likes", call -> {
            JsonObject video = video(backend, call.i("id", 0));
            JsonArray same = new JsonArray();
            JsonArray others = new JsonArray();
            for (JsonElement e : backend.list("videos")) {
                JsonObject other = e.getAsJsonObject();
                if (other.get("id").getAsInt() != video.get("id").getAsInt()) {
                    (other.get("type_id").equals(video.get("type_id")) ? same : others).add(backend.videoItem(other));
                }
            }
            same.addAll(others);
            return backend.page(same, call).get("data");
        });
        backend.route("video_home/advertisement", call -> {
            JsonObject seed = backend.data.getAsJsonObject("player_banner");
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("list")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("pic", backend.abs(item.get("pic").getAsString()));
                list.add(item);
            }
            JsonObject config = new JsonObject();
            config.add("play_duration", seed.get("play_duration"));
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            answer.add("advert_config", config);
            return answer;
        });
        // Without "type_id" (the player): the live ad of the type (3 before the video, 4 on pause).
        backend.route("video_home/getAds", call -> {
            if (call.params.has("type_id")) {
                return null;
            }
            for (JsonElement e : backend.list("player_ads")) {
                JsonObject ad = e.getAsJsonObject();
                if (ad.get("type").getAsInt() == call.i("type", 0) && ad.get("status").getAsInt() == 1) {
                    JsonObject answer = ad.deepCopy();
                    answer.addProperty("pic", backend.abs(ad.get("pic").getAsString()));
                    return answer;
                }
            }
            throw new Backend.ApiException("暂无广告");
        });
        // A page of the video's comments, newest first, each with its replies ("child", left out when
        // there are none); status = liked by the user.
        backend.route("comment/get", call -> {
            int vodId = call.i("vod_id", 0);
            JsonArray tops = new JsonArray();
            JsonArray all = backend.list("video_comments");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject comment = all.get(i).getAsJsonObject();
                if (comment.get("vod_id").getAsInt() != vodId || comment.get("pid").getAsInt() != 0) {
                    continue;
                }
                JsonObject top = shown(backend, comment, call.user);
                JsonArray child = new JsonArray();
                boolean mine = isMine(comment, call.user);
                for (JsonElement r : all) {
                    JsonObject reply = r.getAsJsonObject();
                    if (reply.get("pid").getAsInt() == comment.get("id").getAsInt()) {
                        child.add(shown(backend, reply, call.user));
                        mine |= isMine(reply, call.user);
                    }
                }
                if (child.size() > 0) {
                    top.add("child", child);
                }
                top.addProperty("number_of_comments", child.size());
                top.addProperty("is_comment", mine ? 1 : 0);
                tops.add(top);
            }
            return backend.page(tops, call);
        });
        // Posts a comment (id 0) or a reply to comment id; comments need no review here (is_check 1).
        backend.route("comment/index", call -> {
            JsonObject user = call.requireUser();
            String content = call.s("content").trim();
            if (content.isEmpty()) {
                throw new Backend.ApiException("评论内容不能为空");
            }
            int pid = call.i("id", 0);
            JsonArray all = backend.list("video_comments");
            if (pid != 0 && comment(backend, pid) == null) {
                throw new Backend.ApiException("评论不存在");
            }
            int id = 1;
            for (JsonElement e : all) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", id);
            comment.addProperty("vod_id", call.i("vod_id", 0));
            comment.addProperty("pid", pid);
            comment.add("user_id", user.get("id"));
            comment.add("nickname", user.get("nickname"));
            comment.addProperty("content", content);
            comment.addProperty("createtime", now());
            comment.add("likes", new JsonArray());
            all.add(comment);
            JsonObject answer = new JsonObject();
            answer.addProperty("is_check", 1);
            answer.addProperty("msg", pid == 0 ? "评论成功" : "回复成功");
            return answer;
        });
        // Toggles the user's like of a comment.
        backend.route("comment/likes", call -> {
            JsonObject user = call.requireUser();
            JsonObject comment = comment(backend, call.i("id", 0));
            if (comment == null) {
                throw new Backend.ApiException("评论不存在");
            }
            JsonArray likes = comment.getAsJsonArray("likes");
            boolean liked = likes.contains(user.get("id"));
            if (liked) {
                likes.remove(user.get("id"));
            } else {
                likes.add(user.get("id"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", liked ? 0 : 1);
            return answer;
        });
        // The invitation text with the user's code, and the link that carries it.
        backend.route("invitation/getInvitation", call -> {
            JsonObject user = call.requireUser();
            JsonObject seed = backend.data.getAsJsonObject("invitation");
            String code = "YQ" + (10000 + user.get("id").getAsInt());
            JsonObject answer = new JsonObject();
            answer.add("title", seed.get("title"));
            answer.addProperty("content", seed.get("content").getAsString().replace("{code}", code));
            answer.addProperty("url", backend.host() + "/share?code=" + code);
            return answer;
        });
        // The user's play record of a video (one per video, the latest last): episode, line, position.
        backend.route("user_info/addPlaybackRecord", call -> {
            JsonObject user = call.requireUser();
            JsonObject video = video(backend, call.i("vod_id", 0));
            int time = call.i("vod_time", 0);
            int timed = Math.min(call.i("vod_timed", 0), time);
            if (!user.has("records")) {
                user.add("records", new JsonArray());
            }
            JsonArray records = user.getAsJsonArray("records");
            JsonObject record = record(user, video.get("id").getAsInt());
            int id = 1;
            for (JsonElement e : records) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
            }
            if (record != null) {
                records.remove(record);
                id = record.get("id").getAsInt();
            }
            record = new JsonObject();
            record.addProperty("id", id);
            record.add("vod_id", video.get("id"));
            record.addProperty("drama_id", call.s("drama_id"));
            record.addProperty("vod_line_id", call.i("vod_line_id", 0));
            record.addProperty("vod_time", time);
            record.addProperty("vod_timed", timed);
            record.addProperty("proportion", time == 0 ? 0 : timed * 100 / time);
            record.addProperty("is_end", time > 0 && timed >= time ? 1 : 0);
            record.add("video_name", video.get("name"));
            record.addProperty("video_pic", backend.abs(video.get("vod_pic").getAsString()));
            record.add("vod_remarks", video.get("vod_remarks"));
            record.addProperty("updatetime", now());
            record.addProperty("createtime", now());
            records.add(record);
            return new Backend.Message("保存成功");
        });
    }

    private static JsonObject video(Backend backend, int id) throws Backend.ApiException {
        for (JsonElement e : backend.list("videos")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Backend.ApiException("视频不存在");
    }

    /** The user's favourite (written by video_home/collection) of this video (0) or topic (1), or null. */
    static JsonObject favourite(JsonObject user, int id, int special) {
        if (user == null || !user.has("favourites")) {
            return null;
        }
        for (JsonElement e : user.getAsJsonArray("favourites")) {
            JsonObject favourite = e.getAsJsonObject();
            if (favourite.get("c_id").getAsInt() == id && favourite.get("is_special").getAsInt() == special) {
                return favourite;
            }
        }
        return null;
    }

    private static JsonObject record(JsonObject user, int vodId) {
        if (user == null || !user.has("records")) {
            return null;
        }
        for (JsonElement e : user.getAsJsonArray("records")) {
            if (e.getAsJsonObject().get("vod_id").getAsInt() == vodId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject comment(Backend backend, int id) {
        for (JsonElement e : backend.list("video_comments")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isMine(JsonObject comment, JsonObject user) {
        return user != null && comment.get("user_id").equals(user.get("id"));
    }

    /** A comment as the app shows it: the writer's name (in user_id, which the list shows) and picture, likes counted. */
    private static JsonObject shown(Backend backend, JsonObject comment, JsonObject user) {
        JsonObject shown = new JsonObject();
        shown.add("id", comment.get("id"));
        shown.add("pid", comment.get("pid"));
        shown.add("user_id", comment.get("nickname"));
        shown.add("nickname", comment.get("nickname"));
        shown.addProperty("pic", backend.abs("/media/avatar" + comment.get("user_id").getAsInt() + ".png"));
        shown.add("content", comment.get("content"));
        shown.add("createtime", comment.get("createtime"));
        JsonArray likes = comment.getAsJsonArray("likes");
        shown.addProperty("likes", likes.size());
        shown.addProperty("status", user != null && likes.contains(user.get("id")) ? 1 : 0);
        return shown;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
