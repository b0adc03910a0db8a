/*
 * Fills a list widget with staff entries from CompeleteBean, one row each with an avatar, a name,
 * a role label and a divider line. The caller supplies the list to the constructor and replaces it
 * with setDataChange. getView reuses recycled rows through a ViewHolder tag, chooses whether the
 * divider is hidden based on the row's place in the list, and turns the entry's type code into
 * fixed label text.
 */
package com.zallano.clinic.android.ui.cperson.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.cperson.entity.CompeleteBean;
import com.zallano.clinic.android.ui.widget.ComHeaderView;

import java.util.ArrayList;
import java.util.List;

public class CompeleteAdapter extends BaseAdapter{
    private Context context;
    private List<CompeleteBean.StaffEntity> list;

    public CompeleteAdapter(Context context, List<CompeleteBean.StaffEntity> list) {
        this.context = context;
        this.list = list;
    }
    /**
     * 更新数据适配器
     */
    public void setDataChange(List<CompeleteBean.StaffEntity> li) {
        // A null argument keeps the current list; notifyDataSetChanged runs either way so the
        // widget redraws.
        if (li!=null) {
            this.list = li;
        }else {
            li= new ArrayList<CompeleteBean.StaffEntity>();
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list!=null?list.size():0;

    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its child views looked up only when no recycled view is offered;
        // otherwise the cached holder comes back from the tag.
        if (v==null){
            holder=new ViewHolder();
            v = View.inflate(context, R.layout.header_title_listview_item, null);
            holder.headerView=(ComHeaderView)v.findViewById(R.id.iv_one);
            holder.name = (TextView) v.findViewById(R.id.tv_name_one);
            holder.type = (TextView) v.findViewById(R.id.tv_type_one);
            holder.v=v.findViewById(R.id.line_one);
            v.setTag(holder);
        }else {
            holder= (ViewHolder) v.getTag();
        }
        CompeleteBean.StaffEntity docBean = list.get(position);
        // The divider is hidden for a single-row list. In a longer list it is hidden for any entry
        // that equals the last entry, so with three entries the row at position 2 hides it. An
        // earlier entry that equals the last one also hides it.
        if(list.size()==1){
            holder.v.setVisibility(View.GONE);
        }else if(list.size()>=2){
            if(docBean.equals(list.get(list.size()-1))){
                holder.v.setVisibility(View.GONE);
            }
        }
        if(docBean!=null){
            // Hands the image URL, a default avatar resource and two extra arguments to the shared
            // SLYSH.nrKit helper.
            SLYSH.nrKit.setCircleHeaderView(holder.headerView,docBean.getImage_url(),R.mipmap.icon_user_headerview_def,-1,0);
            holder.name.setText(docBean.getName());
            // Type strings "1", "2" and "3" each select a fixed role label; any other value leaves
            // the label text from the recycled row.
            if(docBean.getType().equals("1")){
                holder.type.setText("私人医生");
            }else if(docBean.getType().equals("2")){
                holder.type.setText("督脉正阳师");
            }else if(docBean.getType().equals("3")) {
                holder.type.setText("健康代表");
            }
        }
        return v;
    }

    /**
     * Holds the child views looked up at inflation so recycled rows skip findViewById. Field v is
     * the divider line.
     */
    class ViewHolder {
        private TextView name, type;
        private View v;
        private ComHeaderView headerView;
    }
}
