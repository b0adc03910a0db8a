/*
 * Loads one health-care item's HTML detail page into a WebView. onCreate reads the name, type and
 * orderNumber extras, puts the name in the title bar when it is non-empty, and requests the
 * details by orderNumber and type. On a code 1 response, onNetroidSuccess turns on JavaScript and
 * UTF-8 decoding and renders the returned content string.
 */
package com.zallano.clinic.android.ui.health;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.HealthDetailsBean;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;

/**
 * 保健详情
 * 
 * @ClassName: HealthDetailsActivity
 */
public class HealthDetailsActivity extends BaseNetActivity {

	private ComTitleLayout titlelayout;
	private WebView web;
	private String ReqDetails = "health_details";
	private String type,orderNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_details_activity);
		// getExtras() must be non-null, so the starting intent must carry extras; a missing key
		// just yields a null string.
		String name = getIntent().getExtras().getString("name");
		type = getIntent().getExtras().getString("type");
		orderNumber = getIntent().getExtras().getString("orderNumber");
		titlelayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		if (!TextUtils.isEmpty(name)) {
			titlelayout.getMiddleText().setText(name);
		}
		web = (WebView)findViewById(R.id.web_health_details);
		// The dialog is shown only when the request call returns true.
		if (nKit.getHealthDetails(orderNumber, type, ReqDetails, HealthDetailsActivity.this)) {
			showProgressDialog("", "", TypeKit.NETROID);
		}
	}

	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data,
			String reqStr) {
		switch (apiType) {
		case GET_HEALTH_DETAILS:
			if (null != data) {
				switch (data.getCode()) {
				case 1:
					HealthDetailsBean health = (HealthDetailsBean) data.getResult();
					String content = health.content;
					WebSettings ws = web.getSettings();
					ws.setJavaScriptEnabled(true);// 支持js
					ws.setDefaultTextEncodingName("utf-8");
					ws.setAppCacheEnabled(true);
					ws.setCacheMode(WebSettings.LOAD_DEFAULT);
					// A null base URL loads the HTML string as UTF-8 text/html without tying it to
					// any site; responses with a code other than 1 leave the page blank.
					web.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {
	}

}
