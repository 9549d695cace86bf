/*
 * Lets the user edit their own person card and avatar, then saves the card to the server. The card
 * arrives as the "personCard" intent extra, is copied into the form in processLogic, and is
 * written back field by field when the save button passes validation. The avatar comes either from
 * the camera or from the gallery followed by a square crop; onActivityResult receives each result,
 * and uploadFile compresses the image, uploads it and refreshes the local avatar cache.
 * captureImagePath and galleryFilePath carry the target file from the launching method to
 * onActivityResult, and they survive recreation through the saved instance state.
 */
package com.cydetia.customer.contact.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseMActivity;
import com.cydetia.customer.base.constant.GlobalConstants;
import com.cydetia.customer.callback.impl.AvatorShowCallback;
import com.cydetia.customer.model.ContactBean;
import com.cydetia.customer.service.CydeTiaCustomerService;
import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.customer.util.ArrayUtil;
import com.cydetia.customer.util.AttachLoadUtil;
import com.cydetia.customer.util.ImageCacheUtil;
import com.cydetia.customer.util.MImageUtil;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.customer.util.ScreenUtil;
import com.cydetia.customer.util.ShowMessage;
import com.cydetia.customer.util.ToastUtil;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.person.MPersonCard;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/***
 * 
 * 名  称：PersonInfoEditActivity.java
 * 描  述：编辑我的名片
 */
public class PersonInfoEditActivity extends BaseMActivity implements
		View.OnClickListener {

	private RelativeLayout head_layout;
	private TextView head_text;
	private ImageButton head_leftbtn;
	private Button head_rightbtn;

	/**
	 * Form fields in the order the save handler checks them; each field maps to one MPersonCard
	 * property.
	 */
	EditText edit_name, edit_company, edit_bumen, edit_zhiwei,
			edit_shouji, edit_dianhua, edit_youxiang, edit_dizhi,
			edit_jianjie;

	Animation showAction;
	Animation hideAction;

	CydeTiaCustomerService djcService = null;
	private ImageView head_img;
	/**
	 * The card received in the intent; the save handler edits it in place, and its person ID also
	 * names the cached avatar file and its cache key.
	 */
	private MPersonCard personCard;

	// 照相机拍照得到的图片
	private File captureImagePath;

	// 裁剪后的图片路径
	private File galleryFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// 拍照、裁剪时本界面可能被重建：取回保存的文件路径
		if (savedInstanceState != null) {
			// getSerializable returns null when the key was never stored, so after recreation a
			// field can still be null if no capture or crop had started.
			captureImagePath = (File) savedInstanceState.getSerializable("captureImagePath");
			galleryFilePath = (File) savedInstanceState.getSerializable("galleryFilePath");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The paths must outlive recreation because onActivityResult checks the files they name,
		// and the camera or crop screen may replace this one for a while.
		outState.putSerializable("captureImagePath", captureImagePath);
		outState.putSerializable("galleryFilePath", galleryFilePath);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_person_info_edit);
	}

	@Override
	protected void getView() {
		head_layout = (RelativeLayout) findViewById(com.cydetia.customer.R.id.head_layout);
		head_text = (TextView) head_layout.findViewById(com.cydetia.customer.R.id.head_text);
		head_leftbtn = (ImageButton) head_layout.findViewById(com.cydetia.customer.R.id.head_leftbtn);
		head_rightbtn = (Button) head_layout.findViewById(com.cydetia.customer.R.id.head_rightbtn);

		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_company = (EditText) findViewById(R.id.edit_company);
		edit_bumen = (EditText) findViewById(R.id.edit_bumen);
		edit_zhiwei = (EditText) findViewById(R.id.edit_zhiwei);
		edit_shouji = (EditText) findViewById(R.id.edit_shouji);
		edit_dianhua = (EditText) findViewById(R.id.edit_dianhua);
		edit_youxiang = (EditText) findViewById(R.id.edit_youxiang);
		edit_dizhi = (EditText) findViewById(R.id.edit_dizhi);
		edit_jianjie = (EditText) findViewById(R.id.edit_jianjie);

		head_img = (ImageView) findViewById(R.id.head_img);
	}

	@Override
	protected void setView() {
		head_text.setText("编辑我的名片");
		head_leftbtn.setVisibility(View.VISIBLE);
		head_rightbtn.setVisibility(View.VISIBLE);
		head_rightbtn.setText("保存");

		// Keeps the keyboard hidden when the screen opens, even though the form is made of
		// EditTexts.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		showAction = AnimationUtils.loadAnimation(this, R.anim.my_animation);
		showAction.setDuration(500);
	}

	@Override
	protected void processLogic() {
		djcService = new CydeTiaCustomerService(mContext);
		// getSerializableExtra returns null when the extra is absent, and the try block below then
		// catches the resulting exception.
		personCard = (MPersonCard) this.getIntent().getSerializableExtra(
				"personCard");
		// A failure here is only printed, so the form may be left partly filled.
		try {
			edit_name.setText(personCard.getPersonName());
			// Company, department, position, address and biography go through StringUtil.oppHTML
			// before they are shown, while name, phones and email are shown as stored.
			edit_company.setText(StringUtil.oppHTML(personCard
					.getCompanyName()));
			edit_bumen.setText(StringUtil.oppHTML(personCard.getDepartment()));
			edit_zhiwei.setText(StringUtil.oppHTML(personCard.getPosition()));
			edit_shouji.setText(personCard.getMobile());
			edit_dianhua.setText(personCard.getOfficePhone());
			edit_youxiang.setText(personCard.getEmail());
			edit_dizhi.setText(StringUtil.oppHTML(personCard
					.getOfficeAddress()));
			edit_jianjie
					.setText(StringUtil.oppHTML(personCard.getBiography()));
			// A non-null return is shown at once with rounded corners; with a null return,
			// head_img is left to the loader and AvatorShowCallback.
			Bitmap headnetbitmap = AttachLoadUtil.loadAvatarDrawable(mContext,
					personCard.getPersonID(), "1",
					head_img, 0,
					new AvatorShowCallback(this, 100));
			if (headnetbitmap != null) {
				head_img.setImageBitmap(AttachLoadUtil.toRoundCorner(mContext,
						headnetbitmap, 100));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void setListener() {
		head_leftbtn.setOnClickListener(this);
		head_rightbtn.setOnClickListener(this);
		head_img.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		// Tapping the avatar opens the photo source menu, the left header button closes the screen
		// without saving, and the right header button validates and saves.
		switch (v.getId()) {
		case R.id.head_img:
			showDialog();
			break;
		case R.id.head_leftbtn:
			finish();
			break;
		case R.id.head_rightbtn:
			// 保存人物名片的逻辑
			// 首先判断数据是否合法
			try {
				// 不为空的数据的验证
				if (StringUtil.isEmpty(edit_company.getText().toString())
						|| StringUtil.isEmpty(edit_bumen.getText().toString())
						|| StringUtil.isEmpty(edit_zhiwei.getText().toString())
						|| StringUtil.isEmpty(edit_shouji.getText().toString())
						|| StringUtil.isEmpty(edit_name.getText().toString())
						|| StringUtil.isEmpty(edit_youxiang.getText()
								.toString())) {
					ToastUtil.showMessage(mContext, "带*内容为必填项，不能为空");
					return;
				}
				// 公司名称
				if (edit_company.getText().toString().toCharArray().length > 100) {
					ShowMessage.ShowToast(mContext, "公司的最大长度是100个字符，请重新输入");
					return;
				} else {
					// 保存公司名
					personCard.setCompanyName(edit_company.getText().toString());
				}
				// 部门名称
				if (edit_bumen.getText().toString().toCharArray().length > 20) {
					ShowMessage.ShowToast(mContext, "部门的最大长度是20个字符，请重新输入");
					return;
				} else {
					personCard.setDepartment(edit_bumen.getText().toString());
				}
				// 职位名称
				if (edit_zhiwei.getText().toString().toCharArray().length > 20) {
					ShowMessage.ShowToast(mContext, "职位的最大长度是20个字符，请重新输入");
					return;
				} else {
					personCard.setPosition(edit_zhiwei.getText().toString());
				}
				// 地址的名称
				if (edit_dizhi.getText().toString().toCharArray().length > 100) {
					ShowMessage.ShowToast(mContext, "地址的最大长度是100个字符，请重新输入");
					return;
				} else {
					// 保存地址名称
					personCard.setOfficeAddress(edit_dizhi.getText().toString());
				}
				// The office phone is optional. An empty field (length 0) passes, 1 to 6 chars are
				// rejected, 7 to 20 pass, and 21 or more are rejected; for example, "12345" is
				// rejected because its length is 5.
				int dianhua_length = edit_dianhua.getText().toString()
						.toCharArray().length;
				// 电话的验证
				if (dianhua_length > 20
						|| (dianhua_length < 7 && dianhua_length > 0)) {
					ShowMessage.ShowToast(mContext, "电话的长度为7-20个字符，请重新输入");
					return;
				} else {
					personCard.setOfficePhone(edit_dianhua.getText().toString());
				}
				// 手机
				if (edit_shouji.getText().toString().toCharArray().length > 11) {
					ShowMessage.ShowToast(mContext, "手机的最大长度是11个字符，请重新输入");
					return;
				} else {
					// 保存手机
					personCard.setMobile(edit_shouji.getText().toString());
				}
				// 邮箱的验证
				if (edit_youxiang.getText().toString().toCharArray().length > 100) {
					ShowMessage.ShowToast(mContext, "邮箱的长度限制是100个字符，请重新输入");
					return;
				} else {
					// 保存邮箱
					personCard.setEmail(edit_youxiang.getText().toString());
				}
				// 姓名
				if (edit_name.getText().toString().toCharArray().length > 20) {
					ShowMessage.ShowToast(mContext, "姓名的长度限制为20个字符，请重新输入");
					return;
				} else {
					// 保存姓名
					personCard.setPersonName(edit_name.getText().toString());
				}
				// 简介
				if (edit_jianjie.getText().toString().toCharArray().length > 1000) {
					ShowMessage.ShowToast(mContext, "简介的长度限制为1000个字符，请重新输入");
					return;
				} else {
					// 简介
					personCard.setBiography(edit_jianjie.getText().toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The save is asynchronous and runs only after every check has passed or the try block
			// has ended.
			ServiceFactory.getPersonService(mContext).savePersonCard(
					personCard, new DefaultDataCallbackHandler<Void, Void, Boolean>(
							errorHandler) {
						@Override
						public void onSuccess(Boolean result) {
							super.onSuccess(result);
							// false: the server refused the card, and the screen stays open
							if (!result) {
								ShowMessage.ShowToast(PersonInfoEditActivity.this.mContext, "保存失败");
								return;
							}
							ShowMessage.ShowToast(PersonInfoEditActivity.this.mContext, "保存成功");
							// After a successful save, the cached "person_role" is set to the
							// normal user type before the screen closes.
							CacheUserData.keepInt(
									PersonInfoEditActivity.this.mContext,
									"person_role", GlobalConstants.USER_TYPE_NORMAL);
							PersonInfoEditActivity.this.finish();
						}
					});

			break;
		default:
			break;
		}
	}

	/***
	 * 显示对话，弹出拍照和相册
	 */
	private void showDialog() {
		// The list position the user taps indexes choiceBeans, and the bean's type picks the
		// action: 1 camera, 2 gallery, 0 cancel.
		final List<ContactBean> choiceBeans = new ArrayList<ContactBean>();
		choiceBeans.add(new ContactBean("拍照", "", 1));
		choiceBeans.add(new ContactBean("相册", "", 2));
		choiceBeans.add(new ContactBean("取消", "", 0));

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("操作");
		// 列表显示菜单
		builder.setItems(ArrayUtil.listContactToArray(choiceBeans),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						ContactBean bean = choiceBeans.get(item);
						switch (bean.type) {
						case 0:
							dialog.dismiss();
							break;
						case 1:
							openCapture();
							break;
						case 2:
							openGallery();
							break;

						default:
							break;
						}
						// Every choice ends with the dialog dismissed, whether or not the case
						// already dismissed it.
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/***
	 * 处理onActivityResult事件
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is never checked, so each branch decides success by what it finds: a written
		// file or a returned Uri.
		switch (requestCode) {
		// 拍照返回结果
		case GlobalConstants.REQUEST_CAPTURE:
			// captureImagePath is assigned in openCapture before request 2 starts (and kept in the
			// instance state should the screen be recreated meanwhile). The camera
			// writes its full image to that file through EXTRA_OUTPUT, so the file existing is
			// what marks a completed capture.
			if (captureImagePath.exists()) {
				// 得到缩略图，然后上传保存到服务器上,并且显示在更换头像上
				uploadFile(head_img, captureImagePath.getAbsolutePath());
			} else {
				// No file means the capture was cancelled or failed, and this return skips the
				// super call at the end.
				return;
			}
			break;
		// 相册返回结果
		case GlobalConstants.REQUEST_GALLERY:
			// A cancelled pick delivers no Intent, and this return also skips the super call.
			if (data == null) {
				return;
			}
			Uri selectedImage = data.getData();
			if (selectedImage != null) {
				// create the action to cut the selected image and save it
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(selectedImage, "image/*");
				intent.putExtra("crop", "true");
				// Equal aspect values make the crop square, and the output is scaled to 144 by 144
				// pixels.
				intent.putExtra("aspectX", 144);
				intent.putExtra("aspectY", 144);
				intent.putExtra("outputX", 144);
				intent.putExtra("outputY", 144);
				intent.putExtra("scale", true);
				// The file is named after the current time in milliseconds, so each crop writes a
				// new file.
				galleryFilePath = new File(SDCardUtil.UPLOAD_PICTURE_DIR_BIG,
						System.currentTimeMillis() + ".jpg");
				Uri imageUri = Uri.fromFile(galleryFilePath);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", true);
				// With return-data false the crop writes only to the EXTRA_OUTPUT file, which is
				// why the result branch reads galleryFilePath and not the returned Intent.
				intent.putExtra("return-data", false);
				// Request code 6 is a literal that must match the case label below, which handles
				// the crop result.
				startActivityForResult(intent, 6);
			}
			break;

		// 裁剪返回结果
		case 6:
			// galleryFilePath was set in the code 3 branch just before the crop started (and kept in
			// the instance state), and the crop writes its output there.
			if (galleryFilePath.exists() && galleryFilePath.canRead()) {
				uploadFile(head_img, galleryFilePath.getAbsolutePath());
			} else {
				ToastUtil.showMessage(mContext, "选择文件失败");
			}
			break;
		default:
			break;
		}
		// Only the branches that end with break reach this call.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 压缩图片并上传为头像，成功后显示并缓存
	 */
	private void uploadFile(final ImageView iv, String path) {

		// 获取图片路径
		final String uploadFilePath = SDCardUtil.UPLOAD_PICTURE_DIR_SMALL
				+ System.currentTimeMillis() + ".jpg";
		// The source image is reduced into a new time-named file in the small upload directory; a
		// false return aborts before any network call.
		if (!MImageUtil.getSmallerImage(path, uploadFilePath)) {
			ShowMessage.ShowToast(this, "文件上传失败，请稍后再试");
			return;
		}
		// 异步上传图片到服务器
		ServiceFactory.getAttachService(mContext).uploadAvatar(
				uploadFilePath,
				new DefaultDataCallbackHandler<Void, Void, String>(errorHandler) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							// The bitmap shown and cached is taken from the compressed file, not
							// the original, as a 144-pixel centered square.
							Bitmap loadimg = ImageCacheUtil
									.centerSquareScaleBitmap(
											uploadFilePath,
											ScreenUtil.getScreenWidth(mContext),
											ScreenUtil
													.getScreenHeight(mContext),
											144);
							iv.setImageBitmap(AttachLoadUtil.toRoundCorner(
									mContext, loadimg, 100));
							// 将小头像部分保存到小头像缓存中
							File smallfile = new File(SDCardUtil.AVATAR_SMALL_DIR,personCard.getPersonID()
											+ ".jpg");
									smallfile.deleteOnExit();
									FileUtil.saveBitmapToFile(loadimg, smallfile);
									// The shared in-memory cache is updated only when it already
									// exists, and it holds a soft reference that the system may
									// clear under memory pressure.
									if (AttachLoadUtil.avatar_small_cache != null) {
										AttachLoadUtil.avatar_small_cache.put(personCard.getPersonID(),
												new SoftReference<Bitmap>(loadimg));
									}
									// 删除上传用的临时图片
									File bigfile = new File(uploadFilePath);
									bigfile.deleteOnExit();
									ShowMessage.ShowToast(PersonInfoEditActivity.this.mContext, "上传成功");
										} catch (Exception e) {
						// Any failure while decoding, displaying or caching lands here, even
						// though the upload itself already succeeded.
						ShowMessage.ShowToast(PersonInfoEditActivity.this.mContext, "上传失败，请稍后再试");
					}
				}
					});
	}
	/***
	 * 
	 * 获取相册的图片
	 */
	private void openGallery() {
		// The gallery opens only when the upload directory can be made or already exists;
		// otherwise only a toast appears.
		if (!SDCardUtil.mkUploadDir()) {
			ToastUtil.showMessage(mContext, "SD卡不可用");
		} else {
			Intent selectIntent = new Intent(Intent.ACTION_PICK, null);
			selectIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(selectIntent, GlobalConstants.REQUEST_GALLERY);
		}
	}

	/****
	 * 
	 * 拍照
	 */
	private void openCapture() {
		if (!SDCardUtil.mkUploadDir()) {
			ToastUtil.showMessage(mContext, "SD卡不可用");
		} else {
			Intent captureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The path is assigned before the camera starts, so onActivityResult can test whether
			// the camera wrote to it.
			captureImagePath = new File(new File(SDCardUtil.getSaveDir()),
					FileUtil.createFileName());
			Uri u = Uri.fromFile(captureImagePath);
			// EXTRA_OUTPUT makes the camera write the full image to this file rather than return a
			// thumbnail in the result Intent.
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			startActivityForResult(captureIntent, GlobalConstants.REQUEST_CAPTURE);
		}
	}

}
