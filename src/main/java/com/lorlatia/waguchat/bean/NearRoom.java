/*
 * Holds one nearby group as given: identity, name and description, a user id, its members and a
 * location, with no logic between the fields.
 */
package com.lorlatia.waguchat.bean;

import java.util.List;

/**
 * One nearby group (row of the nearby-groups list).
 */
public class NearRoom {
    private String id;
    private String jid;
    private String name;
    private String desc;
    private String userId;
    /**
     * The setter stores the caller's list itself, so later changes to that list show through
     * getMembers; it stays null until set.
     */
    private List<RoomMember> members;
    private Loc loc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<RoomMember> getMembers() {
        return members;
    }

    public void setMembers(List<RoomMember> members) {
        this.members = members;
    }

    public Loc getLoc() {
        return loc;
    }

    public void setLoc(Loc loc) {
        this.loc = loc;
    }
}
