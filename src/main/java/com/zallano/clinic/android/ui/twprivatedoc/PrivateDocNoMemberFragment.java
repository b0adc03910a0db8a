/*
 * Private-doctor tab shown to a user who is not a member. Both service entries only show a toast
 * saying no health representative is bound. The "apply member" link opens the in-app web view on
 * the membership page, passing the stored account session along.
 */
package com.zallano.clinic.android.ui.twprivatedoc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpWebUrl;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.ComWebViewActivity;
import com.zallano.clinic.android.utility.OtherUtilities;

public class PrivateDocNoMemberFragment extends Fragment implements View.OnClickListener {

    private View view;

    private LinearLayout ll_pridoc_dervice;
    private LinearLayout doc_service_direction;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is stored in the field before initUI runs, because initUI looks up
        // every child through it. attachToRoot is false, so the fragment framework adds the view
        // to the container itself.
        view = inflater.inflate(R.layout.privatedoc_no_member_frag, container, false);
        initUI();
        return view;
    }

    private void initUI() {
        ll_pridoc_dervice = (LinearLayout) view.findViewById(R.id.ll_pridoc_dervice);
        doc_service_direction = (LinearLayout) view.findViewById(R.id.doc_service_direction);
        doc_service_direction.setOnClickListener(this);
        ll_pridoc_dervice.setOnClickListener(this);
        view.findViewById(R.id.tv_apply_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isMember();
            }
        });
    }


    /**
     * Reads the session from SLYSH.config under "key.account.session", falling back to the given
     * default. It appends the session as the ss query parameter; for example, session abc yields
     * the member URL followed by ?ss=abc.
     */
    private void isMember() {
        String session = SLYSH.config.getString("key.account.session", "");
        Intent intent = new Intent(getContext(), ComWebViewActivity.class);
        // Asks the web view screen to show a title bar, with the membership title set on the next
        // line.
        intent.putExtra(ComWebViewActivity.HAS_TITLE, true);
        intent.putExtra(ComWebViewActivity.TITLE, "成为会员");
        intent.putExtra(ComWebViewActivity.WEB_URL, HttpWebUrl.getToBeMemberUrl() + "?ss=" + session);
        startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        // Both service entries fall through to the same toast.
        switch (view.getId()) {
            case R.id.ll_pridoc_dervice:
            case R.id.doc_service_direction:
                OtherUtilities.showToast("您还未绑定健康代表");
                break;
        }
    }
}
