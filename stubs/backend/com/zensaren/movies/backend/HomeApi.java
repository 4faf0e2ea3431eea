/* Part of the backend stand-in (see Backend): the home tab's paths (video_home/* of the home list).
 * Its "more" screen reads vod_type/get and search_home/likes of SearchApi. */
package com.zensaren.movies.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class HomeApi {
    static void register(Backend backend) {
        // The category tabs: the categories of core.json.
        backend.route("video_home/getNavigation", call -> backend.list("categories").deepCopy());
        // A page of the category's banners (data "home_banners"), as a plain list.
        backend.route("video_home/getBanner", call -> {
            JsonArray banners = new JsonArray();
            for (JsonElement e : backend.list("home_banners")) {
                JsonObject banner = e.getAsJsonObject().deepCopy();
                if (banner.get("type_id").getAsInt() == call.i("type_id", 0)) {
                    banner.addProperty("image", backend.abs(banner.get("image").getAsString()));
                    banner.addProperty("special_pic", backend.abs(banner.get("special_pic").getAsString()));
                    banners.add(banner);
                }
            }
            return backend.page(banners, call).get("data");
        });
        // With "type_id" (the home list): a page of the groups of data "home_groups", each holding the
        // category's first videos by the group's field. Requests with "id" are the details'.
        backend.route("video_home/getVideo", call -> {
            if (!call.params.has("type_id")) {
                return null;
            }
            JsonArray groups = new JsonArray();
            for (JsonElement e : backend.list("home_groups")) {
                JsonObject kind = e.getAsJsonObject();
                JsonArray videos = new JsonArray();
                for (JsonObject video : videos(backend, call.i("type_id", 0), kind.get("sort").getAsString())) {
                    if (videos.size() < kind.get("size").getAsInt()) {
                        videos.add(backend.videoItem(video));
                    }
                }
                if (videos.size() > 0) {
                    JsonObject group = new JsonObject();
                    group.addProperty("id", "");
                    group.add("name", kind.get("name"));
                    group.add("video", videos);
                    groups.add(group);
                }
            }
            return backend.page(groups, call);
        });
        // With "type_id" (the home list): the category's live ad of that type (data "home_ads"), or a
        // message when it has none. Requests without it are the details'.
        backend.route("video_home/getAds", call -> {
            if (!call.params.has("type_id")) {
                return null;
            }
            for (JsonElement e : backend.list("home_ads")) {
                JsonObject ad = e.getAsJsonObject();
                if (ad.get("type").getAsInt() == call.i("type", 0) && ad.get("type_id").getAsInt() == call.i("type_id", 0)
                        && ad.get("status").getAsInt() == 1) {
                    JsonObject answer = ad.deepCopy();
                    answer.addProperty("pic", backend.abs(ad.get("pic").getAsString()));
                    return answer;
                }
            }
            return new Backend.Message("暂无广告");
        });
        // The launch notice (data "home_notice").
        backend.route("video_home/getNotice", call -> backend.data.getAsJsonObject("home_notice").deepCopy());
    }

    /** The videos of the category, highest field first. */
    private static List<JsonObject> videos(Backend backend, int typeId, String field) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement e : backend.list("videos")) {
            if (e.getAsJsonObject().get("type_id").getAsInt() == typeId) {
                videos.add(e.getAsJsonObject());
            }
        }
        videos.sort(Comparator.comparingDouble((JsonObject v) -> v.get(field).getAsDouble()).reversed());
        return videos;
    }
}
