/*
 * Lets the user attach receipt images to an order, taken with the camera or picked from the
 * gallery, shows each as a thumbnail, and uploads them. Chosen images are appended to filePaths in
 * onActivityResult, and showImgs adds a tagged thumbnail that can be tapped to enlarge or
 * long-pressed to remove. The confirm button builds param (the order id) and files from filePaths,
 * then uploadPhoto runs CommitTaskPhoto, which reads both maps. On a server "error" of "0" the
 * activity returns result code 1002 and finishes.
 */
package com.king.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.TextView;
import android.widget.Toast;

import com.king.helper.ActionBarUtil;
import com.king.helper.CommonTools;
import com.king.helper.NetworkUtils;
import com.king.helper.UploadUtil;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UploadingReceiptFile extends Activity {

	/**
	 * Endpoint that CommitTaskPhoto posts param and files to.
	 */
	private static  String requestURL = "http://www.receipt-upload.example/up_receipt.php";
	
	/**
	 * Holds only "order_id", rebuilt on every confirm click and read by the background upload.
	 */
	private Map<String, String> param;  //参数
	
	/**
	 * Form key to image file, rebuilt from filePaths on every confirm click.
	 */
	private Map<String, File> files;
	
	/**
	 * Order id taken from the launching intent's "id" extra and sent as order_id.
	 */
	private String id;
	
	private String clienttelphone;
	
	private int receipt;
	
	private String clientname;
	
	private Button mcomit;
	
	/**
	 * Created in uploadPhoto and dismissed in onPostExecute whatever the outcome.
	 */
	ProgressDialog pd;
	
	String s;
	
	/**
	 * Paths of chosen images in the order they were added; showImgs tags each thumbnail with an
	 * entry of this list.
	 */
	private List<String> filePaths = new ArrayList<String>();
	
	
	
	//actionbar
	private TextView tv_main_actionbar;  //actionbar上面的文字
	private TextView tv_my_alter;   //actionbar上的确定
	private RelativeLayout RelativeLayout_my_back;   //返回按钮
	
	private ImageView iv_photo_add;  //添加照片
	private ImageView imgView;
	private AlertDialog dlg;
	private TextView camera_camera;  //拍照
	private TextView camera_phone; //相册
	/**
	 * Set when the user picks a source; getPhotopath and the camera branch of onActivityResult
	 * both append it, so both resolve to the same file.
	 */
	private String imageName; //图片名字
	/**
	 * Last decoded image; getView also displays it in the enlarged dialog.
	 */
	private Bitmap bitmap;
	private LinearLayout ll_imgs;
	
	private AlertDialog loaddlg;
	
	protected static final int GET_IMAGE_VIA_CAMERA = 0;
	
	//状态码
	private static final int PHOTO_REQUEST_GALLERY = 0xFF01;   //相册状态
    /**
     * Request codes that onActivityResult uses to tell gallery results from camera results.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 0XFF02; //拍照状态
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploading_receipt);
		 // initView runs after both the content layout and the action bar layout are applied, so
		 // its lookups can find views from either.
		 ActionBarUtil.setActionBarLayout(UploadingReceiptFile.this, getApplicationContext(), R.layout.actionbar_alter); 
		 
		 Intent intent = getIntent();
		 id = intent.getStringExtra("id");
		
		 initView();
		 // Must follow initView, because the listeners are attached to views that initView looks
		 // up.
		 initData();
	}

	private void initView (){
		iv_photo_add = (ImageView) findViewById(R.id.iv_photo_add);
		tv_my_alter = (TextView) findViewById(R.id.tv_my_alter);
		ll_imgs = (LinearLayout) findViewById(R.id.ll_imgs);
		tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
		tv_main_actionbar.setText("上传图片");
		RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);;
	}
	
	private void initData (){  
		// Both dialogs are created once and reused; their content is set each time they are shown.
		loaddlg = new AlertDialog.Builder(UploadingReceiptFile.this).create();  //加载进度
		dlg = new AlertDialog.Builder(UploadingReceiptFile.this).create();   //上传图片
		
		//点击返回
		RelativeLayout_my_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				UploadingReceiptFile.this.finish();				
			}
		});
		
    	//点击上传照片
    	iv_photo_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCustomAlertDialog ();
			}
		});
    	
    	
    	//点击确定
    	tv_my_alter.setOnClickListener(new OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				// Offline clicks only show a toast; no maps are built and nothing is uploaded.
 				if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
 					Toast.makeText(UploadingReceiptFile.this, "网络故障，请先检查网络连接",
 							Toast.LENGTH_SHORT).show();
 				} else if (filePaths.size() > 0) {
 						// Maps are rebuilt on every click, so images removed since the last
 						// attempt are not sent.
 						param = new HashMap<String, String>();
 						param.put("order_id",id);
 						
 					    files = new HashMap<String, File>();
 					    
 						for (int i = 0; i < filePaths.size(); i++) {
 							// The int addition runs before the string concatenation, so with
 							// receipt at its default 0 the third file gets the key "2".
 							files.put(receipt+i + "", new File(filePaths.get(i)));
 							Log.i("filePaths", filePaths.get(i));
 						}
 						// Called only after both maps are filled, because the task reads them as
 						// fields.
 						uploadPhoto();
 						Log.i("files", "!!!!!!!!!" + files.size());
 					
 					
				} else {
					Toast.makeText(UploadingReceiptFile.this, "请选择图片",
							Toast.LENGTH_SHORT).show();
				}
 				Log.i("filePaths", "------>" + filePaths.size());
 				for (int i = 0; i < filePaths.size(); i++) {
					Log.i("filePaths", filePaths.get(i));
				}
 			}
 		});
		
	}
	

	
	
	//上传图片
	protected void uploadPhoto() {
		   // Shown before the upload starts and cannot be dismissed by touching outside it.
		   pd = new ProgressDialog(UploadingReceiptFile.this);
		   pd.setCanceledOnTouchOutside(false);
		   pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
           pd.setMessage("上传进度"); 
           pd.show();

		 new Thread(){ 
			   public void run() {
					CommitTaskPhoto commitTaskPhoto= new CommitTaskPhoto();
					commitTaskPhoto.execute();
			   }
		}.start();
		
	}
	//上传图片
	private class CommitTaskPhoto extends AsyncTask<Void, Void, String> {


		@Override
		protected String doInBackground(Void... arg0) {
			// Stays null if the upload throws IOException, and onPostExecute reports a null result
			// as a network failure.
			String request = null;
			try {
				request = UploadUtil.postreceipt(getApplicationContext(), requestURL,
                        param, files);

				Log.i("request", request);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			return request;
		}
		@Override
		protected void onPostExecute(String result) {
			// Dismissed first, so the dialog closes on success, on a server error and on failure.
			pd.dismiss();
			if(result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Success sets result code 1002 with an empty intent and finishes; the
					// server's message is toasted in both cases.
					if(jsonObject.getString("error").equals("0")) {
						Intent intent = new Intent();
						setResult(1002, intent);
						finish();
					}
						Toast.makeText(UploadingReceiptFile.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					
				} catch (Exception e) {
				}
			} else {
				Toast.makeText(UploadingReceiptFile.this, "网络故障，请先检查网络连接", Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	
	
	//选择相册照片拍照
	private void showCustomAlertDialog () {
		// The dialog is shown before its window content is replaced with dialog_alert, and the
		// listeners are re-bound on every call.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_alert);
		
		//相册
		camera_phone= (TextView) window.findViewById(R.id.tv_content3);
		camera_phone.setText("相册");
		camera_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getNowTime();
				// The gallery path itself later comes from the media cursor, not from this name.
				imageName = getNowTime()+".png";
				Intent intent=new Intent(Intent.ACTION_PICK, null);
				// Asks for one image from external media; the result arrives as a content Uri.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);	
	            dlg.cancel();
			}
		});
		
		//照相机
		camera_camera= (TextView) window.findViewById(R.id.tv_content2);
		camera_camera.setText("拍照");
		camera_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// imageName must be set before cameraPhoto, because getPhotopath builds the output
				// file from it.
				imageName = getNowTime()+".png";
				cameraPhoto();
				dlg.cancel();
			}
		});
	}
	
	
	@SuppressLint("SimpleDateFormat") 
	private String getNowTime () {
		Date date = new Date(System.currentTimeMillis()); // 系统当前时间
		// Month, day, hour, minute, second, then milliseconds with at least two digits; 3 March
		// 14:05:09 and 45 ms gives "030314050945", while 345 ms adds a digit.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
		return dateFormat.format(date);
		
	}
	
    //=============================   拍照上传图片   ============================
    
    //调用相机拍照
    private void cameraPhoto () {
        //先验证手机是否有sdcard
        String status=Environment.getExternalStorageState();
        // Without mounted external storage no camera is started; only a toast is shown.
        if(status.equals(Environment.MEDIA_MOUNTED)){
                Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File dir=new File(getPhotopath ());
                Uri uri= Uri.fromFile(dir);
                // The camera writes the full image to this file, so onActivityResult reads it from
                // the path rather than from the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
        }else{
        Toast.makeText(this,"SD卡不可用！",Toast.LENGTH_SHORT).show();
    }


   }

    //拍下的图片的保存路径
    @SuppressLint("SimpleDateFormat") 
    private String getPhotopath ()
    {
        // mkdirs creates the folder if needed; its result is ignored, and it returns false when
        // the folder already exists.
        String path= Constants.SD_PATH+ "/heyehomework/";
        File file = new File(path);
        file.mkdirs();// 创建文件夹
        return path+imageName;
    }

	@Override
	@SuppressLint("SdCardPath")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results add nothing, but super is still called below.
		if (resultCode == RESULT_OK) {
		    switch (requestCode) {
		        case PHOTO_REQUEST_GALLERY:
		            if (resultCode == RESULT_OK && null != data) {
		                try {
		                	Uri selectedImage = data.getData();
		                	 // Resolves the content Uri to a file path by reading the DATA column
		                	 // of the first row.
		                	 Cursor cursor = getContentResolver().query(selectedImage,
		                	        new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		                	cursor.moveToFirst();
		                	String imageFilePath = cursor.getString(0);

		                	filePaths.add(imageFilePath);
		                	System.out.println("File path is----->" + imageFilePath);
		                	Log.i("imageFilePath", imageFilePath);
                            FileInputStream fis = new FileInputStream(imageFilePath);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Decodes at 1/16 of each side, 1/256 of the pixels; a 3200x2400 photo
                            // becomes 200x150.
                            options.inSampleSize = 16;
                         // 获取资源图片
                            bitmap = BitmapFactory.decodeStream(fis, null, options);
                            showImgs(bitmap, false);
                            fis.close();
		                    cursor.close();
		                } catch (FileNotFoundException e) {
		                    
		                   e.printStackTrace();
		                } catch (IOException e) {
		                    
		                    e.printStackTrace();
		                } catch (Exception e) {
		                	// Any other exception, such as a null cursor, shows a toast saying the
		                	// picture is too large.
		                	Toast.makeText(getBaseContext(), "你选择的图片太大", Toast.LENGTH_SHORT).show();
		                }
		            }
		            break;
		        case PHOTO_REQUEST_TAKEPHOTO:
		        	  try {
		                  BitmapFactory.Options options = new BitmapFactory.Options();
		                  options.inSampleSize = 16;
		                  // Reads the file the camera was told to write, decoded at the same 1/16
		                  // scale.
		                  bitmap = BitmapFactory.decodeFile(Constants.SD_PATH+  "/heyehomework/"+imageName, options);
		                  // Added before showImgs, which tags the thumbnail with an entry of
		                  // filePaths.
		                  filePaths.add(Constants.SD_PATH+  "/heyehomework/"+imageName);
		                  showImgs(bitmap, true);
		                  
		              } catch (Exception e) {
		              }
		            break;
		    }
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	//压缩图片
    private Bitmap compressionBigBitmap (Bitmap bitmap, boolean isSysUp) {
    	   // Stays 0 for a portrait camera image, so the size check below skips scaling and
    	   // returns the bitmap unrotated.
    	   int width = 0;
           Matrix matrix = new Matrix();
           // Camera images are rotated only when landscape and are scaled by their short side;
           // gallery images are scaled by their original width.
           if (isSysUp) {
        	   if (bitmap.getWidth() > bitmap.getHeight()) {
        		   matrix.setRotate(90);
        		   width = bitmap.getHeight();
        	   }
           } else {
        	   width = bitmap.getWidth();
        	   if (bitmap.getWidth() > bitmap.getHeight()) {
        		   matrix.setRotate(90);
        	   }
           }
           // Scales the chosen side to 200 pixels; a 250x188 landscape camera image gives 200/188,
           // about 1.064, and after rotation is about 200x266.
           if (width > 50) {
        	   float scaleWidth;
               scaleWidth= 200f/width;
               System.out.println("缩放比例---->" + scaleWidth);
               matrix.postScale(scaleWidth, scaleWidth);
               Bitmap bitmapTemp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
               int widthTemp = bitmapTemp.getWidth();
               int heightTemp = bitmapTemp.getHeight();
               Log.i("sample.dev", "压缩后的宽高----> width: "+heightTemp+" height:"+widthTemp);
               return bitmapTemp;
           }
        // Images whose chosen side is 50 pixels or less are returned as decoded.
        return bitmap;
    }
	
    /**
     * Index into filePaths used to pick each new thumbnail's tag.
     */
    private int imageCount = 0;
	private void showImgs (Bitmap bitmap, boolean isSysUp) {
		// Counted before the new thumbnail is added; adding the fifth image, when four exist,
		// hides the add button.
		if(ll_imgs.getChildCount() > 3){
			iv_photo_add.setVisibility(View.INVISIBLE);
		}else{
			iv_photo_add.setVisibility(View.VISIBLE);
		}	
		final ImageView im = new ImageView (UploadingReceiptFile.this);    
		// Each thumbnail gets its own full-screen dialog, showing the bitmap decoded at creation
		// time.
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
		imgView = getView();
	    dialog.setContentView(imgView);
	    Bitmap _bitmap = compressionBigBitmap(bitmap, isSysUp);
	    im.setPadding(5, 0, 0, 0);
	    im.setImageBitmap(_bitmap);
	    // The tag links the view back to its path so a long press can find it.
	    im.setTag(filePaths.get(imageCount));
	    RelativeLayout rl=new RelativeLayout(this);
	    rl.addView(im);
	    imageCount ++;
	    // Each thumbnail container is one sixth of the screen width wide.
	    rl.setLayoutParams(new RelativeLayout.LayoutParams( CommonTools.getScreenWidth(getApplication()) *1/6, RelativeLayout.LayoutParams.WRAP_CONTENT ));
	    ll_imgs.addView(rl);
	    
	    //点击隐藏
	    imgView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				  dialog.dismiss();
				
			}
		});
	    
	    //点击显示
	    im.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.show();
			}
		});
	    
	    //长按删除，隐藏
	    im.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				// 回收bitmap
	    		BitmapDrawable bitmapDrawable = (BitmapDrawable) im.getDrawable();
	    		// Recycles the thumbnail's bitmap before its views are removed, skipping it if it
	    		// is already recycled.
	    		if(bitmapDrawable != null) {
	    			if(!bitmapDrawable.getBitmap().isRecycled()){				
	    				bitmapDrawable.getBitmap().recycle();
	    			}
	    		}
	    		rl.removeView(im);
	    		ll_imgs.removeView(rl);
	    		for (int i = 0; i < filePaths.size(); i++) {
					if(filePaths.get(i) == im.getTag()){
						filePaths.remove(i);
					}
				}
	    		imageCount--;
	    		// After any removal the add button is shown again.
	    		iv_photo_add.setVisibility(View.VISIBLE);
				return true;
			}
		});
	}

	
   //显示图片
   private ImageView getView(){
        // Fills the dialog and shows the current value of the bitmap field.
        ImageView imgView=new ImageView(this);
        imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        imgView.setImageBitmap(bitmap);
        return imgView;
 }
	
	//显示加载进度
	private void showLoadAlertDialog () {
		// Blocks dismissal by outside touch; the window content is set after show, as in
		// showCustomAlertDialog.
		loaddlg.setCanceledOnTouchOutside(false);
		loaddlg.show();
		Window window = loaddlg.getWindow();
		window.setContentView(R.layout.progressbar);
		TextView tv_progress = (TextView) window.findViewById(R.id.tv_progress);
		tv_progress.setText("上传中...");
	}
	
}
