/*
 * Shows the picture attachments passed in the intent as a swipeable full-screen gallery. It starts
 * at the given position and has a page counter and a save button for the current page.
 * SamplePagerAdapter builds each page by asking AttachLoadUtil.loadPictureFilePath for a local
 * file; it shows the file at once or waits for the download callbacks. Once a local file is known,
 * it is written back into that page's MAttachment, and save and open read it from there, so they
 * do nothing until the current page's picture has loaded. Tapping the picture or pressing back
 * closes the screen with no transition animation.
 */
package com.cydetia.customer.activity.attach;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseMActivity;
import com.cydetia.customer.callback.IAttachShowCallback;
import com.cydetia.customer.util.AttachLoadUtil;
import com.cydetia.customer.util.FileUtil;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.customer.util.StringUtil;
import com.cydetia.customer.util.ToastUtil;
import com.cydetia.customer.widget.MViewPager;
import com.cydetia.customer.widget.lib.PhotoView;
import com.cydetia.customer.widget.lib.PhotoViewAttacher;
import com.cydetia.mobile.android.framework.Exception.SDCardNoFoundException;
import com.cydetia.mobile.esn.model.attachment.MAttachment;

import java.io.File;
import java.util.List;

/**
 * 大图预览卷
 */
public class ImageActivity extends BaseMActivity implements View.OnClickListener{

	/**
	 * Community ID from the intent, passed to every picture load; ImageLocalActivity does not add
	 * this extra, so it is null when the viewer is opened from there.
	 */
	private String mCommunityID;
	private int mPosition;
	/**
	 * Deserialized from the intent; its file paths are filled in as pages load.
	 */
	private List<MAttachment> listAttachment;
    private MViewPager mViewPager;
	private ImageButton head_leftbtn;
	private Button head_rightbtn;
	private TextView head_text;
	private TextView image_num;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_image);
	}

	@Override
	protected void getView() {
		mViewPager = (MViewPager) findViewById(R.id.mViewPager);
		head_leftbtn = (ImageButton) findViewById(R.id.head_leftbtn);
		head_text = (TextView) findViewById(R.id.head_text);
		head_rightbtn = (Button) findViewById(R.id.head_rightbtn);
		image_num =(TextView) findViewById(R.id.image_num);
	}

	@Override
	protected void setView() {
		head_rightbtn.setText("保存");
		head_text.setText("图片");
		head_rightbtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
		head_leftbtn.setOnClickListener(this);
		head_rightbtn.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int currentItem) {
				// Pages are zero-based, so page 0 of 5 shows as 1/5.
				image_num.setText((currentItem+1)+"/"+listAttachment.size());
			}
			
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void processLogic() {
		Intent intent = getIntent();		
		listAttachment = (List<MAttachment>)intent.getSerializableExtra("listAttach");
		// The label starts at the page opened (setCurrentItem below runs before the page
		// listener is set); later page changes update it in onPageSelected.
		image_num.setText((intent.getIntExtra("position", 0)+1)+"/"+listAttachment.size());
		
		mPosition = intent.getIntExtra("position", 0);
		mCommunityID = intent.getStringExtra("mCommunityID");

		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setCurrentItem(mPosition);
	}
	
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		
		case R.id.head_leftbtn:	//返回
			finish();
			break;
			
		case R.id.head_rightbtn://保存
			// Saves the picture on the visible page into the save directory under a newly created
			// name, not under its attachment name.
			int currentItem = mViewPager.getCurrentItem();
			MAttachment pic = listAttachment.get(currentItem);
			if(pic.getFilePath() != null){
				try {
					boolean isSaved = FileUtil.copyFile(pic.getFilePath(),
							SDCardUtil.getSaveDir(), FileUtil.createFileName());
					if (isSaved) {
						ToastUtil.showImageToast(mContext, "保存成功，请到存储卡customer_open目录下查看",
								R.drawable.prompt_success, 3);
					} else {
						ToastUtil.showImageToast(mContext, "保存失败",
								R.drawable.prompt_error, 3);
					}
				} catch (SDCardNoFoundException e) {
					e.printStackTrace();
					ToastUtil.showImageToast(mContext, "请检查你的内存卡", R.drawable.prompt_error, 3);
				}
			}
			break;
			
		// Opens the current picture in an external viewer with the same checks as saving: a null
		// path or a missing file does nothing, and a failed start shows an error toast.
		case R.id.button_open:	//打开
			int currentItem2 = mViewPager.getCurrentItem();
			MAttachment pic2 =listAttachment.get(currentItem2);
			if (pic2.getFilePath() != null) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				File file = new File(pic2.getFilePath());
				if (file.exists()) {
					try {
						String type = FileUtil.getMIMEType(file);
						intent.setDataAndType(Uri.fromFile(file), type);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showImageToast(mContext, "打开失败", R.drawable.prompt_error, 3);
					}
				}
			}
			break;
			
		default:
			break;
		}
	}
	
	class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return listAttachment.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			View page = View.inflate(mContext, R.layout.adapter_image_big, null);
			final PhotoView photoView = (PhotoView)page.findViewById(R.id.photoview);
			final TextView progressTV = (TextView)page.findViewById(R.id.progressTV);
			
			// The position tag lets onAttachLoaded check that the view it receives belongs to this
			// page before drawing into it.
			photoView.setTag(position);
			
			//设置原图(判断是否存在大图)
			String filePath = AttachLoadUtil.loadPictureFilePath(ImageActivity.this, 
					listAttachment.get(position).getFileID(), 
					listAttachment.get(position).getFilePath(),
					mCommunityID,
					photoView,
					new IAttachShowCallback() {	
						@Override
						public void onProgressUpdate(Integer progress) {	//bytesRatio
							if (progress != null) {
								// A value of 1000 or more means loading is done and hides the
								// label; smaller values are shown as a percentage, e.g. 42 becomes
								// "42%".
								if (progress >= 1000) {
									progressTV.setVisibility(View.GONE);
								} else {
									progressTV.setText(progress+"%");
								}
							}
						}
						
						@Override
						public void onAttachLoaded(View view, String smallPath) {
							Integer viewPosition = (Integer) view.getTag();
							if (viewPosition != null 
									&& viewPosition == position 
									&& !StringUtil.isEmpty(smallPath)) {
								photoView.setImageBitmap(BitmapFactory.decodeFile(smallPath));
								// Storing the path lets save and open work for this page without
								// loading it again.
								listAttachment.get(position).setFilePath(smallPath);
							}
						}
						
						@Override
						public void onAttachError(View v, String errInfo) {
							// An empty error text is ignored, so only errors that carry a message
							// produce a toast.
							if(!StringUtil.isEmpty(errInfo)){
								ToastUtil.showMessage(mContext, errInfo);
							}
						}
					});
			
			// A non-empty return means the file is already local, so it is recorded and shown at
			// once and the progress label is hidden; nothing is drawn if the activity is already
			// finishing.
			if(!ImageActivity.this.isFinishing()){
				if(photoView != null && !StringUtil.isEmpty(filePath)){
					try {
						listAttachment.get(position).setFilePath(filePath);
						photoView.setImageBitmap(BitmapFactory.decodeFile(filePath));
						progressTV.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			}
			
			//set OnViewTapListener  before ViewPager.addView(...)
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					ImageActivity.this.finish();
					ImageActivity.this.overridePendingTransition(0, 0);
				}
			});
			
			// The page fills the pager; destroyItem removes this same view, and isViewFromObject
			// matches it by identity.
			container.addView(page, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back event closes the screen; held-down repeats and every other key
		// return false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.finish();
			this.overridePendingTransition(0, 0);
			result = true;
		}
		return result;
	}
}
