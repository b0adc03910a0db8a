/*
 * Shows the not-a-member layout. Both the apply text and the training-apply row call the same
 * method, which opens ComWebViewActivity on the membership page with a title bar. The stored
 * session is added to that page's URL.
 */
package com.zallano.clinic.android.ui.twhealther;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpWebUrl;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.ComWebViewActivity;

public class MyHealtherNotMemberFragment extends Fragment {
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.myhealther_no_member_frag,container,false);
        view.findViewById(R.id.tv_apply_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMember();

            }
        });
        view.findViewById(R.id.rl_train_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMember();
            }
        });
        return view;
    }


    /**
     * No membership state is checked here; it reads the saved session and always launches the web
     * screen with title, title text and URL extras.
     */
    private void isMember(){
        // Falls back to an empty string when the key is absent. The value is appended as-is as the
        // ss query parameter below.
        String session= SLYSH.config.getString("key.account.session","");
        Intent intent=new Intent(getContext(), ComWebViewActivity.class);
        intent.putExtra(ComWebViewActivity.HAS_TITLE, true);
        intent.putExtra(ComWebViewActivity.TITLE,"成为会员");
        intent.putExtra(ComWebViewActivity.WEB_URL,HttpWebUrl.getToBeMemberUrl()+"?ss="+session);
        startActivity(intent);
    }
}
