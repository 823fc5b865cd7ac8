/*
 * Drives the home screen shown after login. It registers the device for JPush push messages,
 * builds an endlessly cycling image banner with three page dots, and wires six icons that open the
 * other screens. On start it logs in again in the background with the credentials kept in the
 * "pwd" preferences, using RefreshTask. A successful login chains the version check, the badge
 * counters and the notice count; a rejection clears the stored user id and returns to
 * LoginActivity. Worker results reach the UI through AsyncTask callbacks and two main-thread
 * Handlers: handler advances the banner, and handler1 turns update results into dialogs or toasts.
 */
package com.king.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.king.adapter.ViewPagerAdapter;
import com.king.helper.ActionBarUtil;
import com.king.helper.CommonTools;
import com.king.helper.DownLoadManager;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.MainActivity;
import com.king.heyehomework.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up once in initView. The update fields apkdownurl and message are filled by
 * CommitTaskVersion before handler1 can show the dialog that uses them.
 */
@SuppressLint("HandlerLeak")
public class TotalActivity extends Activity {

	private ViewPager viewPagerBanner;

	/**
	 * Message code for handler; each such message moves the banner forward by one page.
	 */
	protected static final int HEAD_VIEWPAGER_INCRIENT = 0;

	private ImageView iv_total_arabsingle;
	private ImageView iv_total_sendsingle;
	private ImageView iv_total_task;
	private ImageView iv_total_wallet;
	private ImageView iv_total_my;
	private ImageView iv_total_guide;

	private PullToRefreshScrollView sv_total;

	private ImageView iv_total_news;

	private TextView tv_total_arabsinglenum;
	private TextView tv_total_sendsinglenum;
	private TextView tv_total_tasknum;

	ImageView point1;
	ImageView point2;
	ImageView point3;

	/**
	 * Banner pages. initViewPager adds six images, the three banners twice, and setPoints relies
	 * on this size being twice the dot count.
	 */
	List<View> imgs;
	ViewPagerAdapter viewPagerAdapter;
	ViewPager.OnPageChangeListener pageListener;
	/**
	 * Last selected adapter position, written by PageChangeListen.
	 */
	int vPosition = 0;
	boolean isAdd = true;

	/**
	 * Set by the first back press and cleared by a timer 2000 ms later; a second press while it is
	 * true exits. Because it is static, every instance shares it.
	 */
	private static Boolean isExit = false;

	/**
	 * Values for the what field of handler1 messages; each one selects a toast or the update
	 * dialog.
	 */
	private final int UPDATA_NONEED = 0;
	private final int UPDATA_CLIENT = 1;
	private final int GET_UNDATAINFO_ERROR = 2;
	private final int SDCARD_NOMOUNTED = 3;
	private final int DOWN_ERROR = 4;
	public String step;
	/**
	 * Filled from the server reply in CommitTaskVersion and read by downLoadApk and
	 * showUpdataDialog.
	 */
	private String apkdownurl;
	private String message;
	/**
	 * Version name of the installed package. It is read in RefreshTask after a successful login
	 * and split by CommitTaskVersion.
	 */
	private String localVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_total);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_total);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// Must run before setAlias, because the alias is the phone number that setUserInfo copies
		// into Constants.
		setUserInfo();
		JPushInterface.setAlias(this, Constants.TEL_PHONE,
				new TagAliasCallback() {
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
						Log.i("alias", arg0 + "");
					}
				});
		// Registers one fixed tag; like the alias callback, this callback only logs the result
		// code.
		Set<String> sets = new HashSet<String>();
		sets.add("v24");
		JPushInterface.setTags(this, sets, new TagAliasCallback() {

			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				Log.i("tag", arg0 + "");
			}
		});

		// An "info" extra of "exit" sends the user to LoginActivity and returns before any view is
		// set up, so no network task runs for this instance.
		if (getIntent().getStringExtra("info") != null
				&& getIntent().getStringExtra("info").equals("exit")) {
			Intent intent = new Intent(getApplication(), LoginActivity.class);
			startActivity(intent);
			TotalActivity.this.finish();
			return;
		}

		// A launch from a push notification opens NoticeActivity on top, but this screen still
		// builds itself underneath.
		if (getIntent().getStringExtra("jpush") != null
				&& getIntent().getStringExtra("jpush").equals("jpush")) {
			Intent intent = new Intent(getApplication(), NoticeActivity.class);
			startActivity(intent);
		}

		getSharedPreferences("alter_area", Context.MODE_PRIVATE).getBoolean(
				"isAlterArea", true);

		initView();
		initData();
		initViewPager();
		// The first load goes through RefreshTask, which checks the login before the other tasks
		// run; without a network only a toast is shown.
		if (NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
			new RefreshTask().execute();
		} else {
			Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接",
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Copies the saved user fields into static Constants, using empty strings when nothing is
	 * stored. ComNumTask later sends USE_ID as work_id.
	 */
	private void setUserInfo() {
		SharedPreferences user_info = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		Constants.USE_ID = user_info.getString("userId", "");
		Constants.TEL_PHONE = user_info.getString("telphone", "");
		Constants.USE_SKILLS = user_info.getString("userSkills", "");
	}

	private void initView() {

		viewPagerBanner = (ViewPager) findViewById(R.id.viewPager_home_banner);
		ViewGroup.LayoutParams viewPagerBanner_params = viewPagerBanner
				.getLayoutParams();
		// The banner height is 30% of the screen height; for example, 1920 px gives 576 px.
		viewPagerBanner_params.height = (int) (CommonTools
				.getScreentHeight(getApplication()) * 0.3);
		viewPagerBanner.setLayoutParams(viewPagerBanner_params);
		iv_total_arabsingle = (ImageView) findViewById(R.id.iv_total_arabsingle);
		iv_total_sendsingle = (ImageView) findViewById(R.id.iv_total_sendsingle);
		iv_total_task = (ImageView) findViewById(R.id.iv_total_task);
		iv_total_wallet = (ImageView) findViewById(R.id.iv_total_wallet);
		iv_total_my = (ImageView) findViewById(R.id.iv_total_my);
		iv_total_guide = (ImageView) findViewById(R.id.iv_total_guide);
		iv_total_news = (ImageView) findViewById(R.id.iv_total_news);

		tv_total_arabsinglenum = (TextView) findViewById(R.id.tv_total_arabsinglenum);
		tv_total_sendsinglenum = (TextView) findViewById(R.id.tv_total_sendsinglenum);
		tv_total_tasknum = (TextView) findViewById(R.id.tv_total_tasknum);

		iv_total_news.setSelected(false);

		point1 = (ImageView) findViewById(R.id.iv_point1);
		point2 = (ImageView) findViewById(R.id.iv_point2);
		point3 = (ImageView) findViewById(R.id.iv_point3);

		// The dots are stored in order so that setPoints can address them as index 0, 1 or 2.
		points.add(point1);
		points.add(point2);
		points.add(point3);

		sv_total = (PullToRefreshScrollView) findViewById(R.id.sv_total);
		sv_total.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Only a pull from the top refreshes. ComNumTask.onPostExecute completes the
				// refresh, except offline, where it is completed here so the spinner stops.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					if (NetworkUtils.isNetworkAvailable(TotalActivity.this
							.getApplicationContext())) {
						new ComNumTask().execute();
						new GetMsgList().execute();
					} else {
						Toast.makeText(TotalActivity.this.getBaseContext(),
								"网络故障，请先检查网络连接", Toast.LENGTH_SHORT).show();
						sv_total.onRefreshComplete();
					}
				}
			}
		});

	}

	private void initData() {
		iv_total_news.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(),
						NoticeActivity.class);
				startActivity(intent);
				iv_total_news.setSelected(false);
			}
		});

		// Both order icons use request code 1002, so a 1003 result refreshes the counters in
		// onActivityResult; the task icon starts without asking for a result.
		iv_total_arabsingle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(), MainActivity.class);
				intent.putExtra("frag", "抢单");
				TotalActivity.this.startActivityForResult(intent, 1002);

			}
		});

		iv_total_sendsingle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(), MainActivity.class);
				intent.putExtra("frag", "派发单");
				TotalActivity.this.startActivityForResult(intent, 1002);
			}
		});

		iv_total_task.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(), MainActivity.class);
				intent.putExtra("frag", "我的任务");
				startActivity(intent);
			}
		});

		iv_total_wallet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(), MyWallet.class);
				startActivity(intent);
			}
		});

		// Request code 1000 lets MyInfoActivity signal a logout by returning result 1001.
		iv_total_my.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(), MyInfoActivity.class);
				TotalActivity.this.startActivityForResult(intent, 1000);
			}
		});

		iv_total_guide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(), OperationGuide.class);
				startActivity(intent);
			}
		});
	}

	@SuppressLint("SdCardPath")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MyInfoActivity returning 1001 leads back to login and closes this screen; an order
		// screen returning 1003 reloads the three counters.
		if (requestCode == 1000 && resultCode == 1001) {
			Intent intent = new Intent(getApplication(), LoginActivity.class);
			startActivity(intent);
			finish();
		}

		if (requestCode == 1002 && resultCode == 1003) {
			new ComNumTask().execute();
		}
	}

	/**
	 * Loads the number of notices already seen, 0 by default, which GetMsgList compares with the
	 * server count.
	 */
	private void setnewsnumber() {
		SharedPreferences news_number = getSharedPreferences("news_number",
				Context.MODE_PRIVATE);
		Constants.NEWS_NUMBER = news_number.getInt("new_number", 0);
		Log.i("Constants.NEWS_NUMBER", Constants.NEWS_NUMBER + "");
	}

	@Override
	public void onResume() {
		// isFinish starts true and onScrollImage sets it false, so only the first resume starts
		// the timer thread; later resumes just let that thread post again.
		super.onResume();
		isScroll = true;
		if (isFinish) {
			onScrollImage();
		}
	}

	@Override
	public void onPause() {
		// Stops the banner from advancing while the screen is hidden; the thread keeps running but
		// skips sending.
		super.onPause();
		isScroll = false;
	}

	private volatile boolean isFinish = true;
	private volatile boolean isScroll = true;

	/**
	 * Builds the six banner pages, attaches the adapter and the page and touch listeners, then
	 * selects a far-off starting position.
	 */
	private void initViewPager() {
		imgs = new ArrayList<View>();
		pageListener = new PageChangeListen();
		if (viewPagerBanner != null) {
			viewPagerBanner.setOnPageChangeListener(pageListener);
		}
		addHeadLogo(R.drawable.banner1);
		addHeadLogo(R.drawable.banner2);
		addHeadLogo(R.drawable.banner3);
		addHeadLogo(R.drawable.banner1);
		addHeadLogo(R.drawable.banner2);
		addHeadLogo(R.drawable.banner3);
		viewPagerAdapter = new ViewPagerAdapter(imgs);
		viewPagerBanner.setAdapter(viewPagerAdapter);

		// start far from position 0 so the banner can be swiped both ways
		int startPostion = Integer.MAX_VALUE / 3 - Integer.MAX_VALUE / 3 % imgs.size();
		// Integer.MAX_VALUE / 3 is 715827882, which divides by 6 with no remainder. The start is
		// therefore a multiple of the page count, which lands on the first banner.
		viewPagerBanner.setCurrentItem(startPostion);

		viewPagerBanner.setOnTouchListener(new OnTouchListen());

		// The start index is also a multiple of 3, so dot 0 matches the page shown.
		setPoints(0);
	}

	/**
	 * Starts a background loop that asks handler to advance the banner every 5000 ms while
	 * isScroll is true. It clears isFinish first, so onResume does not start a second loop; the
	 * loop ends only if the thread is interrupted.
	 */
	private void onScrollImage() {
		isFinish = false;
		new Thread() {
			@Override
			public void run() {

				try {
					while (true) {

						if (isScroll) {
							handler.sendEmptyMessage(HEAD_VIEWPAGER_INCRIENT);
						}
						Thread.sleep(5000);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Runs on the main thread, so the worker thread only sends messages and never touches the
	 * ViewPager itself.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HEAD_VIEWPAGER_INCRIENT:
				viewPagerBanner.setCurrentItem(viewPagerBanner.getCurrentItem() + 1);
				break;
			}
		}
	};

	/**
	 * Creates a full-width banner page with the drawable as its background; pages are appended to
	 * imgs in call order.
	 */
	private void addHeadLogo(int imgId) {
		ImageView iv = new ImageView(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(layoutParams);

		iv.setBackgroundDrawable(getResources().getDrawable(imgId));
		imgs.add(iv);
	}


	/**
	 * Throws if the package manager cannot find this package; RefreshTask catches that and leaves
	 * localVersion unset.
	 */
	private String getVersionName() throws Exception {
		PackageManager packageManager = getApplication().getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				getApplication().getPackageName(), 0);
		return packInfo.versionName;
	}


	/**
	 * Shows the server's upgrade text from message. Accepting starts the download at once on
	 * Wi-Fi; otherwise the user must confirm a second dialog about mobile data.
	 */
	protected void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本升级");
		builer.setMessage(message);
		builer.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				if (NetworkUtils
						.isWifi(TotalActivity.this.getApplicationContext())) {
					downLoadApk();
				} else {
					// The first dialog closes before the mobile-data warning opens. That warning's
					// continue button starts the same download, and its cancel button only closes
					// it.
					dialog.cancel();
					new AlertDialog.Builder(TotalActivity.this)
							.setTitle("提示")
							.setMessage("当前网络非Wifi,更新可能消耗大量流量，是否继续更新")
							.setPositiveButton("继续",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											downLoadApk();
										}

									})
							.setNegativeButton("取消", null).show();
				}
			}
		});
		// The second button only closes the dialog; the offer returns only when the version check
		// runs again.
		builer.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog dialog = builer.create();

		dialog.show();
	}

	/**
	 * Shows a horizontal progress dialog, passed to DownLoadManager, then downloads, checks and
	 * installs the package on a worker thread. Any exception, including a signature mismatch,
	 * posts DOWN_ERROR to handler1.
	 */
	protected void downLoadApk() {

		final ProgressDialog pd;
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(apkdownurl, pd);
					// Waits 3000 ms after the download, with the progress dialog still shown,
					// before checking the file.
					sleep(3000);
					// A package signed differently from the running app is rejected by throwing,
					// so it takes the same DOWN_ERROR path as a failed download.
					if (!hasInstalledSignature(file)) {
						throw new IllegalStateException("package signature mismatch");
					}
					if (getApplication() != null) {
						installApk(file);
					}
					pd.dismiss();
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler1.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Reads the signatures of the downloaded archive and of the installed app. It returns false
	 * for an unreadable archive, for an archive without signatures, or when the installed package
	 * is not found.
	 */
	private boolean hasInstalledSignature(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Both the package name and the signatures must match. Arrays.equals compares element
			// by element, so a different count or order also fails.
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hands the file URI to the system view action for package archives; the user confirms the
	 * install there.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Turns the update codes into UI on the main thread; the error toasts appear only while
	 * getApplication() returns non-null.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case UPDATA_CLIENT:
				showUpdataDialog();
				break;
			case UPDATA_NONEED:
				Toast.makeText(TotalActivity.this, "当前版本为最新版本",
						Toast.LENGTH_SHORT).show();
				break;
			case GET_UNDATAINFO_ERROR:
				if (getApplication() != null) {
					Toast.makeText(TotalActivity.this, "获取服务器更新信息失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			case DOWN_ERROR:
				if (getApplication() != null) {
					Toast.makeText(TotalActivity.this, "下载新版本失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		};
	};

	/**
	 * Maps an adapter position onto the three dots using imgs.size() / 2, which is 3 for six
	 * pages. For example, position 715827886 gives 715827886 % 3 = 1, so the middle dot is chosen
	 * and the other two are reset.
	 */
	private void setPoints(int vPosition) {
		for (int i = 0; i < 3; i++) {
			if (vPosition % (imgs.size() / 2) == i) {
				points.get(i).setImageDrawable(
						getApplicationContext().getResources().getDrawable(
								R.drawable.launcher_point_chosen));
			} else {
				points.get(i).setImageDrawable(
						getApplicationContext().getResources().getDrawable(
								R.drawable.launcher_point_normal));
			}
		}
	}

	/**
	 * Created with the instance, so it already exists when initView adds the three dots.
	 */
	List<ImageView> points = new ArrayList<ImageView>();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/**
	 * On a second press within the window, finish is followed by System.exit(0), which ends the
	 * whole process.
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次，退出示例应用", Toast.LENGTH_SHORT).show();

			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	/**
	 * Only onPageSelected does work, recording the position and updating the dots; the other two
	 * callbacks do nothing.
	 */
	private final class PageChangeListen implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {

			vPosition = position;
			setPoints(vPosition);
		}

	}

	/**
	 * Pauses auto-advance while a finger is down and resumes it on lift. Returning false leaves
	 * the event to the ViewPager, so swiping still works.
	 */
	private final class OnTouchListen implements
			android.view.View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isScroll = false;
				break;
			case MotionEvent.ACTION_UP:
				isScroll = true;
				break;
			}
			return false;
		}
	}

	/**
	 * Checks the saved login on a worker thread. Based on the reply's error code, it either
	 * continues loading the screen or sends the user back to LoginActivity; a null reply changes
	 * nothing.
	 */
	@SuppressLint("CommitPrefEdits")
	private class RefreshTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			SharedPreferences pwd = getSharedPreferences("pwd",
					Context.MODE_PRIVATE);
			// Sends the stored user name and password as telphone and password; missing values are
			// sent as empty strings.
			String loadResult = NetworkUtils.postInfo("app_e_user.php", true,
					"login", new String[] { "telphone", "password" },
					new String[] { pwd.getString("userName", ""),
							pwd.getString("password", "") });
			CommonTools.makeLog("登录", "登录" + loadResult);
			return loadResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			Log.i("Login", result);
			try {
				JSONObject resultobject = new JSONObject(result);
				String erroe = resultobject.getString("error");
				// Error "1" means the login succeeded; only then are the version check, counters
				// and notice list loaded.
				if (erroe.equals("1")) {
					try {
						localVersion = getVersionName();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// localVersion was just set so that CommitTaskVersion can split it.
					// setnewsnumber runs before GetMsgList, so the comparison uses the saved
					// count.
					new CommitTaskVersion().execute();
					setnewsnumber();
					new ComNumTask().execute();
					new GetMsgList().execute();
				} else {
					// Any other code clears userId but keeps the saved credentials. Codes "0" and
					// "3" each add a toast before the switch to LoginActivity.
					SharedPreferences userinfo = getSharedPreferences(
							"user_info", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = userinfo.edit();
					editor.putString("userId", "");
					editor.commit();
					if (erroe.equals("0")) {
						Toast.makeText(getBaseContext(), "你的密码已在别处修改，请重新登录",
								Toast.LENGTH_SHORT).show();
					}
					if (erroe.equals("3")) {
						Toast.makeText(getBaseContext(), "用户已被删除",
								Toast.LENGTH_SHORT).show();
					}
					Intent intent = new Intent(getApplication(),
							LoginActivity.class);
					startActivity(intent);
					TotalActivity.this.finish();
				}
			} catch (JSONException e) {
				// A reply that is not JSON, or has no error field, is only logged and leaves the
				// screen as it is.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Fetches the three counters shown beside the order and task icons for the current USE_ID. It
	 * runs on start, on pull-to-refresh, and after an order screen returns 1003.
	 */
	private class ComNumTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = NetworkUtils.postInfo("app_e_install.php", true,
					"index_sum", new String[] { "work_id" },
					new String[] { Constants.USE_ID });
			Log.i("result", "" + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Ends the pull-to-refresh animation before the null check, so it stops on a failed
			// request too.
			sv_total.onRefreshComplete();
			if (result == null) {
				return;
			}
			Log.i("result", result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Each count is shown in parentheses; for example, grab_order "5" becomes "(5)". A
				// missing key throws, and the labels not yet set stay unchanged.
				tv_total_arabsinglenum.setText("("
						+ jsonObject.getString("grab_order") + ")");
				tv_total_sendsinglenum.setText("("
						+ jsonObject.getString("send_ordr") + ")");
				tv_total_tasknum.setText("(" + jsonObject.getString("my_task") + ")");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Reports this app's version to the update server and stores the download URL and upgrade
	 * text; handler1 then shows the dialog when the server asks for an upgrade.
	 */
	private class CommitTaskVersion extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Splits the version name at fixed offsets: "2.4" gives version_id "2" and
			// version_mini "4", and "1.10" gives "1" and "10". The first part must therefore be
			// one character followed by a one-character separator.
			List<NameValuePair> list = CommonTools.subinfo(new String[] {
					"app_id", "version_id", "version_mini" }, new String[] {
					"2", localVersion.substring(0, 1),
					localVersion.substring(2) });
			String result = NetworkUtils.PostInfo(
					"http://www.appserver.example/app/init.php", "", list);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				return;
			}
			Log.i("resultxes", result);

			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject datajsonObject = jsonObject.getJSONObject("data");
				apkdownurl = datajsonObject.getString("apk_url");
				message = datajsonObject.getString("upgrade_point");
				Log.i("apkdownurl", apkdownurl);
				Log.i("message", message);
				// Only an is_upload value of "1" offers the update; any other value leaves the
				// screen unchanged.
				if (datajsonObject.getString("is_upload").equals("1")) {
					Message msg = new Message();
					msg.what = UPDATA_CLIENT;
					handler1.sendMessage(msg);
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing data field reports GET_UNDATAINFO_ERROR, so the user
				// sees a toast instead of a dialog.
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler1.sendMessage(msg);
				e.printStackTrace();
			}

		}

	}

	/**
	 * Fetches the notice list and lights the news icon when the server has more notices than the
	 * count saved in news_number.
	 */
	private class GetMsgList extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = NetworkUtils.postInfo("app_user.php", true,
					"message", new String[] { "message_type" },
					new String[] { "11" });
			Log.i("result", "" + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray resultarray = jsonObject.getJSONArray("total");
				Log.i("resultarray", resultarray.length() + "");
				// A larger server count than the saved one marks the icon, for example 7 against
				// 5; an equal or smaller count leaves it as it is.
				if (resultarray.length() > Constants.NEWS_NUMBER) {
					iv_total_news.setSelected(true);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

}
