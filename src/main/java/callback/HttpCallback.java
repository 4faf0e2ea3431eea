package callback;

/**
 * Reply of an HttpUtils request: success gets the payload of the reply envelope, error a message.
 */
public interface HttpCallback {
    /**
     * result is the payload as a string for the caller to parse, for example with GsonUtil.
     */
    void success(String result);

    void error(String msg);
}
