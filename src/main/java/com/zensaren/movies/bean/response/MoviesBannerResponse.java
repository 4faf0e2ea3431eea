/*
 * Carries the details page's banner reply: a list of picture entries, each with its picture and
 * link, and a separate config that says how long each picture shows.
 */
package com.zensaren.movies.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The details page's banner (video_home/advertisement): its pictures and how long each shows.
 */
public class MoviesBannerResponse {

    private List<ListDTO> list;
    private AdvertConfigDTO advert_config;

    public List<ListDTO> getList() {
        // A reply with no list reads as a new empty list, so callers can loop without a null
        // check; items added to that list are not kept.
        return list == null ? new ArrayList<>() : list;
    }

    public AdvertConfigDTO getAdvert_config() {
        return advert_config;
    }

    public static class ListDTO {
        private String pic;
        private String url;

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class AdvertConfigDTO {
        /** Seconds each picture shows. */
        private String play_duration;

        /**
         * The duration is text, so a caller must parse it to a number before timing anything with
         * it.
         */
        public String getPlay_duration() {
            return play_duration;
        }
    }
}
