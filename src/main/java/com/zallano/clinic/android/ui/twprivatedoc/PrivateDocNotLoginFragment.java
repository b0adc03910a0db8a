/*
 * Private-doctor tab shown to a logged-out user. It lists recommended doctors and offers a login
 * link plus two service entries that only show a toast. onCreateView captures the context,
 * inflates and binds the views, then starts the recommendation request through nKit. The reply
 * arrives in onNetroidSuccess, which wraps the returned list in a fresh PriDocRecommedAdapter for
 * the non-scrolling list. The adapter draws each RecommendDocBean as a row with an avatar, name,
 * department, hospital and skills.
 */
package com.zallano.clinic.android.ui.twprivatedoc;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.CodeList;
import com.zallano.clinic.android.ui.base.BaseFragment;
import com.zallano.clinic.android.ui.login.LoginActivity;
import com.zallano.clinic.android.ui.twprivatedoc.bean.RecommendDocBean;
import com.zallano.clinic.android.ui.twprivatedoc.bean.RecommendDocListBean;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.ui.widget.NoScroListView;
import com.zallano.clinic.android.utility.OtherUtilities;

public class PrivateDocNotLoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag passed along with the recommendation request.
     */
    private String TAG_GET_RECOMMEND_DOC = "TAG_GET_RECOMMEND_DOC";
    private NoScroListView lst_pridoc_recommend;
    /**
     * Holds the list from the latest successful reply. It is null until the first reply arrives.
     */
    private RecommendDocListBean datePridocRecommend;
    private PriDocRecommedAdapter adapter;
    private Context mContext;
    private LinearLayout ll_pridoc_dervice;
    private TextView tvLogin;
    private LinearLayout doc_service_direction;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Context kept for the login launch and for building the adapter's inflater.
        mContext = getContext();
        View view = inflater.inflate(R.layout.privatedoc_no_login_frag, container, false);
        initUI(view);
        // initData runs after initUI, so the list view already exists when a reply comes back.
        initData();

        return view;
    }


    public void initUI(View view) {
        lst_pridoc_recommend = (NoScroListView) view.findViewById(R.id.lst_pridoc_recommend);
        ll_pridoc_dervice = (LinearLayout) view.findViewById(R.id.ll_pridoc_dervice);
        doc_service_direction = (LinearLayout) view.findViewById(R.id.doc_service_direction);
        tvLogin = (TextView) view.findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(this);
        ll_pridoc_dervice.setOnClickListener(this);
        doc_service_direction.setOnClickListener(this);
    }

    private void initData() {
        // The request is asynchronous, so the list stays empty until onNetroidSuccess handles
        // GET_RECOMMEND_DOC.
        nKit.getRecommendDoc(TAG_GET_RECOMMEND_DOC, this);
    }


    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> resultBean, String reqParamDesc) {
        switch (apiType) {
            case GET_RECOMMEND_DOC:
                // A null reply is ignored without any message.
                if (resultBean != null) {
                    // Code 1 counts as success. Any other code shows the server's message as a
                    // toast and leaves the list unchanged.
                    if (resultBean.getCode() == 1) {
                        datePridocRecommend = (RecommendDocListBean) resultBean.getResult();
                        // Each successful reply builds a new adapter around the returned list
                        // rather than updating the old one.
                        adapter = new PriDocRecommedAdapter(datePridocRecommend, mContext);
                        lst_pridoc_recommend.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        OtherUtilities.showToast(resultBean.getMsg());
                    }
                }
                break;
            // Replies for other API types are ignored.
            default:

        }
    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> result, Object params) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                // Starts login but does not finish the host screen.
                LoginActivity.startLogin(mContext);
                break;
            case R.id.ll_pridoc_dervice:
            case R.id.doc_service_direction:
                OtherUtilities.showToast("您还未绑定健康代表");
                break;
        }
    }

    /**
     * Serves rows straight from the list given at construction. The count and items come from its
     * size() and get(), and the item id is the row position.
     */
    class PriDocRecommedAdapter extends BaseAdapter {
        RecommendDocListBean date;
        LayoutInflater mInflater;

        public PriDocRecommedAdapter(RecommendDocListBean date, Context context) {
            this.date = date;
            this.mInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return date.size();
        }

        @Override
        public Object getItem(int i) {
            return date.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Inflates a row only when no recycled view is supplied, caching its five child views
            // in the row's tag. Recycled rows reuse that cached holder instead of calling
            // findViewById again.
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = mInflater.inflate(R.layout.listitem_pridoc_recommed, null);
                holder.headerView = ((ComHeaderView) convertView.findViewById(R.id.lst_img_head));
                holder.name = ((TextView) convertView.findViewById(R.id.lst_tv_name));
                holder.dep = ((TextView) convertView.findViewById(R.id.lst_tv_dep));
                holder.hos = ((TextView) convertView.findViewById(R.id.lst_tv_hos));
                holder.info = (TextView) convertView.findViewById(R.id.tv_info_health_plan);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            RecommendDocBean bean = date.get(i);
            holder.name.setText(bean.getUser_name());
            // Department text is looked up from recollection_id through CodeList.
            holder.dep.setText(CodeList.getDepartmentByIndex(bean.getRecollection_id()));

            // The hospital name goes through splitHosName. An empty or null result is replaced by
            // a "hospital not filled in" placeholder.
            String hosStr = OtherUtilities.splitHosName(bean.getHospital());

            if (TextUtils.isEmpty(hosStr)) {
                hosStr = "未填写医院信息";
            }

            holder.hos.setText(hosStr);

            // Blank or null skills end up as a "no information" placeholder. For example, null
            // skills give "" first and then the placeholder, always prefixed with a "good at:"
            // label.
            String skillStr = "";

            if (!TextUtils.isEmpty(bean.getSkills())) {
                skillStr = bean.getSkills();
            }

            if (TextUtils.isEmpty(skillStr)) {
                skillStr = "暂无信息";
            }

            holder.info.setText("擅长：" + skillStr);

            // Loads the avatar URL into a circular header, with a default user icon and gray and
            // white border colours.
            nKit.setCircleHeaderView(holder.headerView, bean.getThumbnail_image_url(),
                    R.mipmap.icon_user_headerview_def, -1, R.color.head_border_gary, 2,
                    R.color.head_border_white, 1);
            return convertView;
        }

        /**
         * Caches one row's child views so that getView binds data without looking them up again.
         */
        class Holder {
            ComHeaderView headerView;

            TextView name;

            TextView dep;

            TextView hos;

            TextView info;
        }
    }
}
