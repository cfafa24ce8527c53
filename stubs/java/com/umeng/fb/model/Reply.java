/*
 * Stand-in for the feedback service: one message of a conversation and its send status.
 */
package com.umeng.fb.model;

public class Reply {

    static final String STATUS_NOT_SENT = "not_sent";

    static final String STATUS_SENT = "sent";

    final String content;

    public String status;

    Reply(String content) {
        this.content = content;
        this.status = STATUS_NOT_SENT;
    }
}
