package com.zensaren.movies.bean.response;

/**
 * Splash config of base/getStartupDiagram: picture, its link, total time and skip countdown (s).
 */
public class SplashResponse {

    private String pic;
    private String url;
    /**
     * time and count_down_time are whole seconds. Either parses as 0 when missing.
     */
    private int time;
    private int count_down_time;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public int getTime() {
        return time;
    }

    public int getCount_down_time() {
        return count_down_time;
    }
}
