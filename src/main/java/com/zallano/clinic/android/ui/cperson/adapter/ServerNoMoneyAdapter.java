/*
 * Backs a list of billable services in which the user chooses, for each row, how the fee is
 * reduced: by spending KB points or by a per-visit waiver. Two maps keyed by row position hold the
 * state. map1 holds the choice code (0 nothing chosen, 1 KB, 2 waiver, 3 nothing offered), and map
 * holds the confirmed NoMoney record. Tapping a row opens a dialog whose option buttons write map1
 * at once. Confirm checks the KB amount against a running total, stores the record and posts
 * message 1001 to the handler, while cancel sets map1 back to 0. setData later totals what remains
 * to be paid.
 */
package com.zallano.clinic.android.ui.cperson.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.ui.cperson.entity.MoneyBean;
import com.zallano.clinic.android.ui.cperson.entity.NoMoney;
import com.zallano.clinic.android.ui.cperson.tool.RechargeMember;
import com.zallano.clinic.android.ui.widget.CustomDialog;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：服务费用及优惠选择
 */
public class ServerNoMoneyAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Confirmed reduction for each row position. Custom "0" means K holds the KB amount deducted,
     * and Custom "1" with K "0" means a waiver. Rows that offer nothing get K "0" and Custom "0",
     * so they are charged in full.
     */
    private HashMap<Integer, NoMoney> map = new HashMap<>();
    /**
     * Choice code for each row position. The dialog's option buttons write it directly, before
     * confirm. getView reflects choices only while this map is non-empty, which setChangeData
     * ensures by seeding 0 for every row.
     */
    private HashMap<Integer, Integer> map1 = new HashMap<>();
    private List<MoneyBean.ServicesEntity> list = new ArrayList<>();
    /**
     * Views of the most recently opened dialog. showDialog reassigns them each time, and the
     * listeners of the open dialog read them through these fields.
     */
    private ImageView btone, bttwo;
    private EditText edit;
    private EtTextChanged watcher;
    /**
     * Option picked in the dialog that is open right now (1 or 2). It is reset to 0 on confirm
     * and on cancel, and cancel checks it to decide whether to roll back map1.
     */
    private int type = 0;
    /**
     * Receives message 1001 after each confirmed choice. Nothing in this adapter calls
     * notifyDataSetChanged, so the refresh is left to whatever handles 1001 on this handler.
     */
    private Handler handler;
    private LinearLayout linear_kb, linear_month;
    private TextView tv_kb, tv_month, tv_delete;

    public ServerNoMoneyAdapter(Context mContext, List<MoneyBean.ServicesEntity> list, Handler hh) {
        this.mContext = mContext;
        this.list = list;
        this.handler = hh;
    }

    /**
     * Replaces the rows and sets the choice of every position back to 0. Records already saved in
     * map and the running kb_total are left as they were. A null list becomes an empty one.
     */
    public void setChangeData(List<MoneyBean.ServicesEntity> changeList) {
        if (changeList != null) {
            this.list = changeList;
            for (int j = 0; j < changeList.size(); j++) {
                map1.put(j, 0);
            }
        } else {
            this.list = new ArrayList<>();
            ;
        }

    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public MoneyBean.ServicesEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.center_person_no_money_father_item, null);
            holder.tv_yh = (TextView) convertView.findViewById(R.id.tv_youhui);
            holder.tv_money = (TextView) convertView.findViewById(R.id.yh_money);
            holder.iv_click = (ImageView) convertView.findViewById(R.id.iv_img_click);
            holder.clicklayout = (RelativeLayout) convertView.findViewById(R.id.click_layout);
            holder.tv_money_server = (TextView) convertView.findViewById(R.id.server_money);
            holder.tv_money_server_name = (TextView) convertView.findViewById(R.id.tv_server);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MoneyBean.ServicesEntity sh = getItem(position);
        holder.tv_money_server_name.setText(sh.getName());
        holder.tv_money_server.setText("¥" + sh.getPrice());
        // The "健康管理" row always shows "无" with no arrow, and MyLayoutClickListener never opens a
        // dialog for it.
        if (list.get(position).getName().equals("健康管理")) {
            holder.tv_yh.setText("无");
            holder.iv_click.setVisibility(View.INVISIBLE);
        }
        // While map1 is empty, as before setChangeData has run, only name, price and the 健康管理 case
        // are drawn, so a recycled row keeps its previous choice labels.
        if (map1 != null && map1.size() > 0) {
            // Integer.valueOf(0).equals also returns false for a null value, so a missing or null
            // entry is treated like 0 here.
            if (map1.containsKey(position) && !Integer.valueOf(0).equals(map1.get(position))) {
                int mapV = -1;
                if (map1.get(position) != null) {
                    mapV = Integer.parseInt(map1.get(position).toString());
                }
                if (mapV == 3) {//优惠为无
                    holder.tv_yh.setText("无");
                    holder.iv_click.setVisibility(View.INVISIBLE);
                    holder.tv_money.setVisibility(View.GONE);
                    holder.clicklayout.setEnabled(false);
                } else if (mapV == 1) {//K币抵扣
                    holder.clicklayout.setEnabled(true);
                    holder.tv_yh.setText("KB抵扣");
                    holder.iv_click.setVisibility(View.INVISIBLE);
                    holder.tv_money.setVisibility(View.VISIBLE);
                    if (map.containsKey(position)) {//取出更改的数据
                        // The same K value is shown as both the KB count and the yuan amount, so K
                        // "30" reads "30KB减免30¥".
                        holder.tv_money.setText(map.get(position).getK() + "KB减免" + map.get(position).getK() + "¥");//设置金额
                    }
                } else if (mapV == 2) {//按次减免
                    holder.clicklayout.setEnabled(true);
                    holder.tv_yh.setText("按月订制");
                    holder.iv_click.setVisibility(View.INVISIBLE);
                    holder.tv_money.setVisibility(View.VISIBLE);
                    holder.tv_money.setText(sh.getName() + "一次减免" + list.get(position).getPrice() + "¥");//设置减免金额

                }
            } else {//如果未选择
                // This check can never be false, because the enclosing else already means the key
                // is absent or still holds 0.
                if (!map1.containsKey(position) || Integer.valueOf(0).equals(map1.get(position))) {
                    // A service that is neither discountable nor allows online points is fixed to
                    // code 3 and gets a default record, so setData charges its full price and its
                    // row is disabled. All other services wait with "请选择".
                    if (sh.getIs_discount() != 1 && sh.getPoint_online() <= 0) {//不可优惠且没有K币抵扣
                        if (sh.getIs_discount() == 0 || sh.getPoint_online() <= 0) {//既不能优惠也不可k币值抵扣
                            holder.clicklayout.setEnabled(false);
                            holder.iv_click.setVisibility(View.GONE);
                            holder.tv_money.setVisibility(View.GONE);
                            holder.tv_yh.setText("无");
                            NoMoney n = new NoMoney();
                            n.setK("0");
                            n.setCustom("0");
                            map.put(position, n);//存放默认无的数据
                            map1.put(position, 3);
                        }
                    } else {//可优惠或可K币抵扣
                        holder.clicklayout.setEnabled(true);
                        holder.iv_click.setVisibility(View.VISIBLE);
                        holder.tv_money.setVisibility(View.GONE);
                        holder.tv_yh.setText("请选择");
                    }
                }
            }
        }
        // A new listener is bound on every call, so a recycled view always carries its current
        // position.
        holder.clicklayout.setOnClickListener(new MyLayoutClickListener(position));

        return convertView;
    }

    /**
     * Holder of the last row bound by getView. Click listeners use it only to read the
     * click_layout id, which is the same in every row.
     */
    private ViewHolder holder;

    private void showDialog(final int pos) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        View localView = LayoutInflater.from(mContext).inflate(
                R.layout.center_person_no_money_child_item, null);
        edit = (EditText) localView.findViewById(R.id.edit_in);
        btone = (ImageView) localView.findViewById(R.id.image_iv_one);
        tv_kb = (TextView) localView.findViewById(R.id.no_money_title);
        tv_delete = (TextView) localView.findViewById(R.id.delete_tv);
        tv_month = (TextView) localView.findViewById(R.id.tv_mothy);
        bttwo = (ImageView) localView.findViewById(R.id.image_iv_two);
        linear_kb = (LinearLayout) localView.findViewById(R.id.linear_kb);
        linear_month = (LinearLayout) localView.findViewById(R.id.linear_month);
        // The KB section appears only when the service allows online points, and the waiver
        // section only when is_discount is 1.
        if (list.get(pos).getPoint_online() > 0) {
            linear_kb.setVisibility(View.VISIBLE);
            tv_kb.setText("K币抵扣: (" + "最高可使用" + list.get(pos).getPoint_online() + "K币)");
        } else if (list.get(pos).getPoint_online() <= 0) {
            linear_kb.setVisibility(View.GONE);
        }
        if (list.get(pos).getIs_discount() == 1) {
            linear_month.setVisibility(View.VISIBLE);
            tv_month.setText(list.get(pos).getName() + "一次，可以减免¥" + list.get(pos).getPrice());

        } else if (list.get(pos).getIs_discount() == 0) {
            linear_month.setVisibility(View.GONE);
        }
        // Marks the button that matches the stored choice. For codes 0 and 3 neither branch runs,
        // so the images from the layout stay.
        if (map1.containsKey(pos)) {
            if (map1.get(pos) == 1) {//选中k币抵扣
                edit.setEnabled(true);
                btone.setImageResource(R.mipmap.center_select_click);
                bttwo.setImageResource(R.mipmap.center_select_default);
            } else if (map1.get(pos) == 2) {//按月抵扣
                edit.setEnabled(false);
                btone.setImageResource(R.mipmap.center_select_default);
                bttwo.setImageResource(R.mipmap.center_select_click);
            }
        } else {
            btone.setImageResource(R.mipmap.center_select_default);
            bttwo.setImageResource(R.mipmap.center_select_default);
        }
        btone.setOnClickListener(new MyImageOneClickListener(pos));
        bttwo.setOnClickListener(new MyImageTwoClickListener(pos));
        // Each new EditText gets its own watcher, which caps the input at this row's online point
        // limit.
        watcher = new EtTextChanged(pos);
        edit.addTextChangedListener(watcher);
        builder.setTitle("选择优惠项");
        builder.addSubView(localView);
        // set the confirm button
        builder.setNegativeButton(R.string.str_bnt_confirm,
                new DialogInterface.OnClickListener() {
                    public int kbt;
                    public boolean flag = true;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String str_kb = edit.getText().toString().trim();
                        // Leading zeros are stripped, so "007" becomes "7" and "000" becomes empty
                        // and is rejected as no amount.
                        String kb = String.valueOf(str_kb).replaceFirst("^0*", "");
                        // The option buttons have already written map1, so 0 here means no option
                        // was tapped. In that case the handler returns without dismissing the
                        // dialog.
                        if (map1.get(pos) == 0) {//未选择就不能点击确定
                            OtherUtilities.showToast("请先选择优惠项");
                        } else {
                            flag = true;
                            if (map1.get(pos) == 1) {
                                if (kb.equals("")) {
                                    OtherUtilities.showToast("请输入K币");
                                    return;
                                }
                                // Validates the amount against the user's total KB balance and
                                // updates the running kb_total. After a failure the dialog stays
                                // open so a new amount can be entered.
                                flag = MesureKb(kb, pos);//判断选择的K币是否正确
                                if (!flag) {
                                    return;
                                }
                            }
                            if (flag) {
                                MoneyBean.ServicesEntity ss = list.get(pos);
                                if (ss != null) {
                                    kbt = ss.getPoint_online();
                                }
                                if (map.containsKey(pos)) {//如果输入的K币已经保存
                                    NoMoney money = map.get(pos);
                                    map.remove(pos);
                                    // Switching a row from KB to waiver gives its KB back. An old
                                    // record with K "30" and Custom "0" plus new code 2 lowers
                                    // kb_total by 30. A change from KB to KB was already balanced
                                    // inside MesureKb.
                                    if (map1.get(pos) == 2 && "0".equals(money.getCustom())) {
                                        kb_total -= Integer.parseInt(money.getK());
                                    }
                                    NoMoney nm = new NoMoney();
                                    if (map1.containsKey(pos)) {
                                        if (map1.get(pos) == 1) {//之前选择的是K币抵扣
                                            nm.setCustom("0");
                                            nm.setK(kb);
                                        } else if (map1.get(pos) == 2) {//之前选择的按月抵扣
                                            nm.setCustom("1");
                                            nm.setK("0");
                                        }
                                        map.put(pos, nm);//更新输入的K币
                                    }
                                } else {//之前未输入K币
                                    NoMoney nm = new NoMoney();
                                    if (map1.containsKey(pos)) {
                                        if (map1.get(pos) == 1) {//之前选择的是K币抵扣
                                            nm.setCustom("0");
                                            nm.setK(kb);
                                        } else if (map1.get(pos) == 2) {//之前选择的按月抵扣
                                            nm.setCustom("1");
                                            nm.setK("0");
                                        }
                                        map.put(pos, nm);//更新输入的K币
                                    }
                                }
                                // type is nonzero only if an option was tapped in this dialog, and
                                // it equals the value that button already put into map1.
                                if (map1.containsKey(pos) && type != 0) {//选中了优惠项
                                    map1.remove(pos);
                                    map1.put(pos, type);
                                }
                                type = 0;
                                edit.setText("");
                                rushListView(pos);// 刷新页面
                            }

                            // The dialog closes once the choice has been saved.
                            dialog.dismiss();//关闭Dialog
                        }
                    }
                });
        // set the cancel button
        builder.setPositiveButton(R.string.str_bnt_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The buttons write map1 immediately, so cancelling after a tap sets the
                        // row back to 0, not to the choice confirmed earlier. Its record in map is
                        // kept.
                        if (type != 0) {//有选项
                            if (map1.containsKey(pos)) {
                                map1.remove(pos);
                                map1.put(pos, 0);//恢复默认值
                            }
                        }
                        type = 0;
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create(false);
        dialog.setCancelable(true);
        // A back press or outside touch goes through onCancel, which applies the same rollback as
        // the cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (type != 0 && map1.containsKey(pos)) {
                    map1.put(pos, 0);//恢复默认值
                }
                type = 0;
            }
        });
        dialog.show();
    }

    /**
     * Sum of the KB amounts confirmed across all rows, kept so that together they do not exceed
     * RechargeMember.MyKB. It changes in MesureKb and when a row switches from KB to waiver.
     */
    private int kb_total = 0;
    /**
     * Amount from the latest MesureKb call; only MesureKb reads it.
     */
    private int thiskb = 0;

    /**
     * Checks a KB amount for row poss and, if it fits, books it into kb_total. If the row already
     * has a KB record, the old amount is swapped for the new one. For example, with kb_total 50
     * and an old 20 replaced by 30, the total becomes 60. The amount is accepted only if
     * RechargeMember.MyKB is at least the new total.
     */
    private boolean MesureKb(String kb, int poss) {
        boolean valid = false;
        int previousKb = 0;
        thiskb = Integer.parseInt(kb);
        if (thiskb <= 0) {
            OtherUtilities.showToast("请输入大于0的数字");
            valid = false;
        } else {
            if (map.containsKey(poss)) {//如果已经存在这个数
                NoMoney nu = map.get(poss);
                // Only a previous KB entry is subtracted. A previous waiver held no KB, so the new
                // amount is simply added to the total.
                if (nu.getCustom().equals("0")) {
                    previousKb = Integer.parseInt(nu.getK());//先取出之前的数值
                    kb_total = kb_total - previousKb + thiskb;//再加上新输入的数值
                } else {
                    kb_total += thiskb;
                }
            } else {
                kb_total += thiskb;
            }
            // On failure the swap is undone: with MyKB 55 the total of 60 is over, and 60 - 30 +
            // 20 restores 50. The input is then cleared.
            if (RechargeMember.MyKB < kb_total) {
                OtherUtilities.showToast("k币不足，请重新分配");
                kb_total = kb_total - thiskb + previousKb;
                edit.setText("");
            } else {
                valid = true;
            }
        }
        return valid;

    }

    /**
     * Watches the KB field of the open dialog for row pos. It rejects amounts above the service's
     * online point limit and echoes the typed amount in the deduction label.
     */
    class EtTextChanged implements TextWatcher {
        private int pos;

        public EtTextChanged(int poss) {
            pos = poss;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                // With a limit of 50, typing "060" gives "60", which is over the limit, so the
                // field is cleared.
                String str = String.valueOf(s).replaceFirst("^0*", "");
                if (!str.equals("")) {
                    int typedKb = Integer.parseInt(str);
                    if (typedKb > list.get(pos).getPoint_online()) {
                        OtherUtilities.showToast("输入超过最大K币抵扣上限");
                        // Clearing the text re-enters afterTextChanged with an empty string, which
                        // resets the label to show no amount.
                        edit.setText("");
                        return;
                    }
                }
                tv_delete.setText("减免" + str + "¥");
            }
        }
    }


    /**
     * Computes the amount still payable and returns the reduction records for submission. A KB row
     * adds price minus K, a waiver row adds nothing, and a row without a record gets a default one
     * and adds its full price. For example, prices 100 and 80 with K "30" on the first row and a
     * waiver on the second give 70.
     */
    public HashMap<Integer, NoMoney> setData() {
        double total = 0;
        if (list != null) {
            for (int j = 0; j < list.size(); j++) {
                if (map.containsKey(j)) {
                    if (map.get(j).getCustom() != null) {
                        if (map.get(j).getCustom().equals("0")) {
                            int kb = Integer.parseInt(map.get(j).getK());
                            double price = list.get(j).getPrice();
                            total += price - kb;
                        } else if (map.get(j).getCustom().equals("1")) {
                        }
                    }
                } else {
                    NoMoney n = new NoMoney();
                    n.setK("0");
                    n.setCustom("0");
                    map.put(j, n);//存放默认无的数据
                    total += list.get(j).getPrice();// 所有钱
                }
            }
        }
        // The total is published through a static field, rounded to two decimals. The returned map
        // is the adapter's own instance, with defaults added for rows that were never set.
        RechargeMember.ServerMoney = OtherUtilities.round(total, 2);
        return map;
    }

    /**
     * Opens the choice dialog for a fixed row position.
     */
    class MyLayoutClickListener implements View.OnClickListener {
        private int pos;

        public MyLayoutClickListener(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            // Every row inflates the same layout, so the id of the shared holder's click_layout
            // matches the layout of any row.
            if (v.getId() == holder.clicklayout.getId()) {
                // The dialog opens only when OtherUtilities.isFastMultipleClick(2000) returns
                // false, which blocks repeated taps.
                if (!OtherUtilities.isFastMultipleClick(2000)) {
                    if (!list.get(pos).getName().equals("健康管理")) {
                        showDialog(pos);//显示dialog
                    }
                }
            }
        }
    }


    /**
     * Asks the handler's owner to refresh with message 1001. The position is not sent.
     */
    private void rushListView(int pos) {
        Message msg = Message.obtain();
        msg.what = 1001;
        handler.sendMessage(msg);
    }

    /**
     * Selects the KB option: it writes code 1 into map1 and type immediately, enables the amount
     * field and moves the selection mark to the first button.
     */
    class MyImageOneClickListener implements View.OnClickListener {
        int posk = 0;

        public MyImageOneClickListener(int pos) {
            posk = pos;
        }

        @Override
        public void onClick(View v) {
            type = 1;
            if (map1.containsKey(posk)) {
                map1.remove(posk);
            }
            map1.put(posk, type);
            edit.setEnabled(true);
            btone.setImageResource(R.mipmap.center_select_click);
            bttwo.setImageResource(R.mipmap.center_select_default);
        }
    }

    /**
     * Selects the waiver option: it writes code 2 into map1 and type immediately and disables the
     * amount field.
     */
    class MyImageTwoClickListener implements View.OnClickListener {
        int posm = 0;

        public MyImageTwoClickListener(int pos) {
            posm = pos;
        }

        @Override
        public void onClick(View v) {
            type = 2;
            // Clearing the field first also resets the amount label through the watcher, since a
            // waiver uses no KB.
            edit.setText("");
            if (map1.containsKey(posm)) {
                map1.remove(posm);
            }
            map1.put(posm, type);
            edit.setEnabled(false);
            btone.setImageResource(R.mipmap.center_select_default);
            bttwo.setImageResource(R.mipmap.center_select_click);
        }
    }

    /**
     * Returns the id of the service at this position, matching the map entries keyed by the same
     * position.
     */
    public int getMoneyId(int position) {
        return list.get(position).getId();
    }


    class ViewHolder {
        private TextView tv_yh, tv_money, clickSelect, tv_money_server, tv_money_server_name;
        private ImageView iv_click;
        private RelativeLayout clicklayout;
    }
}
