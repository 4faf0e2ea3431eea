/*
 * One speed option: a label to show, a float rate to apply, and a checked flag for the chosen
 * option.
 */
package com.zensaren.movies.bean.response;

/**
 * A playback speed choice of the player's speed panel.
 */
public class SpeedBean {

    private String name;
    private float value;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Setting one option checked does not clear the others, so the panel itself must keep a single
     * option checked.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
