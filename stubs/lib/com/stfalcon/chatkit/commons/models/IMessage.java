/*
 * Stand-in for the ChatKit library (not served by Maven Central): the members the app calls,
 * written for this project.
 */
package com.stfalcon.chatkit.commons.models;

public interface IMessage {
    String getId();

    String getText();

    IUser getUser();
}
