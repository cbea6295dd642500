/*
 * Immutable event carrying one url string, set once by the constructor.
 */
package com.lorlatia.waguchat.adapter;

public class JMMessageEventRequert {
    public final String url;

    public JMMessageEventRequert(String url) {
        this.url = url;
    }
}
