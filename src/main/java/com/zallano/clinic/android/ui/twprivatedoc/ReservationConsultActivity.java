/*
 * Screen that inflates the in-person consultation booking layout and sets its title-bar text, with
 * no other behaviour of its own.
 */
package com.zallano.clinic.android.ui.twprivatedoc;

import android.os.Bundle;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;

public class ReservationConsultActivity extends BaseNetActivity {
    private ComTitleLayout mComTitleLayout;
    /**
     * Calls initUI only after setContentView, since the title view is looked up in that layout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthcircle_reservation_consult);
        initUI();
    }
    private void initUI(){
        this.mComTitleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
        this.mComTitleLayout.getMiddleText().setText("预约面诊");
    }


    /**
     * Both network callbacks are empty, since this class's own code sends no request.
     */
    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {

    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

    }
}
