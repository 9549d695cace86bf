/*
 * Lets the user take a photo or choose one from the gallery, then hands back a smaller copy of it.
 * A button click starts the camera or the picker with a request code. onActivityResult matches
 * that code and writes a reduced image into SDCardUtil.UPLOAD_PICTURE_DIR_SMALL through
 * MImageUtil.getSmallerImage. It then returns that copy's path as the "picPath" extra with
 * RESULT_OK and finishes. The camera branch depends on capturePath being set at launch and kept
 * across recreation by the instance-state methods.
 */
package com.cydetia.customer.activity.attach;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseMActivity;
import com.cydetia.customer.util.FileUtil;
import com.cydetia.customer.util.MImageUtil;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.customer.util.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * 1.从相机获取图片
 * 2.从系统相册获取图片
 */
public class CheckPictureActivity extends BaseMActivity {
	
	private Button from_camera;
	private Button from_photo;
	private Button from_cancel;
	
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult: the
     * camera uses PHOTOHRAPH and the gallery uses PHOTOZOOM.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    
    /**
     * Full path the camera is told to write to; it is set when the camera starts and read back
     * when its result arrives.
     */
    public String capturePath;
    
    Intent intent = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_check_picture);
	}

	@Override
	protected void getView() {
		from_camera = (Button) findViewById(R.id.from_camera); 
		from_photo = (Button) findViewById(R.id.from_photo);
		from_cancel = (Button) findViewById(R.id.from_cancel);
	}

	@Override
	protected void setView() {
		intent = getIntent();
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		from_camera.setOnClickListener(this);
		from_photo.setOnClickListener(this);
		from_cancel.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		// This check runs before the switch, so if the upload directory can't be made, every
		// button, cancel included, only shows the storage toast.
		if(SDCardUtil.mkUploadDir() == false){
			ToastUtil.showMessage(mContext, "请检查你的存储卡");
			return;
		}
		switch (v.getId()) {
			case R.id.from_camera:
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The capture goes straight to this file via EXTRA_OUTPUT, so the photo is later
				// read from this path rather than from the result intent.
				capturePath = SDCardUtil.getSaveDir() + FileUtil.createFileName();
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
				startActivityForResult(intentFromCapture, PHOTOHRAPH);
				break;
			case R.id.from_photo:
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
				intentFromGallery.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(intentFromGallery, PHOTOZOOM);
				break;
			case R.id.from_cancel:
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch (requestCode) {
	    case NONE:
	    	return;
	    case PHOTOHRAPH:
	    	// Success is judged by whether the file exists at capturePath, not by resultCode; when
	    	// it is missing, the failure toast shows and the activity stays open.
	    	File picture = new File(capturePath);
	     	if(!picture.exists()){
	             ToastUtil.showMessage(mContext, "添加失败");
	     		return;
	     	}
	    	String imgName = FileUtil.createFileName();
	     	String picPath = SDCardUtil.UPLOAD_PICTURE_DIR_SMALL + imgName;
	     	if(!MImageUtil.getSmallerImage(capturePath, picPath)){
	             ToastUtil.showMessage(mContext, "添加失败");
	     		return;
	     	}
	     	// The camera may return no intent, so one is created to carry the path back.
	     	if(data == null){
	     		data = new Intent();	     		
	     	}
	     	data.putExtra("picPath", picPath);
        	setResult(RESULT_OK, data);
        	finish();
	    	break;
	    case PHOTOZOOM:
	    	if(data==null){
	    		data = new Intent();
	    	}
	    	//压缩文件的路径
	     	String picPath2 = SDCardUtil.UPLOAD_PICTURE_DIR_SMALL + FileUtil.createFileName();
	     	// With no data URI, the copy and setResult are skipped and the activity only finishes.
	     	Uri uri = data.getData();
	        if (uri != null) {
	        	  ContentResolver cr = mContext.getContentResolver();
	        	  try {		  
		               //查询选择图片 
		               Cursor cursor = cr.query(
		                 uri, 
		                 null,
		                 null, 
		                 null, 
		                 null); 
		               //没找到选择图片时直接使用uri路径
		               if (null == cursor) { 
		            	   // If that path holds no usable image, the IOException lands in the
		            	   // catch below.
		            	   if (!MImageUtil.getSmallerImage(uri.getPath(), picPath2)) {
		            		   throw new IOException("no picture at " + uri);
		            	   }
		               }else{
			               try {
				               //光标移动至开头 获取图片路径 
				               cursor.moveToFirst();
				               // Reads the path from the first row's MediaStore DATA column; an
				               // empty cursor or a missing column throws and is caught below like
				               // any other failure.
				               String originPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));			
				               if (!MImageUtil.getSmallerImage(originPath, picPath2)) {
					               throw new IOException("no picture at " + originPath);
				               }
			               } finally {
				               cursor.close();
			               }
		               }
	        	  }catch (Exception e) {
	        	    // Any failure while resolving or shrinking ends here without setResult or
	        	    // finish, so the chooser stays open for another try.
	        	    Toast.makeText(this, "选择文件失败", Toast.LENGTH_SHORT).show();
	        	    return;
	        	  }
	     		data.putExtra("picPath", picPath2);
	        	setResult(RESULT_OK, data);
	        }
	        finish();
            break;
	    default:
	    	break;
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// capturePath is saved so that a camera result still finds its file if the activity is
		// recreated while the camera app is in front.
		if(outState != null){
			outState.putString("capturePath", capturePath);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null){
			capturePath = savedInstanceState.getString("capturePath");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
}
