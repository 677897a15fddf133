/*
 * Lists every image path in the device media store in a grid, newest first, optionally behind a
 * camera cell at position 0. Settings come from intent extras: show_camera (default false),
 * select_count_mode (default 1) and max_select_count (default 9), and default_list preselects
 * paths. Single mode returns as soon as one image is tapped or a photo is taken. Multi mode
 * toggles picks up to the limit and returns them on commit. Every successful exit sends the paths
 * as select_result with RESULT_OK, and back sends RESULT_CANCELED.
 */
package jz.jzdb.mult_image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.utils.ImageLoderUtils;

/**
 * 多图选择：网格列出本机图片（可选第一格拍照），单选模式点一张即返回，多选模式勾选后点完成返回 "select_result"
 */
public class MultiImageSelectorActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final int REQUEST_CAMERA = 100;
	private boolean mShowCamera;
	/** 0 单选，1 多选 */
	private int mMode;
	private int mMaxCount;
	private ArrayList<String> mImages = new ArrayList<String>();
	private ArrayList<String> mResultList = new ArrayList<String>();
	private ImageAdapter mAdapter;
	/**
	 * Media store row the camera writes into; it is read or deleted when the camera returns.
	 */
	private Uri mCameraUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_multi_image);
		Intent intent = getIntent();
		mShowCamera = intent.getBooleanExtra("show_camera", false);
		mMode = intent.getIntExtra("select_count_mode", 1);
		mMaxCount = intent.getIntExtra("max_select_count", 9);
		// Preselected paths count toward max_select_count and show as checked if they appear in
		// the grid.
		if (intent.getStringArrayListExtra("default_list") != null) {
			mResultList.addAll(intent.getStringArrayListExtra("default_list"));
		}
		findViewById(R.id.btn_back).setOnClickListener(this);
		View commit = findViewById(R.id.commit);
		commit.setOnClickListener(this);
		if (mMode == 0) {
			// Single mode has no commit button, because a tap returns at once.
			commit.setVisibility(View.GONE);
		}
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mImages.add(cursor.getString(0));
			}
			cursor.close();
		}
		GridView gridView = (GridView) findViewById(R.id.grid);
		mAdapter = new ImageAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.commit:
			finishWithResult();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mShowCamera && position == 0) {
			// In multi mode the camera is refused once the limit is reached, because the new photo
			// would be added on top of the picks.
			if (mMode == 1 && mResultList.size() >= mMaxCount) {
				Toast.makeText(this, R.string.msg_amount_limit, Toast.LENGTH_SHORT).show();
				return;
			}
			openCamera();
			return;
		}
		// The adapter shifts past the camera cell. Example: with the camera shown, position 3 is
		// mImages[2].
		String path = (String) mAdapter.getItem(position);
		if (mMode == 0) {
			mResultList.clear();
			mResultList.add(path);
			finishWithResult();
		} else if (mResultList.contains(path)) {
			mResultList.remove(path);
			mAdapter.notifyDataSetChanged();
		} else if (mResultList.size() >= mMaxCount) {
			Toast.makeText(this, R.string.msg_amount_limit, Toast.LENGTH_SHORT).show();
		} else {
			mResultList.add(path);
			mAdapter.notifyDataSetChanged();
		}
	}

	/** 拍照存入系统相册，拍好后连同已选图片一起返回 */
	private void openCamera() {
		// An empty row is inserted first so the camera has a media store URI to write the photo
		// to.
		mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
		try {
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		if (resultCode == RESULT_OK) {
			Cursor cursor = getContentResolver().query(mCameraUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Single mode replaces any earlier pick with the photo, while multi mode adds
					// it to the current picks.
					if (mMode == 0) {
						mResultList.clear();
					}
					mResultList.add(cursor.getString(0));
				}
				cursor.close();
			}
			// Returns even if the path could not be read, with the picks made so far.
			finishWithResult();
		} else {
			// A cancelled or failed capture removes the empty row, so no blank entry stays in the
			// gallery.
			getContentResolver().delete(mCameraUri, null, null);
		}
	}

	private void finishWithResult() {
		Intent data = new Intent();
		data.putStringArrayListExtra("select_result", mResultList);
		setResult(RESULT_OK, data);
		finish();
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The camera cell adds one to the count. Example: 5 images with the camera shown give
			// 6 cells.
			return mShowCamera ? mImages.size() + 1 : mImages.size();
		}

		@Override
		public Object getItem(int position) {
			return mImages.get(mShowCamera ? position - 1 : position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep the camera cell's view from being reused for an image cell, and
			// the reverse.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return mShowCamera && position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 0) {
				if (convertView == null) {
					convertView = LayoutInflater.from(MultiImageSelectorActivity.this).inflate(R.layout.list_item_camera, parent, false);
				}
				return convertView;
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(MultiImageSelectorActivity.this).inflate(R.layout.list_item_image, parent, false);
			}
			String path = (String) getItem(position);
			ImageLoderUtils.displayImage(path, (ImageView) convertView.findViewById(R.id.image));
			ImageView checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
			// The check mark is recomputed on every bind, which is how notifyDataSetChanged shows
			// a toggle.
			checkmark.setImageResource(mResultList.contains(path) ? R.drawable.btn_selected : R.drawable.btn_unselected);
			// 单选模式不显示勾选框
			checkmark.setVisibility(mMode == 1 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
