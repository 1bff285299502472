package com.selbelia.glcrm.bean;

/**
 * One chat line: who sent it (type: 1 the user, 2 the other side) and the text.
 */
public class MsgEntity {
    private final int type;
    private final String content;

    public MsgEntity(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
