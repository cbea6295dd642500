/*
 * Plain holder of an event name and a message id, both strings, set by the constructor.
 */
package com.lorlatia.waguchat.ui.circle;

/**
 * EventBus event: open the comment input of the nearby feed for a message.
 */
public class JMMessageEventComment {
    public String event;
    public String id;

    public JMMessageEventComment(String event, String id) {
        this.event = event;
        this.id = id;
    }
}
