/*
 * Shows the logged-in user's name, round avatar and a QR code built from the current time and user
 * id. onCreate inflates the layout, initView binds the views, then initData reads the user id from
 * config, looks up the stored PersonalInfo and fills the views. If the lookup yields null, every
 * view keeps its layout content.
 */
package com.zallano.clinic.android.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.PersonalInfo;
import com.zallano.clinic.android.manager.PersonalManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.EncodingHandler;

import java.util.Date;

public class MakeCodeActivity extends BaseNetActivity {

    private static final String TAG = "MakeCodeActivity";

   private ComTitleLayout titelLayout = null;
    private ImageView userPhoto = null;
    private TextView userName = null;
    private ImageView codeImageView = null;
   private PersonalManager personalManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_code_activity);
        initView();
        initData();
    }

    private void initView(){
        titelLayout = (ComTitleLayout)findViewById(R.id.comTitleId);
        userPhoto = (ImageView)findViewById(R.id.user_photo) ;
        userName = (TextView)findViewById(R.id.user_name);
        codeImageView = (ImageView)findViewById(R.id.code_image);
    }

    private void initData(){
        titelLayout.getMiddleText().setText("二维码");
        personalManager = PersonalManager.getInstance();

        // 0 is the value used when no account id is stored.
        long userId = SLYSH.config.getLong("key.account.uid", 0);
        PersonalInfo personalInfo = PersonalManager.getInstance().queryPersonalInfo(userId);
        if (personalInfo != null) {
            if (!TextUtils.isEmpty(personalInfo.getName())) {
                userName.setText(personalInfo.getName());
            }
            if (null != personalInfo) {
                // Loads the thumbnail into a circular view, with the default header icon as
                // placeholder.
                SLYSH.nrKit
                        .setCircleImageView(userPhoto, personalInfo.getThumbnail_image_url(),
                                R.mipmap.icon_user_headerview_def, 0);
            } else {
                SLYSH.nrKit
                        .setCircleImageView(userPhoto, null,
                                R.mipmap.icon_user_headerview_def, 0);
            }
            // A user id of 0 skips the code, leaving the image view empty.
            if (personalInfo.getUser_id() != 0) {
                EncodingHandler encodingHandler = new EncodingHandler();
                try {
                    // 二维码内容：秒级时间戳_用户ID
                    Bitmap codeImage = encodingHandler.Create2DCode((new Date().getTime() / 1000) + "_" + personalInfo.getUser_id(), R.mipmap.icon, 480, 480);
                    codeImageView.setImageBitmap(codeImage);
                } catch (WriterException e) {
                    // An encoding failure is only printed; the image view stays empty.
                    e.printStackTrace();
                }
            }
        }

    }

    private final int downFile = 2;
    @Override
    public void onNetroidSuccess(HttpApi.AType type, ResultBean<?> result, String orderId) {

    }

    @Override
    public void onHttpSuccess(HttpApi.AType type, ResultBean<?> result, Object param) {

    }


}
