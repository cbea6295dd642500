/*
 * Plain holder set by its constructor: an event name, the message number as an int, and the
 * Comment being answered.
 */
package com.lorlatia.waguchat.ui.circle;

import com.lorlatia.waguchat.bean.circle.Comment;

/**
 * EventBus event: open the reply input of the nearby feed for a comment of message number id.
 */
public class JMMessageEventReply {
    public String event;
    public int id;
    public Comment comment;

    public JMMessageEventReply(String event, int id, Comment comment) {
        this.event = event;
        this.id = id;
        this.comment = comment;
    }
}
