package com.zensaren.movies.bean.response;

/**
 * One place an account can be moved from: its logo and name, the instructions (title, HTML) and the
 * seconds to wait before the transfer button unlocks (time). checked is the screen's own pick.
 */
public class TurnBean {

    private int id;
    private String name;
    private String pic;
    private String title;
    /**
     * Seconds before the transfer button unlocks. It is 0 when missing, so the button unlocks at
     * once.
     */
    private int time;
    private boolean checked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPic() {
        return pic == null ? "" : pic;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public int getTime() {
        return time;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Gson leaves this false unless the reply has a checked key.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
