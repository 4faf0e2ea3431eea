/* Part of the backend stand-in (see Backend): the launcher's paths. */
package com.zensaren.movies.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class LaunchApi {
    static void register(Backend backend) {
        // The server list: this backend's own address first, then the seed's other hosts.
        backend.route("common/getUrl", call -> {
            JsonArray urls = new JsonArray();
            JsonObject self = new JsonObject();
            self.addProperty("value", backend.host());
            urls.add(self);
            for (JsonElement host : backend.list("hosts")) {
                JsonObject other = new JsonObject();
                other.addProperty("value", host.getAsString());
                urls.add(other);
            }
            return urls;
        });
        backend.route("base/getStartupDiagram", call -> {
            JsonObject startup = backend.data.getAsJsonObject("startup").deepCopy();
            startup.addProperty("pic", backend.abs(startup.get("pic").getAsString()));
            return startup;
        });
        // The signed-in user's profile with a page of their play records, newest first.
        backend.route("user_info/personalCenter", call -> {
            JsonObject user = call.requireUser();
            JsonObject profile = new JsonObject();
            for (String key : new String[]{"nickname", "mobile", "is_vip", "vip_day", "gender", "birthday"}) {
                profile.add(key, user.get(key));
            }
            profile.addProperty("avatar", backend.abs(user.get("avatar").getAsString()));
            profile.add("vip_right", backend.data.get("vip_right"));
            JsonArray records = new JsonArray();
            JsonArray own = user.has("records") ? user.getAsJsonArray("records") : new JsonArray();
            for (int i = own.size() - 1; i >= 0; i--) {
                records.add(own.get(i));
            }
            profile.add("log", backend.page(records, call));
            return profile;
        });
    }
}
