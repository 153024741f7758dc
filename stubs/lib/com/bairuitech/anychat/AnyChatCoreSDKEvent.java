/*
 * Stand-in for the AnyChat cloud video-chat SDK (a remote service that cannot be had here).
 */
package com.bairuitech.anychat;

public interface AnyChatCoreSDKEvent {
    void OnAnyChatCoreSDKEvent(int dwEventType, String lpEventJsonStr);
}
