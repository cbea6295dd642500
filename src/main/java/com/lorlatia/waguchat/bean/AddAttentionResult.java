package com.lorlatia.waguchat.bean;

/**
 * data of the follow / add-friend answers; callers only test it for null.
 */
public class AddAttentionResult {
}
