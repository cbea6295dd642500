/*
 * Carries the joined room in a final field set once by the constructor.
 */
package com.lorlatia.waguchat.bean;

import com.lorlatia.waguchat.bean.message.MucRoom;

/**
 * EventBus event: a room was joined; its local group row must be created.
 */
public class EventCreateGroupFriend {
    public final MucRoom room;

    public EventCreateGroupFriend(MucRoom room) {
        this.room = room;
    }
}
