package com.syretix.power.model;

/**
 * Where a write or notification lives: GATT service and characteristic (short or full UUIDs),
 * and the head used on SPP links.
 */
public class BWmoduleLocation {
    private String service;
    private String character;
    private String SSPhead;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setSSPhead(String SSPhead) {
        this.SSPhead = SSPhead;
    }
}
