/*
 * Shows the service team of one clinic: the clinic's name and address, plus three 3-column grids
 * of staff, all filled from a single getServiceTeam request keyed by the clinic id in the
 * launching intent. onCreate binds the views, sets up layout managers, sends the request, gives
 * each grid an adapter that holds the same list object the activity later fills, and then installs
 * click listeners. When the GET_SERVICE_TEAM response comes back with code 1, the doc, governor
 * and health arrays are appended to their lists and each adapter is told to redraw. Tapping a
 * person opens a single chat with that employee through TalkManager. PrivateDocAdpater also shows
 * a department label, while HeathDaiBiaoAdapter serves the other two grids and changes its styling
 * by a type code.
 */
package com.zallano.clinic.android.ui.twprivatedoc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.CodeList;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.talk.followserver.OnItemClickListener;
import com.zallano.clinic.android.ui.twprivatedoc.bean.ServiceTeamListBean;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.recycler.FullyGridLayoutManager;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.TalkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务团队
 */

public class ServiceTeamActivity extends BaseNetActivity {

    //页面标识
    private String TAG=ServiceTeamActivity.class.getName();

    /**
     * Tag passed with the service team request in initData.
     */
    private String TAG_GET_SERVICE_TEAM="TAG_GET_SERVICE_TEAM";

    //Title
    private ComTitleLayout mComTitleLayout;
    /**
     * Intent extra key for the clinic id as an int; when it is missing, initData sends "-1" to the
     * server.
     */
    public static final String INTENT_VALUE_CLINIC_ID="com.zallano.clinic.intent.value.clinicid";

    //医院信息
    private TextView tv_hos_name,tv_hos_addr;

    //私人医生列表
    private RecyclerView privateDocView=null;
    /**
     * The activity and privateDocAdpater hold this same list object, so filling it in
     * onNetroidSuccess is all the adapter needs besides a notify call.
     */
    private List<ServiceTeamListBean.TeamListBean> privateDocList=null;
    private PrivateDocAdpater privateDocAdpater=null;

    //名医智库列表
    private RecyclerView heathDaiBiaoView=null;
    /**
     * Shared with heathDaiBiaoAdpater and filled from the response's health array.
     */
    private List<ServiceTeamListBean.TeamListBean> heathDaiBiaoList=null;
    private HeathDaiBiaoAdapter heathDaiBiaoAdpater=null;

    //大健康管家列表
    private RecyclerView duMaiView=null;
    /**
     * Shared with duMaiAdapter and filled from the response's governor array, although its adapter
     * class is HeathDaiBiaoAdapter.
     */
    private List<ServiceTeamListBean.TeamListBean> duMaiList=null;
    private HeathDaiBiaoAdapter duMaiAdapter=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthcircle_serviceteam);
        // The order matters: initData uses the views found by initUI, and initLisener calls
        // methods on adapters that initData creates.
        initUI();
        initData();
        initLisener();
    }

    private void initUI() {
        mComTitleLayout=(ComTitleLayout)findViewById(R.id.comTitleId);
        privateDocView=(RecyclerView)findViewById(R.id.recycler_view_yisheng);
        heathDaiBiaoView=(RecyclerView)findViewById(R.id.recycler_view_daibiao);
        duMaiView=(RecyclerView)findViewById(R.id.recycler_view_dumai);
        tv_hos_name=(TextView) findViewById(R.id.tv_hos_name);
        tv_hos_addr=(TextView) findViewById(R.id.tv_hos_addr);
    }


    private void initData() {
        mComTitleLayout.getMiddleText().setText("服务团队");
        // Each grid gets its own manager with 3 columns, because one layout manager cannot be
        // attached to more than one RecyclerView.
        FullyGridLayoutManager privateDocViewFullyLinearLayoutManager = new FullyGridLayoutManager(this,3);
        privateDocView.setLayoutManager(privateDocViewFullyLinearLayoutManager);
        FullyGridLayoutManager heathDaiBiaoViewFullyLinearLayoutManager = new FullyGridLayoutManager(this,3);
        heathDaiBiaoView.setLayoutManager(heathDaiBiaoViewFullyLinearLayoutManager);
        FullyGridLayoutManager duMaiViewFullyLinearLayoutManager = new FullyGridLayoutManager(this,3);
        duMaiView.setLayoutManager(duMaiViewFullyLinearLayoutManager);

        // The id is sent as a string built by concatenation, so for example 42 becomes "42".
        int clinicId=getIntent().getIntExtra(INTENT_VALUE_CLINIC_ID, -1);
        nKit.getServiceTeam(""+clinicId, TAG_GET_SERVICE_TEAM, this);


        // The lists start empty, so all three grids show nothing until the response is handled.
        privateDocList=new ArrayList<ServiceTeamListBean.TeamListBean>();
        privateDocAdpater=new PrivateDocAdpater(this,privateDocList);
        privateDocView.setAdapter(privateDocAdpater);

        heathDaiBiaoList=new ArrayList<ServiceTeamListBean.TeamListBean>();
        heathDaiBiaoAdpater=new HeathDaiBiaoAdapter(this,heathDaiBiaoList,HeathDaiBiaoAdapter.TYPE_DAIBIAO);
        heathDaiBiaoView.setAdapter(heathDaiBiaoAdpater);

        duMaiList=new ArrayList<ServiceTeamListBean.TeamListBean>();
        duMaiAdapter=new HeathDaiBiaoAdapter(this,duMaiList,HeathDaiBiaoAdapter.TYPE_DUMAI);
        duMaiView.setAdapter(duMaiAdapter);

    }


    private void initLisener() {

        // the second argument of makeSingleTalkId is the chat type
        privateDocAdpater.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemShortClick(View view, int position) {
                // position is the index captured when the cell was bound, and it is used directly
                // as an index into privateDocList.
                TalkManager.enterMsgListUI(ServiceTeamActivity.this,
                        TalkUtils.makeSingleTalkId(privateDocList.get(position).getEmployee_id(), 3));
            }
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        heathDaiBiaoAdpater.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemShortClick(View view, int position) {
                // Same handling as the first grid, but with chat type 2 and indexes into
                // heathDaiBiaoList.
                TalkManager.enterMsgListUI(ServiceTeamActivity.this,
                        TalkUtils.makeSingleTalkId(heathDaiBiaoList.get(position).getEmployee_id(), 2));
            }
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        duMaiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemShortClick(View view, int position) {
                // Uses duMaiList with chat type 2, the same type as the health grid.
                TalkManager.enterMsgListUI(ServiceTeamActivity.this,
                        TalkUtils.makeSingleTalkId(duMaiList.get(position).getEmployee_id(), 2));
            }
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> result, String reqStr) {
        switch(apiType){
            case GET_SERVICE_TEAM:
                // A null result is ignored without any message to the user.
                if(result!=null){
                    // Only code 1 counts as success; any other code shows the server's message as
                    // a toast and leaves the lists unchanged.
                    if(result.getCode()==1){
                        ServiceTeamListBean myData = (ServiceTeamListBean)result.getResult();
                        tv_hos_name.setText(myData.getName());
                        tv_hos_addr.setText(myData.getAddress());
                        // addAll appends and never clears, so any entries already in the lists
                        // stay in front of the new ones.
                        privateDocList.addAll(myData.getData().getDoc());
                        duMaiList.addAll(myData.getData().getGovernor());
                        heathDaiBiaoList.addAll(myData.getData().getHealth());
                        // Each adapter must be notified after its list changes, or the grid keeps
                        // the item count it had before.
                        privateDocAdpater.notifyDataSetChanged();
                        duMaiAdapter.notifyDataSetChanged();
                        heathDaiBiaoAdpater.notifyDataSetChanged();
                    }else{
                        OtherUtilities.showToast(result.getMsg());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Left empty because this screen handles its only request in onNetroidSuccess.
     */
    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> result, Object reqObj) {

    }

    /**
     * RecyclerView适配器
     */
    public class PrivateDocAdpater extends RecyclerView.Adapter<PrivateDocAdpater.MyViewHolder> {

        private Context myContext=null;

        private List<ServiceTeamListBean.TeamListBean> docList=null;

        /**
         * Keeps a reference to the caller's list rather than a copy, so getItemCount follows
         * whatever the activity adds to it.
         */
        public PrivateDocAdpater(ServiceTeamActivity serviceTeamActivity, List<ServiceTeamListBean.TeamListBean> privateDocList) {
            this.docList=privateDocList;
            this.myContext=serviceTeamActivity;
        }

        /**
         * 定义一个ViewHolder，用来提高效率
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView ksname;
            TextView name;
            ComHeaderView head;

            public MyViewHolder(View view) {
                super(view);
                ksname = (TextView) view.findViewById(R.id.ke_shi_tx);
                name = (TextView) view.findViewById(R.id.name);
                head = (ComHeaderView) view.findViewById(R.id.head);
            }
        }

        private OnItemClickListener onItemClickListener;
        public void setOnItemClickListener(OnItemClickListener l) {
            onItemClickListener=l;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent and attachToRoot false lets the cell use the parent's
            // layout params without adding it to the parent; RecyclerView adds it itself.
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(myContext).inflate(R.layout.private_doc_item_adpater, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The position is read once at bind time and captured by the click handler, so a tap
            // reports the index the cell had when it was last bound.
            final int pos = holder.getLayoutPosition();
            // The click handler is only attached if a listener is set before binding; initLisener
            // sets it right after the adapter is created, before any data arrives.
            if(onItemClickListener!=null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemShortClick(v, pos);
                    }
                });
            }
            // The label text comes from CodeList.getDepartmentByIndex for the entry's recollection
            // id, and its colour follows the same flag check as the name below.
            holder.ksname.setText(CodeList.getDepartmentByIndex(docList.get(position).getRecollection_id()));
            if(docList.get(position).getFlag()==1){
                holder.ksname.setTextColor(myContext.getResources().getColor(R.color.colorPrimary));
            }else{
                holder.ksname.setTextColor(myContext.getResources().getColor(R.color.ctv_black_3));
            }
            holder.name.setText(docList.get(position).getUser_name());
            // For flag 1 the name is drawn in colorPrimary with an icon on its right and a
            // green-bordered head; for any other flag it is black with a gray border. The two
            // setCircleHeaderView calls differ only in the border colour resource.
            if(docList.get(position).getFlag()==1){
                Drawable drawable=getResources().getDrawable(R.mipmap.service_team_doc_icon);
                // Bounds are set by hand because setCompoundDrawables uses the bounds the drawable
                // already has, and a drawable without bounds would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.name.setCompoundDrawables(null,null,drawable,null);
                holder.name.setCompoundDrawablePadding(10);
                holder.name.setTextColor(myContext.getResources().getColor(R.color.colorPrimary));
                nKit.setCircleHeaderView(holder.head, docList.get(position).getThumbnail_image_url(),
                        R.mipmap.icon_user_headerview_def, -1, R.color.head_border_green, 2,R.color.head_border_white, 1);
            }else{
                // The icon and colour are reset here because holders are reused, and a cell that
                // last showed a flag 1 entry would otherwise keep its icon.
                holder.name.setCompoundDrawables(null,null,null,null);
                holder.name.setTextColor(myContext.getResources().getColor(R.color.ctv_black_3));
                nKit.setCircleHeaderView(holder.head, docList.get(position).getThumbnail_image_url(),
                        R.mipmap.icon_user_headerview_def, -1,R.color.head_border_gary, 2,R.color.head_border_white, 1);
            }

        }

        @Override
        public int getItemCount() {
            // The count is read from the shared list, so it is 0 until the response has been
            // appended.
            return docList.size();
        }
    }

    /**
     * RecyclerView适配器
     */
    private class HeathDaiBiaoAdapter extends RecyclerView.Adapter<HeathDaiBiaoAdapter.MyViewHolder> {

        private Context myContext=null;

        private List<ServiceTeamListBean.TeamListBean> heathList=null;

        /**
         * Type codes passed to the constructor: the activity uses TYPE_DAIBIAO for the health grid
         * and TYPE_DUMAI for the governor grid.
         */
        public static final int TYPE_DAIBIAO=2;
        public static final int TYPE_DUMAI=1;

        /**
         * The default is overwritten by every constructor call, so it only matters if the field is
         * read before construction ends.
         */
        private int mtype=TYPE_DUMAI;

        private OnItemClickListener onItemClickListener;

        /**
         * Like PrivateDocAdpater, this keeps the caller's list by reference, so adding entries in
         * the activity plus a notify call updates the grid.
         */
        public HeathDaiBiaoAdapter(ServiceTeamActivity serviceTeamActivity, List<ServiceTeamListBean.TeamListBean> heathDaiBiaoList,int type) {
            this.heathList=heathDaiBiaoList;
            this.myContext=serviceTeamActivity;
            this.mtype=type;
        }

        public void setOnItemClickListener(OnItemClickListener l) {
            onItemClickListener=l;
        }

        /**
         * 定义一个ViewHolder，用来提高效率
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name,dianzhang;
            ComHeaderView head;

            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.name);
                dianzhang= (TextView) view.findViewById(R.id.hdbi_dianzhang_flag);
                head = (ComHeaderView) view.findViewById(R.id.head);
            }

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(myContext).inflate(R.layout.heath_dai_biao_item_adpater, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // As in PrivateDocAdpater, the bound position is captured once for the click handler.
            final int pos = holder.getLayoutPosition();
            if(onItemClickListener!=null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemShortClick(v, pos);
                    }
                });
            }
            holder.name.setText(heathList.get(position).getUser_name());
            // The flag-based icon, colour and border are applied only for TYPE_DAIBIAO; TYPE_DUMAI
            // cells always get black text, no icon and a green border, whatever their flag is.
            if(TYPE_DAIBIAO==mtype){
                if(heathList.get(position).getFlag()==1){
                    Drawable drawable=getResources().getDrawable(R.mipmap.service_team_doc_icon);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    holder.name.setCompoundDrawables(null,null,drawable,null);
                    holder.name.setCompoundDrawablePadding(10);
                    holder.name.setTextColor(myContext.getResources().getColor(R.color.colorPrimary));
                    nKit.setCircleHeaderView(holder.head, heathList.get(position).getThumbnail_image_url(), R.mipmap.icon_user_headerview_def,
                            -1,R.color.head_border_green,2, R.color.head_border_white, 1);
                }else{
                    holder.name.setCompoundDrawables(null,null,null,null);
                    holder.name.setTextColor(myContext.getResources().getColor(R.color.ctv_black_3));
                    nKit.setCircleHeaderView(holder.head, heathList.get(position).getThumbnail_image_url(), R.mipmap.icon_user_headerview_def,
                            -1,R.color.head_border_gary,2, R.color.head_border_white, 1);
                }
            }else{
                // The compound drawable is cleared here too, so a reused holder never keeps an
                // icon from an earlier bind.
                holder.name.setCompoundDrawables(null,null,null,null);
                holder.name.setTextColor(myContext.getResources().getColor(R.color.ctv_black_3));
                nKit.setCircleHeaderView(holder.head, heathList.get(position).getThumbnail_image_url(), R.mipmap.icon_user_headerview_def,
                        -1,R.color.head_border_green,2,R.color.head_border_white,1);
            }
            // employee power "1000" shows the manager flag
            if("1000".equals(heathList.get(position).getEmployee_power())){
                holder.dianzhang.setVisibility(View.VISIBLE);
            }else{
                // Hidden explicitly rather than left alone, so a recycled cell does not keep the
                // flag shown for an earlier entry.
                holder.dianzhang.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return heathList.size();
        }
    }

}
