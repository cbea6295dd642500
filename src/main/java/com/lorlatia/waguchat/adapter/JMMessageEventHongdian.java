/*
 * Immutable event carrying one int number, set once by the constructor.
 */
package com.lorlatia.waguchat.adapter;

public class JMMessageEventHongdian {
    public final int number;

    public JMMessageEventHongdian(int number) {
        this.number = number;
    }
}
