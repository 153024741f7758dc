package com.syretix.power.model;

/**
 * A named notification: where it comes from and the key/value pairs it carries.
 */
public class BWNotify {
    private String name;
    private BWmoduleLocation location;
    private BwConten[] content;

    public void setName(String name) {
        this.name = name;
    }

    public void setLocation(BWmoduleLocation location) {
        this.location = location;
    }

    public void setContent(BwConten[] content) {
        this.content = content;
    }
}
