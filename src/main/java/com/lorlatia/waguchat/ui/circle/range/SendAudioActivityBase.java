package com.lorlatia.waguchat.ui.circle.range;

/**
 * Publishes a voice post (message type 3); see SendShuoshuoActivityBase.
 */
public class SendAudioActivityBase extends SendShuoshuoActivityBase {

    @Override
    protected int msgType() {
        return 3;
    }
}
