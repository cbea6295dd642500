/*
 * Mutable record with plain accessors for one notebook. It holds identity, owner, name,
 * description, a file name and URL, sync status and four millisecond timestamps.
 */
package com.lorlatia.waguchat.bean;

/**
 * One notebook of the owner (userId); times in epoch milliseconds. status 0 local only, 1 synced.
 */
public class MyNotesBook {
    /**
     * String id of the notebook, independent of the owner id in userId.
     */
    private String notesBookId;
    private String userId;
    private String notebookName;
    /**
     * Free-text description stored beside the name; either may be null until set.
     */
    private String noteBookDescribe;
    /**
     * Paired with originalUrl: a file name and a URL kept as two independent strings.
     */
    private String originalFileName;
    private String originalUrl;
    /**
     * Only 0 and 1 are named, but any int is accepted.
     */
    private int status;
    /**
     * Being milliseconds, a difference of 60000 between lastEditTime and createTime is one minute.
     */
    private long createTime;
    private long lastEditTime;
    /**
     * Kept apart from lastEditTime, so an edit and a sync can be told apart by comparing the two.
     */
    private long lastSyncTime;
    /**
     * A fourth millisecond timestamp, kept apart from the owner's own edit time.
     */
    private long shareUserEditTime;

    public String getNotesBookId() {
        return notesBookId;
    }

    public void setNotesBookId(String notesBookId) {
        this.notesBookId = notesBookId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNotebookName() {
        return notebookName;
    }

    public void setNotebookName(String notebookName) {
        this.notebookName = notebookName;
    }

    public String getNoteBookDescribe() {
        return noteBookDescribe;
    }

    public void setNoteBookDescribe(String noteBookDescribe) {
        this.noteBookDescribe = noteBookDescribe;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastEditTime() {
        return lastEditTime;
    }

    public void setLastEditTime(long lastEditTime) {
        this.lastEditTime = lastEditTime;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public long getShareUserEditTime() {
        return shareUserEditTime;
    }

    public void setShareUserEditTime(long shareUserEditTime) {
        this.shareUserEditTime = shareUserEditTime;
    }
}
