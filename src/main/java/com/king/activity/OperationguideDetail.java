/*
 * Displays up to fifteen guide images, using copies cached on external storage first and fetching
 * the rest from the server. initView collects the fifteen ImageViews into imgs in order and hides
 * them. initData then decodes imgs0.png, imgs1.png and so on from the guide folder into the
 * matching views until the first missing file, stores that index in imgsize and starts CommitTask.
 * CommitTask posts the instructions request and, from index imgsize onward, hands each URL in the
 * response's total array to MyImageLoader together with a FileUtil for the same folder.
 */
package com.king.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.helper.ActionBarUtil;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;
import com.king.photo.FileUtil;
import com.king.photo.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationguideDetail extends Activity {
	private FileUtil fileUtil;
	private List<String> totaList = new ArrayList<String>();
	private List<ImageView> imgs = new ArrayList<ImageView>();
	private RelativeLayout RelativeLayout_my_back;
	private TextView tv_main_actionbar;
	private ImageView iv_imgs1,iv_imgs2,iv_imgs3,iv_imgs4,iv_imgs5,iv_imgs6,iv_imgs7,
	iv_imgs8,iv_imgs9,iv_imgs10,iv_imgs11,iv_imgs12,iv_imgs13,iv_imgs14,iv_imgs15;
	/**
	 * Index of the first image with no cached file; CommitTask starts loading from this index, so
	 * images already decoded from storage are not requested again.
	 */
	private int imgsize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operationguide_detail);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_myset);
		initView();
		initData();
	}

	protected void initView() {
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("使用说明");
		RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_imgs1 = (ImageView) findViewById(R.id.iv_imgs1);
		iv_imgs2 = (ImageView) findViewById(R.id.iv_imgs2);
		iv_imgs3 = (ImageView) findViewById(R.id.iv_imgs3);
		iv_imgs4 = (ImageView) findViewById(R.id.iv_imgs4);
		iv_imgs5 = (ImageView) findViewById(R.id.iv_imgs5);
		iv_imgs6 = (ImageView) findViewById(R.id.iv_imgs6);
		iv_imgs7 = (ImageView) findViewById(R.id.iv_imgs7);
		iv_imgs8 = (ImageView) findViewById(R.id.iv_imgs8);
		iv_imgs9 = (ImageView) findViewById(R.id.iv_imgs9);
		iv_imgs10 = (ImageView) findViewById(R.id.iv_imgs10);
		iv_imgs11 = (ImageView) findViewById(R.id.iv_imgs11);
		iv_imgs12 = (ImageView) findViewById(R.id.iv_imgs12);
		iv_imgs13 = (ImageView) findViewById(R.id.iv_imgs13);
		iv_imgs14 = (ImageView) findViewById(R.id.iv_imgs14);
		iv_imgs15 = (ImageView) findViewById(R.id.iv_imgs15);
		imgs.add(iv_imgs1);
		imgs.add(iv_imgs2);
		imgs.add(iv_imgs3);
		imgs.add(iv_imgs4);
		imgs.add(iv_imgs5);
		imgs.add(iv_imgs6);
		imgs.add(iv_imgs7);
		imgs.add(iv_imgs8);
		imgs.add(iv_imgs9);
		imgs.add(iv_imgs10);
		imgs.add(iv_imgs11);
		imgs.add(iv_imgs12);
		imgs.add(iv_imgs13);
		imgs.add(iv_imgs14);
		imgs.add(iv_imgs15);
		// Views start INVISIBLE, which keeps their layout space, and are shown only once a bitmap
		// is set or a load is started for them.
		for (int i = 0; i < imgs.size(); i++) {
			imgs.get(i).setVisibility(View.INVISIBLE);
		}
	
	}
	
	protected void initData() {
        // 判断sd卡是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // File index i fills list index i, e.g. imgs3.png goes into iv_imgs4. Loading stops at
            // the first gap: if imgs2.png is missing, imgsize becomes 2 and images 2 onward are
            // requested even if later files exist; when all fifteen decode, no request is made.
            for (int i = 0; i < imgs.size(); i++) {
				Bitmap bitmap = BitmapFactory.decodeFile(Constants.SD_PATH+"/heyehomework/guide/"+"imgs"+i+".png");
				if (bitmap != null) {
					imgs.get(i).setImageBitmap(bitmap);
					imgs.get(i).setVisibility(View.VISIBLE);
				}else {
					imgsize = i;
		            new CommitTask().execute();
					break;
				}
			}
        }
        else{
            // Without mounted external storage nothing is decoded or requested; only this toast is
            // shown.
            Toast.makeText(getApplication(),"SD卡不存在，请检测SD卡", Toast.LENGTH_SHORT).show();
        }
	}
	
	private class CommitTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result = NetworkUtils.postInfo("app_e_user.php", true,
					"instructions", new String[] {}, new String[] {});
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result leaves the views from imgsize onward hidden.
			if (result == null) {
				return;
			}
			Log.i("result", result.toString());
			try {
				JSONObject jb = new JSONObject(result);
				JSONArray totalarrArray = jb.getJSONArray("total");
				// The i-th URL in total belongs to the i-th view, and the index is passed as a
				// string along with the FileUtil for the guide folder; the view is made visible
				// right after it is handed to the loader.
				for (int i = imgsize; i < totalarrArray.length(); i++) {
					Log.i("" + totalarrArray.get(i), "" + totalarrArray.get(i));
					fileUtil = new FileUtil(getApplication(), Constants.SD_PATH+"/heyehomework/guide/");
					MyImageLoader imageLoader = new MyImageLoader(imgs.get(i));
					imageLoader.loadingImage1(getApplicationContext(),
							"" + totalarrArray.get(i), fileUtil,""+i);
					imgs.get(i).setVisibility(View.VISIBLE);
				}
				Log.i("total", totaList.size() + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
