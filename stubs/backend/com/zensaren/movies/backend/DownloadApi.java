/* Part of the backend stand-in (see Backend): the download screens' paths. */
package com.zensaren.movies.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class DownloadApi {
    static void register(Backend backend) {
        // The counts of simultaneous downloads a user may pick, as the app reads them: "thread"
        // (everyone) and "vip_thread" (VIP only), each "n,n,...", from the seed's download_threads.
        backend.route("video_home/thread", call -> {
            JsonObject counts = backend.data.getAsJsonObject("download_threads");
            JsonObject answer = new JsonObject();
            answer.addProperty("thread", join(counts, "free"));
            answer.addProperty("vip_thread", join(counts, "vip"));
            return answer;
        });
    }

    private static String join(JsonObject counts, String key) {
        StringBuilder text = new StringBuilder();
        for (JsonElement count : counts.getAsJsonArray(key)) {
            text.append(text.length() == 0 ? "" : ",").append(count.getAsInt());
        }
        return text.toString();
    }
}
