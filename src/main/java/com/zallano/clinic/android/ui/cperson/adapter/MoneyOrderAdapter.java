/*
 * Fills a list widget with cost entries, one row per service with its name, original price, an
 * optional member price row and a discount line. setData replaces the list and requests a redraw.
 * getView reuses rows through a ViewHolder tag. It then chooses one of three discount displays
 * from the entry's is_discount flag and discount_price: a coin deduction, a monthly plan, or none.
 * Parts of each display are built as colored SpannableStrings through TextChange.
 */
package com.zallano.clinic.android.ui.cperson.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.ui.cperson.entity.CostOrder;
import com.zallano.clinic.android.utility.TextChange;

import java.util.ArrayList;

public class MoneyOrderAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced by the constructor argument; getCount handles it becoming null.
     */
    private ArrayList<CostOrder> list = new ArrayList<CostOrder>();
    public MoneyOrderAdapter(Context c, ArrayList<CostOrder> list){
        this.mContext = c;
        this.list = list;
    }

    public void setData(ArrayList<CostOrder> list){
        // A null argument keeps the current list, and the widget is told to redraw anyway.
        if(list != null){
            this.list = list;
        }else {
            list = new ArrayList<CostOrder>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public CostOrder getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            // Looks up all six child views once per inflated row and caches them in the holder.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.c_center_person_nomoney_item,null);
            holder.tvyh = (TextView) convertView.findViewById(R.id.tv_youhui);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_youhui_money);
            holder.tvname = (TextView) convertView.findViewById(R.id.tv_server);
            holder.tvpaymoney = (TextView) convertView.findViewById(R.id.tv_paymoney);
            holder.tv_member = (TextView) convertView.findViewById(R.id.tv_paymoney_two);
            holder.relaty = (RelativeLayout) convertView.findViewById(R.id.two);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        CostOrder co = getItem(position);
        if(co != null){
            holder.tvname.setText(co.getName());
            // The first price line always shows the original price.
            holder.tvpaymoney.setText("￥" + co.getOriginal_price());
            // When the original and member prices are equal, the second price row is hidden. For
            // example, original 100 and price 80 make the row visible showing ￥80.
            if(co.getOriginal_price() == co.getPrice()){
                holder.relaty.setVisibility(View.GONE);
            }else{
                holder.relaty.setVisibility(View.VISIBLE);
                holder.tv_member.setText("￥" + co.getPrice());
            }

            // The coin branch needs is_discount 0 and discount_price above 0. For example,
            // is_discount 0 with discount_price 5 lands here, while is_discount 0 with
            // discount_price 0 falls to the last branch.
            if(co.getIs_discount() == 0 && co.getDiscount_price() > 0){//使用KB
                // The heading ends with point_online as the upper limit. Only the fixed prefix
                // passed to changeKeyColorForString gets the button_padding color.
                String str = "KB抵扣(最高可使用" + co.getPoint_online() + ")";
                SpannableString sp = new TextChange().prepare(str)
                        .changeKeyColorForString("KB抵扣(最高可使用", mContext.getResources().getColor(R.color.button_padding)).end();
                holder.tvyh.setText(sp);

                // discount_price appears twice, once before the fixed phrase and once after ¥. For
                // 5, the text starts with 5 and ends with ¥5.
                String str1 = co.getDiscount_price() + "K币减免¥" + co.getDiscount_price();//kb抵扣
                SpannableString sp1 = new TextChange().prepare(str1).changeKeyColorForString("减免¥", mContext.getResources().getColor(R.color.button_padding)).end();
                holder.tv_money.setText(sp1);
                holder.tv_money.setVisibility(View.VISIBLE);
            }else if(co.getIs_discount() == 1){//包月
                String str = "按月订制";//包月政策
                holder.tvyh.setText(str);
                double a = co.getPrice();
                // The reduction shown is the entry's full member price, placed after its name.
                String str1 = co.getName() + "一次减免" + a;
                holder.tv_money.setText(str1);
                holder.tv_money.setVisibility(View.VISIBLE);
            }else if(co.getIs_discount()  == 0 && co.getDiscount_price() <= 0){//无
                String str = "无";//无
                holder.tvyh.setText(str);
                // Hidden here and shown again in the credit and monthly cases.
                holder.tv_money.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * relaty is the member-price row toggled above; tvyh and tv_money hold the discount heading
     * and detail.
     */
    class ViewHolder{
        private TextView tvyh,tv_member,tv_money,tvname,tvpaymoney;
        private RelativeLayout relaty;
    }
}
