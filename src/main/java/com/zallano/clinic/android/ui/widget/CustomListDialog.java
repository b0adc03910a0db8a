/*
 * Builds a dialog with one list of choices. The Builder stores a title, the item strings with a
 * click listener, an optional selected index and one optional button. create() fills a ListView
 * through an ArrayAdapter and wires both the row taps and the button to call their listener first
 * and then dismiss the dialog. The dialog is always cancelable by back and by a touch outside.
 */
package com.zallano.clinic.android.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallano.clinic.android.R;

/**
 * A dialog that lists choices, built with {@link Builder} (inflated from custom_list_dialog).
 * Tapping a row reports it (the id is the row's position) and closes the dialog. With a selected
 * index the rows show a check mark and the chosen one is checked.
 */
public class CustomListDialog extends Dialog {

	public CustomListDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private CharSequence title;
		private String[] items;
		private AdapterView.OnItemClickListener itemClickListener;
		/**
		 * -1 means there is no current choice; any value below 0 turns the check marks off in
		 * create().
		 */
		private int selectedIndex = -1;
		private CharSequence positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setItems(String[] items, AdapterView.OnItemClickListener listener) {
			this.items = items;
			this.itemClickListener = listener;
			return this;
		}

		public Builder setItems(int itemsId, AdapterView.OnItemClickListener listener) {
			// Reads the string-array resource at call time and passes it to the array overload.
			return setItems(context.getResources().getStringArray(itemsId), listener);
		}

		/**
		 * Marks the row that is chosen now; without it the rows show no check mark.
		 */
		public Builder setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
			return this;
		}

		/**
		 * A button under the list; it runs its listener (may be null) and closes the dialog.
		 */
		public Builder setPositiveButton(CharSequence positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public CustomListDialog create() {
			final CustomListDialog dialog = new CustomListDialog(context, R.style.CustomDialogTheme);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_list_dialog, null);

			TextView titleView = (TextView) layout.findViewById(R.id.custom_list_dialog_title);
			if (TextUtils.isEmpty(title)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setText(title);
			}

			ListView listView = (ListView) layout.findViewById(R.id.custom_list_dialog_list);
			// Example: with selectedIndex 2, every row keeps its check mark and row 2 is checked;
			// with the default -1, getView strips the check mark drawable from every row.
			final boolean showCheck = selectedIndex >= 0;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.custom_list_dialog_item,
					R.id.custom_list_dialog_item_text, items != null ? items : new String[0]) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					if (!showCheck) {
						((CheckedTextView) v).setCheckMarkDrawable(null);
					}
					return v;
				}
			};
			listView.setAdapter(adapter);
			// An index at or past the item count is ignored; for example, with 5 items and index 7
			// the rows show check marks but none is checked.
			if (showCheck && items != null && selectedIndex < items.length) {
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				listView.setItemChecked(selectedIndex, true);
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (itemClickListener != null) {
						// The listener runs before dismiss, so it is called while the dialog is
						// still showing.
						itemClickListener.onItemClick(parent, view, position, id);
					}
					dialog.dismiss();
				}
			});

			Button positiveBtn = (Button) layout.findViewById(R.id.custom_list_dialog_positive);
			if (positiveButtonText == null) {
				positiveBtn.setVisibility(View.GONE);
				// Without a button, the line belonging to the button row is hidden as well.
				layout.findViewById(R.id.custom_list_dialog_btn_line).setVisibility(View.GONE);
			} else {
				positiveBtn.setText(positiveButtonText);
				positiveBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
						dialog.dismiss();
					}
				});
			}

			dialog.setContentView(layout);
			// Unlike CustomDialog, this Builder has no way to turn cancelling off.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
}
