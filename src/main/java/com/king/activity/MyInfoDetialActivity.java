/*
 * Shows and edits a worker's profile. onCreate builds the views, shows a locally stored avatar if
 * one exists, then CommitTask fetches the profile and fills in the name, phone, area, work type,
 * skills and avatar. Tapping a row opens an editor screen for a result, and onActivityResult
 * copies the returned text back by matching fixed request/result code pairs. Changing the avatar
 * runs dialog, then gallery or camera, then system crop, then upload; the imageName field is set
 * in the dialog and names the same file through every later step. A successful upload sets
 * isaddavater, which makes both back paths return result 1001 to the caller.
 */
package com.king.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.helper.ActionBarUtil;
import com.king.helper.NetworkUtils;
import com.king.helper.UploadUtil;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;
import com.king.photo.FileUtil;
import com.king.photo.MyImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoDetialActivity extends Activity {
	private TextView tv_main_actionbar;

	private RelativeLayout RelativeLayout_my_back;

	/** 头像 */
	private RelativeLayout rl_myinfodetial_avater;

	/** 修改密码 */
	private RelativeLayout rl_myinfodetial_password;

	/** 实名认证 */
	private RelativeLayout rl_myinfodetial_certification;

	/** 服务类型 */
	private RelativeLayout rl_myinfodetial_type;

	/** 服务区域 */
	private RelativeLayout rl_myinfodetial_area;

	/** 服务技能 */
	private RelativeLayout rl_myinfodetial_skills;

	/** 报价标准 */
	private RelativeLayout rl_myinfodetial_quote;

	private TextView tv_myinfodetial_name;
	private TextView tv_myinfodetial_telphone;
	private TextView tv_myinfodetial_type;
	private TextView tv_myinfodetial_area;
	private TextView tv_myinfodetial_skills;
	private TextView tv_myinfodetial_certification;

	/** 弹出相机和相册按钮 */
	private TextView camera_phone;
	private TextView camera_camera;

	/** 图片名称 */
	private String imageName;

	private ImageView iv_myinfodetial_avater;

	/** 表示是否上传头像成功 */
	private Boolean isaddavater = false;

	/**
	 * skills starts null and CommitTask appends to it, so its text begins with "null" until that
	 * prefix is cut off for display.
	 */
	private String skills;
	private String province;
	private String city;
	private String district;
	private String url_avatar;

	private FileUtil fileUtil;

	// 请求码
	private static final int PHOTO_REQUEST_GALLERY = 0xff01;// 相册
	private static final int PHOTO_REQUEST_TAKEPHOTO = 0xff02;// 拍照
	/**
	 * Gallery and camera results only lead to the crop step, and only a PHOTO_REQUEST_CUT result
	 * starts an upload; these codes must stay distinct from the 1000–1008 codes used for the
	 * editor screens.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;// 接收裁剪后的图片

	/** 上传服务器img */
	private Bitmap bitmap;
	private File file;
	/**
	 * files and param are rebuilt in onActivityResult just before each upload and are read by
	 * CommitTaskPhoto on its background thread.
	 */
	private Map<String, File> files;
	private Map<String, String> param;
	private static String requestURL = "http://www.appserver.example/up_work_photo.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_detial);
		// 自定义标题栏
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_myset);
		// 初始化控件
		initView();
		// 初始化数据
		initData();

		// 从网络获取数据
		new CommitTask().execute();
	}

	/** 初始化数据 */
	private void initData() {
		// decodeFile returns null when the file is absent or cannot be decoded, which selects the
		// default icon below.
		Bitmap bm = BitmapFactory.decodeFile(Constants.SD_PATH
				+ "/heyehomework/" + "avatar.png");
		if (bm != null) {
			iv_myinfodetial_avater.setImageBitmap(bm);
		} else {
			iv_myinfodetial_avater.setBackgroundResource(R.drawable.heyehomework_icon1);
		}

	}

	/** 初始化控件 */
	private void initView() {

		rl_myinfodetial_avater = (RelativeLayout) findViewById(R.id.rl_myinfodetial_avater);
		iv_myinfodetial_avater = (ImageView) findViewById(R.id.iv_myinfodetial_avater);
		rl_myinfodetial_avater.setOnClickListener(clickListener);
		tv_myinfodetial_telphone = (TextView) findViewById(R.id.tv_myinfodetial_telphone);
		tv_myinfodetial_name = (TextView) findViewById(R.id.tv_myinfodetial_name);
		tv_myinfodetial_type = (TextView) findViewById(R.id.tv_myinfodetial_type);
		tv_myinfodetial_area = (TextView) findViewById(R.id.tv_myinfodetial_area);
		tv_myinfodetial_skills = (TextView) findViewById(R.id.tv_myinfodetial_skills);
		tv_myinfodetial_certification = (TextView) findViewById(R.id.tv_myinfodetial_certification);
		rl_myinfodetial_password = (RelativeLayout) findViewById(R.id.rl_myinfodetial_password);
		rl_myinfodetial_certification = (RelativeLayout) findViewById(R.id.rl_myinfodetial_certification);
		rl_myinfodetial_type = (RelativeLayout) findViewById(R.id.rl_myinfodetial_type);
		rl_myinfodetial_area = (RelativeLayout) findViewById(R.id.rl_myinfodetial_area);
		rl_myinfodetial_skills = (RelativeLayout) findViewById(R.id.rl_myinfodetial_skills);
		rl_myinfodetial_quote = (RelativeLayout) findViewById(R.id.rl_myinfodetial_quote);

		// The certification row starts disabled with its label hidden until CommitTask learns
		// whether a real name is already on record.
		rl_myinfodetial_certification.setEnabled(false);
		tv_myinfodetial_certification.setVisibility(View.INVISIBLE);

		rl_myinfodetial_avater.setOnClickListener(clickListener);
		rl_myinfodetial_password.setOnClickListener(clickListener);
		rl_myinfodetial_certification.setOnClickListener(clickListener);
		rl_myinfodetial_type.setOnClickListener(clickListener);
		rl_myinfodetial_area.setOnClickListener(clickListener);
		rl_myinfodetial_skills.setOnClickListener(clickListener);
		rl_myinfodetial_quote.setOnClickListener(clickListener);

		// 设置属性
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("个人信息");

		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Result 1001 is set only after a successful avatar upload; otherwise the caller
				// gets the default RESULT_CANCELED.
				if (isaddavater) {
					setResult(1001, new Intent());
				}
				finish();
			}
		});

	}

	/** 资料点击事件 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		// A single Intent field shared by all clicks; each case replaces it before starting its
		// screen.
		Intent intent = null;

		public void onClick(View v) {
			switch (v.getId()) {
			// 头像
			case R.id.rl_myinfodetial_avater:
				showCustomAlertDialog();
				break;
			// 修改密码
			case R.id.rl_myinfodetial_password:
				intent = new Intent(getApplication(), PasswordManage.class);
				MyInfoDetialActivity.this.startActivity(intent);
				break;
			// 实名认证
			case R.id.rl_myinfodetial_certification:
				intent = new Intent(getApplication(), Certification.class);
				// Request code 1003 pairs with result 1004 in onActivityResult; the other editors
				// pair 1007/1008, 1000/1001 and 1005/1006.
				MyInfoDetialActivity.this.startActivityForResult(intent, 1003);
				break;
			// 服务类型
			case R.id.rl_myinfodetial_type:
				intent = new Intent(getApplication(), AlterServiceType.class);
				intent.putExtra("type", tv_myinfodetial_type.getText()
						.toString());
				MyInfoDetialActivity.this.startActivityForResult(intent, 1007);
				break;
			// 服务区域
			case R.id.rl_myinfodetial_area:
				intent = new Intent(getApplication(), AlterServiceArea.class);
				MyInfoDetialActivity.this.startActivityForResult(intent, 1000);
				break;
			// 服务技能
			case R.id.rl_myinfodetial_skills:
				intent = new Intent(getApplication(), AlterServiceSkills.class);
				intent.putExtra("skills", tv_myinfodetial_skills.getText()
						.toString());
				MyInfoDetialActivity.this.startActivityForResult(intent, 1005);
				break;
			// 报价标准
			case R.id.rl_myinfodetial_quote:
				intent = new Intent(getApplication(),
						AlterServiceQuoteTotal.class);
				MyInfoDetialActivity.this.startActivity(intent);
				break;
			}
		}
	};

	/** 点击完成的回显 */
	@SuppressLint("SdCardPath")
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 服务区域的数据返回
		if (requestCode == 1000 && resultCode == 1001) {
			// data is read without a null check, so each editor is expected to return an Intent
			// with its matching result code.
			tv_myinfodetial_area.setText(data.getStringExtra("areatrue"));
		}

		// 实名认证数据返回
		if (requestCode == 1003 && resultCode == 1004) {
			tv_myinfodetial_certification.setVisibility(View.VISIBLE);
			tv_myinfodetial_name.setText(data.getStringExtra("real_name"));
		}

		// 服务技能的数据返回
		if (requestCode == 1005 && resultCode == 1006) {
			tv_myinfodetial_skills.setText(data.getStringExtra("skillsString"));
		}
		// 服务类型的数据返回
		if (requestCode == 1007 && resultCode == 1008) {
			tv_myinfodetial_type.setText(data.getStringExtra("typeString"));
		}

		// 头像的回调
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_GALLERY:
				if (data != null)
					startPhotoZoom(data.getData(), 480);
				break;

			case PHOTO_REQUEST_TAKEPHOTO:
				// The camera wrote its image to getPhotopath(), which is this same directory plus
				// imageName, so the crop reads that file.
				startPhotoZoom(
						Uri.fromFile(new File(Constants.SD_PATH
								+ "/heyehomework/", imageName)), 480);
				break;

			case PHOTO_REQUEST_CUT:
				// 读取SD卡中头像图片
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// The crop step wrote its PNG to this path; the bitmap is held so the view is
				// updated only after the server accepts the upload.
				bitmap = BitmapFactory.decodeFile(Constants.SD_PATH
						+ "/heyehomework/" + imageName);
				Log.i("bitmap", String.valueOf(bitmap));

				// 将存入的图片上传至服务器上
				file = new File(Constants.SD_PATH
						+ "/heyehomework/" + imageName);
				param = new HashMap<String, String>();
				// The upload sends the phone number as a form field and the cropped image under
				// the part name "upload_photo".
				param.put("telphone", Constants.TEL_PHONE);
				files = new HashMap<String, File>();
				files.put("upload_photo", file);
				new CommitTaskPhoto().execute();

				break;
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("SdCardPath")
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// With return-data false, the cropped image goes to the file named in "output" rather than
		// into the returned Intent, which is why PHOTO_REQUEST_CUT reads the file.
		intent.putExtra("return-data", false);

		// The output reuses the imageName path, so for a camera shot the crop overwrites its own
		// source file.
		intent.putExtra("output", Uri.fromFile(new File(Constants.SD_PATH
				+ "/heyehomework/", imageName)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private void showCustomAlertDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(MyInfoDetialActivity.this)
				.create();
		// The custom layout is applied to the window after show(), replacing the dialog's default
		// content.
		dlg.show();

		Window window = dlg.getWindow();

		window.setContentView(R.layout.headalertdialog);

		// 相册
		camera_phone = (TextView) window.findViewById(R.id.tv_content2);
		camera_phone.setText("相册");
		camera_phone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getNowTime();
				// Names look like "0312143055123.png" for March 12, 14:30:55.123, which keeps the
				// file names of successive picks distinct.
				imageName = getNowTime() + ".png";
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
				intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intentFromGallery,
						PHOTO_REQUEST_GALLERY);
				dlg.cancel();
			}
		});

		// 照相
		camera_camera = (TextView) window.findViewById(R.id.tv_content1);
		camera_camera.setText("拍照");
		camera_camera.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				imageName = getNowTime() + ".png";
				cameraPhoto();
				dlg.cancel();
			}
		});
	}

	/** 借助系统来拍照 */
	private void cameraPhoto() {
		String sdStatus = Environment.getExternalStorageState();
		// The photo target lies under the SD path, so capture is abandoned when external storage
		// is not mounted.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(MyInfoDetialActivity.this, "SD卡不可用！", Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			// 跳转至系统拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File temp = new File(getPhotopath());
			Uri uri = Uri.fromFile(temp);
			// With EXTRA_OUTPUT set, the camera writes the full image to this file, and the
			// TAKEPHOTO branch rebuilds the same URI from imageName instead of reading the
			// returned data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotopath() {
		String path = Constants.SD_PATH + "/heyehomework/";
		File temp = new File(path);
		// Creates the folder before the camera writes into it; the return value is ignored, so a
		// folder that already exists is fine.
		temp.mkdirs();
		String photopath = path + imageName;
		return photopath;
	}

	/** 设置系统当前时间，用来保存以当前时间命名的照片 */
	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmssSS");
		String time = format.format(date);
		return time;
	}

	/** 点击返回键，判断头像是否修改 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a held key is handled; every other key returns false so it
		// is not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isaddavater) {
				Intent intent = new Intent();
				setResult(1001, intent);
			}
			finish();
			return true;
		}
		return false;
	}

	/** 请求网络返回数据 */
	private class CommitTask extends AsyncTask<Void, Void, String> {
		protected String doInBackground(Void... params) {
			// Posts work_id to the "person_info" action; a null reply makes onPostExecute return
			// and leaves the screen showing its initial values.
			String str = NetworkUtils.postInfo("app_e_user.php", true,
					"person_info", new String[] { "work_id" },
					new String[] { Constants.USE_ID });
			Log.i("str", "" + str);
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				return;
			}
			Log.i("resultxes", result);
			try {
				// A missing key throws JSONException, which stops the remaining updates; views
				// already set keep their new values.
				JSONObject resultObject = new JSONObject(result);
				tv_myinfodetial_name.setText(resultObject.getString("real_name"));

				// 判断真实姓名是否未认证，判断实名认证是否可点击
				if (resultObject.getString("real_name").equals("")) {
					rl_myinfodetial_certification.setEnabled(true);
					tv_myinfodetial_certification.setVisibility(View.INVISIBLE);
				} else {
					tv_myinfodetial_certification.setVisibility(View.VISIBLE);
				}
				tv_myinfodetial_telphone.setText(resultObject
						.getString("telphone"));
				// A district longer than 20 characters is cut to its first 20 plus "...", so a
				// 25-character district shows 20 characters and then the ellipsis.
				if (resultObject.getString("district").length() > 20) {
					tv_myinfodetial_area.setText(resultObject
							.getString("province")
							+ "  "
							+ resultObject.getString("city")
							+ "  "
							+ resultObject.getString("district").substring(0,
									20) + "...");
				} else {
					tv_myinfodetial_area.setText(resultObject
							.getString("province")
							+ "  "
							+ resultObject.getString("city")
							+ "  "
							+ resultObject.getString("district"));
				}
				// 保存下来，便于接下来修改所用
				province = resultObject.getString("province");
				city = resultObject.getString("city");
				district = resultObject.getString("district");

				// type 初值为 null，拼接后以 "null" 开头，显示时截掉前 4 个字符
				String type = null;
				// Example: type_of_work "13" builds "null测量  维修  ", and substring(4, lastIndexOf("
				// ")) gives "测量  维修". With none of 1, 2 or 3 present, type stays null and the
				// label is left unchanged.
				if (!resultObject.getString("type_of_work").equals("null")) {
					if (resultObject.getString("type_of_work").contains("1")) {
						type += "测量  ";
					}
					if (resultObject.getString("type_of_work").contains("2")) {
						type += "安装  ";
					}
					if (resultObject.getString("type_of_work").contains("3")) {
						type += "维修  ";
					}
					if (type != null) {
						tv_myinfodetial_type.setText(type.substring(4,
								type.lastIndexOf("  ")));
					}
				}

				// 服务技能的TextView的显示
				JSONArray jsonArray = resultObject.getJSONArray("work_type");
				Log.i("jsonArray", jsonArray.length() + "");
				// Same prefix trick as type: the array ["a","b"] gives "nulla  b  ", which
				// displays as "a  b"; an empty array leaves skills null and the label unchanged.
				for (int i = 0; i < jsonArray.length(); i++) {
					String service_skills = jsonArray.getString(i);
					skills += service_skills + "  ";
				}
				if (skills != null) {
					tv_myinfodetial_skills.setText(skills.substring(4,
							skills.lastIndexOf("  ")));
				}

				// 头像的处理
				url_avatar = resultObject.getString("person_photo");
				// person_photo is a path relative to the server root, and the loader puts the
				// image into the avatar view using the heyehomework folder.
				String imaIrl = "http://www.appserver.example/" + url_avatar;
				fileUtil = new FileUtil(getApplication(), Constants.SD_PATH
						+ "/heyehomework/");
				MyImageLoader myImageLoader;
				myImageLoader = new MyImageLoader(iv_myinfodetial_avater);
				myImageLoader.loadingImage(getApplication(), imaIrl, fileUtil);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 上传头像至服务器并返回数据 */
	private class CommitTaskPhoto extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String request = null;
			try {
				// An IOException skips the log line and leaves request null, which onPostExecute
				// reports as a network failure.
				request = UploadUtil.post(getApplicationContext(), requestURL,
						param, files);
				Log.i("request", request);

			} catch (IOException e) {
				e.printStackTrace();
			}
			return request;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("CommitTaskPhoto", String.valueOf(result));
			// After the toast, execution goes on: parsing a null string throws, and the empty
			// catch below ignores the exception.
			if (result == null) {
				Toast.makeText(MyInfoDetialActivity.this, "更换头像失败，请检查网络",
						Toast.LENGTH_SHORT).show();
			}

			try {
				JSONObject jsonObject = new JSONObject(result);
				String error = jsonObject.getString("error");

				// The server's message is shown whatever the outcome, but the new avatar and the
				// 1001 result flag apply only when error is "0".
				Toast.makeText(MyInfoDetialActivity.this,
						jsonObject.getString("message"), Toast.LENGTH_SHORT)
						.show();
				if (error.equals("0")) {
					iv_myinfodetial_avater.setImageBitmap(bitmap);
					isaddavater = true;
				}
			} catch (Exception e) {

			}
		}

	}
}
