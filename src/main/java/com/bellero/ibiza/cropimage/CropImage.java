/*
 * Loads the picture named by "image-path". On save, it cuts the largest centred region with the
 * requested aspect, scales it when asked, writes it as a PNG into the cache directory and returns
 * its path. A missing or undecodable picture, the discard button or a failed write each end the
 * screen with RESULT_CANCELED.
 */
package com.bellero.ibiza.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bellero.ibiza.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 画像の切り抜き: shows the picture at "image-path", cuts the centre with the aspect
 * "aspectX":"aspectY", scales it to "outputX" x "outputY" (when "scale") and returns it as
 * "data" (when "return-data") and as the file "cropimg_path".
 */
public class CropImage extends Activity {

	private Bitmap mBitmap;
	private int mAspectX, mAspectY, mOutputX, mOutputY;
	private boolean mScale, mReturnData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		Intent intent = getIntent();
		mAspectX = intent.getIntExtra("aspectX", 0);
		mAspectY = intent.getIntExtra("aspectY", 0);
		mOutputX = intent.getIntExtra("outputX", 0);
		mOutputY = intent.getIntExtra("outputY", 0);
		mScale = intent.getBooleanExtra("scale", true);
		mReturnData = intent.getBooleanExtra("return-data", false);
		String path = intent.getStringExtra("image-path");
		// decodeFile returns null for a file it cannot read or decode, and that case is handled
		// like a missing path.
		mBitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (mBitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.image)).setImageBitmap(mBitmap);
		findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveClicked();
			}
		});
	}

	private void onSaveClicked() {
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		// With both aspect values positive, the wider side is cut. For a 400x300 picture at 1:1,
		// 400*1 > 300*1, so w = 300*1/1 = 300 and h stays 300. Otherwise the whole picture is
		// kept.
		if (mAspectX > 0 && mAspectY > 0) {
			if (w * mAspectY > h * mAspectX) {
				w = h * mAspectX / mAspectY;
			} else {
				h = w * mAspectY / mAspectX;
			}
		}
		// The crop is centred: in the example the left edge is (400-300)/2 = 50 and the top is 0.
		Bitmap cropped = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - w) / 2, (mBitmap.getHeight() - h) / 2, w, h);
		if (mScale && mOutputX > 0 && mOutputY > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, mOutputX, mOutputY, true);
		}
		// The millisecond time in the name gives saves made at different times separate files.
		File file = new File(getCacheDir(), "cropimg_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent result = new Intent();
		if (mReturnData) {
			result.putExtra("data", cropped);
		}
		result.putExtra("cropimg_path", file.getAbsolutePath());
		setResult(RESULT_OK, result);
		finish();
	}
}
