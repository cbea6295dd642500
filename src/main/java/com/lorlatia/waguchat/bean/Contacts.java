/*
 * Name and phone pair with plain accessors; both stay null until set.
 */
package com.lorlatia.waguchat.bean;

/**
 * One entry of the device address book.
 */
public class Contacts {
    private String name;
    private String telephone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
