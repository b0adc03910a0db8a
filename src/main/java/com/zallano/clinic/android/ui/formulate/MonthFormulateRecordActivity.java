/*
 * Shows the user's list of monthly formulation records and lets them select and delete entries.
 * onCreate requests the history, and onNetroidSuccess either fills RecordAdapter or shows the
 * empty view. The edit icon sets flags to false to enter selection mode, where row taps add or
 * remove positions in posi. The delete bar sends the selected records' his_id values as one
 * comma-joined string, and keeps those records in deleteDatas until the delete response arrives.
 * That response removes them from the adapter and clears posi and deleteDatas.
 */
package com.zallano.clinic.android.ui.formulate;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.MonthFormulateHistoryBean;
import com.zallano.clinic.android.entity.gson.MonthFormulateHistoryBean.HistoryBean;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;

import java.util.ArrayList;

/**
 * 按月定制记录列表
 */
public class MonthFormulateRecordActivity extends BaseNetActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Request tags are passed with each request and compared with reqStr in onNetroidSuccess to
     * tell the responses apart.
     */
    private String ReqHistory = "formulate_history";
    private String ReqDeleteHistory = "formulate_delete_history";

    private ImageView mBack, iv_edit;
    private TextView mTitle;
    private Button mCancel, mAll;
    private ListView mListView;
    private RecordAdapter adapter;
    /**
     * Selected row positions are stored as strings so contains and remove match by value;
     * remove(String) removes the element, whereas remove(int) would remove by index.
     */
    private ArrayList<String> posi = new ArrayList<String>();
    /**
     * true is the normal browse mode and false is selection mode; getView and onItemClick both
     * branch on it.
     */
    private boolean flags = true;
    private RelativeLayout delete;
    /**
     * Records sent for deletion are kept here until the delete response comes back, so the same
     * objects can then be removed from the adapter.
     */
    private ArrayList<HistoryBean> deleteDatas = new ArrayList<HistoryBean>();
    private LinearLayout ll_empty_container;

    @Override
    protected boolean useComTitleLayout() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formulate_record_activity);
        initView();
        setListenter();
        // The progress dialog is shown only when the request call returns true.
        if (nKit.getFormulateRecord(ReqHistory, MonthFormulateRecordActivity.this)) {
            showProgressDialog("", ReqHistory, TypeKit.NETROID);
        }
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        mCancel = (Button) findViewById(R.id.btn_cancel);
        mAll = (Button) findViewById(R.id.btn_all);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mListView = (ListView) findViewById(R.id.listview);
        delete = (RelativeLayout) findViewById(R.id.rela_delete);
        ll_empty_container = (LinearLayout) findViewById(R.id.ll_empty_container);
        // The empty-state view stays hidden until a response shows there are no records left.
        ll_empty_container.setVisibility(View.GONE);
    }

    private void setListenter() {
        mBack.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mAll.setOnClickListener(this);
        delete.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Hides every header control; the edit handler then shows cancel and select-all again.
     */
    private void goneView() {
        mBack.setVisibility(View.GONE);
        iv_edit.setVisibility(View.GONE);
        mCancel.setVisibility(View.GONE);
        mAll.setVisibility(View.GONE);
    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data,
                                 String reqStr) {
        switch (apiType) {
            case GET_FORMULATE_HISTORY:
                if (null != data) {
                    switch (data.getCode()) {
                        case 1:
                            MonthFormulateHistoryBean history = (MonthFormulateHistoryBean) data.getResult();
                            // A null or empty history shows the empty view and a toast and leaves
                            // the list without an adapter; response codes other than 1 are
                            // ignored.
                            if (history != null && history.size() > 0) {
                                iv_edit.setVisibility(View.VISIBLE);
                                adapter = new RecordAdapter(history);
                                mListView.setAdapter(adapter);
                            } else {
                                ll_empty_container.setVisibility(View.VISIBLE);
                                iv_edit.setVisibility(View.GONE);
                                Toast.makeText(MonthFormulateRecordActivity.this, "没有订制记录数据", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case DELETE_FORMULATE_HISTORY:
                // Removes the deleted records, clears the selection and resets the counter title.
                // If nothing remains, the header and delete bar are reset and the empty view is
                // shown.
                if (reqStr.equals(ReqDeleteHistory)) {
                    adapter.setDatas(deleteDatas);
                    deleteDatas.clear();
                    posi.clear();
                    mTitle.setText("已选择0项");
                    if (adapter.datas.size() == 0) {
                        mTitle.setText("按月定制记录");
                        iv_edit.setVisibility(View.GONE);
                        mCancel.setVisibility(View.GONE);
                        mAll.setVisibility(View.GONE);
                        mBack.setVisibility(View.VISIBLE);
                        delete.setVisibility(View.GONE);
                        ll_empty_container.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps only change the selection in selection mode. For example, tapping row 2 twice adds
        // "2" and then removes it, and the title goes from 已选择1项 to 已选择0项.
        if (!flags) {
            if (posi.contains(String.valueOf(position))) {
                posi.remove(String.valueOf(position));
            } else {
                posi.add(String.valueOf(position));
            }
            mTitle.setText("已选择" + posi.size() + "项");
            adapter.notifyDataSetChanged();
        }
    }

    class RecordAdapter extends BaseAdapter {

        /**
         * The activity reads this list directly to count rows and to select all of them.
         */
        public ArrayList<HistoryBean> datas;

        /**
         * Removes, rather than replaces, every element equal to one in data, and then refreshes
         * the list.
         */
        public void setDatas(ArrayList<HistoryBean> data) {
            this.datas.removeAll(data);
            notifyDataSetChanged();
        }

        /**
         * The assignment compiles only because MonthFormulateHistoryBean is itself an ArrayList of
         * HistoryBean.
         */
        public RecordAdapter(MonthFormulateHistoryBean datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in their tag instead of looking up the child
            // views again.
            HistoryViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(MonthFormulateRecordActivity.this, R.layout.formulate_record_list_item, null);
                holder = new HistoryViewHolder();
                holder.date = (TextView) convertView.findViewById(R.id.tv_record_date);
                holder.details = (TextView) convertView.findViewById(R.id.tv_record_details);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                holder.choose2 = (ImageView) convertView.findViewById(R.id.iv_choose2);
                convertView.setTag(holder);
            } else {
                holder = (HistoryViewHolder) convertView.getTag();
            }
            HistoryBean info = datas.get(position);
            // Types 1 to 6 each set a matching icon background; any other type sets none, so a
            // recycled row keeps its previous icon.
            switch (info.type) {
                case 1:
                    holder.icon.setBackgroundResource(R.mipmap.delete1);
                    break;
                case 2:
                    holder.icon.setBackgroundResource(R.mipmap.delete2);
                    break;
                case 3:
                    holder.icon.setBackgroundResource(R.mipmap.delete3);
                    break;
                case 4:
                    holder.icon.setBackgroundResource(R.mipmap.delete4);
                    break;
                case 5:
                    holder.icon.setBackgroundResource(R.mipmap.delete5);
                    break;
                case 6:
                    holder.icon.setBackgroundResource(R.mipmap.delete6);
                    break;
                default:
                    break;
            }
            //填充数据
            if (info != null) {
                holder.date.setText(info.createDate);
                holder.details.setText(info.content);

            }
            //管理模式
            if (!flags) {
                if (posi.contains(String.valueOf(position))) {
                    holder.choose2.setVisibility(View.VISIBLE);
                    holder.choose.setVisibility(View.INVISIBLE);
                } else {
                    holder.choose2.setVisibility(View.INVISIBLE);
                    holder.choose.setVisibility(View.VISIBLE);
                }
            } else {
                holder.choose.setVisibility(View.INVISIBLE);
                holder.choose2.setVisibility(View.INVISIBLE);
            }
            //判断底部删除布局
            if (posi.size() > 0) {
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }
            if (datas.size() > 0) {
                ll_empty_container.setVisibility(View.GONE);
            } else {
                ll_empty_container.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class HistoryViewHolder {
            TextView date, details;
            ImageView icon, choose, choose2;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_cancel:
                // Cancel leaves selection mode: it restores the header, clears posi and redraws
                // the rows without markers.
                mBack.setVisibility(View.VISIBLE);
                iv_edit.setVisibility(View.VISIBLE);
                mCancel.setVisibility(View.GONE);
                mAll.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                mTitle.setText("按月定制记录");
                posi.clear();
                flags = true;//列表恢复
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_all:
                // Selects every position from 0 to size-1; with 3 rows posi becomes "0","1","2"
                // and the title reads 已选择3项.
                posi.clear();
                delete.setVisibility(View.VISIBLE);
                int size = adapter.datas.size();
                for (int i = 0; i < size; i++) {
                    posi.add(String.valueOf(i));
                }
                mTitle.setText("已选择" + posi.size() + "项");
                adapter.notifyDataSetChanged();
                break;
            case R.id.iv_edit:
                // Enters selection mode with nothing selected; flags must change before the
                // refresh so that getView draws the choose markers.
                goneView();
                mCancel.setVisibility(View.VISIBLE);
                mAll.setVisibility(View.VISIBLE);
                mTitle.setText("已选择0项");
                delete.setVisibility(View.VISIBLE);
                flags = false;
                adapter.notifyDataSetChanged();
                break;
            case R.id.rela_delete:
                // Each selected position is looked up in the current adapter data, the record is
                // added to deleteDatas, and its his_id is appended. For example, ids 11 and 13
                // give "11,13," and the trailing comma is then dropped, giving "11,13".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < posi.size(); i++) {
                    HistoryBean mfhb = (HistoryBean) adapter.getItem(Integer.valueOf(posi.get(i)));
                    deleteDatas.add(mfhb);
                    sb.append(mfhb.his_id).append(",");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                String hisId = sb.toString();
                if (nKit.deleteFormulateRecord(hisId, ReqDeleteHistory, MonthFormulateRecordActivity.this)) {
                    showProgressDialog("", ReqDeleteHistory, TypeKit.NETROID);
                }
                break;
            default:
                break;
        }
    }
}
