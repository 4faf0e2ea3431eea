/*
 * Holds four serializable lists of durations, indexes, offsets and sizes. Each setter clears the
 * existing list and copies the given elements into it, so the list instances never change and the
 * getters return live lists that callers can modify.
 */
package video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoSelection implements Serializable {
    private List<Long> durations = new ArrayList<>();
    private List<Integer> indexes = new ArrayList<>();
    private List<Long> offsets = new ArrayList<>();
    private List<Long> sizes = new ArrayList<>();

    public List<Long> getDurations() {
        return this.durations;
    }

    public List<Integer> getIndexes() {
        return this.indexes;
    }

    public List<Long> getSizes() {
        return this.sizes;
    }

    public void setDurations(List<Long> list) {
        // The argument must be a different list from this field, because clear() runs before
        // addAll() and would empty it first.
        this.durations.clear();
        this.durations.addAll(list);
    }

    public void setIndexes(List<Integer> list) {
        this.indexes.clear();
        this.indexes.addAll(list);
    }

    public void setSizes(List<Long> list) {
        this.sizes.clear();
        this.sizes.addAll(list);
    }

    public void setOffsets(List<Long> list) {
        this.offsets.clear();
        this.offsets.addAll(list);
    }
}
