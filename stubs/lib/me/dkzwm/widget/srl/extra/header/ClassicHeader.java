/*
 * Stand-in for the SmoothRefreshLayout library (not served by Maven Central): the members the
 * app calls, written for this project.
 */
package me.dkzwm.widget.srl.extra.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The line shown above the content while a refresh runs. */
public class ClassicHeader<T> extends TextView {
    public ClassicHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 16, 0, 16);
        setText("正在刷新...");
    }
}
