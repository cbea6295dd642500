/*
 * Immutable carrier of three strings, the owner to ask, the room jid and the reason, set only
 * through the constructor.
 */
package com.lorlatia.waguchat.bean;

/**
 * EventBus event: ask the room owner to let the user join, with a reason.
 */
public class EventSendVerifyMsg {
    public final String createUserId;
    public final String roomJid;
    public final String reason;

    public EventSendVerifyMsg(String createUserId, String roomJid, String reason) {
        this.createUserId = createUserId;
        this.roomJid = roomJid;
        this.reason = reason;
    }
}
