/*
 * Callback through which a fragment handles a key press and reports whether it consumed it.
 */
package jcit.com.qingxuebao.fragments.agent_webview.base;

import android.view.KeyEvent;

public interface FragmentKeyDown {

    //返回false 则传递按键事件，否则拦截按键事件
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
