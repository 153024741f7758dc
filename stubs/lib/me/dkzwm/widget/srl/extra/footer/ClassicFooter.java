/*
 * Stand-in for the SmoothRefreshLayout library (not served by Maven Central): the members the
 * app calls, written for this project.
 */
package me.dkzwm.widget.srl.extra.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The line shown below the content while more is loading, or once there is no more. */
public class ClassicFooter<T> extends TextView {
    public ClassicFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 16, 0, 16);
    }

    public void show(boolean noMoreData) {
        setText(noMoreData ? "没有更多了" : "正在加载...");
    }
}
