/*
 * Report risk row that inflates its layout into itself as soon as it is constructed.
 */
package com.zallano.clinic.android.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;

public class HealthReportRiskItem extends RelativeLayout {
    
    private View root;
    
    public TextView title;
    public TextView price;
    public TextView describe;
    public TextView confirm;

    public boolean flag = true;
    
    public HealthReportRiskItem(Context context) {
        super(context);
    	init();
    }

    private void init() {
        // With this view as parent the layout's views become its children, and root is this item
        // itself.
        root = View.inflate(getContext(), R.layout.health_report_risk_item, this);
    }
}
