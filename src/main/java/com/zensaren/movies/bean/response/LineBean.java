package com.zensaren.movies.bean.response;

/**
 * A playback line of a video (video_home/line); checked marks the line being played.
 */
public class LineBean {

    private int vod_line_id;
    private String name;
    /**
     * Kept as the int the server sends.
     */
    private int is_encryption;
    /**
     * Not part of the reply: false until set on screen.
     */
    private boolean checked;

    public int getVod_line_id() {
        return vod_line_id;
    }

    public String getName() {
        return name;
    }

    public int getIs_encryption() {
        return is_encryption;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
