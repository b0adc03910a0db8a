/*
 * Debug viewer that shows every table of the app database, or every entry of the "slyshsp"
 * SharedPreferences, as text and can export it under Constants.ROOT_PATH. onCreate takes the mode
 * from the KEY_TYPE extra, defaulting to the database, and startQuery builds the text on a
 * background thread into mContent. That thread then messages UiHandler, which shows the text and
 * enables the export button. The button starts disabled and is disabled again after a successful
 * export, while a failed export leaves it enabled for a retry.
 */
package com.zallano.clinic.android.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.db.dao.TestTablesDao;
import com.zallano.clinic.android.entity.Constants;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.base.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 显示数据库或SharedPreferences内容页面
 */
public class ShowContentsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key and its two values; callers pass KEY_TYPE_SP or KEY_TYPE_DB.
     */
    public static final String KEY_TYPE = "show_type";
    public static final int KEY_TYPE_DB = 0;
    public static final int KEY_TYPE_SP = 1;

    private TextView mContentView;
    private Button mExport;
    private Handler mUiHandler;
    private int type;
    /**
     * Written by the worker thread before it sends its message and read by UiHandler afterwards,
     * so the text is complete when shown.
     */
    private String mContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showcontents);
        type = getIntent().getIntExtra(KEY_TYPE, KEY_TYPE_DB);
        mContentView = (TextView) findViewById(R.id.showdbcontent);
        mExport = (Button) findViewById(R.id.export);
        mExport.setOnClickListener(this);
        mExport.setEnabled(false);
        // A Handler built without a Looper binds to the creating thread, here the main thread, so
        // handleMessage may touch views.
        mUiHandler = new UiHandler();
        startQuery();
    }

    /**
     * The message content is ignored; any message shows mContent and enables export.
     */
    private class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mContentView.setText(mContent);
            mExport.setEnabled(true);
        }
    }

    private void startQuery() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (type == KEY_TYPE_DB) {
                    mContent = getTableContents();
                } else {
                    mContent = getSPContents();
                }
                mUiHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * 将当前数据库或SharedPreferences内容导出到存储
     */
    @Override
    public void onClick(View v) {
        if (type == KEY_TYPE_DB) {
            try {
                // Copies the raw "slyshdb" file byte for byte to ROOT_PATH + "slysh.db";
                // FileOutputStream truncates any earlier export.
                FileInputStream fin = new FileInputStream(getDatabasePath("slyshdb"));
                FileOutputStream fos =
                        new FileOutputStream(Constants.ROOT_PATH + "slysh.db");
                byte[] buffer = new byte[4089];
                int len = -1;
                // The loop ends when read returns -1 at end of file.
                while ((len = fin.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fin.close();
                fos.close();
                Toast.makeText(this, "export success.", Toast.LENGTH_SHORT).show();
                mExport.setEnabled(false);
            } catch (Exception e) {
                Toast.makeText(this, "export failed.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            // sp内容存成txt
            String fileName = "spcontents";
            // For example, ROOT_PATH followed by "spcontents.txt".
            String filePath = String.format("%s%s.txt", Constants.ROOT_PATH, fileName);
            try {
                // Missing parent folders are created, and an existing file is deleted and
                // recreated so the new text replaces the old.
                File parentDir = new File(filePath).getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();// 创建文件
                OutputStreamWriter out = new OutputStreamWriter(
                        new FileOutputStream(file), "UTF-8");
                // The text is written as UTF-8.
                out.write(mContent);
                out.close();
                Toast.makeText(this, "export success.", Toast.LENGTH_SHORT).show();
                mExport.setEnabled(false);
            } catch (Exception e) {
                Toast.makeText(this, "export failed.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * @return 获取数据库所有表以及表内容
     */
    public String getTableContents() {
        TestTablesDao dao = new TestTablesDao();
        // 获取所有table名称
        String[] allTableNames = dao.getAllTables();
        StringBuffer sb = new StringBuffer();
        int length = allTableNames.length;
        for (int index = 0; index < length; index++) {
            // Skips the bookkeeping tables SQLite and Android add on their own.
            if ("sqlite_sequence".equals(allTableNames[index])
                    || "android_metadata".equals(allTableNames[index])) {
                continue;
            }
            sb.append(dao.getTableInfo(allTableNames[index]));
            // A separator follows each listed table unless it is the last array entry.
            if (index != length - 1) {
                sb.append("============================================\r\n");
            }
        }
        return sb.toString();
    }

    /**
     * @return 获取SharedPreferences全部内容
     */
    public String getSPContents() {
        SharedPreferences sp = SLYSH.context.getSharedPreferences(
                "slyshsp", Context.MODE_PRIVATE);
        // Generics are erased, so this cast checks only the raw HashMap type; values typed as
        // String may be other types at run time.
        HashMap<String, String> values = (HashMap<String, String>) sp.getAll();
        StringBuffer sb = new StringBuffer();
        for(Iterator<Map.Entry<String, String>> iter = values.entrySet().iterator(); iter.hasNext();) {
            // Each entry becomes one "key = value\r\n" line, e.g. "a = 1\r\n", in HashMap
            // iteration order rather than sorted.
            Map.Entry<String, String> entry = iter.next();
            // 值不一定是String，按Object拼接
            sb.append((Object) entry.getKey()).append(" = ").append((Object) entry.getValue()).append("\r\n");
        }
        return sb.toString();
    }
}
