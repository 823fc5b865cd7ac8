/*
 * Collects a real name, an 18-character ID number and exactly three photos, taken with the camera
 * or picked from the gallery, then uploads them in one request. The chooser dialog starts the
 * camera or picker through startActivityForResult. onActivityResult then appends one encoded
 * string per image to filePaths and calls showImgs, which adds a thumbnail to ll_imgs that a long
 * press removes. filePaths, imageCount and the children of ll_imgs change together. On submit the
 * param map is built and CommitTaskPhoto posts it through UploadUtil; a reply whose "error" is "0"
 * returns the entered name with result code 1004.
 */
package com.king.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.helper.ActionBarUtil;
import com.king.helper.BitmapUtils;
import com.king.helper.CommonTools;
import com.king.helper.NetworkUtils;
import com.king.helper.UploadUtil;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Certification extends Activity {

	private RelativeLayout RelativeLayout_my_back;
	private TextView tv_main_actionbar;
	private TextView tv_my_alter;
	private EditText et_certification_name;
	private EditText et_certification_idcard;
	private AlertDialog dlg;
	private TextView camera_phone;
	private TextView camera_camera;
	private ImageView iv_add;
	private LinearLayout ll_imgs;
	private Bitmap bitmap;
	private ImageView imgView;
	private List<String> filePaths = new ArrayList<String>();
	/**
	 * Index in filePaths of the entry the next thumbnail is tagged with; incremented for each
	 * thumbnail added, decremented on each long-press removal.
	 */
	private int imageCount = 0;
	private AlertDialog loaddlg;
	/**
	 * Filled on the UI thread in the submit listener before the task starts, then read by the
	 * background upload.
	 */
	private Map<String, String> param;
	private static String requestURL = "http://www.upload-server.example/app_real_name.php";
	// 拍照常量
	private static final int PHOTO_REQUEST_TAKEPHOTO = 0xff00 + 2;
	// 相册常量
	private static final int PHOTO_REQUEST_GALLERY = 0xff00 + 1;
	// 拍照后的图片名
	private String imageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certification);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(), R.layout.actionbar_alter);
		initView();
		initData();
	}

	private void initView() {
		et_certification_name = (EditText) findViewById(R.id.et_certification_name);
		et_certification_idcard = (EditText) findViewById(R.id.et_certification_idcard);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		ll_imgs = (LinearLayout) findViewById(R.id.ll_imgs);
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("实名认证");
		tv_my_alter = (TextView) findViewById(R.id.tv_my_alter);

	}

	private void initData() {
		// 提示框
		dlg = new AlertDialog.Builder(this).create();
		loaddlg = new AlertDialog.Builder(this).create();
		iv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCustomAlertDialog();
			}
		});
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_my_alter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks only that the trimmed length is exactly 18; the name field is not checked
				// here.
				if (et_certification_idcard.getText().toString().trim().length() != 18) {
					Toast.makeText(Certification.this, "请输入正确的身份账号", Toast.LENGTH_SHORT).show();
				} else if (ll_imgs.getChildCount() != 3) {
					Toast.makeText(Certification.this, "请按规定上传图片(共三张)", Toast.LENGTH_SHORT).show();
				} else {
					if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
						showLoadAlertDialog();
						param = new HashMap<String, String>();
						param.put("telphone", Constants.TEL_PHONE);
						param.put("real_name", et_certification_name.getText().toString());
						param.put("r_name", et_certification_idcard.getText().toString());
						param.put("p", "IOS");
						// Starts as null, so the first += yields a "null" prefix; entries
						// "a","b","c" build "nulla,b,c," and substring(4, length-1) sends "a,b,c".
						String paths = null;
						for (int i = 0; i < filePaths.size(); i++) {
							paths += filePaths.get(i) + ",";
						}
						param.put("card_img", paths.substring(4, paths.length()-1));
						new CommitTaskPhoto().execute();
					} else {
						Toast.makeText(Certification.this, "网络故障，请先检查网络连接", Toast.LENGTH_SHORT).show();
					}

					// Runs whether or not the network was available.
					Log.i("filePaths", "------>" + filePaths.size());
					for (int i = 0; i < filePaths.size(); i++) {
						Log.i("filePaths", filePaths.get(i));
					}
				}
			}
		});

	}

	/**
	 * 自定义提示框
	 */
	private void showCustomAlertDialog() {
		// The window's content is replaced only after show(), because showing the AlertDialog
		// installs its default layout, which would otherwise overwrite this one.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_alert);
		camera_phone = (TextView) window.findViewById(R.id.tv_content3);
		camera_phone.setText("相册");
		camera_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getNowTime();
				imageName = getNowTime() + ".png";
				// 激活系统图库，选择一张图片
				Intent intent2 = new Intent(Intent.ACTION_PICK, null);
				intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
				startActivityForResult(intent2, PHOTO_REQUEST_GALLERY);
				dlg.cancel();
			}
		});
		camera_camera = (TextView) window.findViewById(R.id.tv_content2);
		camera_camera.setText("拍照");
		camera_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before cameraPhoto because getPhotopath appends it to the directory.
				imageName = getNowTime() + ".png";
				cameraPhoto();
				dlg.cancel();
			}
		});
	}

	/**
	 * <P>
	 * 生成系统当前时间
	 * </P>
	 */
	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {
		Date date = new Date(System.currentTimeMillis());
		// Month, day, 24-hour time to the second, then milliseconds; there is no year part.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
		String time = dateFormat.format(date);
		return time;
	}

	/**
	 * <p>
	 * 拍照功能
	 * </p>
	 * 
	 * @see #getPhotopath
	 */
	private void cameraPhoto() {
		// 判断系统中是否有存储卡，如果有，则使用存储卡。
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File out = new File(getPhotopath());
			Uri uri = Uri.fromFile(out);
			// 获取拍照后未压缩的原图片，并保存在uri路径中
			intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent1, PHOTO_REQUEST_TAKEPHOTO);
		} else {
			Toast.makeText(this, "SD卡不可用！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 给相机一个路径
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotopath() {
		String str = Constants.SD_PATH + "/heyehomework/";
		File file = new File(str);
		// The return value is ignored; if the directory already exists, the path is still
		// returned.
		file.mkdirs();// 创建文件夹
		str = str + imageName;
		return str;
	}

	/**
	 * <p>
	 * 接收返回的数据，相应到UI界面显示出来
	 * </p>
	 * 
	 * @param requestCode
	 *            requestCode
	 * @param resultCode
	 *            resultCode
	 * @param data
	 *            Intent
	 * @see BitmapUtils
	 */
	@SuppressLint("SdCardPath")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip both cases but still reach super.onActivityResult.
		if (resultCode == RESULT_OK) { // 此处的 RESULT_OK 是系统自定义得一个常量
			switch (requestCode) {
			case PHOTO_REQUEST_GALLERY:
				// 从相册返回的数据
				if (data != null) {
					// 得到图片的全路径
					try {
						Uri uri = data.getData();
						ContentResolver cr = this.getContentResolver();
						Cursor cursor = cr.query(uri, null, null, null, null);
						cursor.moveToFirst();
						// Takes column index 1 of the first row as the image's file path.
						String imageFilePath = cursor.getString(1);
						// Any exception from the query, decode, encode or showImgs lands in the
						// catch below and shows the size message, whatever the cause.
						bitmap = BitmapUtils.getSmallBitmap(imageFilePath);// 通过图片路径解析图片（压缩）
						filePaths.add(BitmapUtils.bitmapToString(imageFilePath));

						showImgs(bitmap, false);
						cursor.close();
					} catch (Exception e) {
						Toast.makeText(getBaseContext(), "你选择的图片太大", Toast.LENGTH_SHORT).show();
					}

				}
				break;
			case PHOTO_REQUEST_TAKEPHOTO:
				// 从相机返回的数据
				try {
					// Same path getPhotopath gave the camera, built from the unchanged imageName.
					bitmap = BitmapUtils.getSmallBitmap(Constants.SD_PATH + "/heyehomework/" + imageName);// 通过图片路径解析图片（压缩）
					filePaths.add(BitmapUtils.bitmapToString(Constants.SD_PATH + "/heyehomework/" + imageName));

					showImgs(bitmap, true);
				} catch (Exception e) {
					Toast.makeText(getBaseContext(), "你拍照的图片太大", Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showImgs(Bitmap bitmap, boolean isSysUp) {

		// Checked before this thumbnail is added: with two already present, adding the third hides
		// the add button.
		if (ll_imgs.getChildCount() > 1) {
			iv_add.setVisibility(View.INVISIBLE);
		} else {
			iv_add.setVisibility(View.VISIBLE);
		}

		final ImageView im = new ImageView(Certification.this);
		final Dialog dialog = new Dialog(Certification.this, android.R.style.Theme_Black_NoTitleBar);
		// Full-screen preview of the field bitmap, the decoded image before compressionBigBitmap;
		// tapping the thumbnail opens it and tapping the preview closes it.
		imgView = getView();
		dialog.setContentView(imgView);

		Bitmap _bitmap = compressionBigBitmap(bitmap, isSysUp);
		im.setPadding(5, 0, 0, 0);
		im.setImageBitmap(_bitmap);// 设置Bitmap
		// The tag is the very String object stored in filePaths, so the long-press handler can
		// find it by reference.
		im.setTag(filePaths.get(imageCount));
		final RelativeLayout rl = new RelativeLayout(Certification.this);
		rl.addView(im);
		imageCount++;
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each thumbnail container is one sixth of the screen width.
		params1.width = CommonTools.getScreenWidth(Certification.this) * 1 / 6;// 根据屏幕宽度自定义显示图片宽度
		rl.setLayoutParams(params1);
		ll_imgs.addView(rl);

		imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
		im.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Recycles the thumbnail's bitmap before its views are detached.
				BitmapDrawable bitmapDrawable = (BitmapDrawable) im.getDrawable();
				if (bitmapDrawable != null) {
					Bitmap bitmap = bitmapDrawable.getBitmap();
					if (!bitmap.isRecycled())
						bitmap.recycle();
				}
				rl.removeView(im);
				ll_imgs.removeView(rl);

				for (int i = 0; i < filePaths.size(); i++) {
					// == compares references, so only the exact object stored as this thumbnail's
					// tag matches.
					if (filePaths.get(i) == im.getTag()) {
						filePaths.remove(i);
					}
				}

				imageCount--;
				// After a removal fewer than three thumbnails remain, so the add button is shown
				// again.
				iv_add.setVisibility(View.VISIBLE);
				return true;
			}
		});
	}

	private ImageView getView() {
		ImageView imgView = new ImageView(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imgView.setLayoutParams(layoutParams);
		imgView.setImageBitmap(bitmap);
		return imgView;
	}

	/**
	 * <p>
	 * 将过大的图片按比例缩小
	 * </p>
	 */
	private Bitmap compressionBigBitmap(Bitmap bitmap, boolean isSysUp) {
		Matrix matrix = new Matrix();
		// The side that gets scaled to 200 pixels; 0 means no scaling.
		int len = 0;
		if (isSysUp) {
			// Camera images are rotated and scaled by height only when landscape; a portrait
			// camera image keeps len 0 and is returned unchanged.
			if (bitmap.getWidth() > bitmap.getHeight()) {
				matrix.setRotate(90);
				len = bitmap.getHeight();
			}
		} else {
			// Gallery images are always scaled by width and rotated when landscape.
			len = bitmap.getWidth();
			// 判断是否顺时针旋转90
			if (bitmap.getWidth() > bitmap.getHeight()) {
				matrix.setRotate(90);
			}
		}
		// 将图片从大到小按比例缩小
		if (len > 50) {
			float scaleInt = 200 / Float.parseFloat(len + "");
			System.out.println("缩放比例---->" + scaleInt);
			matrix.postScale(scaleInt, scaleInt); // 长和宽放大缩小的比例
			Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			int width = newbmp.getWidth();
			int height = newbmp.getHeight();
			Log.i("zhiwei.zhao", "压缩后的宽高----> width: " + height + " height:" + width);
			bitmap = newbmp;
		}
		return bitmap;
	}

	// 点击屏幕空白区域隐藏软键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On finger down the keyboard is hidden when CommonTools says so; the event is still
		// dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (CommonTools.isShouldHideInput(v, ev)) {
				CommonTools.hideKeyBoard(v, getApplicationContext());
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other events go to the window first, then to onTouchEvent, as the default Activity
		// dispatch does.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 自定义等待加载框
	 */
	private void showLoadAlertDialog() {
		// Can't be dismissed by an outside touch; it closes only in onPostExecute.
		loaddlg.setCanceledOnTouchOutside(false);
		loaddlg.show();
		Window window = loaddlg.getWindow();
		window.setContentView(R.layout.progressbar);
		TextView tv_content = (TextView) window.findViewById(R.id.tv_progress);
		tv_content.setText("上传中...");

	}

	private class CommitTaskPhoto extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result = null;

			try {
				// On IOException, result stays null.
				result = UploadUtil.postreceiptString(getApplicationContext(), requestURL, param);
				Log.i("request", result);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("result", String.valueOf(result));
			loaddlg.cancel();
			// On a null result, only the loading dialog closes and no message is shown.
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String erro = jsonObject.getString("error");
					Toast.makeText(Certification.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					// Only "0" sets the result and finishes; any other value shows the message and
					// stays on the screen.
					if (erro.equals("0")) {
						Intent intent = new Intent();
						intent.putExtra("real_name", et_certification_name.getText().toString());
						setResult(1004, intent);
						finish();
					}
				} catch (Exception e) {

				}
			}
		}
	}
}
