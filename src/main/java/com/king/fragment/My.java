/*
 * Shows the signed-in user's profile and a settings list, and handles the clear-cache, feedback,
 * about, update-check and log-off taps. On first inflation it wires the views and loads a saved
 * avatar from storage. When a phone number is known, it also fetches the name, region and photo
 * through CommitTask. The update check runs in order: getVersionName fills localVersion, and
 * CommitTaskVersion posts it and stores the server's note and APK address in message and
 * apkdownurl. The handler then shows showUpdataDialog, whose confirmation leads to downLoadApk,
 * the signer check and installApk. Background steps report results as codes through the shared
 * handler, which turns them into toasts or the update dialog.
 */
package com.king.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.activity.LoginActivity;
import com.king.activity.MyInfoActivity;
import com.king.activity.MySetDetialActivity;
import com.king.helper.CommonTools;
import com.king.helper.DownLoadManager;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;
import com.king.photo.FileUtil;
import com.king.photo.MyImageLoader;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class My extends Fragment implements View.OnClickListener {

	/**
	 * Inflated once and kept across onCreateView calls, so the fetched profile survives
	 * re-creation of the fragment's view.
	 */
	private View view;
	private RelativeLayout RelativeLayout_my_user;
	private ImageView iv_my_avatar;
	private TextView  tv_my_username;
	private TextView  tv_my_province;
	private Button bt_set_logoff;
	private LinearLayout linearLayout_myset_clearcache;
	private LinearLayout LinearLayout_myset_feedback;
	private LinearLayout LinearLayout_myset_checkupdate;
	private LinearLayout LinearLayout_myset_about;
	private LinearLayout LinearLayout_myset_userguide;
	private TextView tv_myset_feedback;
	private TextView tv_myset_about;
	private TextView tv_myset_userguide;
	private String url_avatar;
	private FileUtil fileUtil;
	/**
	 * Set from the installed versionName just before CommitTaskVersion starts; the task's
	 * background step splits it by character position.
	 */
	private String localVersion;
	/**
	 * message and apkdownurl are filled by CommitTaskVersion and read later by showUpdataDialog
	 * and downLoadApk, so they hold values only after a successful check.
	 */
	private String message;
	private String apkdownurl;
	private final String TAG = getClass().getName();
	/**
	 * Codes carried in Message.what from the update and download steps to the handler.
	 */
	private final int UPDATA_NONEED = 0;
	private final int UPDATA_CLIENT = 1;
	private final int GET_UNDATAINFO_ERROR = 2;
	private final int SDCARD_NOMOUNTED = 3;
	private final int DOWN_ERROR = 4;
	
	/**
	 * Receives codes from CommitTaskVersion and the download thread and shows the matching toast
	 * or dialog; codes without a case are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_NONEED:
				Toast.makeText(getActivity(), "当前版本为最新版本",
						Toast.LENGTH_SHORT).show();
				break;
			case UPDATA_CLIENT:
				//对话框通知用户升级程序
				showUpdataDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				//解析更新信息失败
				if (getActivity()!=null) {
					Toast.makeText(getActivity(), "获取服务器更新信息失败", Toast.LENGTH_LONG)
					.show();
				}
				
				break;
			
			case DOWN_ERROR:
				//下载apk失败
				if (getActivity()!=null) {
					Toast.makeText(getActivity(), "下载新版本失败", Toast.LENGTH_LONG).show();
				}
				
				break;
			}
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On a repeat call the cached view may still be attached to its previous container, and it
		// must be removed first, because adding a view that already has a parent throws.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_my, container, false);
			initView();
			initData();
			// Profile details are fetched only when a phone number has been set; otherwise the
			// labels keep their layout text.
			if (Constants.TEL_PHONE!=null) {
				new CommitTask().execute();
			}
		}
		return view;
	}

	protected void initView() {
		RelativeLayout_my_user = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_my_user);
		iv_my_avatar = (ImageView) view.findViewById(R.id.iv_my_avatar);
		tv_my_username = (TextView) view.findViewById(R.id.tv_my_username);
		tv_my_province = (TextView) view.findViewById(R.id.tv_my_province);
		bt_set_logoff = (Button) view.findViewById(R.id.bt_set_logoff);
		linearLayout_myset_clearcache = (LinearLayout) view.findViewById(R.id.linearLayout_myset_clearcache);
		LinearLayout_myset_feedback = (LinearLayout) view.findViewById(R.id.LinearLayout_myset_feedback);
		LinearLayout_myset_checkupdate = (LinearLayout) view.findViewById(R.id.LinearLayout_myset_checkupdate);
		LinearLayout_myset_about = (LinearLayout) view.findViewById(R.id.LinearLayout_myset_about);
		LinearLayout_myset_userguide = (LinearLayout) view.findViewById(R.id.LinearLayout_myset_userguide);
		tv_myset_feedback = (TextView) view.findViewById(R.id.tv_myset_feedback);
		tv_myset_about = (TextView) view.findViewById(R.id.tv_myset_about);
		tv_myset_userguide = (TextView) view.findViewById(R.id.tv_myset_userguide);
		bt_set_logoff.setOnClickListener(this);
		linearLayout_myset_clearcache.setOnClickListener(this);
		LinearLayout_myset_feedback.setOnClickListener(this);
		LinearLayout_myset_checkupdate.setOnClickListener(this);
		LinearLayout_myset_about.setOnClickListener(this);
		LinearLayout_myset_userguide.setOnClickListener(this);
	}

	protected void initData() {
		RelativeLayout_my_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(),
						MyInfoActivity.class);
				// Request code 1000 is matched in onActivityResult together with result code 1001.
				startActivityForResult(intent, 1000);
		
			
			}
		});
		// Reads a previously saved avatar from the app folder under SD_PATH; decodeFile returns
		// null when the file is missing or unreadable, and the app icon is used instead.
		Bitmap bitmap=BitmapFactory.decodeFile(Constants.SD_PATH
				+ "/heyehomework/avatar/"+"avatar.png");
		if (bitmap!=null) {
			iv_my_avatar.setImageBitmap(bitmap);
		}else {
			iv_my_avatar.setBackgroundResource(R.drawable.heyehomework_icon);
		}
	
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000 && resultCode == 1001) {
			// The area extra may hold several parts joined by '#'; only the first is shown,
			// followed by an ellipsis, e.g. "A#B" gives "A...". The extra must be present whenever
			// result code 1001 is returned.
			if (data.getStringExtra("areatrue").contains("#")) {
				String sbs[] = data.getStringExtra("areatrue").split("#");
				tv_my_province.setText(sbs[0]+"...");
			}else {
				tv_my_province.setText(data.getStringExtra("areatrue"));
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linearLayout_myset_clearcache:
				new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("您确认清除缓存吗？")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
	
							public void onClick(DialogInterface dialog,
									int which) {
									// Removes the whole app folder, including the saved avatar,
									// then empties the pwd, news_number and user_info preference
									// files; commit writes each one synchronously.
									File file=new File(Constants.SD_PATH
											+ "/heyehomework/");	
									if (file.exists()) {
										deleteAll(file);
									}
									SharedPreferences pre = getActivity()
											.getSharedPreferences("pwd",
													Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = pre.edit();
									editor.clear();
									editor.commit();
									SharedPreferences pre1 = getActivity()
											.getSharedPreferences("news_number",
													Context.MODE_PRIVATE);
									SharedPreferences.Editor editor1 = pre1.edit();
									editor1.clear();
									editor1.commit();	
									SharedPreferences preferences_user_info = getActivity()
											.getSharedPreferences("user_info",
													Context.MODE_PRIVATE);
									SharedPreferences.Editor editor_userinfo = preferences_user_info.edit();
									editor_userinfo.clear();
									editor_userinfo.commit();
									Toast.makeText(getActivity(),"清理完成", Toast.LENGTH_LONG).show();
		
	                 }	      			
	      		}).setNegativeButton("取消", null).show();
				break;

			case R.id.LinearLayout_myset_feedback:
				Intent intent = new Intent(getActivity(),MySetDetialActivity.class);
				intent.putExtra("info", tv_myset_feedback.getText().toString());
				startActivity(intent);
				break;
				
			case R.id.LinearLayout_myset_checkupdate:
				
				// Disabled to block repeated checks while the request is running;
				// CommitTaskVersion enables it again.
				LinearLayout_myset_checkupdate.setEnabled(false);
		            try {
		            	// If the version name cannot be read, the exception is caught here and the
		            	// task is not started.
		            	localVersion = getVersionName();
					new CommitTaskVersion().execute();	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				break;
				
				
			case R.id.LinearLayout_myset_about:
				Intent intent1 = new Intent(getActivity(),MySetDetialActivity.class);
				intent1.putExtra("info", tv_myset_about.getText().toString());
				startActivity(intent1);
				break;
				
			case R.id.LinearLayout_myset_userguide:
				
				Toast.makeText(getActivity(), "研发中,敬请期待", Toast.LENGTH_SHORT).show();
				break;
				
			// Clears the stored user info, closes the hosting activity and opens the login screen.
			case R.id.bt_set_logoff:
				SharedPreferences preferences_user_info = getActivity()
						.getSharedPreferences("user_info",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor_userinfo = preferences_user_info.edit();
				editor_userinfo.clear();
				editor_userinfo.commit();
				getActivity().finish();
				Intent intent2 = new Intent(getActivity(),LoginActivity.class);
				startActivity(intent2);
				break;
			
			default:
				break;
		}
	
	}
	
	private class CommitTaskVersion extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// The version name is split by position: for "1.3", version_id is "1" (the first
			// character) and version_mini is "3" (everything from the third character on).
			String[] keys = new String[] { "app_id", "version_id","version_mini" };
			String[] values = new String[] { "2",
					localVersion.substring(0, 1),localVersion.substring(2) };
			List<NameValuePair> info = CommonTools.subinfo(keys, values);
			String str = NetworkUtils
					.PostInfo("http://www.decor-service.example/app/init.php",
							"", info);

			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result is treated as a failed request: the row is enabled again and an error
			// toast is queued.
			if (result == null) {
				LinearLayout_myset_checkupdate.setEnabled(true);
				handler.sendEmptyMessage(GET_UNDATAINFO_ERROR);
				return;
			}
			Log.i("resultxes", result);
			try {  
                //解析 
                JSONObject jsonobClass = new JSONObject(result);     
                 //先从整体中获取obj1级的数据  
              JSONObject ob2class = jsonobClass.getJSONObject("data");
              // Stored in fields because the dialog and the download run later, from other
              // callbacks.
              message = ob2class.getString("upgrade_point");
              apkdownurl = ob2class.getString("apk_url");
              Log.i("apkdownurl", apkdownurl);
              Log.i("message", message);
                // Only the string "1" means an update is available; any other value reports the
                // current version as the latest.
                if (ob2class.getString("is_upload").equals("1")) {
					Message msg= new Message();
					msg.what = UPDATA_CLIENT;
					handler.sendMessage(msg);
					}else {
					Message msg= new Message();
					msg.what = UPDATA_NONEED;
					handler.sendMessage(msg);
					}
                LinearLayout_myset_checkupdate.setEnabled(true);
            } catch (JSONException e1) {  
            	// A missing key or malformed JSON ends here with an error toast.
            	Message msg= new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);
                e1.printStackTrace();  
                
            }     	 
		}

	}
	
	
	/**
	 * 获取当前客户端版本信息
	 * 
	 * @throws Exception
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getActivity().getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getActivity()
				.getPackageName(), 0);
		// Returned as-is; CommitTaskVersion relies on its character positions.
		return packInfo.versionName;
	}
	/* 
	 * 弹出对话框通知用户更新程序 
	 *  
	 * 弹出对话框的步骤： 
	 *  1.创建alertDialog的builder. 
	 *  2.要给builder设置属性, 对话框的内容,样式,按钮 
	 *  3.通过builder 创建一个对话框 
	 *  4.对话框show()出来  
	 */
	protected void showUpdataDialog() {
		// The dialog body is the server's upgrade note from the last check.
		AlertDialog.Builder builer = new AlertDialog.Builder(getActivity());
		builer.setTitle("版本升级");
		builer.setMessage(message);
		//当点确定按钮时从服务器上下载 新的apk 然后安装
		builer.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On Wi-Fi the download starts at once. Otherwise this dialog is dismissed and a
				// second one asks for confirmation before mobile data is used.
				if (NetworkUtils.isWifi(getActivity())) {
					downLoadApk();
				}else {
					dialog.cancel();
					new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("当前网络非Wifi,更新可能消耗大量流量，是否继续更新").setPositiveButton("继续", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downLoadApk();
						}
					}).setNegativeButton("取消", null).show();
				}
			}
		});
		//当点取消按钮时不做处理
		builer.setNegativeButton("以后再说",new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
			
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}
	
	/* 
	 * 从服务器中下载APK 
	 */  
	protected void downLoadApk() {
		final ProgressDialog pd; //进度条对话框  
		// Horizontal style, cannot be dismissed by outside taps, and is handed to DownLoadManager
		// together with the URL.
		pd = new  ProgressDialog(getActivity());
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		// Network and file work run on a separate thread; their results reach the UI only through
		// the handler or the installer activity.
		new Thread() {		
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(apkdownurl, pd);
					// Waits three seconds after the download returns before checking the file.
					sleep(3000);
					// The APK is installed only when its package name and signatures match the
					// running app; otherwise it is deleted and a download error is reported.
					if (hasSameSigner(file)) {
						installApk(file);
					} else {
						file.delete();
						Message msg = new Message();
						msg.what = DOWN_ERROR;
						handler.sendMessage(msg);
					}
					pd.dismiss(); //结束掉进度条对话框
				} catch (Exception e) {
					// Any failure during download, checking or install is reported as a download
					// error.
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();	
				}
			}}.start();
	}
	
	
	/**
	 * Reads the archive's package info with signatures. Returns false if the archive cannot be
	 * parsed, names another package or carries no signatures; otherwise it compares the archive's
	 * signature array with the installed app's, element by element and in order.
	 */
	private boolean hasSameSigner(File file) throws PackageManager.NameNotFoundException {
		PackageManager packageManager = getActivity().getPackageManager();
		String packageName = getActivity().getPackageName();
		PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
				file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || !packageName.equals(archiveInfo.packageName)
				|| archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
			return false;
		}
		PackageInfo installedInfo = packageManager.getPackageInfo(packageName,
				PackageManager.GET_SIGNATURES);
		return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
	}
	
	/** 删除文件或连同其中内容的文件夹 */
	private static void deleteAll(File file) {
		// Depth-first: children are deleted before their folder, because File.delete fails on a
		// non-empty directory. listFiles returns null for plain files, so they go straight to
		// delete.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	//安装apk
		protected void installApk(File file) {
			// ACTION_VIEW with the package-archive MIME type hands the file URI to the system
			// installer.
			Intent intent = new Intent();
			//执行动作
			intent.setAction(Intent.ACTION_VIEW);
			//执行的数据类型
			intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
			startActivity(intent);
		}
	
	
	
	
	
	/**
	 * Fetches the user's work profile by phone number and fills the name, region and avatar views.
	 */
	private class CommitTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			String str = NetworkUtils.postInfo("app_user.php", true, "get_work_info", new String[]{"telphone"}, new String[]{Constants.TEL_PHONE});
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
	             //解析  
	            JSONObject jsonobObject  = new JSONObject(result);     
	             //先从整体中获取obj1级的数据  
	            JSONObject ob2JsonObject = jsonobObject.getJSONObject("result");       
	            tv_my_username.setText(ob2JsonObject.getString("name"));
	            // Region text is province, city and district separated by two spaces; a '#'-joined
	            // district keeps only its first part, e.g. province P, city C and district "D1#D2"
	            // show "P  C  D1...".
	            if (ob2JsonObject.getString("district").contains("#")) {
	            	String sbs[] = ob2JsonObject.getString("district").split("#");
	            	tv_my_province.setText(ob2JsonObject.getString("province")+"  "+ob2JsonObject.getString("city")+"  "+sbs[0]+"...");
				}else {
					tv_my_province.setText(ob2JsonObject.getString("province")+"  "+ob2JsonObject.getString("city")+"  "+ob2JsonObject.getString("district"));
				}
	             
	            // person_photo is a path relative to the server root; the loader draws into
	            // iv_my_avatar, with the avatar folder as its FileUtil location.
	            url_avatar = ob2JsonObject.getString("person_photo");	 
	            String imaIrl = "http://www.decor-service.example/"+url_avatar;
				fileUtil = new FileUtil(getActivity(),Constants.SD_PATH+ "/heyehomework/avatar/");
				MyImageLoader imageLoader = new MyImageLoader(iv_my_avatar);
				imageLoader.loadingImage(getActivity(), imaIrl, fileUtil);
	        } catch (JSONException e1) {  
	            e1.printStackTrace();  
	        }     	 
		}

	}

}
