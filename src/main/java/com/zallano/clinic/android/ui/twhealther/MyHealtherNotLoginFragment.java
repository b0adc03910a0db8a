/*
 * Shows the logged-out layout, and opens login when the login text is tapped. After the view is
 * built, a Timer task posts message 1 to a Handler every second. Once the container reports a
 * nonzero height, the handler sizes the vertical line to that height, sets its width to 1 and
 * stops the timer. onDestroyView cancels the timer and drops queued messages.
 */
package com.zallano.clinic.android.ui.twhealther;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.ui.login.LoginActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MyHealtherNotLoginFragment extends Fragment implements View.OnClickListener
{
    private Context mContext;
    private RelativeLayout rlContainer;
    private TextView tvLogin;
    private View line;
    private RelativeLayout.LayoutParams params;
    private Timer timer;
    /**
     * Views are changed in handleMessage rather than in the timer's own thread, because each tick
     * is delivered through this Handler's looper.
     */
    private Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The height is 0 until the first layout pass, so earlier ticks do nothing and
                // polling continues.
                if(rlContainer.getHeight()>0){
                    params.height = rlContainer.getHeight();
                    params.width = 1;
                    line.setLayoutParams(params);
                    // Stops further ticks after the first successful resize; a message already
                    // queued would only repeat the same values.
                    timer.cancel();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        View view = inflater.inflate(R.layout.myhealther_no_login_frag,container,false);
        initUI(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The timer is created only in initUI, called from onCreateView, so this relies on
        // onCreateView having run.
        timer.cancel();
        myHandler.removeMessages(1);
        super.onDestroyView();
    }
    public void initUI(View view){
        rlContainer = (RelativeLayout) view.findViewById(R.id.rl_container);
        line = view.findViewById(R.id.line_vertical);
        tvLogin = (TextView) view.findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(this);
        params = (RelativeLayout.LayoutParams) line.getLayoutParams(); //取控件当前的布局参数
        getWightParams();
    }

    /**
     * 让定时器中一个方法一直调用直到布局发生变化
     *  判断条件是取到了容器的高度
     */
    private void getWightParams() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what=1;
                myHandler.sendMessage(message);
            }
        };
        // First tick after 10 ms, then one every 1000 ms until cancelled.
        timer.schedule(task,10,1000*1);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_login:
                LoginActivity.startLogin(mContext);
                break;
        }
    }
}
