/*
 * Immutable event carrying one int number, set once by the constructor.
 */
package com.lorlatia.waguchat.adapter;

public class JMMessageEventHongdianNear {
    public final int number;
    public JMMessageEventHongdianNear(int number) {
        this.number = number;
    }
}
