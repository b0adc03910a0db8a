/*
 * Shows a time-ordered feed of service events, one line per CopyRecorder with a message and an
 * HH:mm time. SetDataChange sorts the new list by getTime ascending and refreshes the view.
 * getView then chooses the text by whether the record has a start time and by its type code 0 to
 * 3. Record times are in seconds and are multiplied by 1000 before formatting.
 */
package com.zallano.clinic.android.ui.cperson.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.ui.cperson.entity.CopyRecorder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 类描述：服务中
 */
public class ServeringAdapter extends BaseAdapter {
    private List<CopyRecorder> list = new ArrayList<>();
    private Context mContext;

    /**
     * The constructor keeps the list in the order given; only SetDataChange sorts.
     */
    public ServeringAdapter(Context c, ArrayList<CopyRecorder> list) {
        this.mContext = c;
        this.list = list;
    }

    /**
     * Sorts the caller's list in place, because the adapter keeps that same list, with the
     * smallest getTime first. Equal times keep their relative order because Collections.sort is
     * stable. A null argument gives an empty list.
     */
    public void SetDataChange(List<CopyRecorder> mlist) {
        if (mlist != null) {
            this.list = mlist;
            Collections.sort(this.list, new Comparator<CopyRecorder>() {
                @Override
                public int compare(CopyRecorder lhs, CopyRecorder rhs) {
                    if (lhs.getTime() > rhs.getTime()) {
                        return 1;
                    } else if (lhs.getTime() < rhs.getTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            Log.i("info", mlist.toString());
        } else {
            this.list = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public CopyRecorder getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.center_person_servering_adapter_item, null);
            holder.tv_server_time = (TextView) convertView.findViewById(R.id.tv_server_time);
            holder.tv_server = (TextView) convertView.findViewById(R.id.tv_server);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CopyRecorder os = getItem(position);
        // A nonzero start time marks a service in progress and shows its start time. Zero means
        // the service has finished and shows its end time. Types other than 0 to 3 set no text, so
        // a recycled row keeps its old lines.
        if (os.getStart_time() != 0L) {//开始中
            if (os.getType() == 0) {
                holder.tv_server.setText("健康代表为您提供" + os.getItem_name() + "服务");
                // Seconds are converted to milliseconds, so a start_time of 3600 becomes 3600000
                // ms.
                holder.tv_server_time.setText(getStringDateTime(os.getStart_time() * 1000L));
            } else if (os.getType() == 1) {//私人医生
                holder.tv_server.setText("私人医师" + os.getName() + "为您服务");
                holder.tv_server_time.setText(getStringDateTime(os.getStart_time() * 1000L));
            } else if (os.getType() == 2) {//督脉正阳师
                holder.tv_server.setText("督脉正阳师" + os.getName() + "为您服务");
                holder.tv_server_time.setText(getStringDateTime(os.getStart_time() * 1000L));
            } else if (os.getType() == 3) {
                holder.tv_server.setText("健康代表" + os.getName() + "为您开启服务");
                holder.tv_server_time.setText(getStringDateTime(os.getStart_time() * 1000L));
            }
        } else {//结束服务
            if (os.getType() == 0) {
                holder.tv_server.setText(os.getItem_name() + "服务完成");
                holder.tv_server_time.setText(getStringDateTime(os.getEnd_time() * 1000L));
            } else if (os.getType() == 1) {//私人医生
                holder.tv_server.setText("私人医师服务完成");
                holder.tv_server_time.setText(getStringDateTime(os.getEnd_time() * 1000L));
            } else if (os.getType() == 2) {//督脉正阳师
                holder.tv_server.setText("督脉正阳师服务完成");
                holder.tv_server_time.setText(getStringDateTime(os.getEnd_time() * 1000L));
            } else if (os.getType() == 3) {
                holder.tv_server.setText("健康代表服务完成");
                holder.tv_server_time.setText(getStringDateTime(os.getEnd_time() * 1000L));
            }
        }
        return convertView;
    }

    /**
     * Formats an epoch millisecond value as 24-hour hour:minute in the device's default time zone
     * and drops the date. In UTC, 3600000 gives "01:00". A new formatter is built on every call.
     */
    public static String getStringDateTime(long timestamp) {
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
        return sf.format(new Date(timestamp));
    }

    class ViewHolder {
        private TextView tv_server_time, tv_server;
    }
}
