/*
 * Lets the user walk the external storage tree and pick one file, returning its absolute path
 * under FILE_PATH as a RESULT_OK result. onCreate sets up the list and starts at the storage root.
 * Each list tap goes through browseTo, which refills the list through fill for a directory. For a
 * file, browseTo passes it to openFile after emptiness and write checks. currentDirectory and
 * sdDir are shared state: fill and click handling resolve names against currentDirectory, and
 * upOneLevel refuses to climb past sdDir. directoryEntries is both the data behind the adapter and
 * the lookup for clicked positions.
 */
package com.zallano.clinic.android.ui.talk.mms;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.Print;
import com.zallano.clinic.android.utility.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileManagerActivity extends ListActivity {
	public static final String TAG = FileManagerActivity.class.getSimpleName();
	public static final String FILE_PATH = "filepath";
	private List<IconifiedText> directoryEntries = new ArrayList<IconifiedText>();
	private List<IconifiedText> fileEntries= new ArrayList<IconifiedText>();
	private File currentDirectory, sdDir;
	private ListView list;
	/**
	 * Both limits must describe the same size. MAXFILESIZE is the byte check, 2 * 1024 * 1024 =
	 * 2097152, and MAXFILESIZEPRO is the megabyte figure shown in the warning.
	 */
	private final int MAXFILESIZE = 2 * 1024 * 1024; // bytes
	private final int MAXFILESIZEPRO = 2; // MBytes

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.mms_file_manager);
		initViewController();
		browseToRoot();
	}
	
	private void initViewController() {
		list = getListView();
	}

	private void browseToRoot() {
		// Without usable storage, sdDir and currentDirectory stay null and the list stays empty.
		if (!SDCardUtil.getExternalStorageCard()) {
			showToast(R.string.mms_filemanager_no_sdcard);
		} else {
			sdDir = SDCardUtil.getESD();
			browseTo(sdDir);
		}
	}

	//Returns user one level up because he asked for it
	private void upOneLevel() {
		String curPath = currentDirectory.getAbsolutePath();
		String sdpath = sdDir.getAbsolutePath();
		// Compared as path strings, so the storage root is where climbing stops even though the
		// filesystem has parents above it.
		if (curPath.equals(sdpath)) {
			showToast(R.string.mms_filemanager_rootdir);
		} else {
			browseTo(currentDirectory.getParentFile());
		}
	}

	//This function browses to the directory specified in the phone
	private void browseTo(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles returns null when the directory cannot be read. currentDirectory is then
			// left unchanged, so the old listing stays valid.
			if (files == null) {
				showToast(R.string.mms_filemanager_no_permission);
			} else {
				this.currentDirectory = file;
				this.fill(file.listFiles());
			}
		} else {
			// Checked before permission, so a zero-length file, or a path that no longer exists
			// (length also 0), gets the empty-file message.
			if (file.length() == 0){
				showToast(R.string.mms_filemanager_emptyfile);
			} else if (file != null && file.canWrite()) {
				openFile(file);
			} else {
				showToast(R.string.mms_filemanager_no_permission);
			}

		}
	}
	
	//This function returns the chosen file's path to the calling activity
	protected void openFile(File aFile) {
		String filePath = aFile.getAbsolutePath();
		long fileSize = getFileSizeByPath(filePath);
		// The comparison is strictly greater, so a file of exactly 2097152 bytes is still
		// accepted.
		if (fileSize > MAXFILESIZE) {
			// The string resource takes the megabyte count as its format argument.
			String fileSizeLimt = String.format(getResources().getString(R.string.mms_filemanager_beyond_filesize),MAXFILESIZEPRO);
			OtherUtilities.showToast(fileSizeLimt);
		} else {
			Intent intent = new Intent();
			intent.putExtra(FILE_PATH, filePath);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	private long getFileSizeByPath(String path) {
		File f = new File(path);
		long size = 0;

		// Returns 0 for a missing path or a directory, which passes the size check in openFile.
		if (f.exists() && f.isFile()) {
			size = f.length();
		} else {
			Print.e(TAG, String.format("file is not existed in path=%s", path));
		}
		return size;
	}

    //This function populates the ListView field by going through the entire 
    //directory fills in all the sub directories and files within that directory   	
	private void fill(File[] files) {
		this.directoryEntries.clear();
		this.fileEntries.clear();

		// A back row is added whenever the directory has a parent, including at the storage root,
		// where clicking it only shows the root-directory toast.
		if (this.currentDirectory.getParent() != null) {
			IconifiedText directoryItem = new IconifiedText(getString(R.string.mms_filemanager_return), R.mipmap.ic_default_mms_back);
			directoryItem.setBackItem(true);
			directoryEntries.add(directoryItem);
		}
 
        for(File currentFile : files) {
            if (currentFile.isDirectory()) {
            	directoryEntries.add(new IconifiedText(currentFile.getName(), R.mipmap.ic_default_mms_folder));
            } else {
            	fileEntries.add(new IconifiedText(currentFile.getName(), R.mipmap.ic_default_mms_file));
            }
        }
        
        // Folders and files are sorted separately by IconifiedText's own ordering. Files are then
        // appended, so all folders come first.
        Collections.sort(directoryEntries);
        Collections.sort(fileEntries);
        directoryEntries.addAll(fileEntries);
        
        FileManageAdapter fileAdapter = new FileManageAdapter(this, directoryEntries);
        list.setAdapter(fileAdapter);        

	}

    /**
     * When a user clicks on an object within that page, the object's full path is 
     * found and based on if it is a directory or file dictates what further actions to take.
     * */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Positions index directoryEntries directly because fill leaves the merged, displayed
		// order in that list.
		String selectedFileString = directoryEntries.get(position).getText();

		if (selectedFileString.equals(getString(R.string.mms_filemanager_refresh))) {
			this.browseTo(this.currentDirectory);
		} else if (selectedFileString.equals(getString(R.string.mms_filemanager_return))) {
			this.upOneLevel();
		} else {
			// The clicked name is joined to the current directory's path to rebuild the child
			// path, which browseTo then classifies as folder or file.
			File clickedFile = new File(String.format("%s/%s",this.currentDirectory.getAbsolutePath(),directoryEntries.get(position).getText()));
    		if (clickedFile != null) {
    			this.browseTo(clickedFile);
    		}
		}
	}

	private void showToast(int toastValue) {
		Toast.makeText(this, toastValue, Toast.LENGTH_SHORT).show();
	}

	
}
