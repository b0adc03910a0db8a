/*
 * Shows the doctor bound to the current user and lets the user open a chat with that doctor or
 * with the shop manager. onCreate finds the views, sets the title, sends the bind-crew request and
 * then registers the click handlers. A GET_BIND_CREW response with code 1 fills in the doctor's
 * avatar, title, department, name and hospital, and saves the doctor and shop-manager ids for the
 * buttons. Any other code shows the server message as a toast. Both ids stay at their default of 0
 * until that response succeeds, so a button tapped earlier builds its chat id from 0.
 */
package com.zallano.clinic.android.ui.twprivatedoc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.CodeList;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.twprivatedoc.bean.BindCrewBean;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.ExpandableTextView;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.TalkUtils;

public class DocServiceDirectionActivity extends BaseNetActivity implements
        View.OnClickListener {

    private TextView dochos;
    private TextView docskill;
    private TextView docdep;
    private TextView docname;
    private ComHeaderView dochead;
    private Button btn_sendapply;
    private RelativeLayout btn_sendapply_clinic;
    private RelativeLayout btn_sendapply_hos;
    private ComTitleLayout mComTitleLayout;

    /**
     * doc_id and shopManager_id are filled only from a successful bind-crew response, and onClick
     * reads them to build the chat id.
     */
    private int doc_id;
    private int shopManager_id;
    private ExpandableTextView serverDirectInfo;
    private String TAG_GET_BIND_CREW = "TAG_GET_BIND_CREW";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_service_direction_activity);
        initView();
        initData();
        addLisener();
    }

    private void initView() {
        mComTitleLayout = (ComTitleLayout) this.findViewById(R.id.comTitleId);
        dochos = (TextView) this.findViewById(R.id.img_doc_hos);
        docskill = (TextView) this.findViewById(R.id.img_doc_skill);
        docdep = (TextView) this.findViewById(R.id.img_doc_dep);
        docname = (TextView) this.findViewById(R.id.img_doc_name);

        dochead = (ComHeaderView) this.findViewById(R.id.img_doc_head);
        btn_sendapply = (Button) this.findViewById(R.id.btn_sendapply);
        btn_sendapply_clinic = (RelativeLayout) this
                .findViewById(R.id.btn_sendapply_clinic);
        btn_sendapply_hos = (RelativeLayout) this
                .findViewById(R.id.btn_sendapply_hos);
        serverDirectInfo = (ExpandableTextView) this
                .findViewById(R.id.server_direct_info);
        // Uses the same trim length of 35 that the change-doctor screen uses for its expandable
        // text.
        serverDirectInfo.setTrimLength(35);
    }

    private void initData() {
        mComTitleLayout.getMiddleText().setText("申请医疗通道");
        // The call is asynchronous: its result comes back through onNetroidSuccess with type
        // GET_BIND_CREW, not as a return value.
        nKit.getBindCrew(TAG_GET_BIND_CREW, this);
    }

    private void addLisener() {
        btn_sendapply.setOnClickListener(this);
        btn_sendapply_clinic.setOnClickListener(this);
        btn_sendapply_hos.setOnClickListener(this);
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        // Only GET_BIND_CREW is handled here; every other response type falls through without
        // effect.
        switch (apiType) {
            case GET_BIND_CREW:
                switch (data.getCode()) {
                    // Code 1 is treated as success, and the result is cast to BindCrewBean, so a
                    // response of this type must carry that bean.
                    case 1: {
                        BindCrewBean bean = (BindCrewBean) data.getResult();
                        // 从服务器下载头像
                        nKit.setCircleHeaderView(dochead, bean.getDocInfo()
                                .getThumbnail_image_url(), R.mipmap.img_default_header_user, -1, 0);

                        // The numeric duty and department ids are turned into display text through
                        // CodeList lookups.
                        docskill.setText(CodeList.getTitlesByIndex(bean.getDocInfo().getDuty_id()));
                        docdep.setText(CodeList.getDepartmentByIndex(bean.getDocInfo().getRecollection_id()));
                        docname.setText(bean.getDocInfo().getDoc_name());
                        dochos.setText(OtherUtilities.splitHosName(bean
                                .getDocInfo().getHospital()));
                        // These two assignments are the only places the chat target ids are set.
                        doc_id = bean.getDocInfo().getDoc_id();
                        shopManager_id = bean.getShopManager().getEmployee_id();
                    }
                    break;

                    default:
                        OtherUtilities.showToast(data.getMsg());
                        break;
                }
                break;
        }
    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

    }

    @Override
    public void onClick(View v) {
        // The clinic button and the hospital button both open the same shop-manager chat, and only
        // btn_sendapply reaches the doctor. The second argument to makeSingleTalkId differs by
        // target: 3 for the doctor and 2 for the shop manager.
        switch (v.getId()) {
            case R.id.btn_sendapply:
                // 给私人医生发消息
                TalkManager.enterMsgListUI(this,
                        TalkUtils.makeSingleTalkId(doc_id, 3));
                break;
            case R.id.btn_sendapply_clinic:
            case R.id.btn_sendapply_hos:
                // 给店长发消息
                TalkManager.enterMsgListUI(this,
                        TalkUtils.makeSingleTalkId(shopManager_id, 2));
                break;
        }
    }
}
