/*
 * Models one video download as a mutable bean that carries identity, drama and episode metadata,
 * file paths and live progress, with the state code driving the is- predicates. Equality and
 * hashing use only dramaId. reset clears progress and display text for a fresh attempt, and clone
 * builds a new task from the URL and copies a chosen subset of fields.
 */
package video;

import v2.Formatter;

/**
 * Holds one download's metadata and progress. State codes tested below: 0 waiting, -1 queued and
 * 1/2/3 downloading (active), 5 completed, 6 failed, 7 paused (6 and 7 terminal).
 */
public class DownloadTask implements Cloneable {
    private String cachePath;
    /**
     * Starts false and is kept by reset, but clone does not carry it over.
     */
    private boolean checked = false;
    private long completedBytes;
    private String coverPath;
    private String coverUrl;
    private String dramaCover;
    private String dramaId;
    private String dramaTitle;
    private long downloadSize;
    private boolean downloadable;
    private int episode;
    private int episodeTotal;
    private String extraInfo;
    private int extraFlag;
    private String encryptInfo;
    private String filePath;
    private boolean hidden;
    private boolean isSkipped = false;
    private String localFile;
    private String savePath;
    private boolean selected;
    private int sortOrder;
    /**
     * Holds one of the codes in the class comment; setState accepts any int, and a value like 4
     * matches none of the predicates.
     */
    private int state;
    private String tag;
    private String referer;
    private String title;
    private long totalSize;
    private int type;
    private long timestamp;
    private String url;
    private float percent;
    private float speed;
    private int retryCount;
    private String mirrorUrl;
    private String originalTitle;
    private int priority;
    private int definition;
    private int segmentCount;
    private boolean deleted;
    private int downloadedCount;

    /**
     * Gives an empty cover and title and, through the chained constructors, dramaId "", episode 0,
     * sortOrder 1 and episodeTotal 1.
     */
    public DownloadTask(String url) {
        this(url, "", "");
    }

    /**
     * Starts originalTitle equal to title, so a later setTitle changes the shown title while
     * originalTitle keeps the first one.
     */
    public DownloadTask(String url, String coverUrl, String title) {
        this(url, coverUrl, title, "", "", 0, 0, "", 1, 1, "");
        this.url = url;
        this.coverUrl = coverUrl;
        this.title = title;
        this.originalTitle = title;
    }

    /**
     * Stores every argument as given with no null checks; dramaId in particular must not be null,
     * because equals and hashCode dereference it.
     */
    public DownloadTask(String url, String coverUrl, String title, String dramaTitle, String dramaCover, int episode, int definition, String dramaId, int sortOrder, int episodeTotal, String extraInfo) {
        this.url = url;
        this.coverUrl = coverUrl;
        this.title = title;
        this.originalTitle = title;
        this.dramaTitle = dramaTitle;
        this.dramaCover = dramaCover;
        this.episode = episode;
        this.definition = definition;
        this.dramaId = dramaId;
        this.sortOrder = sortOrder;
        this.episodeTotal = episodeTotal;
        this.extraInfo = extraInfo;
    }

    public int getSegmentCount() {
        return this.segmentCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setCompletedBytes(long completedBytes) {
        this.completedBytes = completedBytes;
    }

    public int getType() {
        return this.type;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public int getEpisode() {
        return this.episode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getEpisodeTotal() {
        return this.episodeTotal;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Never null: a null field reads as "". */
    public String getDramaCover() {
        // Null is returned as an empty string, as with the other never-null getters.
        String str = this.dramaCover;
        return str == null ? "" : str;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    /** Never null: a null field reads as "". */
    public String getDramaTitle() {
        String str = this.dramaTitle;
        return str == null ? "" : str;
    }

    public void setEpisodeTotal(int episodeTotal) {
        this.episodeTotal = episodeTotal;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setDramaCover(String dramaCover) {
        this.dramaCover = dramaCover;
    }

    public boolean isDownloadable() {
        return this.downloadable;
    }

    public void setDramaTitle(String dramaTitle) {
        this.dramaTitle = dramaTitle;
    }

    public boolean isSkipped() {
        return this.isSkipped;
    }

    /**
     * Only code 5 counts; completedBytes and percent are not consulted.
     */
    public boolean isCompleted() {
        return this.state == 5;
    }

    /**
     * True only for type 1; reset sets type to 0, so this turns false after a reset.
     */
    public boolean isTypeOne() {
        return this.type == 1;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Code 0 is also the state that reset writes, so a reset task reads as waiting.
     */
    public boolean isWaiting() {
        return this.state == 0;
    }

    public boolean isTerminal() {
        // Both 6 (failed) and 7 (paused) count: the download stopped before completing.
        int state = this.state;
        return state == 7 || state == 6;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isActive() {
        // Queued (-1) and downloading (1, 2, 3) count as active.
        int state = this.state;
        return state == -1 || state == 1 || state == 2 || state == 3;
    }

    /**
     * One half of isTerminal; isFailed is the other.
     */
    public boolean isPaused() {
        return this.state == 7;
    }

    public boolean isFailed() {
        return this.state == 6;
    }

    /** Set by the download engine on the task it reports after deleting it. */
    public boolean isDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /** Finished episodes of this task's video and line (the downloaded tab's row). */
    public int getDownloadedCount() {
        return this.downloadedCount;
    }

    public void setDownloadedCount(int downloadedCount) {
        this.downloadedCount = downloadedCount;
    }

    /**
     * Returns the task to waiting with zeroed sizes, speed, percent and retries, and blanks paths
     * and display text. Identity and drama fields such as url, dramaId, episode, sortOrder,
     * savePath, encryptInfo and referer are kept. cachePath becomes null while filePath and
     * localFile become "", so callers must null-check getCachePath.
     */
    public void reset() {
        this.state = 0;
        this.totalSize = 0;
        this.cachePath = null;
        this.retryCount = 0;
        this.type = 0;
        this.speed = 0.0f;
        this.percent = 0.0f;
        this.downloadSize = 0;
        this.completedBytes = 0;
        this.filePath = "";
        this.localFile = "";

        // Display metadata is blanked too, so the title and covers must be set again before the
        // task is shown.
        this.coverUrl = "";
        this.coverPath = "";
        this.title = "";
        this.originalTitle = "";
        this.dramaTitle = "";
        this.dramaCover = "";
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Raw field: null on a new task until setCoverPath or reset writes a value.
     */
    public String getCoverPath() {
        return this.coverPath;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Raw field: it can be null if a caller passed null, since this getter substitutes nothing.
     */
    public String getCoverUrl() {
        return this.coverUrl;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setSkipped(boolean skipped) {
        this.isSkipped = skipped;
    }

    /**
     * Builds through the one-argument constructor and copies state, progress, paths, titles, drama
     * fields, encryptInfo, referer and sortOrder. Every other field keeps the constructor's value
     * in the copy: episodeTotal 1, extraInfo "", priority 0, segmentCount 0, tag null and all
     * flags false. It never calls super.clone, so no CloneNotSupportedException arises; callers
     * cast the Object result.
     */
    public Object clone() {
        DownloadTask downloadTask = new DownloadTask(this.url);
        downloadTask.setTotalSize(this.totalSize);
        downloadTask.setState(this.state);
        downloadTask.setCachePath(this.cachePath);
        downloadTask.setRetryCount(this.retryCount);
        downloadTask.setType(this.type);
        downloadTask.setPercent(this.percent);
        downloadTask.setDownloadSize(this.downloadSize);
        downloadTask.setSpeed(this.speed);
        downloadTask.setCompletedBytes(this.completedBytes);
        downloadTask.setSavePath(this.savePath);
        downloadTask.setLocalFile(this.localFile);
        downloadTask.setFilePath(this.filePath);
        downloadTask.setCoverUrl(this.coverUrl);
        downloadTask.setCoverPath(this.coverPath);
        downloadTask.setTitle(this.title);
        downloadTask.setOriginalTitle(this.originalTitle);
        downloadTask.setDramaTitle(this.dramaTitle);
        downloadTask.setDramaCover(this.dramaCover);
        downloadTask.setDramaId(this.dramaId);
        downloadTask.setDefinition(this.definition);
        downloadTask.setEpisode(this.episode);
        // Copies the raw field, so a null encryptInfo stays null in the copy even though
        // getEncryptInfo would report "".
        downloadTask.setEncryptInfo(this.encryptInfo);
        downloadTask.setReferer(this.referer);
        downloadTask.setSortOrder(this.sortOrder);
        return downloadTask;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    /**
     * Only dramaId is compared: two tasks built with new DownloadTask(url) for different URLs both
     * carry dramaId "" and are equal, so a HashSet keeps only one of them.
     */
    public boolean equals(Object obj) {
        return obj instanceof DownloadTask && this.dramaId.equals(((DownloadTask) obj).getDramaId());
    }

    /**
     * Matches equals, so tasks that are equal always share a hash code.
     */
    public int hashCode() {
        return this.dramaId.hashCode();
    }

    /**
     * downloadSize and completedBytes are separate counters, both zeroed by reset and copied by
     * clone.
     */
    public long getDownloadSize() {
        return this.downloadSize;
    }

    public void setDramaId(String dramaId) {
        this.dramaId = dramaId;
    }

    public String getDramaId() {
        return this.dramaId;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    /** Never null: a null field reads as "". */
    public String getReferer() {
        String str = this.referer;
        return str == null ? "" : str;
    }

    /**
     * retryCount is zeroed by reset and copied by clone; nothing here increments it.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Raw field that neither the constructors nor reset set, so it is null until setSavePath is
     * called.
     */
    public String getSavePath() {
        return this.savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLocalFile() {
        return this.localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getMirrorUrl() {
        return this.mirrorUrl;
    }

    public void setMirrorUrl(String mirrorUrl) {
        this.mirrorUrl = mirrorUrl;
    }

    public String getOriginalTitle() {
        return this.originalTitle;
    }

    public void setOriginalTitle(String originalTitle) {
        this.originalTitle = originalTitle;
    }

    /** Never null: a null field reads as "". */
    public String getEncryptInfo() {
        String str = this.encryptInfo;
        return str == null ? "" : str;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    /**
     * Not set by the constructors, reset or clone; it stays 0 until setTimestamp is called.
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    public void setEncryptInfo(String encryptInfo) {
        this.encryptInfo = encryptInfo;
    }

    public int getDefinition() {
        return this.definition;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Null on a new task and again after reset, unlike filePath and localFile, which reset to "".
     */
    public String getCachePath() {
        return this.cachePath;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public float getPercent() {
        return this.percent;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    /**
     * Formats the stored percent through Formatter; setPercent applies no range check, so the text
     * shows whatever value was last set.
     */
    public String getPercentText() {
        return Formatter.formatPercent(this.percent);
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    /** Never null: a null field reads as "". */
    public String getExtraInfo() {
        String str = this.extraInfo;
        return str == null ? "" : str;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Reads fields directly, so null strings print as null where the getters would give "";
     * isEncrypt shows the raw encryptInfo value.
     */
    public String toString() {
        return "VideoTaskItem[Url=" + this.url + ", Type=" + this.type + ", Percent=" + this.percent + ", DownloadSize=" + this.downloadSize + ", State=" + this.state + ", FilePath=" + this.filePath + ", LocalFile=" + this.localFile + ", CoverUrl=" + this.coverUrl + ", CoverPath=" + this.coverPath + ", Title=" + this.title + ", DramaId=" + this.dramaId + ", isEncrypt=" + this.encryptInfo + "]";
    }

    public String getTag() {
        return this.tag;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public float getSpeed() {
        return this.speed;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Null until set; neither reset nor clone carries it.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getExtraFlag() {
        return this.extraFlag;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * No validation: the value is stored as is, and isActive, isTerminal and the other predicates
     * read it on each call.
     */
    public void setState(int state) {
        this.state = state;
    }

    public long getCompletedBytes() {
        return this.completedBytes;
    }

    public void setExtraFlag(int extraFlag) {
        this.extraFlag = extraFlag;
    }
}
