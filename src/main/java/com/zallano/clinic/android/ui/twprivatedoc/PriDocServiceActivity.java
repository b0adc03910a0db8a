/*
 * Shows the monthly private-doctor service state passed in by the launching intent. When the
 * service is not yet arranged, it offers a button that opens a one-to-one chat with the bound
 * adviser. onCreate binds the views first, then reads the intent extras into the fields, and only
 * then attaches the click listener. This order matters because initDate writes to views that
 * initUI looks up.
 */
package com.zallano.clinic.android.ui.twprivatedoc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.login.LoginActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.TalkUtils;

public class PriDocServiceActivity extends BaseNetActivity implements View.OnClickListener {
    /**
     * Intent extra key for the int service state. It is read with -1 as the default when the
     * caller leaves it out.
     */
    public static String INTENT_VALUE_SVR_STATE = "com.zallano.clinic.android.intent.value.serverstate";
    /**
     * Intent extra key for the adviser id (a long). A missing extra leaves -1, which onClick
     * treats as no adviser bound.
     */
    public static String INTENG_VALUE_ADVISER_ID = "com.zallano.clinic.android.intent.value.adviserid";
    private ComTitleLayout mComTitleLayout;

    private TextView tv_svr_state;

    private Button btn_sendapply;

    /**
     * Stays -1 until initDate reads the intent. Only 1, 2 and 3 have their own status text.
     */
    private int svr_state = -1;
    private long adviserid = -1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privatedoc_pridoc_service);
        // initUI must run before initDate, because initDate writes into tv_svr_state and
        // btn_sendapply.
        initUI();
        initDate();
        addListener();
    }

    private void initUI() {
        this.mComTitleLayout = ((ComTitleLayout) findViewById(R.id.comTitleId));
        this.mComTitleLayout.getMiddleText().setText("私人医生服务申请");

        this.tv_svr_state = ((TextView) findViewById(R.id.tv_svr_state));
        this.btn_sendapply = ((Button) findViewById(R.id.btn_sendapply));
    }

    private void initDate() {
        String svrStateStr = null;
        this.svr_state = getIntent().getIntExtra(INTENT_VALUE_SVR_STATE, -1);
        this.adviserid = getIntent().getLongExtra(INTENG_VALUE_ADVISER_ID, -1);

        // State 1, and any other value not listed (including -1 from a missing extra), shows the
        // "not arranged" text. State 2 shows "arranged" and state 3 shows "provided".
        switch (this.svr_state) {
            case 1:
                svrStateStr = "本月私人医生服务：未安排";
                break;
            case 2:
                svrStateStr = "本月私人医生服务：已安排";
                break;
            case 3:
                svrStateStr = "本月私人医生服务：已提供";
                break;
            default:
                svrStateStr = "本月私人医生服务：未安排";
        }

        this.tv_svr_state.setText(svrStateStr);

        // States 2 and above hide the apply button; for example, state 3 hides it. States 1, 0 and
        // -1 leave it visible.
        if (this.svr_state >= 2) {
            this.btn_sendapply.setVisibility(View.GONE);
        }
    }

    private void addListener() {
        this.btn_sendapply.setOnClickListener(this);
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sendapply:
                // A logged-out user is sent to login, and finish() removes this screen from the
                // back stack.
                if (!AccountManager.hasLogin()) {
                    loginEntry();
                    finish();
                    return;
                }
                // -1 is the default used when no adviser id came with the intent. In that case
                // only a toast saying no health representative is bound is shown.
                if (this.adviserid == -1) {
                    OtherUtilities.showToast("您还未绑定健康代表");
                    return;
                }

                // Opens the message list for the single-chat id that TalkUtils builds from the
                // adviser id and 2.
                TalkManager.enterMsgListUI(this, TalkUtils.makeSingleTalkId(this.adviserid, 2));
                break;
        }
    }

    private void loginEntry() {
        LoginActivity.startLogin(this);
    }
}
