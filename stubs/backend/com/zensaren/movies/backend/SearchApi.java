/* Part of the backend stand-in (see Backend): search and filter paths. */
package com.zensaren.movies.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

class SearchApi {
    /** How many videos one "guess you like" batch holds. */
    static final int LIKES = 6;

    static void register(Backend backend) {
        // Hot keywords: the names of the most played videos.
        backend.route("search_home/getType", call -> {
            List<JsonObject> videos = videos(backend);
            videos.sort((a, b) -> b.get("playback_times").getAsInt() - a.get("playback_times").getAsInt());
            JsonArray names = new JsonArray();
            for (JsonElement video : backend.page(toArray(backend, videos), call).getAsJsonArray("data")) {
                JsonObject tag = new JsonObject();
                tag.add("name", video.getAsJsonObject().get("name"));
                names.add(tag);
            }
            return names;
        });
        // "Guess you like": the next batch of videos each time, wrapping around.
        int[] next = {0};
        backend.route("search_home/likes", call -> {
            List<JsonObject> videos = videos(backend);
            JsonArray batch = new JsonArray();
            for (int i = 0; i < Math.min(LIKES, videos.size()); i++) {
                batch.add(backend.videoItem(videos.get((next[0] + i) % videos.size())));
            }
            next[0] = (next[0] + LIKES) % Math.max(1, videos.size());
            return batch;
        });
        // Search: the videos whose name or actors hold the keyword, paged.
        backend.route("search_home/getHodVod", call -> {
            String keyword = call.s("name").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject video : videos(backend)) {
                if (!keyword.isEmpty() && (video.get("name").getAsString().contains(keyword)
                        || video.get("vod_actor").getAsString().contains(keyword))) {
                    found.add(video);
                }
            }
            return backend.page(toArray(backend, found), call);
        });
        // Filter rows: the categories and the years the videos have, each led by "全部" (id 0).
        backend.route("vod_type/getType", call -> {
            JsonArray rows = new JsonArray();
            JsonArray types = new JsonArray();
            for (JsonElement category : backend.list("categories")) {
                types.add(category);
            }
            rows.add(row("type_id", types));
            JsonArray years = new JsonArray();
            TreeSet<Integer> seen = new TreeSet<>();
            for (JsonObject video : videos(backend)) {
                seen.add(video.getAsJsonObject("year").get("id").getAsInt());
            }
            for (Integer year : seen.descendingSet()) {
                JsonObject option = new JsonObject();
                option.addProperty("id", year);
                option.addProperty("name", String.valueOf(year));
                years.add(option);
            }
            rows.add(row("year", years));
            return rows;
        });
        // The videos that match every chosen option (0 = any), paged.
        backend.route("vod_type/get", call -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject video : videos(backend)) {
                int type = call.i("type_id", 0);
                int year = call.i("year", 0);
                if ((type == 0 || video.get("type_id").getAsInt() == type)
                        && (year == 0 || video.getAsJsonObject("year").get("id").getAsInt() == year)) {
                    found.add(video);
                }
            }
            return backend.page(toArray(backend, found), call);
        });
    }

    private static JsonObject row(String name, JsonArray options) {
        JsonArray list = new JsonArray();
        JsonObject any = new JsonObject();
        any.addProperty("id", 0);
        any.addProperty("name", "全部");
        list.add(any);
        list.addAll(options);
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.add("list", list);
        return row;
    }

    private static List<JsonObject> videos(Backend backend) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement video : backend.list("videos")) {
            videos.add(video.getAsJsonObject());
        }
        return videos;
    }

    private static JsonArray toArray(Backend backend, List<JsonObject> videos) {
        JsonArray array = new JsonArray();
        for (JsonObject video : videos) {
            array.add(backend.videoItem(video));
        }
        return array;
    }
}
