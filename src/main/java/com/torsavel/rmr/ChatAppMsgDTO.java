package com.torsavel.rmr;

/**
 * One chat message: its type (MSG_TYPE_SENT or MSG_TYPE_RECEIVED) and its text.
 */
public class ChatAppMsgDTO {
    private String msgContent;
    private String msgType;

    public ChatAppMsgDTO(String msgType, String msgContent) {
        this.msgType = msgType;
        this.msgContent = msgContent;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgType() {
        return msgType;
    }
}
