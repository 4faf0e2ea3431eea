package com.zensaren.movies.bean.response;

/**
 * State of the user's account transfer: status 0 still running, 1 done, anything else failed;
 * mobile is the account it was moved to.
 */
public class TransferResponse {

    /**
     * A missing status parses as 0, which reads as still running rather than failed.
     */
    private int status;
    private String mobile;

    public int getStatus() {
        return status;
    }

    public String getMobile() {
        return mobile == null ? "" : mobile;
    }
}
