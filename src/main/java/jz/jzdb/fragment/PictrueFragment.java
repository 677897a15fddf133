/*
 * Shows one image from a URL in a zoomable view and, while the page is marked visible, rotates or
 * saves it in answer to app-wide broadcasts. The receiver checks the visibility flag set by
 * setUserVisibleHint, so instances whose hint is false ignore both actions. Rotation builds up in
 * ration in 90-degree steps. A download loads the bitmap, rotates it by that same total, writes it
 * out and asks the media scanner to index the file. The receiver is registered when the view is
 * first built and unregistered in onDestroy.
 */
package jz.jzdb.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;

import welravia.jzdb.R;

import jz.jzdb.photoview.ScaleView;
import jz.jzdb.utils.FileUtil;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.ImageRotateUtil;

/**
 * Lint's ValidFragment check is suppressed because the constructor taking the image URL is kept;
 * it puts the URL in the arguments bundle, so the fragment also comes back after recreation.
 */
@SuppressLint("ValidFragment")
public class PictrueFragment extends Fragment {
	private ScaleView imageView;
	private View scaleView;
	private String imageUrl;
	/**
	 * Stays false until setUserVisibleHint(true) arrives, so a fragment that is never hinted
	 * ignores every broadcast.
	 */
	private boolean isVisible = false;
	/**
	 * Running rotation total in degrees: 0, 90, 180, 270, 360 and so on, never wrapped back to 0.
	 */
	private int ration;

	public PictrueFragment() {
	}

	public PictrueFragment(String imageUrl) {
		Bundle args = new Bundle();
		args.putString("imageUrl", imageUrl);
		setArguments(args);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			isVisible = true;
		} else {
			isVisible = false;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Needs the arguments set by the one-argument constructor; after the no-argument
		// constructor alone, getArguments() returns null.
		imageUrl = getArguments().getString("imageUrl");
		// The inflated view is kept and reused on later calls, so the receiver is registered and
		// the image loaded only once per instance.
		if (scaleView == null) {
			scaleView = LayoutInflater.from(getActivity()).inflate(
					R.layout.scale_pic_item, null);
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("jz.jzdb.img.rotation");
			myIntentFilter.addAction("jz.jzdb.img.down");
			getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
			initView(scaleView);
		}
		return scaleView;
	}

	private void initView(View view) {
		imageView = (ScaleView) view.findViewById(R.id.scale_pic_item);
		ImageLoderUtils.displayImage(imageUrl, imageView);
	}

	public void rotation(int degree) {
		// View.setRotation sets an absolute angle, which is why the caller passes the accumulated
		// total rather than a step.
		imageView.setRotation(degree);
	}

	public void downloadImg(int degree) {
		// When the bitmap cannot be loaded, nothing is written and no toast is shown.
		Bitmap bm = ImageLoderUtils.loadImage(imageUrl);
		if (bm != null) {
			// The saved copy matches what is on screen: after two rotation broadcasts, degree is
			// 180.
			File imaFile = FileUtil.writeSDcard(imageUrl,
					ImageRotateUtil.rotateBitmapByDegree(bm, degree));
			if (imaFile != null) {
				// The scan request lets gallery apps list the new file.
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(imaFile);
				intent.setData(uri);
				getActivity().sendBroadcast(intent);
				Toast.makeText(getActivity(), "下载成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("jz.jzdb.img.rotation")) {
				if (isVisible) {
					// Each rotation broadcast adds 90 before the angle is applied.
					ration = ration + 90;
					System.out.println("旋转的角度----->" + ration);
					rotation(ration);
				}
			} else if (action.equals("jz.jzdb.img.down")) {
				if (isVisible) {
					System.out.println("下载的角度----->" + ration);
					downloadImg(ration);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

}
