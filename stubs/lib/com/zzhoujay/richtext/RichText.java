/*
 * Stand-in for the RichText library (not served by Maven Central): the members the app calls,
 * written for this project. It hands the HTML to Android's own Html parser.
 */
package com.zzhoujay.richtext;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

public class RichText {
    private final String mSource;

    private RichText(String source) {
        mSource = source;
    }

    public static void initCacheDir(Context context) {
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    /** Ties the text to a host; clear(host) releases it. Nothing is held here. */
    public RichText bind(Object host) {
        return this;
    }

    public RichText showBorder(boolean showBorder) {
        return this;
    }

    public RichText size(int width, int height) {
        return this;
    }

    public void into(TextView textView) {
        textView.setText(mSource == null ? "" : Html.fromHtml(mSource));
    }

    public static void clear(Object host) {
    }
}
