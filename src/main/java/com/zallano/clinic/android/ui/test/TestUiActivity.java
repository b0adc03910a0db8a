/*
 * Demo screen that shows the shared title bar with its optional items turned on, opens
 * TestApiActivity from a button, and builds three sample dialogs with the project's custom dialog
 * builders and the support AlertDialog. It overrides the status bar color hook and intercepts the
 * back key, so the task goes to the background instead of the activity closing.
 */
package com.zallano.clinic.android.ui.test;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.ui.base.BaseActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.CustomDialog;
import com.zallano.clinic.android.ui.widget.CustomListDialog;

public class TestUiActivity extends BaseActivity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.testmain);

		ComTitleLayout c = (ComTitleLayout) findViewById(R.id.comTitleId);

		// Makes the right-side texts, message badge and progress bar visible so that their layout
		// can be checked together with a long title.
		c.getRighterTv().setVisibility(View.VISIBLE);
		c.getRightTv().setVisibility(View.VISIBLE);

		c.getMiddleText().setText("海阔天空海阔天空海阔天空海阔天空");
		c.getMsgTv().setVisibility(View.VISIBLE);
		c.setPbVisibility(View.VISIBLE);

		Button btn = (Button) findViewById(R.id.button);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				startActivity(new Intent(TestUiActivity.this, TestApiActivity.class));
			}
		});

	}

	private void createDialog()
	{
		CustomDialog.Builder cb = new CustomDialog.Builder(this);
		cb.setTitle("title");
		cb.setMessage("message");
		// Both buttons have empty listeners, so pressing either one does nothing beyond what the
		// builder itself does on a click.
		cb.setNegativeButton("OK", new android.content.DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});
		cb.setPositiveButton("OK2", new android.content.DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});

		cb.setCancelable(true);
		cb.create().show();
	}

	private void createListDlg()
	{
		CustomListDialog.Builder builder = new CustomListDialog.Builder(this);
		builder.setTitle("title");
		String[] items = { "guanbi", "dakai" };

		builder.setItems(items, new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id)
			{

			}
		});
		// A null listener gives an OK button with no action beyond the builder's default handling.
		builder.setPositiveButton("OK", null);
		builder.create().show();

	}

	private void createDlg()
	{
		new AlertDialog.Builder(this).setTitle("标题").setMessage("简单消息框").setPositiveButton("确定", null).setNegativeButton("cancel", null)
				.setView(new EditText(this)).show();

	}

	@Override
	protected int getStateBarColor()
	{
		// Returns a color resource id, not a resolved color value.
		return R.color.holo_red_dark;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Every back event is consumed. Only the first ACTION_DOWN (repeat count 0) sends the task
		// back, so holding the key does not repeat it, and the ACTION_UP never reaches the default
		// handling that would finish the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				moveTaskToBack(true);
			}
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

}
