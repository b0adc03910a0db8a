/*
 * Builds a service report screen from data assembled in memory. onCreate inflates the layout,
 * initUI looks up the title bar and three lists, initDate fills three lists and wraps each in an
 * adapter, and addListener attaches those adapters. The call order matters: the views and adapters
 * both have to exist before they are joined. Service members appear in a grid. The body-diagnosis
 * and health-plan rows are BaseAdapter rows that read the "NAME" and "INFO" keys of each map, and
 * a health-plan row also picks its icon by keywords in its title.
 */
package com.zallano.clinic.android.ui.twprivatedoc;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.NoScroListView;
import com.zallano.clinic.android.ui.widget.recycler.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务报告页面
 */
public class ViewReportActivity extends BaseNetActivity {

    private ComTitleLayout mComTitleLayout;//头部
    private RecyclerView rview_servermembers;//服务成员

    /**
     * Created in initDate and attached in addListener, so it stays null until initDate has run.
     */
    private ServerMembersAdapter mAdapter;
    /**
     * The adapter keeps this same list reference rather than a copy, so edits to it reach the grid
     * once the adapter is notified.
     */
    private List<String> mDatas;

    private NoScroListView lst_bdiagnosis_result;//肌体诊断结果
    private BDiagnosisResultAdapter mBDiagnosisResultAdapter;
    /**
     * Each map holds a "NAME" title and an "INFO" body, the two keys
     * BDiagnosisResultAdapter.getView reads.
     */
    private List<Map<String, String>> mBDiagnosisResultDates;

    private NoScroListView lst_health_plan;//健康方案
    private HealthPlanAdapter mHealthPlanAdapter;
    /**
     * Same "NAME"/"INFO" shape as the diagnosis list, but "NAME" here also decides which icon
     * HealthPlanAdapter shows.
     */
    private List<Map<String, String>> mHealthPlanDates;

    /********************
     * HTTP回調函数：网络获取数据成功
     *******************************/
    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object o) {
    }

    /********************
     * 回調函数：网络获取数据成功
     *******************************/
    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String o) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privatedoc_viewreport);

        // initUI must come first so the fields hold real views. initDate must come before
        // addListener, because it creates the adapters that addListener hands to the views; in the
        // other order the views would receive null adapters.
        initUI();
        initDate();
        addListener();
    }

    /**
     * 添加事件监听
     */
    private void addListener() {
        //RecyclerView
        FullyGridLayoutManager fullyLinearLayoutManager = new FullyGridLayoutManager(this, 3);
        rview_servermembers.setLayoutManager(fullyLinearLayoutManager);
        // The grid manager is set before the adapter, so the RecyclerView already knows how to lay
        // out the items once it has them.
        rview_servermembers.setAdapter(mAdapter);
        //肌体诊断结果
        lst_bdiagnosis_result.setAdapter(mBDiagnosisResultAdapter);
        //健康方案
        lst_health_plan.setAdapter(mHealthPlanAdapter);
    }

    //数据填装
    private void initDate() {
        //服务成员
        mDatas = new ArrayList<>();
        mDatas.add("张三1");
        mDatas.add("张三2");
        mDatas.add("张三3");
        mAdapter = new ServerMembersAdapter(mDatas);

        //肌体诊断结果
        mBDiagnosisResultDates = new ArrayList<>();
        // Every row needs its own HashMap. Reusing one instance would put the same object into the
        // list twice, and both rows would then show the last NAME/INFO written.
        Map<String, String> map = new HashMap<>();
        map.put("NAME", "颈椎");
        map.put("INFO", "生理曲度一般；第1节偏左棘突、第3节偏右棘突；椎旁肌肉压痛、阳性反映点");
        mBDiagnosisResultDates.add(map);
        // Reassigning map to a fresh object keeps the first row's entries intact.
        map = new HashMap<>();
        map.put("NAME", "胯关节");
        map.put("INFO", "水平位左高右低；矢状位右高左低。");
        mBDiagnosisResultDates.add(map);
        // The activity is passed as the Context from which the adapter builds its LayoutInflater.
        mBDiagnosisResultAdapter = new BDiagnosisResultAdapter(mBDiagnosisResultDates, ViewReportActivity.this);

        //健康方案
        mHealthPlanDates = new ArrayList<>();
        // Same one-map-per-row rule as the diagnosis list. The NAME values here are written to
        // match the keyword checks in HealthPlanAdapter.getView.
        Map<String, String> map2 = new HashMap<>();
        map2.put("NAME", "饮食营养计划");
        map2.put("INFO", "接口的返回感觉快乐的回复个健康良好的法律高科技和地方开了个将诶两人就哦接口的返回该接口的返回该接口的返回该接口风格和顾客和乳化锅和人工兄会通过");
        mHealthPlanDates.add(map2);
        map2 = new HashMap<>();
        map2.put("NAME", "运动保健计划");
        map2.put("INFO", "接口的返回感觉快乐的回复个健康良好的法律高科技和地方开了个将诶两人就哦接口的返回该接口的返回该接口的返回该接口风格和顾客和乳化锅和人工兄会通过");
        mHealthPlanDates.add(map2);
        map2 = new HashMap<>();
        map2.put("NAME", "心理保健计划");
        map2.put("INFO", "接口的返回感觉快乐的回复个健康良好的法律高科技和地方开了个将诶两人就哦接口的返回该接口的返回该接口的返回该接口风格和顾客和乳化锅和人工兄会通过");
        mHealthPlanDates.add(map2);
        map2 = new HashMap<>();
        map2.put("NAME", "社会健康计划");
        map2.put("INFO", "接口的返回感觉快乐的回复个健康良好的法律高科技和地方开了个将诶两人就哦接口的返回该接口的返回该接口的返回该接口风格和顾客和乳化锅和人工兄会通过");
        mHealthPlanDates.add(map2);
        map2 = new HashMap<>();
        map2.put("NAME", "脊柱保健计划");
        map2.put("INFO", "接口的返回感觉快乐的回复个健康良好的法律高科技和地方开了个将诶两人就哦接口的返回该接口的返回该接口的返回该接口风格和顾客和乳化锅和人工兄会通过");
        mHealthPlanDates.add(map2);

        // Five rows result. Each title contains exactly one of the keywords checked in getView, so
        // each row gets an icon.
        mHealthPlanAdapter = new HealthPlanAdapter(mHealthPlanDates, ViewReportActivity.this);
    }

    /**
     * 初始化控件
     */
    @TargetApi(16)
    private void initUI() {
        mComTitleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
        mComTitleLayout.getMiddleText().setText("服务报告");
        mComTitleLayout.getRightTv().setVisibility(View.VISIBLE);
        // setBackground(Drawable) only exists from API level 16. The @TargetApi(16) on initUI
        // declares this for lint; it adds no runtime check.
        mComTitleLayout.getRightTv().setBackground(getResources().getDrawable(R.mipmap.btn_history_record));

        rview_servermembers = (RecyclerView) findViewById(R.id.recycler_view_servermembers);
        lst_bdiagnosis_result = (NoScroListView) findViewById(R.id.lst_bdiagnosis_result);
        lst_health_plan = (NoScroListView) findViewById(R.id.lst_health_plan);
    }

    /**
     * Binds each member name to a grid cell. The item count is simply the size of the shared list.
     */
    class ServerMembersAdapter extends RecyclerView.Adapter<ServerMembersAdapter.MyViewHolder> {
        List<String> date;

        public ServerMembersAdapter(List<String> date) {
            this.date = date;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed so the item layout's params are resolved against the
            // RecyclerView. attachToRoot is false because RecyclerView adds the child itself, and
            // attaching it here as well would give the view two parents.
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                    ViewReportActivity.this).inflate(
                    R.layout.listitem_pridoc_viewreport_severmems, parent,
                    false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // position runs from 0 to getItemCount() - 1, so date.get cannot go out of range while
            // the list is left unchanged between calls.
            holder.name.setText(date.get(position));
        }

        @Override
        public int getItemCount() {
            // The size is read on every call, so additions show up after a notify call without
            // building a new adapter.
            return date.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            ComHeaderView head;

            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.lst_tv_name);
                head = (ComHeaderView) view.findViewById(R.id.lst_img_head);
            }
        }
    }

    /**
     * Shows one diagnosis row per map, with a title line and a detail line.
     */
    class BDiagnosisResultAdapter extends BaseAdapter {
        List<Map<String, String>> dates;
        LayoutInflater mInflater;

        public BDiagnosisResultAdapter(List<Map<String, String>> date, Context c) {
            this.dates = date;
            mInflater = LayoutInflater.from(c);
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
            // The id is just the position, so a row's id changes if the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            MyViewHolder mViewHolder;
            // A recycled row is reused. Its holder lives in the view's tag, so findViewById runs
            // only when a row is first inflated.
            if (view == null) {//ViewHolder
                mViewHolder = new MyViewHolder();
                // Inflating with a null root drops any layout params on the root element of the
                // item layout.
                view = mInflater.inflate(R.layout.listitem_pridoc_viewreport_bdiagnosis_result, null);
                mViewHolder.title = (TextView) view.findViewById(R.id.tv_title_bdiagnosis_result);
                mViewHolder.info = (TextView) view.findViewById(R.id.tv_info_bdiagnosis_result);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (MyViewHolder) view.getTag();
            }
            // A map without the key yields null from get, which is then passed to setText.
            String titleStr = dates.get(position).get("NAME");
            mViewHolder.title.setText(titleStr);
            String infoStr = dates.get(position).get("INFO");
            mViewHolder.info.setText(infoStr);
            return view;
        }

        class MyViewHolder {
            TextView title;
            TextView info;
        }
    }

    /**
     * Shows health-plan rows: an icon, a title and a detail line.
     */
    class HealthPlanAdapter extends BaseAdapter {
        List<Map<String, String>> dates;
        LayoutInflater mInflater;

        public HealthPlanAdapter(List<Map<String, String>> date, Context c) {
            this.dates = date;
            mInflater = LayoutInflater.from(c);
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
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            MyViewHolder mViewHolder;
            if (view == null) {//ViewHolder
                mViewHolder = new MyViewHolder();
                view = mInflater.inflate(R.layout.listitem_pridoc_viewreport_health_plan, null);
                mViewHolder.img = (ImageView) view.findViewById(R.id.img_health_plan);
                mViewHolder.title = (TextView) view.findViewById(R.id.tv_title_health_plan);
                mViewHolder.info = (TextView) view.findViewById(R.id.tv_info_health_plan);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (MyViewHolder) view.getTag();
            }
            String titleStr = dates.get(position).get("NAME");
            mViewHolder.title.setText(titleStr);
            // The keywords are tested in order and the first match wins. For example, "脊柱保健计划"
            // fails the first four checks and gets the spine icon. A title matching none of them
            // leaves the image untouched, so a recycled row keeps its previous icon. A missing
            // "NAME" makes titleStr null, and contains then throws a NullPointerException.
            if (titleStr.contains("饮食")) {
                mViewHolder.img.setImageResource(R.mipmap.icon_pridoc_viewreport_dietnutrition_program);
            } else if (titleStr.contains("运动")) {
                mViewHolder.img.setImageResource(R.mipmap.icon_pridoc_viewreport_sports_health_plan);
            } else if (titleStr.contains("心理")) {
                mViewHolder.img.setImageResource(R.mipmap.icon_pridoc_viewreport_mental_health_program);
            } else if (titleStr.contains("社会")) {
                mViewHolder.img.setImageResource(R.mipmap.icon_pridoc_viewreport_social_health_program);
            } else if (titleStr.contains("脊柱")) {
                mViewHolder.img.setImageResource(R.mipmap.icon_pridoc_viewreport_spine_care_program);
            }

            // The detail text is set after the icon, from the same map entry as the title.
            String infoStr = dates.get(position).get("INFO");
            mViewHolder.info.setText(infoStr);

            return view;
        }

        class MyViewHolder {
            ImageView img;
            TextView title;
            TextView info;
        }
    }
}
