/*
 * Mutable holder for a chatIds string, set by the constructor and left public and reassignable.
 */
package com.lorlatia.waguchat.adapter;

public class JMMessageUploadChatRecord {

    public String chatIds;


    public JMMessageUploadChatRecord(String chatIds) {
        this.chatIds = chatIds;
    }




}
