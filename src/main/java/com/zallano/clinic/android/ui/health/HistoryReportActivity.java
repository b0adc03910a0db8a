/*
 * Shows a month calendar of past health reports and lets the user pick one to reopen. onCreate
 * binds the views, shows the current month and requests the report history. The GET_HISTORY_REPORT
 * reply marks each report day in the calendar view's list and shows today's report details, if
 * there are any. The left and right arrows move the displayed month. The watch button looks up the
 * order number for the selected day and returns it to the caller with result code 10.
 */
package com.zallano.clinic.android.ui.health;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.HistoryBeanList;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.calendar.CalendarView;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：历史报告
 */
public class HistoryReportActivity extends BaseNetActivity implements View.OnClickListener {

    private ComTitleLayout titlelayout;
    private CalendarView mCalendarView;
    private ImageView left;
    private ImageView right;
    private TextView title;
    /**
     * Set to the current moment in initCalendar and passed to rebuildCalendar after the history
     * reply.
     */
    Calendar calendar11;
    /**
     * Year and zero-based month of the displayed page, plus today's day; setData compares report
     * dates against all three to find today's report.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    private TextView reportDate, reportName;
    private Button mButton;
    private String order;
    /**
     * The last history reply, kept so that getOrderKey and setCurrSelectedData can search it
     * later; it is null until that reply arrives.
     */
    private HistoryBeanList datas;
    private String ReqHistory = "history_report";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_history_report_activity);
        intiTitle();
        initView();
        initCalendar();
        setListener();

        getData();
    }

    private void intiTitle() {
        //标题栏
        titlelayout = (ComTitleLayout) findViewById(R.id.comTitleId);
        titlelayout.getMiddleText().setText("历史报告");
    }

    private void initView() {
        mCalendarView = (CalendarView) findViewById(R.id.calenderview);
        // Gives the calendar view a reference back to this activity.
        mCalendarView.activity = this;
        left = (ImageView) findViewById(R.id.left);
        right = (ImageView) findViewById(R.id.right);
        title = (TextView) findViewById(R.id.title);
        reportDate = (TextView) findViewById(R.id.tv_report_data);
        reportName = (TextView) findViewById(R.id.tv_report_name);
        mButton = (Button) findViewById(R.id.btn_watch_report);
    }

    private void setListener() {
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        mButton.setOnClickListener(this);
    }


    private void initCalendar() {
        calendar11 = Calendar.getInstance();
        currentYear = calendar11.get(Calendar.YEAR);
        currentMonth = calendar11.get(Calendar.MONTH);
        currentDay = calendar11.get(Calendar.DATE);
        show();
    }

    private void show() {
        // Calendar.MONTH is zero-based, so one is added for display; e.g. currentMonth 0 shows as
        // month 1.
        title.setText(currentYear + "年" + (currentMonth + 1) + "月");
    }

    /**
     * Moves back one month and wraps January (0) to December (11) of the year before, e.g. year
     * 2020 month 0 becomes year 2019 month 11.
     */
    private void left() {
        currentMonth--;
        if (currentMonth < 0) {
            currentMonth = 11;
            currentYear--;
        }
        setCalendar();
    }

    private void right() {
        currentMonth++;
        if (currentMonth > 11) {
            currentMonth = 0;
            currentYear++;
        }
        setCalendar();
    }

    /**
     * Builds a calendar for the first day of the page's month. Setting DATE to 1 before any field
     * is read keeps a day such as 31 from rolling into the next month.
     */
    private void setCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, currentYear);
        calendar.set(Calendar.MONTH, currentMonth);
        calendar.set(Calendar.DATE, 1);
        mCalendarView.rebuildCalendar(calendar);
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                left();
                break;
            case R.id.right:
                right();
                break;
            case R.id.btn_watch_report:
                Intent intent = new Intent();
                // Finishes with result code 10 only when an order number was found; otherwise the
                // screen stays open.
                order = getOrderKey();
                if(!TextUtils.isEmpty(order)){
                    intent.putExtra("order_number", order);
                    setResult(10, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        switch (apiType) {
            case GET_HISTORY_REPORT: {
                setData(data);
            }
            break;
        }
    }

    private void getData() {
        if (nKit.getHistoryReport(ReqHistory, this)) {
            showProgressDialog("", ReqHistory, TypeKit.NETROID);
        }
    }


    /**
     * Only a reply with code 1 is handled; it replaces datas, and any other reply changes nothing.
     */
    private void setData(ResultBean<?> data) {
        boolean isContainToday = false;
        if (data != null) {
            switch (data.getCode()) {
                case 1: {
                    datas = (HistoryBeanList) data.getResult();
                    if (datas != null && datas.size() > 0) {
                        // Each report date is a string of Unix seconds, multiplied by 1000 to get
                        // milliseconds; a non-numeric value makes Long.parseLong throw. Each
                        // report adds its own year-to-(month-to-day) map to the calendar view's
                        // list, so two reports on one day add two entries.
                        for (int i = 0; i < datas.size(); i++) {
                            HistoryBeanList.HistoryBean historyBean = datas.get(i);
                            String date = historyBean.date;
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis((long) (Long.parseLong(date) * 1000));
                            int year = cal.get(Calendar.YEAR);
                            int month = cal.get(Calendar.MONTH);
                            int day = cal.get(Calendar.DATE);
                            Map<Integer, Map<Integer, Integer>> mapReport = new HashMap<>();
                            Map<Integer, Integer> map = new HashMap<>();
                            map.put(month, day);
                            mapReport.put(year, map);
                            mCalendarView.list.add(mapReport);
                            // For today's report, the clinic name and staff names come only from
                            // servers that share the first server's order number; e.g. servers (X,
                            // a), (X, b), (Y, c) give "a、b" once the trailing separator is cut. If
                            // several reports fall on today, the last one's text stays.
                            if (currentYear == year && currentMonth == month && currentDay == day) {
                                isContainToday = true;
                                List<HistoryBeanList.HistoryBean.ServersEntity> servers = historyBean.servers;
                                String clinic_name = "";
                                StringBuffer sb = new StringBuffer();
                                if (servers != null && servers.size() > 0) {
                                    for (int j = 0; j < servers.size(); j++) {
                                        HistoryBeanList.HistoryBean.ServersEntity serversEntity = servers.get(j);
                                        if (servers.get(0).orderNumber.equals(serversEntity.orderNumber)) {
                                            clinic_name = serversEntity.clinic_name;
                                            String name = serversEntity.name;
                                            if (!TextUtils.isEmpty(name)) {
                                                sb.append(name).append("、");
                                            }
                                        }
                                    }
                                }
                                if (sb.length() > 0) {
                                    sb.deleteCharAt(sb.length() - 1);
                                }
                                reportDate.setText(formatterData(Long.valueOf(date)) + clinic_name);
                                reportName.setText(sb.toString());
                            }
                        }

                        // Shown when no report falls on today.
                        if (!isContainToday) {
                            reportDate.setText("你今天还没有做过健康报告检查");
                            reportName.setText("");
                        }
                    }
                    // Redraws from today's calendar after the list is filled; this also runs when
                    // the list is empty.
                    mCalendarView.rebuildCalendar(calendar11);
                }
                break;
            }
        }
    }


    /**
     * 获取当前选中日期的orderNumber
     */
    private String getOrderKey() {
        // selected holds year, month and day at indices 0 to 2, and they are compared against each
        // report's zero-based MONTH. With nothing selected, the method shows a toast and returns
        // an empty string.
        String orderKey = "";
        if (mCalendarView.selected.size() > 0) {
            int selectedYear = mCalendarView.selected.get(0);
            int selectedMonth = mCalendarView.selected.get(1);
            int selectedDay = mCalendarView.selected.get(2);
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    String dateStr = datas.get(i).date;
                    Calendar ca = Calendar.getInstance();
                    ca.setTimeInMillis((long) (Long.parseLong(dateStr) * 1000));
                    int year = ca.get(Calendar.YEAR);
                    int month = ca.get(Calendar.MONTH);
                    int day = ca.get(Calendar.DATE);
                    if (selectedYear == year && selectedMonth == month && selectedDay == day
                            && datas.get(i).servers != null && datas.get(i).servers.size() > 0) {
                        // Takes the first server's order of the last report matching that day; a
                        // report with no servers is skipped.
                        orderKey = datas.get(i).servers.get(0).orderNumber;
                    }
                }
            }
        } else {
            OtherUtilities.showToast("请选择有健康报告的日期");
        }
        return orderKey;
    }

    /**
     * For each server whose order number equals the selected day's key, sets the date line from
     * that report's date and its first server's clinic name, and appends the server's name with
     * "、" between names. getOrderKey runs again for every server compared.
     */
    public void setCurrSelectedData() {
        if (datas != null) {
            StringBuffer sb = new StringBuffer();
            for (HistoryBeanList.HistoryBean d : datas) {
                List<HistoryBeanList.HistoryBean.ServersEntity> servers = d.servers;
                if (servers != null && servers.size() > 0) {
                    for (int i = 0; i < servers.size(); i++) {
                        if (getOrderKey().equals(servers.get(i).orderNumber)) {
                            reportDate.setText(formatterData(Long.valueOf(d.date)) + servers.get(0).clinic_name);
                            sb.append(servers.get(i).name).append("、");
                        }
                    }
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            reportName.setText(sb.toString());

        }

    }

    private String formatterData(long time) {
        // Converts seconds to milliseconds and formats the result in the device's default time
        // zone as year, month and day, with Chinese unit characters.
        Date currentTime = new Date((long) 1000 * time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

}
