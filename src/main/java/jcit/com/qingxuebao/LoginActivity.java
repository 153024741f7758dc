/*
 * Signs a user in with two chained requests. The typed account and password first go to
 * BaseUtils.qxzsLogin, and only when that reply carries a user object does the handler send the
 * same pair to BaseUtils.parentLogin. Both replies return to one Handler and are told apart by
 * msg.what. On a successful parent reply, the first entry's student id and name go into the
 * application singleton, the raw JSON is saved, the app is marked logged in and MainActivity is
 * reopened on its last tab.
 */
package jcit.com.qingxuebao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import jcit.com.qingxuebao.bean.JC.Parent;
import jcit.com.qingxuebao.tools.BaseUtils;
import jcit.com.qingxuebao.tools.ValueUtils;

/**
 * 登录：先登录勤学择师，再用同一账号登录勤学宝
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * The two request codes only need to differ, because the shared handler compares msg.what
     * against them.
     */
    private static final int QXZS_LOGIN = 0;
    private static final int PARENT_LOGIN = 1;

    private EditText mAccount;
    private EditText mPassword;
    /**
     * These are set on each click and read again when the first reply arrives, so the second login
     * sends the same values the first one accepted.
     */
    private String account;
    private String password;

    /**
     * The handler is created on the main thread, so replies posted from BaseUtils worker threads
     * are handled there, where toasts and starting activities are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == QXZS_LOGIN) {
                // qxzsLogin posts null both when the request fails and when the status is not 1.
                if (msg.obj == null) {
                    loginFailed();
                } else {
                    BaseUtils.parentLogin(account, password, handler, PARENT_LOGIN);
                }
            } else if (msg.what == PARENT_LOGIN) {
                String json = (String) msg.obj;
                // parentLogin reports a failed request as a null object instead of dropping it, so
                // null is checked before parsing.
                Parent parent = json == null ? null : new Gson().fromJson(json, Parent.class);
                if (parent == null || !parent.isSuccess()) {
                    loginFailed();
                    return;
                }
                QinxuebaoApplication application = QinxuebaoApplication.getInstance();
                // Only the first entry of the response list supplies the id and the name.
                application.setmQinxuebaoId(String.valueOf(parent.getResponseData().get(0).getStudentId()));
                application.setmUserName(parent.getResponseData().get(0).getName());
                // The whole reply is stored under parent_info in the PARENTINFO preferences, not
                // just the two fields copied above.
                getSharedPreferences("PARENTINFO", Context.MODE_PRIVATE).edit().putString("parent_info", json).apply();
                application.setLogined(true);
                // 回到“我的”页面，重新显示登录后的信息
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // Index 3 is the fourth page added in MainActivity, the one titled tab_me;
                // CLEAR_TOP removes anything above an existing MainActivity in the task.
                intent.putExtra("FirstIndex", 3);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAccount = (EditText) findViewById(R.id.account);
        mPassword = (EditText) findViewById(R.id.password);
        Button login = (Button) findViewById(R.id.button_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account is trimmed, but the password is taken as typed, so its leading or
                // trailing spaces are sent.
                account = mAccount.getText().toString().trim();
                password = mPassword.getText().toString();
                // This check runs after trimming, so an account made only of spaces counts as
                // empty and no request is sent.
                if (ValueUtils.isStrEmpty(account) || ValueUtils.isStrEmpty(password)) {
                    Toast.makeText(LoginActivity.this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                BaseUtils.qxzsLogin(LoginActivity.this, account, password, handler, QXZS_LOGIN);
            }
        });
    }

    /**
     * One toast covers every failure path, whichever of the two steps failed.
     */
    private void loginFailed() {
        Toast.makeText(this, R.string.status_login_false, Toast.LENGTH_SHORT).show();
    }
}
