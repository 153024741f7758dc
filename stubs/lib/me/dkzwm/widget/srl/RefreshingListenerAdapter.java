/*
 * Stand-in for the SmoothRefreshLayout library (not served by Maven Central): the members the
 * app calls, written for this project.
 */
package me.dkzwm.widget.srl;

/** Receives the refresh (pull down) and load-more (scroll to the end) events. */
public abstract class RefreshingListenerAdapter {
    public void onRefreshing() {
    }

    public void onLoadingMore() {
    }
}
