/*
 * Lets the signed-in member change the nickname and profile picture kept in the stored user
 * record. The nickname goes out as an UpdateMembetDataEvent through ConnectionService, and the XML
 * reply, delivered to mHandler, decides whether the stored user takes the new name. A new picture
 * comes from the gallery or the camera and passes through CropImage. The cropped file is then
 * uploaded with UploadPicEvent, whose callback parses the XML reply and stores the returned photo
 * value. onActivityResult chains these steps: a picker or camera result starts the crop, and the
 * crop result starts the upload.
 */
package com.bellero.ibiza;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.bellero.ibiza.callback.UploadCallback;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.UpdateMembetDataEvent;
import com.bellero.ibiza.connection.event.UploadPicEvent;
import com.bellero.ibiza.cropimage.CropImage;
import com.bellero.ibiza.object.UserObject;
import com.bellero.ibiza.tool.RealPathUtil;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.widget.CircleImageView;
import com.bellero.ibiza.widget.ProgressHUD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class UserDataActivity extends BaseActivity
		implements View.OnClickListener {

	private ImageView mBtnBack;
	private RelativeLayout mBtnChange;
	private RelativeLayout mBtnUpload;
	private CircleImageView mIcon;
	private TextView mNum;
	private EditText mName;
	private EditText mNickName;
	/**
	 * Same object as the activity, set first in onCreate; the anonymous listeners and callbacks
	 * use it for toasts, resources and Utility calls.
	 */
	private Context mContext;

	/**
	 * Progress indicator shown while the nickname update or photo upload is pending and dismissed
	 * by their replies.
	 */
	private ProgressHUD mProgressHUD;

	/**
	 * Request codes that onActivityResult switches on; ID_CROP marks the crop result, which is
	 * handled after that switch.
	 */
	public static final int REQUESTCODE_PHOTO = 0x1000;
	public static final int REQUESTCODE_CAMERA = 0x1001;

	private static final int ID_CROP = 10234;

	/**
	 * Cropped file and its path, filled from the crop result's cropimg_path extra and handed to
	 * UploadPicEvent.
	 */
	private File mImgFile;
	private String mPath;
	private Uri imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_data);
		mContext = this;

		mProgressHUD = new ProgressHUD(mContext);

		mBtnBack = (ImageView) findViewById(R.id.btnBack);
		mBtnChange = (RelativeLayout) findViewById(R.id.btnConfirm);
		mIcon = (CircleImageView) findViewById(R.id.imgIcon);
		mBtnUpload = (RelativeLayout) findViewById(R.id.btnUpload);
		mNum = (TextView) findViewById(R.id.txtUserNum);
		mName = (EditText) findViewById(R.id.editName);
		mNickName = (EditText) findViewById(R.id.editNickName);

		mBtnBack.setOnClickListener(this);
		mBtnUpload.setOnClickListener(this);
		mBtnChange.setOnClickListener(this);

		// The stored photo is loaded with Picasso only when it is non-empty; an empty string
		// leaves mIcon as inflated.
		if (!Utility.getUser(mContext).photo.equals(""))
			Picasso.with(mContext).load(Utility.getUser(mContext).photo).into(mIcon);

		mNickName.setText(Utility.getUser(mContext).name);
		mNum.setText(Utility.getUser(mContext).card_num);
		// Requests, in one call, whichever storage and camera permissions are not yet granted,
		// before the user can pick a picture.
		checkPermissions();


		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (v.getId() == R.id.btnUpload) {
			// Item order matters: index 0 is the album and index 1 the camera, which is what which
			// == 1 tests below.
			CharSequence[] items = {getResources().getString(R.string.pic_select_albunm),
					getResources().getString(R.string.pic_select_camera)};

			new AlertDialog.Builder(mContext)
					.setTitle(getResources().getString(R.string.pic_select_select))
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// mNotShowLock, inherited from BaseActivity, is raised before leaving
							// for another app and lowered again at the start of onActivityResult.
							mNotShowLock = true;
							if (which == 1) {
								imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.png"));
								Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(camera, REQUESTCODE_CAMERA);
							} else {
								Intent intent = new Intent();
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intent, REQUESTCODE_PHOTO);
							}
						}
					})
					.create().show();
		} else if (v.getId() == R.id.btnConfirm) {
			mProgressHUD.setMessage(getString(R.string.progress_loading));
			mProgressHUD.show();

			// Only the member id and nickname are sent; the last two arguments are null.
			UpdateMembetDataEvent event = new UpdateMembetDataEvent(mContext,
					Utility.getUser(mContext).m_id,
					mNickName.getText().toString(),
					null, null);
			event.setHandler(mHandler);
			ConnectionService.getInstance().addAction(event);
		}
	}

	/**
	 * Handles replies for events posted with setHandler(mHandler), matched by event class name;
	 * only UpdateMembetDataEvent replies are acted on.
	 */
	EventHandler mHandler = new EventHandler() {

		@Override
		public void dispatchMessage(Message msg) {
			if (getClassName(msg).equals(UpdateMembetDataEvent.class.getName())) {
				// The indicator closes for every reply of this type, success or not, before the
				// outcome is checked.
				if(mProgressHUD.isShowing()) {
					mProgressHUD.dismiss();
				}

				if (msg.what == ConnectionPostEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						// msg.obj holds the reply body as a String; it is encoded as UTF-8 bytes
						// so the DOM parser can read it as a stream.
						ByteArrayInputStream in = new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"));
						InputSource is = new InputSource(in);

						Document doc = db.parse(is);
						Element root = doc.getDocumentElement();
						NodeList nodes;
						String result_msg = "";

						// The first message element's text becomes the toast; with no such element
						// the toast is empty.
						nodes = root.getElementsByTagName("message");
						if(nodes.getLength() > 0) {
							result_msg = ((Element)nodes.item(0)).getFirstChild().getNodeValue();
						}

						nodes = root.getElementsByTagName("statusCode");
						// Only status S202 updates the stored user, and the saved name is what the
						// nickname box holds when the reply arrives.
						if(nodes.getLength() > 0 &&
								((Element) nodes.item(0)).getFirstChild().getNodeValue().equals("S202")) {
							UserObject user = Utility.getUser(mContext);
							user.name = mNickName.getText().toString();
							Utility.setUser(mContext, user);
						}

						Toast.makeText(mContext, result_msg, Toast.LENGTH_SHORT).show();

					} catch (SAXException e) {
						// Parse failures are only printed; no toast appears and the stored user
						// stays as it was.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
				}
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cleared for every result, including cancelled ones.
		mNotShowLock =  false;


		if (resultCode == RESULT_OK) {
			// The switch covers only the two picker codes; the crop result matches no case and is
			// handled by the separate check below.
			switch (requestCode) {
				case REQUESTCODE_PHOTO:
					try {
						Uri uri = intent.getData();
						String path = "";
						// Picks the RealPathUtil helper for the running API level; for example,
						// API 21 uses the API 19 helper, API 16 the 11 to 18 helper, and API 10
						// the oldest one.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							// SDK >= 19 (4.4)
							path = RealPathUtil.getRealPathFromURI_API19(mContext, uri);
						} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2){
							// 11 <= SDK <19
							path = RealPathUtil.getRealPathFromURI_API11to18(mContext, uri);
						} else {
							// SDK < 11
							path = RealPathUtil.getRealPathFromURI_BelowAPI11(mContext, uri);
						}

						// CropImage receives the file path plus square-aspect and 200 by 200
						// output extras; its result returns here as ID_CROP.
						Intent crop = new Intent(mContext, CropImage.class);
						crop.putExtra("image-path",path );
						crop.putExtra("scale", true);
						crop.putExtra("aspectX", 1);
						crop.putExtra("aspectY", 1);
						crop.putExtra("outputX", 200);
						crop.putExtra("outputY", 200);
						crop.putExtra("return-data", true);
						startActivityForResult(crop, ID_CROP);

					}
					catch (Exception ex) {
						// Any failure while resolving the path or starting the crop, such as a
						// result with no data Uri, ends with this toast and no crop.
						ex.printStackTrace();
						Toast.makeText(mContext, "Not Support The File Format", Toast.LENGTH_SHORT).show();
					}
					break;
				case REQUESTCODE_CAMERA:
					Intent crop = new Intent(mContext, CropImage.class);
					// With imageUri set, its path goes to the crop directly; when it is null, the
					// Bitmap in the result's data extra is first written to the same temp.png.
					if (imageUri == null) {
						File file;
						Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
						// 创建文件
						file = new File(Environment.getExternalStorageDirectory(), "temp.png");
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(file);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							Toast.makeText(mContext, getString(R.string.member_edit_upload_fail), Toast.LENGTH_SHORT).show();
							// break leaves the switch, and because requestCode is the camera code,
							// the crop block below is skipped as well.
							break;
						}
						// PNG is lossless, so the quality argument of 85 has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

						crop.putExtra("image-path", file.getAbsolutePath());

					} else if (imageUri != null) {
						crop.putExtra("image-path", imageUri.getPath());
					}
					// Same crop extras as the gallery branch.
					crop.putExtra("scale", true);
					crop.putExtra("aspectX", 1);
					crop.putExtra("aspectY", 1);
					crop.putExtra("outputX", 200);
					crop.putExtra("outputY", 200);
					crop.putExtra("return-data", true);
					startActivityForResult(crop, ID_CROP);
					break;
			}
		}

		// The crop result carries the cropped Bitmap in data and the saved file path in
		// cropimg_path; the file is uploaded and the Bitmap is kept for the icon.
		if (resultCode == RESULT_OK && requestCode == ID_CROP) {
			// final so that the upload callback can display it once the server replies.
			final Bitmap bitmap = (Bitmap) intent.getParcelableExtra("data");

			mPath = intent.getStringExtra("cropimg_path");
			mImgFile = new File(mPath);

			if (mImgFile != null) {
				mProgressHUD.setMessage(getString(R.string.progress_loading));
				mProgressHUD.show();

				UploadPicEvent action = new UploadPicEvent(mContext,
						Utility.getUser(mContext).m_id,
						mImgFile.getName(), mImgFile.getPath(), new UploadCallback() {

					// Progress is ignored; the indicator stays up until onFinish or onFaild runs.
					public void onProgress(float progress) {
					}

					public void onFinish(String result) {
						if(mProgressHUD.isShowing()) {
							mProgressHUD.dismiss();
						}

						// The new picture is shown as soon as the upload returns, whatever the
						// status code.
						mIcon.setImageBitmap(bitmap);

						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						try {
							DocumentBuilder db = dbf.newDocumentBuilder();
							ByteArrayInputStream in = new ByteArrayInputStream(result.getBytes("utf-8"));
							InputSource is = new InputSource(in);

							Document doc = db.parse(is);
							Element root = doc.getDocumentElement();
							NodeList nodes;

							nodes = root.getElementsByTagName("statusCode");
							NodeList photo_nodes = root.getElementsByTagName("photo");
							if(nodes.getLength() > 0) {
								// Only V000 stores the photo; any other code shows the failure
								// toast, and a reply with no statusCode shows nothing.
								if(((Element)nodes.item(0)).getFirstChild().getNodeValue().equals("V000")) {
									mIcon.setImageBitmap(bitmap);
									UserObject user = Utility.getUser(mContext);
									// The first photo element's text becomes user.photo, which
									// onCreate loads through Picasso next time.
									user.photo = ((Element) photo_nodes.item(0)).getFirstChild().getNodeValue();
									Utility.setUser(mContext, user);
								} else {
									Toast.makeText(mContext,
											mContext.getResources().getString(R.string.member_edit_upload_fail),
											Toast.LENGTH_SHORT).show();
								}
							}

						} catch (ParserConfigurationException e) {
							// Parse errors are only printed; the icon keeps the new Bitmap, but
							// the stored photo is unchanged.
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (SAXException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// A failed upload closes the indicator and shows the failure toast; the icon
					// and the stored user are left untouched.
					public void onFaild(String message) {
						if(mProgressHUD.isShowing()) {
							mProgressHUD.dismiss();
						}

						Toast.makeText(mContext,
								mContext.getResources().getString(R.string.member_edit_upload_fail),
								Toast.LENGTH_SHORT).show();
					}

				});
				action.post();
			}
		}
	}

	//For permission
	public static final int MULTIPLE_PERMISSIONS = 10;
	/**
	 * Permissions checked together by checkPermissions; MULTIPLE_PERMISSIONS is the request code
	 * that ties the request to onRequestPermissionsResult.
	 */
	String[] permissions= new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
	};

	/**
	 * Returns true when every listed permission is already granted; otherwise it requests only the
	 * missing ones and returns false. For example, if storage is granted but camera is not, only
	 * CAMERA is requested.
	 */
	private  boolean checkPermissions() {
		int result;
		List<String> listPermissionsNeeded = new ArrayList<>();
		for (String p:permissions) {
			result = ContextCompat.checkSelfPermission(mContext,p);
			if (result != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(p);
			}
		}
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),MULTIPLE_PERMISSIONS );
			return false;
		}
		return true;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case MULTIPLE_PERMISSIONS: {
				// The result is only collected into a local string; no field or view changes here.
				if (grantResults.length > 0) {
					String permissionsDenied = "";
					for (String per : permissions) {
						if  (grantResults[0] == PackageManager.PERMISSION_DENIED) {
							permissionsDenied += "\n" + per;
						}

					}
				}
				return;
			}
		}
	}

}
