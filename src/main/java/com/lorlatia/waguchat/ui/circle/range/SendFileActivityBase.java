/*
 * Type 5 selects the files param, an any-type picker and title entry 5.
 */
package com.lorlatia.waguchat.ui.circle.range;

/**
 * Publishes a file post (message type 5); see SendShuoshuoActivityBase.
 */
public class SendFileActivityBase extends SendShuoshuoActivityBase {

    @Override
    protected int msgType() {
        return 5;
    }
}
