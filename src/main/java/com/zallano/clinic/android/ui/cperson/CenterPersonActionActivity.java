/*
 * Lists advertising campaigns fetched once through the Netroid kit when the screen is created, and
 * opens a campaign's page in ComWebViewActivity when its row is tapped. The request id tag links
 * the started request, the progress dialog entry and the reply that fills the adapter.
 */
package com.zallano.clinic.android.ui.cperson;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.BannerList;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.base.ComWebViewActivity;
import com.zallano.clinic.android.ui.cperson.adapter.ActionActivityAdapter;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;

/**
 * @DESCRIPTION 活动页面
 */
public class CenterPersonActionActivity extends BaseNetActivity implements View.OnClickListener {
	
	private ComTitleLayout titlelayout;
	private ListView listView;
	private ActionActivityAdapter adapter;
    /**
     * Request id for the campaign fetch, used both to register it with the progress dialog and to
     * close that entry when the reply comes back.
     */
    String tag = "package.CenterPersonActionActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_person_action_activity);
		setData();
        setView();
		setListener();
	}


	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows without a real URL ignore the tap; others open the web view with the
				// campaign name as its title.
				BannerList.BannerBean b = adapter.getItem(position);
				if(!TextUtils.isEmpty(b.getReal_url())){
					Intent intent = new Intent(CenterPersonActionActivity.this, ComWebViewActivity.class);
					intent.putExtra(ComWebViewActivity.HAS_TITLE, true);
					intent.putExtra(ComWebViewActivity.TITLE, b.getName());
					intent.putExtra(ComWebViewActivity.WEB_URL, b.getReal_url());
					startActivity(intent);
				}
			}
		});
	}


	private void setData() {
		// The dialog is shown and the tag queued only when the kit call returns true, so onPause
		// can cancel that request.
		if(nKit.getAdvertisingCampaign(2, tag, this,true)){
            showProgressDialog("", tag, BaseNetActivity.TypeKit.NETROID);
        }
	}

    private void setView() {
        titlelayout = (ComTitleLayout) findViewById(R.id.comTitleId);
        titlelayout.getMiddleText().setText("活动");
        titlelayout.getMiddleText().setTextColor(getResources().getColor(R.color.colorPrimary));
        listView = (ListView) findViewById(R.id.list_action);
        View emptyView = findViewById(R.id.ll_empty_container);
        // Starts with no data; the list shows emptyView until the campaign reply fills the
        // adapter.
        adapter = new ActionActivityAdapter(this,null);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        switch (apiType) {
            case GET_ADVERTISING_CAMPAIGN:
                // The base class also forwards replies with codes above 1000 here, which may carry
                // no result, so only a non-null result replaces the adapter data.
                if(data.getResult()!=null){
                    BannerList bl = (BannerList) data.getResult();
                    adapter.setChange(bl);
                }
                break;
        }
    }
    @Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
			break;
		}

	}
}
