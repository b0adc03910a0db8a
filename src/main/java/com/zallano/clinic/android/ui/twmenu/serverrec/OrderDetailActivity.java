/*
 * Shows one booking's details and lets the user cancel it. The order key comes from the ORDER_ID
 * intent extra and is used to request the detail. onNetroidSuccess routes each response by API
 * type: a detail response goes to onProcess, which fills the views and draws a QR code of the key,
 * and a cancel response closes the screen on success. orderKey and orderType are shared by the
 * request, response and button code. orderType takes the server's value only once a detail
 * response is processed, and that value decides whether cancelling asks for confirmation.
 */
package com.zallano.clinic.android.ui.twmenu.serverrec;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.CustomDialog;
import com.zallano.clinic.android.utility.DateTimeUtils;
import com.zallano.clinic.android.utility.EncodingHandler;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.util.Hashtable;

public class OrderDetailActivity extends BaseNetActivity implements View.OnClickListener
{
	private String                 reqId         = OrderDetailActivity.class
			.getName();
	private ComTitleLayout titleLayout;
	private ImageView sdqrcodeiv;
	private TextView sdssman;
	private TextView sdsdetaileaddr;
	private TextView sdstime;
	private TextView sdsaddr;
	private TextView sdsname;
	private String orderKey=null;
	/**
	 * 1 makes the cancel button show a confirmation dialog first; any other value, including 0
	 * before the detail arrives, cancels at once.
	 */
	private int orderType=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sorder_detail);
		// initUi must run first because initData and addListener dereference titleLayout and the
		// views it looks up.
		initUi();
		initData();
		addListener();
	}
	
	
	
	private void initUi() {
		titleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		sdqrcodeiv = (ImageView) findViewById(R.id.sd_qrcode_iv);
		sdssman = (TextView) findViewById(R.id.sd_ssman);
		sdsdetaileaddr = (TextView) findViewById(R.id.sd_sdetaileaddr);
		sdstime = (TextView) findViewById(R.id.sd_stime);
		sdsaddr = (TextView) findViewById(R.id.sd_saddr);
		sdsname = (TextView) findViewById(R.id.sd_sname);
	}



	private void initData() {
		titleLayout.getMiddleText().setText("订单详情");
		titleLayout.getRighterTv().setVisibility(View.VISIBLE);
		titleLayout.getRighterTv().setText("取消预约");
		orderKey=getIntent().getStringExtra("ORDER_ID");
		getSubscribeOrderDetail(orderKey);
	}



	private void addListener() {
		titleLayout.getRighterTv().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the cached orderType, so a tap made before the detail response is processed
				// takes the direct-cancel path with no dialog.
				if(1==orderType){
					showCancelTipDialog();
				}else {
					getCancelSubscribeOrderDetail(orderKey);
				}
				
			}
		});
		
	}
	private void showCancelTipDialog(){
		final CustomDialog.Builder dialog=new CustomDialog.Builder(this);
		String strTip="确定取消预约吗？\n"
				+ "取消预约后，支付时使用的“免费服务次数“将返还，免费服务次数的有效期也将返还。"
				+ "超出有效期的免费服务次数将失效，无法再次使用。";
		dialog.setTitle("提示")
		.setMessage(strTip)
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Sends the cancel request and then closes the dialog; the outcome arrives later
				// in onNetroidSuccess.
				getCancelSubscribeOrderDetail(orderKey);
				dialog.dismiss();
			}
		})
		.setNegativeButton("取消", null)
		.setCancelable(false);
		dialog.create().show();
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		
		}
	}

	private void getSubscribeOrderDetail(String order_key) {
		// nKit reports whether the request was issued. Only in that case is the spinner shown and
		// orderType reset to 0, so a type left over from an earlier response is not used.
		if (nKit.getSubscribeOrderDetail(reqId, order_key,this))
		{
			orderType = 0;
			showProgressDialog("", reqId, TypeKit.NETROID);
		}
	}

	private void getCancelSubscribeOrderDetail(String order_key) {
		if (nKit.getCancelSubscribeOrderDetail(reqId, order_key,this))
		{
			showProgressDialog("", reqId, TypeKit.NETROID);
		}
	}
	/**
	 * Non-empty server fields overwrite the view text, while empty ones leave each view as it was.
	 * A code other than 1 shows the server message, or a generic server-error toast if that
	 * message is empty.
	 */
	private void onProcess(ResultBean<?> data) {
		if(data.getCode() == 1){
			if(data.getResult() != null){
				OrderListItenDetailBean info=(OrderListItenDetailBean) data.getResult();
					if(info!=null){
						orderType=info.getOrder_type();
						if(!TextUtils.isEmpty(info.getBespeak_start_time())){
							// Types 1 and 2 use different date formatters; any other type leaves
							// the time view unchanged.
							if(1==info.getOrder_type()){
								sdstime.setText(DateTimeUtils.getStringDateTrans2(info.getBespeak_start_time()));
							}else if(2==info.getOrder_type()){
								sdstime.setText(DateTimeUtils.getStringDateTrans3(info.getBespeak_start_time()));
							}
						}
						//地址
						if(!TextUtils.isEmpty(info.getShop_name())){
							sdsaddr.setText(info.getShop_name());
						}
						if(!TextUtils.isEmpty(info.getShop_address())){
							sdsdetaileaddr.setText(info.getShop_address());
						}
						//服务
						if(!TextUtils.isEmpty(info.getService_name())){
							sdsname.setText(info.getService_name());
						}
						// Builds the staff line from the doc name and a role label chosen by order
						// type. For example, doc X with type 2 and representative Y gives "X(私人医生)
						// Y(健康代表)". With no doc name nothing is appended, not even the
						// representative, and the view keeps its text.
						StringBuilder sb=new StringBuilder();
						//医生
						if(!TextUtils.isEmpty(info.getDoc_name())){
							sb.append(info.getDoc_name());
							
							if(1==info.getOrder_type()){
								sb.append("(督脉正阳师)");
							}else if(2==info.getOrder_type()){
								sb.append("(私人医生)");
								if(!TextUtils.isEmpty(info.getRepresent_name())){
									sb.append("  ").append(info.getRepresent_name()).append("(健康代表)");
								}
							}
						}
						if(!TextUtils.isEmpty(sb.toString())){
							sdssman.setText(sb.toString());
						}
						EncodingHandler encodingHandler=new EncodingHandler();
						try {
							// Encodes the key taken from the intent, not a value from the
							// response, at a requested size of 200.
							sdqrcodeiv.setImageBitmap(encodingHandler.createQRCode(orderKey, 200));
						} catch (WriterException e) {
							e.printStackTrace();
						}
					}
			}
		}else{
			if (!TextUtils.isEmpty(data.getMsg())) {
				OtherUtilities.showToast(data.getMsg());
			} else {
				OtherUtilities.showToast("服务器异常");
			}
		}
	}
	private Bitmap createQRCode(String content, int widthAndHeight) throws WriterException {
	Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
	hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
	BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight);
	    int width = matrix.getWidth();  
	    int height = matrix.getHeight();  
	    // The array is row-major, so pixel (x, y) sits at y * width + x; for example, (3, 2) in a
	    // 200-wide matrix is index 403.
	    int[] pixels = new int[width * height];  
	    // Set modules are opaque black, the rest stay transparent
	    for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++)
				pixels[offset + x] = matrix.get(x, y) ? 0xFF000000 : 0;
        }
	    // ARGB_8888 keeps the alpha channel, which the transparent 0 pixels rely on.
	    Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
	    bm.setPixels(pixels, 0, width, 0, 0, width, height); 
	    return bm;  
	}
	
	  

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {
	}
	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data,
			String reqStr) {
		switch (apiType) {
		case SUBSCRIBE_ORDER_DETAIL:
			// A null response is dropped without a toast, in this case and in the cancel case.
			if (data != null)
				onProcess(data);
			break;
		case API_CANCEL_SUBSCRIBE_ORDER:
			if(data!=null){
				if (data.getCode() == 1) {
					OtherUtilities.showToast("取消预约成功！");
					// The result is set before finish so the activity that started this one
					// receives RESULT_OK.
					setResult(RESULT_OK);
					finish();
				} else {
					if (!TextUtils.isEmpty(data.getMsg())) {
						OtherUtilities.showToast(data.getMsg());
					} else {
						OtherUtilities.showToast("服务器异常");
					}
				}
			}
			break;

		default:
			break;
		}
	}
}
