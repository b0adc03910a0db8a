/*
 * Shows a health report screen. onCreate asks the server whether a report exists, and the
 * HAS_HEALTH_REPORT reply either reveals the empty-state container or binds the views, wires the
 * listeners and requests the report itself. The GET_HEALTH_REPORT and GET_ONE_HEALTH_REPORT
 * replies both go through parseData, which fills up to three staff slots, the date line, two HTML
 * sections and two detail entries. orderNum is shared state: it is set from each loaded report or
 * from the history screen's result, and it is passed to HealthDetailsActivity. The history screen
 * is opened for a result, and an order number it returns triggers a single-report request.
 */
package com.zallano.clinic.android.ui.health;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.HealthBean;
import com.zallano.clinic.android.entity.gson.HealthHasReport;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;

import java.util.List;

/**
 * 功能描述：健康报告
 */
public class HealthReportActivity extends BaseNetActivity implements View.OnClickListener {

    private ComTitleLayout titlelayout;
    private LinearLayout root;

    /**
     * Three fixed staff slots; parseData fills as many as baseInfo has entries, from one to three.
     */
    private ComHeaderView ivPhoto1, ivPhoto2, ivPhoto3;
    private TextView tvName1, tvName2, tvName3;
    private TextView tvType1, tvType2, tvType3;
    private TextView createDate;
    private LinearLayout tv_risk_content, tv_plan_content;
    private View line_one, line_two;
    private RelativeLayout duMai, siRen;

    private WebView web1, web2;
    /**
     * Order number of the report on screen; it is null until the first report or history result
     * arrives, and it is forwarded to the detail screen as "orderNumber".
     */
    private String orderNum;
    /**
     * Each Req* tag is passed both to its nKit request call and to showProgressDialog.
     */
    private String ReqHealth = "health_report";
    private String ReqOneHealth = "one_health_report";

    private String ReqHasHealth ="has_health_report";

    private LinearLayout ll_empty_container;//没有报告时显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_report_activity);
        intiTitle();
        //网络请求
        if (nKit.hasHealthReport(ReqHasHealth, this)) {
            showProgressDialog("", ReqHasHealth, TypeKit.NETROID);
        }

    }


    /*初始化标题栏*/
    private void intiTitle() {
        //标题栏
        titlelayout = (ComTitleLayout) findViewById(R.id.comTitleId);
        titlelayout.getMiddleText().setText("健康报告");
        titlelayout.getRightTv().setText("历史报告");
        ll_empty_container = (LinearLayout) findViewById(R.id.ll_empty_container);
        ll_empty_container.setVisibility(View.GONE);
    }

    /**
     * Called only after HAS_HEALTH_REPORT reports a report, so these fields stay null before then,
     * and parseData and onClick depend on this having run.
     */
    private void initView() {
        ivPhoto1 = (ComHeaderView) findViewById(R.id.iv_one);
        ivPhoto2 = (ComHeaderView) findViewById(R.id.iv_two);
        ivPhoto3 = (ComHeaderView) findViewById(R.id.iv_three);
        tvName1 = (TextView) findViewById(R.id.tv_name_one);
        tvName2 = (TextView) findViewById(R.id.tv_name_two);
        tvName3 = (TextView) findViewById(R.id.tv_name_three);

        tvType1 = (TextView) findViewById(R.id.tv_type_one);
        tvType2 = (TextView) findViewById(R.id.tv_type_two);
        tvType3 = (TextView) findViewById(R.id.tv_type_three);

        tv_risk_content = (LinearLayout) findViewById(R.id.tv_risk_content);
        tv_plan_content = (LinearLayout) findViewById(R.id.tv_plan_content);

        line_one = findViewById(R.id.line_one);
        line_two = findViewById(R.id.line_two);

        web1 = (WebView) findViewById(R.id.web_risk_content);
        web2 = (WebView) findViewById(R.id.web_plan_content);

        createDate = (TextView) findViewById(R.id.tv_report_data);

        duMai = (RelativeLayout) findViewById(R.id.du_mai_zheng_yang);
        siRen = (RelativeLayout) findViewById(R.id.si_ren_yi_sheng);

        root = (LinearLayout) findViewById(R.id.root_view);

    }

    /**
     * Must follow initView, since duMai and siRen are assigned there.
     */
    private void addListener() {
        titlelayout.getRightTv().setOnClickListener(this);
        duMai.setOnClickListener(this);
        siRen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both detail entries open the same screen and differ only in the name extra and the type
        // extra ("1" or "2"); each carries the current orderNum.
        switch (v.getId()) {
            case R.id.title_set_line_btn:
                // Request code 10; onActivityResult checks for the result code 10 that
                // HistoryReportActivity sets, not for this request code.
                startActivityForResult(new Intent(this, HistoryReportActivity.class), 10);
                break;
            case R.id.du_mai_zheng_yang: {
                Intent intent = new Intent(this, HealthDetailsActivity.class);
                intent.putExtra("name", "督脉正阳");
                intent.putExtra("type", "1");
                intent.putExtra("orderNumber",orderNum);
                startActivity(intent);
                break;
            }
            case R.id.si_ren_yi_sheng: {
                Intent siRenIntent = new Intent(this, HealthDetailsActivity.class);
                siRenIntent.putExtra("name", "私人医生");
                siRenIntent.putExtra("type", "2");
                siRenIntent.putExtra("orderNumber",orderNum);
                startActivity(siRenIntent);
                break;
            }
        }
    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        switch (apiType) {
            case HAS_HEALTH_REPORT:
                if (null != data) {
                    if (data.getCode() == 1) {
                        HealthHasReport datas = (HealthHasReport) data.getResult();
                        if (datas == null) return;
                        int hasReport = datas.report;
                        // A report value of 1 leads to the full report request; any other value
                        // shows the empty container, and no further request is sent.
                        if (hasReport == 1) {//有报告
                            initView();
                            addListener();
                            if (nKit.getHealthReport(ReqHealth, this)) {
                                showProgressDialog("", ReqHealth, TypeKit.NETROID);
                            }

                        } else {//空报告
                            ll_empty_container.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case GET_HEALTH_REPORT:
                if (data != null) {
                    switch (data.getCode()) {
                        case 1: {
                            HealthBean datas = (HealthBean) data.getResult();
                            if (datas == null)
                                return;
                            root.setVisibility(View.VISIBLE);
                            titlelayout.getRightTv().setVisibility(View.VISIBLE);
                            // Stored before parsing so that the detail entries open this report.
                            orderNum = datas.orderNumber;
                            parseData(datas);
                        }
                        break;
                    }
                } else {
                    root.setVisibility(View.GONE);
                    ll_empty_container.setVisibility(View.VISIBLE);
                }
                break;
            case GET_ONE_HEALTH_REPORT:
                if (data != null) {
                    switch (data.getCode()) {
                        case 1: {
                            HealthBean datas = (HealthBean) data.getResult();
                            if (datas == null) return;
                            // Root and title visibility are left as they are; only the content is
                            // replaced.
                            parseData(datas);
                        }
                        break;
                    }
                }
                break;
        }
    }

    /**
     * The HTML sections and the detail entries are reset on every call. The staff slots are
     * updated only when baseInfo has one to three entries; otherwise they keep their previous
     * state.
     */
    private void parseData(HealthBean datas) {
        List<HealthBean.BaseInfoEntity> baseInfo = datas.baseInfo;
        //设置医生数据
        if (baseInfo != null && baseInfo.size() > 0) {
            // Example: with two entries, slots one and two show their name, type and photo,
            // line_one is shown and line_two is hidden, and slot three stays hidden. invisibleView
            // first hides all three photos so that setData1 to setData3 re-show only the ones in
            // use. INVISIBLE keeps the space of hidden slots in the layout.
            if (baseInfo.size() == 1) {
                line_one.setVisibility(View.INVISIBLE);
                line_two.setVisibility(View.INVISIBLE);
                tvType1.setVisibility(View.VISIBLE);
                tvType2.setVisibility(View.INVISIBLE);
                tvType3.setVisibility(View.INVISIBLE);
                tvName1.setVisibility(View.VISIBLE);
                tvName2.setVisibility(View.INVISIBLE);
                tvName3.setVisibility(View.INVISIBLE);
                invisibleView();
                setData1(baseInfo);
            } else if (baseInfo.size() == 2) {
                tvType1.setVisibility(View.VISIBLE);
                tvType2.setVisibility(View.VISIBLE);
                tvType3.setVisibility(View.INVISIBLE);
                tvName1.setVisibility(View.VISIBLE);
                tvName2.setVisibility(View.VISIBLE);
                tvName3.setVisibility(View.INVISIBLE);
                line_one.setVisibility(View.VISIBLE);
                line_two.setVisibility(View.INVISIBLE);
                invisibleView();
                setData1(baseInfo);
                setData2(baseInfo);
            } else if (baseInfo.size() == 3) {
                tvType1.setVisibility(View.VISIBLE);
                tvType2.setVisibility(View.VISIBLE);
                tvType3.setVisibility(View.VISIBLE);
                tvName1.setVisibility(View.VISIBLE);
                tvName2.setVisibility(View.VISIBLE);
                tvName3.setVisibility(View.VISIBLE);
                line_one.setVisibility(View.VISIBLE);
                line_two.setVisibility(View.VISIBLE);
                invisibleView();
                setData1(baseInfo);
                setData2(baseInfo);
                setData3(baseInfo);
            }
        }

        String name = datas.clinicName;
        String date = datas.createDate;

        // The date comes first, then one space, then the clinic name.
        createDate.setText(date + " " + name);
        String riskProjects = datas.riskProjects;
        String plan = datas.plan;

        // An empty or null HTML string hides both the WebView and its container.
        if (TextUtils.isEmpty(riskProjects)) {
            web1.setVisibility(View.GONE);
            tv_risk_content.setVisibility(View.GONE);
        } else {
            web1.setVisibility(View.VISIBLE);
            tv_risk_content.setVisibility(View.VISIBLE);
            setWebView(web1, riskProjects);
        }

        if (TextUtils.isEmpty(plan)) {
            web2.setVisibility(View.GONE);
            tv_plan_content.setVisibility(View.GONE);
        } else {
            web2.setVisibility(View.VISIBLE);
            tv_plan_content.setVisibility(View.VISIBLE);
            setWebView(web2, plan);
        }

        //设置是否显示督脉正阳、私人医生
        List<HealthBean.TypeEntity> typeData = datas.type;
        // Both entries are hidden first, then each type entry of 1 shows duMai and each entry of 2
        // shows siRen. Other values are ignored, and duplicates have no extra effect.
        duMai.setVisibility(View.GONE);
        siRen.setVisibility(View.GONE);
        if (typeData != null && typeData.size() > 0) {
            for (int i = 0; i < typeData.size(); i++) {
                HealthBean.TypeEntity typeEntity = typeData.get(i);
                if (typeEntity.type == 1) {
                    duMai.setVisibility(View.VISIBLE);
                }
                if (typeEntity.type == 2) {
                    siRen.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Types 1, 2 and 3 each load the thumbnail with a default header image, set the name and set a
     * fixed role label. Any other type leaves the slot's texts and image untouched. A null or
     * empty user_name becomes an empty string.
     */
    private void setData(TextView name, TextView type, ComHeaderView image, HealthBean.BaseInfoEntity info) {
        switch (info.type) {
            case 1: {
                SLYSH.nrKit.setCircleHeaderView(image, info.thumbnail_image_url, R.mipmap.icon_user_headerview_def, -1, 0);
                name.setText(TextUtils.isEmpty(info.user_name) ? "" : info.user_name);
                type.setText("私人医生");
            }
            break;
            case 2: {
                SLYSH.nrKit.setCircleHeaderView(image, info.thumbnail_image_url, R.mipmap.icon_user_headerview_def, -1, 0);
                name.setText(TextUtils.isEmpty(info.user_name) ? "" : info.user_name);
                type.setText("督脉正阳师");
            }
            break;
            case 3: {
                SLYSH.nrKit.setCircleHeaderView(image, info.thumbnail_image_url, R.mipmap.icon_user_headerview_def, -1, 0);
                name.setText(TextUtils.isEmpty(info.user_name) ? "" : info.user_name);
                type.setText("健康代表");
            }
            break;
        }
    }

    /**
     * setData1, setData2 and setData3 each make their photo visible and fill slot one, two or
     * three from index 0, 1 or 2, so the list must have at least that many entries.
     */
    private void setData1(List<HealthBean.BaseInfoEntity> baseInfo) {
        ivPhoto1.setVisibility(View.VISIBLE);
        setData(tvName1, tvType1, ivPhoto1, baseInfo.get(0));
    }

    private void setData2(List<HealthBean.BaseInfoEntity> baseInfo) {
        ivPhoto2.setVisibility(View.VISIBLE);
        setData(tvName2, tvType2, ivPhoto2, baseInfo.get(1));
    }

    private void setData3(List<HealthBean.BaseInfoEntity> baseInfo) {
        ivPhoto3.setVisibility(View.VISIBLE);
        setData(tvName3, tvType3, ivPhoto3, baseInfo.get(2));
    }

    private void invisibleView(){
        ivPhoto1.setVisibility(View.INVISIBLE);
        ivPhoto2.setVisibility(View.INVISIBLE);
        ivPhoto3.setVisibility(View.INVISIBLE);
    }

    /**
     * 在WebView中加载HTML内容
     */
    private void setWebView(WebView web, String html) {
        // Turns on JavaScript and default caching, then loads the HTML string directly with no
        // base URL, as text/html in UTF-8.
        WebSettings ws = web.getSettings();
        ws.setJavaScriptEnabled(true);// 设置可以支持显示javascript
        ws.setDefaultTextEncodingName("utf-8");//设置编码
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts on result code 10 with an intent from the history screen. The returned order number
        // replaces orderNum before the single-report request, so the detail entries then open the
        // chosen report. A missing "order_number" extra leaves orderNum null, and no request is
        // sent.
        if (resultCode == 10 && data != null) {
            orderNum = data.getExtras().getString("order_number");
            if (orderNum != null) {
                if (nKit.getOneHealthReport(orderNum, ReqOneHealth, this)) {
                    showProgressDialog("", ReqOneHealth, TypeKit.NETROID);
                }
            }
        }
    }

}
