/*
 * Screen that calls the base activity's onCreate and then sets its content view to the
 * center_person_update_loginpass layout. The two network success callbacks inherited from
 * BaseNetActivity and the click handler all have empty bodies, so responses and clicks passed to
 * them change nothing here.
 */
package com.zallano.clinic.android.ui.cperson;

import android.os.Bundle;
import android.view.View;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;

public class CenterPersonRememberPassword extends BaseNetActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_person_update_loginpass);
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {

    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

    }

    @Override
    public void onClick(View v) {

    }
}
