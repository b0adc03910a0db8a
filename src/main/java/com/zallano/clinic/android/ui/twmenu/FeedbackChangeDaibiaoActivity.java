/*
 * Screen with a single change button. For members it calls nKit.getChangeServerMan with type 0 and
 * shows a progress dialog. Non-members get a toast asking them to apply for membership first. A
 * response code of 1 shows a success toast, but the screen stays open.
 */
package com.zallano.clinic.android.ui.twmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.OtherUtilities;

public class FeedbackChangeDaibiaoActivity extends BaseNetActivity implements
        View.OnClickListener {

    /**
     * Tag shared by the request and its progress dialog.
     */
    private static final String REQ_CHANGE_SERVER = "REQ_CHANGEs_SERVER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_feedback_change_daibiao);
        initUi();
        addListener();
    }

    private void initUi() {
        ComTitleLayout c = (ComTitleLayout) findViewById(R.id.comTitleId);
        c.getMiddleText().setText(R.string.feedback_change_daibiao);
    }

    private void addListener() {
        Button btn_change = (Button) findViewById(R.id.mfcd_btn_change);
        btn_change.setOnClickListener(this);

    }

    /**
     * The dialog is shown only when getChangeServerMan returns true. The first argument 0 is what
     * separates this request from FeedbackChangePriDocActivity, which passes 1.
     */
    private void requestData() {
        if (nKit.getChangeServerMan(0, REQ_CHANGE_SERVER, this)) {
            showProgressDialog("", REQ_CHANGE_SERVER, TypeKit.NETROID);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mfcd_btn_change:
            // 先判断用户是否是会员
            if(!AccountManager.isMember()){
              // Non-members are stopped here, so no request is sent for them.
              OtherUtilities.showToast("请先申请成为会员！");
            }else{
                requestData();
            }

			break;
		}
	}

    /**
     * Left empty; results are handled only in onNetroidSuccess.
     */
    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data,
            String reqStr) {
        // Other codes produce no message here.
        if (data.getCode() == 1) {
            OtherUtilities.showToast("请求成功！");
        }

    }

}
