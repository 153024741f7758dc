/*
 * Dialog fragment telling the user there is no network, built with AlertDialog. The positive
 * button opens the system wireless settings screen and leaves the host activity running; the
 * negative button finishes the host activity. LauncherActivity shows it from its broadcast
 * receiver when no active network is found.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class NetworkStateDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("网络错误").setMessage("检测到当前无网络，请先开启网络！").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // AlertDialog dismisses itself after either button, so the
                                // settings screen opens over the host activity with the dialog
                                // gone.
                                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)); //直接进入手机中的wirless网络设置界面
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         // Closes the host screen rather than just the dialog, so cancelling
                         // leaves the launcher.
                         getActivity().finish();
                     }
                 });
        // Cancelling with back or a touch outside runs neither listener, so the host activity
        // stays open.
        return builder.create();
    }
}
