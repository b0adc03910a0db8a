/*
 * Stress-tests networking from three buttons, each firing NUM requests tagged "ReqId0" to "ReqId9"
 * through the download manager, the HTTP kit or the Netroid kit, and showing a progress dialog for
 * each request that is accepted. Result and progress callbacks recover the index from the tag,
 * store a value in the shared pvarray slot and redraw every slot into the text view. onResume
 * hands the base class's UI handler to the download and account managers, and this happens before
 * any button can be pressed.
 */
package com.zallano.clinic.android.ui.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.Constants;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.manager.DownloadFileManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.net.http.Progress;
import com.zallano.clinic.android.net.http.Request;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.utility.Print;

import java.util.HashMap;

public class TestApiActivity extends BaseNetActivity

{

	private static final String TAG = "TestApiActivity";
	/**
	 * Number of parallel requests per button press; pvarray is sized from it when the activity is
	 * created, so tags must stay in 0..NUM-1.
	 */
	static int NUM = 10;
	TextView textView;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testlay);

		Button btn1 = (Button) findViewById(R.id.bdownloadfile);
		btn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getdata1();
			}
		});

		Button btn2 = (Button) findViewById(R.id.bhttp);
		btn2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getdata2();
			}
		});
		Button btn3 = (Button) findViewById(R.id.bnetroid);
		btn3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getdata3();
			}
		});

		textView = (TextView) findViewById(R.id.tvinfo);

	}

	protected void onResume()
	{
		super.onResume();
		// Re-binds on every resume so that the managers deliver results to this activity's handler
		// after a return from another screen.
		DownloadFileManager.getInstance().bindUiHandler(mUiHandler);
		AccountManager.getInstance().bindUiHandler(mUiHandler);
	}

	/**
	 * One slot per request index, shared by all three test paths; a later run overwrites the slots
	 * of an earlier one.
	 */
	int[] pvarray = new int[NUM];

	private void getdata1()
	{
		for (int i = 0; i < NUM; i++) {
			// Each request gets a distinct file name from the current time plus its index, so the
			// ten downloads of one press do not write to the same path.
			String u = "http://" + SLYSH.config.getString("key.root.host", "203.0.113.10") + "/fp.apk";
			String path = Constants.ROOT_PATH + "a/" + System.currentTimeMillis() + "_" + i + ".apk";
			String req = "ReqId" + i;

			// The dialog is shown only when the manager accepted the request; a refused request
			// leaves its slot unchanged.
			boolean isReqSuccess = DownloadFileManager.getInstance().downloadFile(u, path, req);
			if (isReqSuccess) {
				showProgressDialog("", req, TypeKit.HTTP);
			}
		}

	}

	private void getdata2()
	{

		for (int i = 0; i < NUM; i++) {

			String req = "ReqId" + i;
			boolean isReqSuccess = hKit.testHttpApi(new HashMap<String, String>(), req);
			if (isReqSuccess) {
				showProgressDialog("", req, TypeKit.HTTP);
			}
		}

	}

	private void getdata3()
	{

		for (int i = 0; i < NUM; i++) {

			String req = "ReqId" + i;
			boolean isReqSuccess = nKit.testNetroidApi(new HashMap<String, String>(), req, this);
			if (isReqSuccess) {
				showProgressDialog("", req, TypeKit.NETROID);
			}
		}
	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object object)
	{

		switch (apiType) {

		case TEST_MESSAGE: {
			final Request request = (Request) object;
			String rque = request.requesterId;
			// "ReqId" is five characters long, so substring(5) leaves just the index: "ReqId7"
			// gives 7.
			int rqint = Integer.parseInt(rque.substring(5));
			// A finished test request writes its own index, so slot 3 reads 3 once done, while
			// slot 0 looks the same before and after.
			pvarray[rqint] = rqint;
			StringBuilder sBuilder = new StringBuilder();

			for (int j = 0; j < NUM; j++) {
				sBuilder.append("reqHttpr" + j).append(" : ").append(pvarray[j]);
				sBuilder.append("\n");
			}
			textView.setText(sBuilder.toString());
			break;
		}
		case DOWNLOAD_FILE_NOR:

			Print.d(TAG, "2--------------->" + apiType);
			break;

		case DOWNLOAD_FILE_PROGRESS: {

			final Progress p = (Progress) object;
			if (p != null) {

				Print.d(TAG, "url=" + p.requesterId + "[" + p.value + "]");

				String rque = p.requesterId;
				int rqint = Integer.parseInt(rque.substring(5));
				// Progress slots hold the reported value truncated to an int, so 42.9 shows as 42.
				pvarray[rqint] = (int) p.value;

				StringBuilder sBuilder = new StringBuilder();

				for (int j = 0; j < NUM; j++) {
					sBuilder.append("req" + j).append(" : ").append(pvarray[j]);
					sBuilder.append("\n");
				}
				textView.setText(sBuilder.toString());

			}

			break;
		}
		default:
			break;
		}

	}

	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr)
	{

		switch (apiType) {
		case TEST_MESSAGE: {
			String rque = reqStr;
			int rqint = Integer.parseInt(rque.substring(5));
			// Adds one so that every finished Netroid request, including ReqId0, shows a non-zero
			// value.
			pvarray[rqint] = rqint + 1;
			StringBuilder sBuilder = new StringBuilder();

			for (int j = 0; j < NUM; j++) {
				sBuilder.append("reqNetroid" + j).append(" : ").append(pvarray[j]);
				sBuilder.append("\n");
			}
			textView.setText(sBuilder.toString());
			break;
		}
		default:
			break;
		}
	}
}
