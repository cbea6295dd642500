package com.lorlatia.waguchat.ui.circle;

/**
 * EventBus event: the nearby feed must reload.
 */
public class JMMessageEventNotifyDynamic {
}
