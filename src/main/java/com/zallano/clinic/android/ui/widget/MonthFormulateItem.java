/*
 * Detail row with a top and a bottom connector line, an icon, a title and a description, all
 * looked up once when it is constructed. The line setters let a list hide the connector above the
 * first row or below the last, and the icon is public so callers set its image directly.
 */
package com.zallano.clinic.android.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;

public class MonthFormulateItem extends RelativeLayout {
    
    private View root;
    
    private View topLine;
    private View bottomLine;
    
    public ImageView icon;
    
    private TextView title;
    private TextView descrble;

    public MonthFormulateItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        // With this view as parent the layout's children attach here and root is this item, so the
        // lookups search only this row.
        root = View.inflate(getContext(), R.layout.month_formulate_details_item, this);
        
        topLine = root.findViewById(R.id.details_top_line);
        bottomLine = root.findViewById(R.id.details_bottom_line);
        
        icon = (ImageView) root.findViewById(R.id.details_iv_icon);
        
        title = (TextView) root.findViewById(R.id.tv_details_title);
        descrble = (TextView) root.findViewById(R.id.tv_details_descrble);
    }
    
    public void setTopLineVisible( boolean visible ) {
        if ( visible ) {
            topLine.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the line's space, so hiding it does not shift the icon or text.
            topLine.setVisibility(View.INVISIBLE);
        }
    }
    public void setBottomLineVisible( boolean visible ) {
        if ( visible ) {
            bottomLine.setVisibility(View.VISIBLE);
            
        }else {
            // INVISIBLE rather than GONE, so the row height stays the same whether or not the line
            // shows.
            bottomLine.setVisibility(View.INVISIBLE);
        }
    }
    
    public void setTitle(String text) {
        title.setText(text);
    }
    
    public void setDescrble(String text) {
        descrble.setText(text);
    }
}
