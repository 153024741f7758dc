/*
 * Renders the account tab. onCreateView calls init to look up the views and attach click handlers,
 * and onViewCreated then asks the application object whether the user is logged in. When logged
 * in, user info read through BaseUtils fills the name and avatar and a success toast appears;
 * otherwise the name field shows a login prompt. The rows open MainActivity, VersionActivity or
 * LoginActivity and expect no result back, so the tab shows a new login only when its view is
 * created again.
 */
package jcit.com.qingxuebao.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import jcit.com.qingxuebao.LoginActivity;
import jcit.com.qingxuebao.MainActivity;
import jcit.com.qingxuebao.QinxuebaoApplication;
import jcit.com.qingxuebao.R;
import jcit.com.qingxuebao.activity_item.VersionActivity;
import jcit.com.qingxuebao.bean.JC.Parent;
import jcit.com.qingxuebao.bean.QXZSCourse.QXZSUserInfo;
import jcit.com.qingxuebao.tools.BaseUtils;

public class FourthFragment extends Fragment {

    private String TAG = FourthFragment.class.getSimpleName();
    private Parent parent;
    /**
     * Assigned only in onViewCreated when the login flag is set; initData reads its getters, so it
     * has to be assigned before that call.
     */
    private QXZSUserInfo qxzsUserInfo;
    private RelativeLayout button_version_activity;
    private RelativeLayout click_user_info;
    private CircularImageView imageView_header;
    private TextView textView_name;
    private LinearLayout mLogin;

    public FourthFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fourth, container, false);
        init(view);
        return view;
    }

    /**
     * Getter values go straight to the views; Picasso loads the avatar URL asynchronously and puts
     * the image into the circular view when it arrives. The toast appears every time the view is
     * created while logged in, not only right after a login.
     */
    private void initData() {
        textView_name.setText(qxzsUserInfo.getUname());
        Picasso.get().load(qxzsUserInfo.getUserface()).into(imageView_header);
        Toast.makeText(getActivity(), R.string.status_login_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // textView_name is already assigned here because init ran in onCreateView, which the
        // framework calls before onViewCreated.
        boolean logined = QinxuebaoApplication.getInstance().isLogined();
        if (logined) {//如果登录成功
            qxzsUserInfo = BaseUtils.getQXZSUserInfo_data(getContext());
            initData();
        } else {//没有登录成功
            textView_name.setText("登录");
        }
    }

    private void getDataFromLogin() {
        SharedPreferences parent_info = getActivity().getSharedPreferences("PARENTINFO", Context.MODE_PRIVATE);
        String parent_json = parent_info.getString("parent_info", null);//第二个参数为默认显示的数据
        Log.e(TAG, "获取本地sp数据" + parent_json);
        if (parent_json != null) {
            Gson gson = new Gson();
            Parent parent = gson.fromJson(parent_json, Parent.class);
            if (!parent.isSuccess()) {//如果没有成功 默认显示最初的登录界面
                Log.e(TAG, "尚未登录");
                textView_name.setText("请登录");
                Toast.makeText(getActivity(), R.string.status_login_false, Toast.LENGTH_SHORT).show();
            } else if (parent.isSuccess()) {
                Log.e(TAG, "用户："+parent.getResponseData().get(0).getName());
                textView_name.setText(parent.getResponseData().get(0).getName());
                Toast.makeText(getActivity(), R.string.status_login_success, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void init(View view) {
        click_user_info = (RelativeLayout) view.findViewById(R.id.user_info);
        click_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // Starts MainActivity with the integer extra FirstIndex set to 1; no result is
                // expected back.
                intent.putExtra("FirstIndex", 1);
                startActivity(intent);
            }
        });
        button_version_activity = view.findViewById(R.id.activity_version);
        button_version_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VersionActivity.class);
                startActivity(intent);
            }
        });
        // onViewCreated writes to this view in both of its branches, so it must be looked up here.
        textView_name = view.findViewById(R.id.tv_name);

        mLogin = view.findViewById(R.id.login);
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
            }
        });
        // initData passes this view to Picasso as the target, so it must be assigned before
        // onViewCreated runs.
        imageView_header = view.findViewById(R.id.image_headimage);
    }
}
