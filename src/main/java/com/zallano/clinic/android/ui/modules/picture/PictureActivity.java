/*
 * Lets the user pick a picture from the device for use as an avatar. The list is built on a
 * background thread, by a media store query plus a file scan that skips paths the store already
 * listed, and is then handed to the UI thread, which alone changes mPictures and refreshes the
 * grid. A pick is saved on another background thread, and mSaving blocks further taps until that
 * save reports back. Listing starts at once and runs again if the read permission is granted.
 */
package com.zallano.clinic.android.ui.modules.picture;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.Constants;
import com.zallano.clinic.android.ui.base.BaseActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.Print;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 选择头像图片
 *
 * Shows the pictures on the device (the media store, then image files under DCIM, Pictures and
 * Download), newest first. The picked one is cut to a centred square of at most
 * Constants.CIRCLE_DEFAULT_IMG_WIDTH pixels and saved as a JPEG under Constants.AVATAR_PATH (the
 * app's cache folder when that cannot be written); its path goes back as RESULT_OK in the extra
 * "intent_key_return_save_path".
 */
public class PictureActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = PictureActivity.class.getSimpleName();

	public static final String KEY_RETURN_SAVE_PATH = "intent_key_return_save_path";

	/**
	 * Matched in onRequestPermissionsResult to tell this request apart.
	 */
	private static final int REQUEST_READ_IMAGES = 1;
	/**
	 * Folder depth searched below each picture folder of the card.
	 */
	private static final int SCAN_DEPTH = 3;
	/**
	 * Compared against the lower-cased file name, so "IMG.JPG" matches too.
	 */
	private static final String[] IMAGE_SUFFIXES = { ".jpg", ".jpeg", ".png", ".bmp", ".webp" };

	private GridView mGridView;
	private View mEmptyView;
	private PictureAdapter mAdapter;
	private List<Uri> mPictures = new ArrayList<Uri>();
	/**
	 * Read and written only on the UI thread.
	 */
	private boolean mSaving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_select_activity);

		ComTitleLayout titleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		titleLayout.getMiddleText().setText(R.string.picture_select_title);

		mGridView = (GridView) findViewById(R.id.picture_select_grid);
		mEmptyView = findViewById(R.id.picture_select_empty);
		mAdapter = new PictureAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);

		// Whatever can be read now is listed at once; the list is read again once the permission
		// is granted.
		String permission = readImagesPermission();
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { permission }, REQUEST_READ_IMAGES);
		}
		// Runs whether or not the permission is held yet; without it the list may come back empty,
		// showing the empty view.
		loadPictures();
	}

	private static String readImagesPermission() {
		// From API 33, image reading has its own permission; older versions use external storage
		// read.
		return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.READ_EXTERNAL_STORAGE;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_READ_IMAGES && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// A denied request leaves the list as it was first read.
			loadPictures();
		}
	}

	private void loadPictures() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Uri> pictures = findPictures();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The list is swapped on the UI thread only, so the adapter never sees it
						// change mid-layout.
						mPictures.clear();
						mPictures.addAll(pictures);
						mAdapter.notifyDataSetChanged();
						mEmptyView.setVisibility(mPictures.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		}).start();
	}

	/**
	 * Media store pictures first, then files it does not know, each part newest first.
	 */
	private List<Uri> findPictures() {
		List<Uri> results = new ArrayList<Uri>();
		Set<String> knownPaths = new HashSet<String>();

		Cursor c = null;
		try {
			c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			// query may return null, which is treated like no rows.
			while (c != null && c.moveToNext()) {
				results.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						c.getLong(0)));
				// The store's file paths are remembered so the scan below skips those files.
				if (c.getString(1) != null)
					knownPaths.add(c.getString(1));
			}
		} catch (Exception e) {
			Print.w(TAG, "query media store error, info=" + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		List<File> files = new ArrayList<File>();
		File root = Environment.getExternalStorageDirectory();
		for (String dir : new String[] { Environment.DIRECTORY_DCIM,
				Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DOWNLOADS }) {
			// Depth 3 reaches DCIM/a/b/c/x.jpg but not files one folder deeper.
			scanImages(new File(root, dir), SCAN_DEPTH, files);
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				long t1 = f1.lastModified();
				long t2 = f2.lastModified();
				// Newer files sort first; comparing the values instead of subtracting them avoids
				// overflow of the int result.
				return t1 > t2 ? -1 : (t1 < t2 ? 1 : 0);
			}
		});
		for (File file : files) {
			// add returns false for a path already seen, so no file is listed twice.
			if (knownPaths.add(file.getAbsolutePath()))
				results.add(Uri.fromFile(file));
		}
		return results;
	}

	private static void scanImages(File dir, int depth, List<File> out) {
		File[] children = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder.
		if (children == null)
			return;
		for (File child : children) {
			if (child.isDirectory()) {
				// Folders whose names start with "." are not searched.
				if (depth > 0 && !child.getName().startsWith("."))
					scanImages(child, depth - 1, out);
			} else if (isImageName(child.getName())) {
				out.add(child);
			}
		}
	}

	private static boolean isImageName(String name) {
		String lower = name.toLowerCase(Locale.US);
		for (String suffix : IMAGE_SUFFIXES) {
			if (lower.endsWith(suffix))
				return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap while a save is running is ignored.
		if (mSaving)
			return;
		mSaving = true;
		// The Uri is taken on the UI thread before the list could be replaced.
		final Uri picture = mPictures.get(position);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String savePath = saveSquarePicture(picture);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSaving = false;
						// On failure the screen stays open so another picture can be picked.
						if (savePath == null) {
							Toast.makeText(PictureActivity.this, R.string.picture_select_failed,
									Toast.LENGTH_SHORT).show();
							return;
						}
						setResult(RESULT_OK, new Intent().putExtra(KEY_RETURN_SAVE_PATH, savePath));
						finish();
					}
				});
			}
		}).start();
	}

	/**
	 * @return the path of the saved square JPEG, or null when the picture cannot be read or saved
	 */
	private String saveSquarePicture(Uri picture) {
		int maxSide = Constants.CIRCLE_DEFAULT_IMG_WIDTH;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// This pass reads only the size, so the stream is opened again for the real decode.
			decode(picture, options);
			if (options.outWidth <= 0 || options.outHeight <= 0)
				return null;

			// Halves the size while the short side stays at least maxSide, e.g. 3000x4000 is read
			// as 1500x2000.
			int shortSide = Math.min(options.outWidth, options.outHeight);
			int sample = 1;
			// The short side never drops below maxSide here; a source already shorter keeps sample
			// 1.
			while (shortSide / (sample * 2) >= maxSide)
				sample *= 2;
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap source = decode(picture, options);
			if (source == null)
				return null;

			int side = Math.min(source.getWidth(), source.getHeight());
			Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
					(source.getHeight() - side) / 2, side, side);
			Bitmap result = square;
			// Only larger squares are scaled down; smaller ones keep their own size.
			if (side > maxSide)
				result = Bitmap.createScaledBitmap(square, maxSide, maxSide, true);

			// The time in the name gives each pick a new file.
			File file = new File(saveDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			try {
				result.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			} finally {
				// Closed even when compress throws.
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			Print.w(TAG, "save picture error, info=" + e.getMessage());
			return null;
		}
	}

	private Bitmap decode(Uri picture, BitmapFactory.Options options) throws Exception {
		InputStream in = getContentResolver().openInputStream(picture);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			if (in != null)
				in.close();
		}
	}

	private File saveDir() {
		File dir = new File(Constants.AVATAR_PATH);
		// Falls back to the app's cache folder when the avatar folder cannot be made or written.
		if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite())
			return dir;
		return getCacheDir();
	}

	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPictures.size();
		}

		@Override
		public Object getItem(int position) {
			return mPictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are list positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = (ImageView) getLayoutInflater().inflate(R.layout.picture_select_item,
						parent, false);
			}
			// Glide loads each picture asynchronously and retargets recycled views, so a reused
			// cell shows its new picture.
			Glide.with(PictureActivity.this).load(mPictures.get(position)).centerCrop()
					.into(imageView);
			return imageView;
		}
	}
}
