/*
 * Inflates a screen that holds one login button. Tapping the button calls LoginActivity.startLogin
 * with the activity that hosts this fragment, which hands the login step to that activity.
 */
package com.zallano.clinic.android.ui.talk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.ui.login.LoginActivity;

/**
用户未登录情况下, 的链接主界面的fragment
 */
public class TalkLogoutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.talk_logout_frag, container, false);
        Button loginBtn = (Button) view.findViewById(R.id.tlf_login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.startLogin(getActivity());
            }
        });
        return view;
    }
}
