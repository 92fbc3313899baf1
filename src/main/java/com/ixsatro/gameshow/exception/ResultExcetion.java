package com.ixsatro.gameshow.exception;

/**
 * An HTTP reply that is not a result: the HTTP status, or -1 for no reply.
 */
public class ResultExcetion extends Exception {

    public ResultExcetion(int code) {
        super("result code " + code);
    }
}
