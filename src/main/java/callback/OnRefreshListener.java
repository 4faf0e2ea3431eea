package callback;

/**
 * Sink of an upload's progress (HttpUtils.upload).
 */
public interface OnRefreshListener {
    /**
     * Not the SmartRefreshLayout OnRefreshListener of the same name; ExchangeLogActivity imports
     * that one.
     */
    void setProgress(int progress);

    void reset();

    void showComplete();
}
