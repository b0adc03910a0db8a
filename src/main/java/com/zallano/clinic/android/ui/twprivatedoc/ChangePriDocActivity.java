/*
 * Sets up the change-private-doctor screen: a titled header, an expandable info text with a trim
 * length of 35, and a non-scrolling list backed by three generated placeholder names. onCreate
 * runs initUI, then initDate, then addListener. That order matters because the list view must be
 * looked up and the adapter built before setAdapter joins them. Both network callbacks are empty,
 * so no server response changes this screen.
 */
package com.zallano.clinic.android.ui.twprivatedoc;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.ExpandableTextView;
import com.zallano.clinic.android.ui.widget.NoScroListView;

import java.util.ArrayList;
import java.util.List;

public class ChangePriDocActivity extends BaseNetActivity {
    private ComTitleLayout mComTitleLayout;
    private NoScroListView selectedPridocListView;
    private ExpandableTextView textChangeInfo;

    private PridocListAdapter mAdapter;
    /**
     * The adapter is given this same list object and keeps the reference, so both read the same
     * entries.
     */
    private List<String> dates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privatedoc_change_pridoc);
        initUI();
        initDate();
        addListener();
    }

    private void addListener() {
        selectedPridocListView.setAdapter(mAdapter);
    }

    /**
     * Appends the loop index 0, 1 and 2 to a fixed prefix to make three entries, then wraps them
     * in the adapter that addListener attaches.
     */
    private void initDate() {
        dates = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            String host = "姓名" + i;
            dates.add(host);
        }
        mAdapter = new PridocListAdapter(dates, ChangePriDocActivity.this);
    }

    private void initUI() {
        mComTitleLayout = (ComTitleLayout) this.findViewById(R.id.comTitleId);
        mComTitleLayout.getMiddleText().setText("更换私人医生");
        textChangeInfo = (ExpandableTextView) this.findViewById(R.id.tv_change_info);
        textChangeInfo.setTrimLength(35);
        selectedPridocListView = (NoScroListView) this.findViewById(R.id.lst_selected_pridoc);
    }

    /**
     * Empty, so any response delivered here leaves the screen unchanged.
     */
    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {

    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

    }

    /**
     * Adapts the name list to list rows with the view-holder pattern, where each inflated row
     * stores its looked-up views as its tag.
     */
    class PridocListAdapter extends BaseAdapter {
        List<String> dates;
        LayoutInflater mInflater;

        public PridocListAdapter(List<String> dates, Context context) {
            this.dates = dates;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dates.size();
        }

        @Override
        public Object getItem(int position) {
            return dates.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids stay the same only while the list
            // order does.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A non-null convertView is a recycled row that already carries its ViewHolder tag, so
            // inflation and view lookups happen only for new rows.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = mInflater.inflate(
                        R.layout.listitem_pridoc_viewreport_changpridoc, null);
                viewHolder.mHeaderView = (ComHeaderView) convertView.findViewById(R.id.img_head);
                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_doc_name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            return convertView;
        }

        class ViewHolder {
            ComHeaderView mHeaderView;
            TextView name;
        }
    }
}
