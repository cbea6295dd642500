package com.lorlatia.waguchat.ui.circle.range;

/**
 * Publishes a video post (message type 4), e.g. the recording given by VideoRecorderActivityBase;
 * see SendShuoshuoActivityBase.
 */
public class SendVideoActivityBase extends SendShuoshuoActivityBase {

    @Override
    protected int msgType() {
        return 4;
    }
}
