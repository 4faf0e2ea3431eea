/* Part of the backend stand-in (see Backend): the ranking and topic paths (rank/*, special/*). */
package com.zensaren.movies.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class RankApi {
    static void register(Backend backend) {
        // The rank kinds (data "rank_kinds") and the categories of core.json.
        backend.route("rank/getNavigation", call -> {
            JsonObject navigation = new JsonObject();
            JsonArray ranks = new JsonArray();
            for (JsonElement kind : backend.list("rank_kinds")) {
                ranks.add(kind.getAsJsonObject().get("name"));
            }
            navigation.add("rank", ranks);
            navigation.add("type", backend.list("categories").deepCopy());
            return navigation;
        });
        // One page of a category's videos, best first by the rank kind's field.
        backend.route("rank/getVod", call -> {
            String field = null;
            for (JsonElement kind : backend.list("rank_kinds")) {
                if (kind.getAsJsonObject().get("name").getAsString().equals(call.s("rank"))) {
                    field = kind.getAsJsonObject().get("sort").getAsString();
                }
            }
            if (field == null) {
                throw new Backend.ApiException("榜单不存在");
            }
            int typeId = call.i("type_id", 0);
            List<JsonObject> videos = new ArrayList<>();
            for (JsonElement e : backend.list("videos")) {
                if (typeId == 0 || e.getAsJsonObject().get("type_id").getAsInt() == typeId) {
                    videos.add(e.getAsJsonObject());
                }
            }
            String key = field;
            // A field such as "year" is an object ({"id": 2021, "name": "2021"}): sort by its "id".
            videos.sort(Comparator.comparingDouble((JsonObject v) -> !v.has(key) ? 0 : v.get(key).isJsonObject()
                    ? v.getAsJsonObject(key).get("id").getAsDouble() : v.get(key).getAsDouble()).reversed());
            JsonArray rows = new JsonArray();
            for (JsonObject video : videos) {
                rows.add(backend.videoItem(video));
            }
            return backend.page(rows, call);
        });
        // Without "id": a page of the topics. With "id": a page of that topic's videos, each with the
        // user's favourite state, and the user's favourite state of the topic itself.
        backend.route("special/getSpecial", call -> {
            if (!call.params.has("id")) {
                JsonArray topics = new JsonArray();
                for (JsonElement e : backend.list("topics")) {
                    JsonObject topic = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("id", topic.get("id"));
                    item.add("title", topic.get("title"));
                    item.addProperty("pic", backend.abs(topic.get("pic").getAsString()));
                    item.add("content", topic.get("content"));
                    topics.add(item);
                }
                return backend.page(topics, call);
            }
            JsonObject topic = null;
            for (JsonElement e : backend.list("topics")) {
                if (e.getAsJsonObject().get("id").getAsInt() == call.i("id", 0)) {
                    topic = e.getAsJsonObject();
                }
            }
            if (topic == null) {
                throw new Backend.ApiException("专题不存在");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement id : topic.getAsJsonArray("videos")) {
                for (JsonElement e : backend.list("videos")) {
                    JsonObject video = e.getAsJsonObject();
                    if (video.get("id").getAsInt() == id.getAsInt()) {
                        JsonObject row = backend.videoItem(video);
                        row.addProperty("vod_id", id.getAsInt());
                        row.addProperty("special_id", topic.get("id").getAsInt());
                        row.addProperty("vod_class", video.get("type_name").getAsString());
                        row.addProperty("status", VideoApi.favourite(call.user, id.getAsInt(), 0) != null ? 1 : 0);
                        rows.add(row);
                    }
                }
            }
            JsonObject details = new JsonObject();
            details.add("list", backend.page(rows, call));
            details.addProperty("sp_status", VideoApi.favourite(call.user, topic.get("id").getAsInt(), 1) != null ? 1 : 0);
            return details;
        });
    }
}
