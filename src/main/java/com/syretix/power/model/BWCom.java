package com.syretix.power.model;

/**
 * A named write that customMethod(name, bytes) sends to its location.
 */
public class BWCom {
    private String name;
    private BWmoduleLocation location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BWmoduleLocation getLocation() {
        return location;
    }

    public void setLocation(BWmoduleLocation location) {
        this.location = location;
    }
}
