/*
 * Backs a list view with IconifiedText entries, one row per entry, drawing each entry's icon as
 * the row background and its text as the label. The list passed in is held by reference, so later
 * changes by the caller show through getCount and getItem.
 */
package com.zallano.clinic.android.ui.talk.mms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallano.clinic.android.R;

import java.util.List;

public class FileManageAdapter extends BaseAdapter {
	private LayoutInflater m_Inflater = null;
 
    private Context m_context = null;
    private List<IconifiedText> m_directoryEntries = null;
	
	public FileManageAdapter(Context context, List<IconifiedText> directoryList)
	{
		m_context = context;
		m_directoryEntries = directoryList;
 
		m_Inflater = (LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	@Override
	public int getCount() {
		return m_directoryEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return m_directoryEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View conView = convertView;
		if (conView == null) {
			// A recycled row is reused when the list passes one in. The item layout is inflated
			// only when no row exists.
			conView = m_Inflater.inflate(R.layout.mms_file_manager_list_item, null);
		}
		
		ImageView fileIcon = (ImageView) conView.findViewById(R.id.file_icon);
		TextView fileName = (TextView) conView.findViewById(R.id.file_name);
 
		fileIcon.setBackgroundResource(m_directoryEntries.get(position).getIcon());
        fileName.setText(m_directoryEntries.get(position).getText());
 
		return conView;
		
	}

}
