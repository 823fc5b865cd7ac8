/*
 * Collects receipt images from the gallery or the camera and shows each one as a thumbnail.
 * Tapping a thumbnail opens it full screen, and a long press removes it. On submit, the images are
 * posted to a server together with the order id passed in the launching intent. Each picked image
 * is turned into a string by BitmapUtils and appended to filePaths, and its thumbnail's tag holds
 * that same string so a long press can drop it again. The submit text builds the request
 * parameters from filePaths and runs CommitTaskPhoto, which posts them off the main thread and
 * finishes with result code 1002 when the server reports error "0".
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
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

/**
 * 上传回执图片。
 */
public class UploadingReceiptString  extends Activity {
	protected static final int GET_IMAGE_VIA_CAMERA = 0;// 相机拍照
	/**
	 * Request codes that tell onActivityResult which picker has returned.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 0xff01;// 相册选择
	private static final int PHOTO_REQUEST_TAKEPHOTO = 0xff02;// 拍照
	private TextView camera_phone,camera_camera;
	/**
	 * File name for the next camera photo, set from getNowTime when a source is chosen.
	 * onActivityResult reads it back to find the saved photo, so it must not change between
	 * launching the camera and getting the result.
	 */
	private String imageName;
	private static String requestURL = "http://www.receipts.example/up_receipt.php";
    private Map<String, String> param;

	private TextView tv_main_actionbar;
	private RelativeLayout RelativeLayout_my_back;

	private Bitmap bitmap;
    private Bitmap bitmapup;
	private ImageView iv_photo_add,imgView;
	private TextView tv_my_alter;
	private Button mcomit;
	private LinearLayout ll_imgs;
	private AlertDialog dlg,loaddlg;
	/**
	 * Holds one string from BitmapUtils.bitmapToString per added image, in the order added. On
	 * submit they are joined with commas into the receipt parameter.
	 */
	private List<String> filePaths = new ArrayList<String>();
	/**
	 * Counts thumbnails added minus those removed. showImgs uses it as the index of the just-added
	 * entry in filePaths when tagging a thumbnail.
	 */
	private int imgCount = 0;
	/**
	 * Order id from the launching intent's "id" extra, sent to the server as order_id.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploading_receipt);
		ActionBarUtil.setActionBarLayout(this, getApplicationContext(),
				R.layout.actionbar_alter);
		id = getIntent().getStringExtra("id");
		initView();
		initData();
	}

	private void initView() {
		iv_photo_add = (ImageView) this.findViewById(R.id.iv_photo_add);
		tv_my_alter = (TextView) this.findViewById(R.id.tv_my_alter);
		ll_imgs = (LinearLayout) findViewById(R.id.ll_imgs);

		tv_main_actionbar = (TextView) this
				.findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("上传图片");
		RelativeLayout_my_back = (RelativeLayout) this
				.findViewById(R.id.RelativeLayout_my_back);
	}

	private void initData() {
		// Both dialogs are created empty here and reused. showCustomAlertDialog and
		// showLoadAlertDialog install their layouts into the window each time, after calling
		// show().
		loaddlg = new AlertDialog.Builder(this).create();
		dlg = new AlertDialog.Builder(this).create();
		RelativeLayout_my_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_photo_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCustomAlertDialog();
			}
		});
		tv_my_alter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no network, only a toast is shown. With at least one image, the upload
				// starts. With none, the user is asked to pick one.
				if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(UploadingReceiptString.this, "网络故障，请先检查网络连接", Toast.LENGTH_SHORT)
							.show();
				} else if(filePaths.size()>0){
					showLoadAlertDialog();
					 param = new HashMap<String, String>();
					 param.put("order_id", id);
					 param.put("p", "IOS");
					String str=null;
					for (int i = 0; i < filePaths.size(); i++) {
						// For paths a and b, the loop builds "nulla,b," because str starts as null
						// and string concatenation turns it into the text null.
						str=str+filePaths.get(i)+",";
					}
					// 去掉开头的 "null" 和末尾的逗号
					param.put("receipt",str.substring(4, str.length()-1));							
					// param is a field, so the task reads this map when it executes.
					new CommitTaskPhoto().execute();
				}
				else{
					Toast.makeText(UploadingReceiptString.this, "请选择图片", Toast.LENGTH_SHORT).show();
				}
				Log.i("filePaths", "------>"+filePaths.size());
				for (int i = 0; i < filePaths.size(); i++) {
					Log.i("filePaths", filePaths.get(i));
				}
			}						
		});
	}

	/**
	 * Runs each time the add icon is tapped. The listeners are attached again to the freshly set
	 * content every time.
	 */
	private void showCustomAlertDialog() {
		dlg.show();
		Window window = dlg.getWindow();
		// 对话框显示的内容
		window.setContentView(R.layout.dialog_alert);
		camera_phone = (TextView) window.findViewById(R.id.tv_content3);
		camera_phone.setText("相册");
		camera_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getNowTime();
				// The name is set before launching the gallery, though only the camera path uses
				// it to place its output file.
				imageName = getNowTime() + ".png";
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				dlg.cancel();
			}

		});
		camera_camera = (TextView) window.findViewById(R.id.tv_content2);
		camera_camera.setText("拍照");
		camera_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imageName = getNowTime() + ".png";
				cameraPhoto();// 拍照
				dlg.cancel();
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {
		Date date = new Date(System.currentTimeMillis()); // 获取当前时间
		// Gives month, day, hour, minute, second and milliseconds with no separators and no year,
		// used to build the photo file name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS"); // 时间格式
		return dateFormat.format(date);
	}

	/**
	 * Launches the system camera with EXTRA_OUTPUT pointing at getPhotopath(), so the photo is
	 * written to that file rather than carried in the result. Returns early with a toast when
	 * external storage is not mounted.
	 */
	private void cameraPhoto() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (!sdCardExist) {
			Toast.makeText(UploadingReceiptString.this, "SD卡不可用！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File out = new File(getPhotopath());
		Uri uri = Uri.fromFile(out);
		// 获取拍照后未压缩的原图片，并保存在uri路径中
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotopath() {
		// 照片目录
		String fileName = Constants.SD_PATH + "/heyehomework/";
		// 创建文件夹
		File dir = new File(fileName);
		// The result of mkdirs is ignored. When the folder already exists, nothing changes.
		dir.mkdirs();
		// 拍照形成的文件
		return fileName + imageName;
	}

	@SuppressLint("SdCardPath")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 只处理成功返回的结果
		if(resultCode == RESULT_OK){
		switch (requestCode) {
		// 文件选择器
		case PHOTO_REQUEST_GALLERY:
			if (resultCode == RESULT_OK && data != null) {
				try {
					// 获得图片的uri
					Uri originalUri = data.getData();		
					ContentResolver cr = this.getContentResolver();
					// Resolves the content URI to a file path through the MediaStore DATA column.
					// A null cursor, an empty row or a failing read throws, and any exception ends
					// in the image-too-large toast.
					Cursor cursor = cr.query(originalUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					cursor.moveToFirst();
					String imgUrlpath = cursor.getString(0); // 图片文件路径
					bitmap = BitmapUtils.getSmallBitmap(imgUrlpath);
					filePaths.add(BitmapUtils.bitmapToString(imgUrlpath));
					// Passes false so that gallery images are scaled by their own width in
					// compressionBigBitmap.
					showImgs(bitmap,false);
					cursor.close();
				} catch (Exception e) {
					Toast.makeText(getBaseContext(), "你选择的图片太大", Toast.LENGTH_SHORT) .show();
				}
			}
			break;
		// 拍照
		case PHOTO_REQUEST_TAKEPHOTO:
			try {
                // Rebuilds the same path getPhotopath produced, relying on imageName being
                // unchanged since cameraPhoto.
                bitmap=BitmapUtils.getSmallBitmap(Constants.SD_PATH+"/heyehomework/"+imageName );
				filePaths.add(BitmapUtils.bitmapToString(Constants.SD_PATH+"/heyehomework/"+imageName ));
				// Passes true so that camera images are scaled by their height, as handled in
				// compressionBigBitmap.
				showImgs(bitmap,true);
			} catch (Exception e) {
				Toast.makeText(getBaseContext(), "你拍照的图片太大", Toast.LENGTH_SHORT).show();
			}
			break;
		}			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** 
	 * 如果图片过大，就进行压缩，横图旋转为竖图
	 */
	private Bitmap compressionBigBitmap(Bitmap bitmap,boolean isSysUp){
		// Landscape images are turned 90 degrees, and the scale is 200 divided by the chosen
		// width. For a gallery image of 800x600, width is 800, scale is 0.25, and the rotated
		// 600x800 becomes 150x200. For a camera image of 800x600, width is 600, scale is about
		// 0.333, giving 200x267. A portrait camera image leaves width at 0 and is returned
		// unchanged, as is any image whose chosen width is 50 or less.
		Matrix matrix = new Matrix();  
		float scaleValue = 0f;
		int width = 0;
		if(isSysUp){
			if (bitmap.getWidth() > bitmap.getHeight()) {	
				matrix.setRotate(90);
				width = bitmap.getHeight();
			}
		}else{
			width = bitmap.getWidth();
			if (bitmap.getWidth() > bitmap.getHeight()) {	
				matrix.setRotate(90);
			}
		}
		
		// 缩放比例应该根据实际图片的宽和高，然后去计算缩放比例。按照控件的宽计算比例
		  if (width>50) {
		      scaleValue = (float)200/width;
		      System.out.println("缩放比例---->"+scaleValue);
		      matrix.postScale(scaleValue, scaleValue);  
		      // Applies rotation and scale in one filtered pass into a new bitmap, which then
		      // replaces the local reference.
		      Bitmap destBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		      int width_temp = destBitmap.getWidth();
		      int height_temp = destBitmap.getHeight();
		      Log.i("jun.li", "压缩后的宽高----> width: "+width_temp+" height:"+height_temp);
		      bitmap = destBitmap;
		}		
		return bitmap;
	}
	
	/**
	 * Adds one thumbnail for the latest image. The add icon is hidden when four or more thumbnails
	 * already exist, so it disappears as the fifth is added, and it reappears after any long-press
	 * removal.
	 */
	private void showImgs(Bitmap bitmap,boolean isSysUp){
        if (ll_imgs.getChildCount() > 3) {
            iv_photo_add.setVisibility(View.INVISIBLE);
        } else {
            iv_photo_add.setVisibility(View.VISIBLE);
        }
        final ImageView im = new ImageView(this);
        // The full-screen preview holds getView(), which shows the field bitmap, that is, this
        // image's bitmap before compression. Tapping the preview closes it.
        final Dialog dialog=new Dialog(this,android.R.style.Theme_Black_NoTitleBar);
        imgView=getView();
        dialog.setContentView(imgView);
        Bitmap _bitmap = compressionBigBitmap(bitmap,isSysUp);
        im.setPadding(5, 0, 0, 0);
        im.setImageBitmap(_bitmap);
        // Tags the thumbnail with the filePaths entry at imgCount, which is the index of the
        // string just appended as long as imgCount tracks the list size.
        im.setTag(filePaths.get(imgCount));
        final RelativeLayout rl = new RelativeLayout(this);
        rl.addView(im);
        imgCount++;
        // Each thumbnail cell is one sixth of the screen width.
        rl.setLayoutParams(new LayoutParams(CommonTools
                .getScreenWidth(getApplication()) * 1
                / 6, LayoutParams.WRAP_CONTENT));
        ll_imgs.addView(rl);
        imgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	    im.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				dialog.show();
			}
		});
        im.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	 // Frees the thumbnail's own bitmap before removing its views. The preview dialog
            	 // shows a different bitmap.
            	 BitmapDrawable bitmapDrawable = (BitmapDrawable) im.getDrawable();
                 if (bitmapDrawable != null
                         && !bitmapDrawable.getBitmap().isRecycled()) {
                     bitmapDrawable.getBitmap().recycle();
                 }
                rl.removeView(im);
                ll_imgs.removeView(rl);
                for (int i = 0; i < filePaths.size(); i++) {
					// Compares references, so only the exact String object stored as the tag
					// matches.
					if(filePaths.get(i)==im.getTag()){
						filePaths.remove(i);
						}
				}
                imgCount--;
                 iv_photo_add
                 .setVisibility(View.VISIBLE);              
                return true;
            }
        });
	}
	
	private ImageView getView() {
		ImageView imgView=new ImageView(this);
		imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));  //设置宽、高度
		imgView.setImageBitmap(bitmap);	
		return imgView;
	}
	
	/**
	 * Progress dialog shown during the upload. Touches outside do not close it, and onPostExecute
	 * cancels it.
	 */
	private void showLoadAlertDialog() {
		loaddlg.setCanceledOnTouchOutside(false);
		loaddlg.show();
		Window window = loaddlg.getWindow();
		// 对话框显示的内容
		window.setContentView(R.layout.progressbar);
		TextView tv_progress = (TextView) window.findViewById(R.id.tv_progress);
		tv_progress.setText("上传中...");
	}
	
	private class CommitTaskPhoto extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			String request = null;
			try {
				// request stays null when the post throws IOException, and onPostExecute then
				// shows the network toast.
				request = UploadUtil.postreceiptString(getApplicationContext(),requestURL, param);
				Log.i("request", request);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return request;
		}

		@Override
		protected void onPostExecute(String result) {
			loaddlg.cancel();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// An error value of "0" means success: result code 1002 is set and the screen
					// finishes. The server message is shown as a toast whenever the reply parses,
					// and JSON errors are dropped with no feedback.
					if(jsonObject.getString("error").equals("0")){
						Intent intent=new Intent();
						UploadingReceiptString.this.setResult(1002,intent);
						UploadingReceiptString.this.finish();
					}					
					Toast.makeText(UploadingReceiptString.this,jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			} else {
				Toast.makeText(UploadingReceiptString.this, "网络故障，请先检查网络连接", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
