/*
 * Screen where the user writes a complaint or suggestion and submits it. Members also see a row
 * linking to FeedbackChangePriDocActivity and FeedbackChangeDaibiaoActivity. Submit trims the text
 * and rejects empty input with a toast; otherwise it sends the text through nKit tagged
 * REQ_FEEDBACK and shows a progress dialog. A response code of 1 shows a success toast and closes
 * the screen.
 */
package com.zallano.clinic.android.ui.twmenu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.OtherUtilities;

/**
 * 我的反馈（投诉）
 */
public class FeedbackActivity extends BaseNetActivity implements View.OnClickListener{

    /**
     * The same tag goes to the request and to the progress dialog, linking the dialog to this
     * request.
     */
    private static final String REQ_FEEDBACK = "REQ_FEEDBACK";

    private LinearLayout ll_member;

    private TextView tvPridoc,tvDaibiao;

    private Button btn_submit;

    private EditText mfm_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_feedback_main);
        initUi();
        addListener();
    }

    private void initUi(){
        AccountManager.getInstance();
        ComTitleLayout c = (ComTitleLayout)findViewById(R.id.comTitleId);
        c.getMiddleText().setText(R.string.main_menu_tousu);

        tvPridoc = (TextView)findViewById(R.id.mfm_pridoc);
        tvDaibiao = (TextView)findViewById(R.id.mfm_daibiao);
        ll_member = (LinearLayout)findViewById(R.id.mfm_member_ll);
        btn_submit = (Button)findViewById(R.id.mfm_submit_btn);
        mfm_et = (EditText)findViewById(R.id.mfm_et);
        // Membership is read once at creation, so the row does not change if membership changes
        // while the screen is open.
        if(AccountManager.isMember()){
            ll_member.setVisibility(View.VISIBLE);
        }else{
            ll_member.setVisibility(View.GONE);
        }
    }

    private void addListener(){
        tvPridoc.setOnClickListener(this);
        tvDaibiao.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * The progress dialog appears only when nKit.setFeedback returns true; otherwise nothing is
     * shown.
     */
    private void requestData(String content){
        if (nKit.setFeedback(content,REQ_FEEDBACK,this)){
            showProgressDialog("", REQ_FEEDBACK, TypeKit.NETROID);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mfm_submit_btn:
            // Trimming makes whitespace-only input count as empty: for example, "   " becomes ""
            // and triggers the toast instead of a request.
            String content = mfm_et.getText().toString().trim();
            if(TextUtils.isEmpty(content)){
                OtherUtilities.showToast("请输入您的宝贵意见！");
            }else{
                requestData(content);
            }
            break;
        // These two rows are hidden for non-members, so only members can reach these screens.
        case R.id.mfm_pridoc:
            startActivity(new Intent(this,FeedbackChangePriDocActivity.class));
            break;
        case R.id.mfm_daibiao:
            startActivity(new Intent(this,FeedbackChangeDaibiaoActivity.class));
            break;
    }
    }

    /**
     * Left empty; this screen acts only on onNetroidSuccess.
     */
    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data,String reqStr) {
        // Any other code leaves the screen open with no message. apiType and reqStr are not
        // checked because this screen sends only one kind of request.
        if(data.getCode() == 1){
            OtherUtilities.showToast("提交成功！");
            finish();
        }
    }

}
