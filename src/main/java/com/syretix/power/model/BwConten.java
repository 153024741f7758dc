/*
 * Holds a string key with an int value, written only through its two setters.
 */
package com.syretix.power.model;

public class BwConten {
    private String key;
    private int val;

    public void setKey(String key) {
        this.key = key;
    }

    public void setVal(int val) {
        this.val = val;
    }
}
