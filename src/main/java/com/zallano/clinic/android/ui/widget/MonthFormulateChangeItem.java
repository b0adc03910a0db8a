/*
 * Selectable package row: it inflates its layout, looks up its four text views, and setChoosed
 * flips the confirm button between a chosen and an unchosen look.
 */
package com.zallano.clinic.android.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;

public class MonthFormulateChangeItem extends RelativeLayout {
    
    private View root;
    
    public TextView title;
    public TextView price;
    public TextView describe;
    public TextView confirm;

    /**
     * True means not yet chosen, so the first setChoosed call switches to the chosen style.
     */
    public boolean flag = true;
    
    public MonthFormulateChangeItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        root = View.inflate(getContext(), R.layout.month_formulate_change_list_item, this);
        
        // Lookups run on this item, since inflating with this as parent returns the item itself.
        title = (TextView) root.findViewById(R.id.tv_list_title);
        describe = (TextView) root.findViewById(R.id.tv_list_describe);
        price = (TextView) root.findViewById(R.id.tv_list_price);
        confirm = (TextView) root.findViewById(R.id.tv_formula_confirm);
    }
    
    public void setChoosed() {
        
        // Each call toggles state; calling it twice restores the original "choose this package"
        // look.
        if ( flag ) {
            confirm.setBackgroundResource(R.drawable.btn_formulate_change_shape);
            confirm.setText("已更换为该订制包");
            flag = false;
        }else {
            confirm.setBackgroundResource(R.drawable.btn_formulate_change_shape2);
            confirm.setText("选择该订制包");
            flag = true;
        }
        
    }
}
