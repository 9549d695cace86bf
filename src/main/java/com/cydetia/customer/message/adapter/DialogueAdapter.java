/*
 * Binds a chat conversation's messages to list rows. It picks an incoming or outgoing layout by
 * message type and fills each row with the sender avatar, an optional time label, text, image
 * thumbnails, one voice clip and portal cards. getView splits each message's attachments by file
 * type and wires click and long-click listeners that open profiles, portals or files, or play
 * voice. Voice playback is shared adapter state: one MediaPlayer, a Timer with its TimerTask, and
 * the current AudioAnimationHandler, so starting a clip ends the previous clip's animation. A clip
 * plays from its local path when one is set, otherwise after AttachLoadUtil fetches it by file ID.
 */
package com.cydetia.customer.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.attach.FileActivity;
import com.cydetia.customer.activity.attach.ImageShow;
import com.cydetia.customer.activity.message.ItemOnLongClickListener;
import com.cydetia.customer.activity.message.PortalDetailActivity;
import com.cydetia.customer.adapter.SmallImageAdapter;
import com.cydetia.customer.callback.IAttachShowCallback;
import com.cydetia.customer.callback.impl.AvatorShowCallback;
import com.cydetia.customer.callback.impl.ImageShowCallback;
import com.cydetia.customer.contact.activity.PersonInfoActivity;
import com.cydetia.customer.message.model.MPrivateMessage;
import com.cydetia.customer.util.AttachLoadUtil;
import com.cydetia.customer.util.Configuration;
import com.cydetia.customer.util.DateUtil;
import com.cydetia.customer.util.FileUtil;
import com.cydetia.customer.util.ImageCacheUtil;
import com.cydetia.customer.util.NetUtil;
import com.cydetia.customer.util.ScreenUtil;
import com.cydetia.customer.util.ShowMessage;
import com.cydetia.customer.util.SpannableUtil;
import com.cydetia.customer.util.StringUtil;
import com.cydetia.customer.util.TimeUtil;
import com.cydetia.customer.util.VoiceUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.saler.MPortalContent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 对话信息
 * 
 */
public class DialogueAdapter extends BaseAdapter {
	/**
	 * Five minutes in milliseconds (60 * 5 * 1000 = 300000). Consecutive messages whose gap is at
	 * most this share one time label.
	 */
	private static final Long SHOW_TIME_GAP = 60 * 5 * 1000l;
	private Context mContext;
	private String mCommunityID;
	private LayoutInflater mInflater;
	/**
	 * Held by reference as passed to the constructor. Entries may be null: getView shows such an
	 * entry as a deleted message, and the row after it always shows its time.
	 */
	private List<MPrivateMessage> listMsg;
	// 当前播放音频动画Handler
	private AudioAnimationHandler audioAnimationHandler;
	/**
	 * Shared by every voice row. playVoice swaps in a fresh instance per clip, and the animation
	 * TimerTask polls its isPlaying state.
	 */
	private MediaPlayer mMediaPlayer;
	private SmallImageAdapter pictureAdapter;
	/**
	 * Timer and task that drive the voice-level animation every 500 ms. stopTimer cancels and
	 * clears both before a new animation starts.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	private int index = 0;
	/**
	 * Holder of the row currently being bound; getView reassigns it on every call.
	 */
	ViewHolder holder = null;

	/**
	 * The initial MediaPlayer exists so that playVoice can call isPlaying and reset before any
	 * clip has played. mCommunityID is used for image loading, while each message's own community
	 * ID goes to profile, portal and voice actions.
	 */
	public DialogueAdapter(Context mContext, String mCommunityID, List<MPrivateMessage> listMsg) {
		this.listMsg = listMsg;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		mMediaPlayer = new MediaPlayer();
		this.mCommunityID = mCommunityID;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list never asks for a position in it.
		return listMsg != null ? listMsg.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listMsg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type 2 marks an incoming message and uses the incoming layout; every other type, and a null
	 * (deleted) entry, uses the outgoing layout. This must agree with the layout choice in getView
	 * so that recycled views match their row.
	 */
	@Override
	public int getItemViewType(int position) {
		MPrivateMessage message = listMsg.get(position);
		if (message != null && message.getType() == 2) {
			return IMsgViewType.IMVT_COM_MSG;
		} else {
			return IMsgViewType.IMVT_TO_MSG;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two codes in IMsgViewType that getItemViewType returns.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Null for a deleted message; the binding below mostly sits inside a null check.
		final MPrivateMessage message = listMsg.get(position);
		mInflater = (LayoutInflater) mContext.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		// Only a newly created row chooses its layout here. A recycled convertView already has the
		// right layout, because the list recycles views per getItemViewType.
		if (convertView == null) {
			if (message != null && message.getType() == 2) {
				convertView = mInflater.inflate(R.layout.adapter_chat_in, null);
			} else {
				convertView = mInflater.inflate(R.layout.adapter_chat_out, null);
			}
			// The lookups run once per inflated row; the holder travels with the view as its tag
			// and is reused when the view is recycled.
			holder = new ViewHolder();
			holder.formclient_row_date = (TextView) convertView.findViewById(R.id.formclient_row_date);
			holder.person_avatar = (ImageView) convertView.findViewById(R.id.person_avatar);
			holder.content_bg = (LinearLayout) convertView.findViewById(R.id.content_bg);
			holder.msg_bg = (LinearLayout) convertView.findViewById(R.id.msg_bg);
			holder.formclient_row_msg = (TextView) convertView.findViewById(R.id.formclient_row_msg);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);

			holder.msg_image_container2 = (GridView) convertView.findViewById(R.id.msg_image_container2);
			holder.msg_image_container3 = (GridView) convertView.findViewById(R.id.msg_image_container3);

			holder.msg_voice_container = (LinearLayout) convertView.findViewById(R.id.msg_voice_container);
			holder.msg_portal_container = (LinearLayout) convertView.findViewById(R.id.msg_portal_container);
			holder.sending = (ProgressBar) convertView.findViewById(R.id.sending);
			holder.send_fail = (ImageView) convertView.findViewById(R.id.send_fail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (message != null) {

			// Only a bitmap that the loader returns at once is rounded with radius 50 and set
			// here. The loader also receives the ImageView and an AvatorShowCallback.
			Bitmap headnetbitmap = AttachLoadUtil.loadAvatarDrawable(mContext, listMsg.get(position).getSendPID(), "1", holder.person_avatar, 0, new AvatorShowCallback(mContext, 50));
			if (headnetbitmap != null) {
				holder.person_avatar.setImageBitmap(AttachLoadUtil.toRoundCorner(mContext, headnetbitmap, 50));
			}

			// Incoming rows open the sender's profile on an avatar tap and never show send status.
			// Outgoing rows set a null listener, so avatar taps there do nothing.
			if (message.getType() == 2) {
				holder.person_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 进入个人详情
						Intent intent = new Intent();
						intent.setClass(DialogueAdapter.this.mContext, PersonInfoActivity.class);
						intent.putExtra("communityID", message.getCommunityID());
						intent.putExtra("personID", message.getSendPID());
						DialogueAdapter.this.mContext.startActivity(intent);
					}
				});
				holder.sending.setVisibility(View.GONE);
				holder.send_fail.setVisibility(View.GONE);
			} else {
				// Both indicators are hidden first, so a recycled row shows at most the one that
				// matches isSuccess; any value other than 0 or 2 shows neither.
				holder.sending.setVisibility(View.GONE);
				holder.send_fail.setVisibility(View.GONE);

				holder.person_avatar.setOnClickListener(null);
				// 发送状态：0 失败，2 发送中
				switch (message.getIsSuccess()) {
				case 0:
					holder.send_fail.setVisibility(View.VISIBLE);
					break;
				case 2:
					holder.sending.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}

			if (StringUtil.isEmpty(message.getSendTime())) {
				holder.formclient_row_date.setVisibility(View.GONE);
			} else {
				long time = TimeUtil.getTime(message.getSendTime());
				// The first row, and a row after a deleted one, always shows its time. Later rows show
				// it only when they are more than five minutes after the previous message.
				if (position == 0 || listMsg.get(position - 1) == null) {
					holder.formclient_row_date.setVisibility(View.VISIBLE);
					holder.formclient_row_date.setText(DateUtil.getDateLabel(new Date(),message.getSendTime()));
				} else {
					long lastTime = TimeUtil.getTime(listMsg.get(position - 1).getSendTime());
					// The gap from TimeUtil.getGapTime is compared with 300000, and equality
					// counts as close: a gap of exactly 300000 still hides the label.
					if (TimeUtil.getGapTime(lastTime, time) <= SHOW_TIME_GAP) {
						holder.formclient_row_date.setVisibility(View.GONE);
					} else {
						holder.formclient_row_date.setVisibility(View.VISIBLE);
						holder.formclient_row_date.setText(DateUtil.getDateLabel(new Date(),message.getSendTime()));
					}
				}
			}

			if (!StringUtil.isEmpty(message.getContent())) {
				holder.formclient_row_msg.setVisibility(View.VISIBLE);
				holder.formclient_row_msg.setText(SpannableUtil.getSpannableString(mContext, message.getContent()));
			} else {
				holder.formclient_row_msg.setVisibility(View.GONE);
			}

			// Attachments are sorted by file type, and types other than 1 and 3 are ignored.
			// getFileType is unboxed with intValue, so each attachment needs a non-null type.
			if (message.getFiles() != null && message.getFiles().size() > 0) {

				List<MAttachment> mVoice = new ArrayList<MAttachment>();
				List<MAttachment> mPic = new ArrayList<MAttachment>();

				// 文件类型：1 图片，3 语音
				for (MAttachment file : message.getFiles()) {
					if (file.getFileType().intValue() == 1) {
						mPic.add(file);
					} else if (file.getFileType().intValue() == 3) {
						mVoice.add(file);
					}
				}

				// 加载语音
				if (mVoice != null && mVoice.size() > 0) {
					holder.msg_voice_container.removeAllViews();
					holder.msg_voice_container.setVisibility(View.VISIBLE);
					final View view = mInflater.inflate(R.layout.adapter_attach_voice, null);
					TextView voiceLength = (TextView) view.findViewById(R.id.voice_length);
					final ImageView button_play = (ImageView) view.findViewById(R.id.button_voice);
					final TextView click_play = (TextView) view.findViewById(R.id.click_play);
					MAttachment voice = mVoice.get(0);
					voiceLength.setVisibility(View.VISIBLE);
					// An incoming clip's shown length comes from the attachment's file size, and
					// an outgoing clip's from the local file at filePath. An outgoing clip with no
					// path shows no length.
					if (message.getType() == 2) {
						voiceLength.setText(VoiceUtil.getVoiceLength(voice.getFileSize().longValue()) + "''");
					} else {
						if (!StringUtil.isEmpty(voice.getFilePath())) {
							voiceLength.setText(VoiceUtil.getVoiceLength(voice.getFilePath()) + "''");
						} else {
							voiceLength.setVisibility(View.GONE);
						}
					}
					// The listener captures this clip's path, file ID, play icon and hint text at
					// bind time, and passes them to playVoice on a tap.
					final VOnClickListener clickListener = new VOnClickListener(mContext, message.getCommunityID(), voice.getFilePath(), voice.getFileID(), button_play, click_play);
					view.setOnClickListener(clickListener);
					view.setOnLongClickListener(new ItemOnLongClickListener(mContext, message, position));
					holder.msg_voice_container.addView(view);
				} else {
					holder.msg_voice_container.setVisibility(View.GONE);
				}

				// 加载图片
				if (mPic != null && mPic.size() > 0) {
					// Incoming rows choose by count: one image goes in the single ImageView, two
					// in msg_image_container2, and three or more in msg_image_container3, each
					// hiding the other two. Outgoing rows always use the single ImageView and
					// start the display at index 0 of the image list.
					if (message.getType() == 2) {
						if (mPic.size() == 1) {
							holder.picture.setVisibility(View.VISIBLE);
							holder.msg_image_container2.setVisibility(View.GONE);
							holder.msg_image_container3.setVisibility(View.GONE);
							new ImageShow(mContext, holder.picture, mPic, 0, mCommunityID).showThumbnails(false);
							holder.picture.setOnLongClickListener(new ItemOnLongClickListener(mContext, message, position));
						} else if (mPic.size() == 2) {
							holder.picture.setVisibility(View.GONE);
							holder.msg_image_container2.setVisibility(View.VISIBLE);
							holder.msg_image_container3.setVisibility(View.GONE);
							// A new SmallImageAdapter is built on every bind; the listener passed
							// in gives long presses on grid items the message and its position.
							pictureAdapter = new SmallImageAdapter(mContext, mCommunityID, mPic, false, new ItemOnLongClickListener(mContext, message, position));
							holder.msg_image_container2.setAdapter(pictureAdapter);
						} else {
							holder.picture.setVisibility(View.GONE);
							holder.msg_image_container2.setVisibility(View.GONE);
							holder.msg_image_container3.setVisibility(View.VISIBLE);
							pictureAdapter = new SmallImageAdapter(mContext, mCommunityID, mPic, false, new ItemOnLongClickListener(mContext, message, position));
							holder.msg_image_container3.setAdapter(pictureAdapter);
						}
					} else {
						holder.picture.setVisibility(View.VISIBLE);
						new ImageShow(mContext, holder.picture, mPic, 0, mCommunityID).showThumbnails(false);
						holder.picture.setOnLongClickListener(new ItemOnLongClickListener(mContext, message, position));
					}

				} else {
					// The grids are touched only on incoming rows, the only branch above that
					// shows them.
					holder.picture.setVisibility(View.GONE);
					if (message.getType() == 2) {
						holder.msg_image_container2.setVisibility(View.GONE);
						holder.msg_image_container3.setVisibility(View.GONE);
					}
				}
			} else {
				holder.picture.setVisibility(View.GONE);
				holder.msg_voice_container.setVisibility(View.GONE);
				if (message.getType() == 2) {
					holder.msg_image_container2.setVisibility(View.GONE);
					holder.msg_image_container3.setVisibility(View.GONE);
				}
			}
			// Portal cards are rebuilt on each bind: the container is cleared, then one inflated
			// view is added per portal, in list order.
			List<MPortalContent> listPortals = message.getPortals();
			if (listPortals != null && listPortals.size() > 0) {
				holder.msg_portal_container.removeAllViews();
				holder.msg_portal_container.setVisibility(View.VISIBLE);
				for (int i = 0; i < listPortals.size(); i++) {
					MPortalContent portal = listPortals.get(i);
					final View view = mInflater.inflate(R.layout.adapter_attach_portal, null);
					ImageView portal_content_img = (ImageView) view.findViewById(R.id.portal_content_img);
					TextView title = (TextView) view.findViewById(R.id.portal_content_title);
					TextView portal_summary = (TextView) view.findViewById(R.id.portal_summary);
					// File-list portals show an icon chosen by FileUtil from the title, with the
					// size as summary. Other portals show their picture, if they have a picId,
					// with summary text.
					if ("MOBILEPORTALWIDGETTYPEFILELIST".equals(portal.getType())) {
						FileUtil.fileView(portal_content_img, portal.getTitle());
						portal_summary.setText(portal.getSize());
					} else {
						String picId = portal.getPicId();
						if (StringUtil.isEmpty(picId)) {
							portal_content_img.setVisibility(View.GONE);
						} else {
							// A bitmap returned at once is passed to centerSquareScaleBitmap with
							// the screen width, the screen height and 50. A null return shows the
							// default picture.
							Bitmap bitmap = AttachLoadUtil.loadPictureDrawable(mContext, portal.getPicId(), message.getCommunityID(), "1", portal_content_img, new ImageShowCallback(mContext, Integer.valueOf(50)));
							if (bitmap != null) {
								portal_content_img.setImageBitmap(ImageCacheUtil.centerSquareScaleBitmap(bitmap, ScreenUtil.getScreenWidth(mContext), ScreenUtil.getScreenHeight(mContext), 50));
							} else {
								portal_content_img.setImageResource(R.drawable.picture_default);
							}
						}
						portal_summary.setText(portal.getSumary());
					}
					title.setText(portal.getTitle());
					// A tap opens the portal. A long press gives the whole message to
					// ItemOnLongClickListener, like every other part of the row.
					view.setOnClickListener(new ToShowPortalDetail(mContext, message.getCommunityID(), portal));
					view.setOnLongClickListener(new ItemOnLongClickListener(mContext, message, position));
					holder.msg_portal_container.addView(view);

				}
			} else {
				holder.msg_portal_container.setVisibility(View.GONE);
			}
			// The row background gets the same long-press listener, so a press outside the
			// attachments also reaches it.
			holder.content_bg.setOnLongClickListener(new ItemOnLongClickListener(mContext, message, position));
		} else {
			// A null message shows this fixed deleted-message notice in the text view.
			holder.formclient_row_msg.setText("消息已被删除");
		}
		return convertView;
	}

	/**
	 * 语音播放
	 * 
	 * @param voiceUrl
	 */
	public void playVoice(String voiceUrl, ImageView buttonPlay, TextView click_play) {
		// Works as a toggle on the shared player. While any clip is playing, a tap from any row
		// resets the player and restores the idle icon and hint; the running animation task then
		// notices the stop and cancels itself. Otherwise it animates this row's icon and plays
		// voiceUrl as a local file path.
		try {
			if (mMediaPlayer.isPlaying()) {
				buttonPlay.setImageResource(R.drawable.voice_level3);
				mMediaPlayer.reset();
				click_play.setVisibility(View.VISIBLE);
			} else {
				click_play.setVisibility(View.GONE);
				// The animation starts before the player does. A tick that runs before playback
				// begins only sets the idle frame and keeps the timer, because hasPlayed is still
				// false.
				playAudioAnimation(buttonPlay);
				Uri voiceUri = Uri.fromFile(new File(voiceUrl));
				buttonPlay.setImageResource(R.drawable.voice_level3);
				mMediaPlayer.reset();
				// The player is replaced by a new instance for each file played. A file it can't
				// play gives none: the animation stops and the reset player stays.
				MediaPlayer player = MediaPlayer.create(mContext, voiceUri);
				if (player == null) {
					stopTimer();
					click_play.setVisibility(View.VISIBLE);
					return;
				}
				mMediaPlayer = player;
				mMediaPlayer.setLooping(false);
				mMediaPlayer.start();
				// The completion listener resets only the icon and hint; the animation timer ends
				// on its own once its task sees the player stopped.
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						buttonPlay.setImageResource(R.drawable.voice_level3);
						click_play.setVisibility(View.VISIBLE);
					}
				});
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens one portal card. File-list portals go to FileActivity with the file ID, title and
	 * community ID. Others go to PortalDetailActivity with a web URL that Configuration builds
	 * from the content ID.
	 */
	class ToShowPortalDetail implements View.OnClickListener {
		private Context mContext;
		private String mCommunityID;
		MPortalContent mPortal;

		public ToShowPortalDetail(Context c, String communityID, MPortalContent info) {
			mContext = c;
			mPortal = info;
			mCommunityID = communityID;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if ("MOBILEPORTALWIDGETTYPEFILELIST".equals(mPortal.getType())) {
				intent.setClass(mContext, FileActivity.class);
				intent.putExtra("fileID", mPortal.getFileID());
				intent.putExtra("fileName", mPortal.getTitle());
				intent.putExtra("communityID", mCommunityID);
			} else {
				intent.setClass(mContext, PortalDetailActivity.class);
				intent.putExtra("url", Configuration.getWebPortal(mContext, mPortal.getContentID()));
				intent.putExtra("communityID", mCommunityID);
			}
			mContext.startActivity(intent);
		}
	}

	/**
	 * Child views are looked up once per inflated row and reached later through the view's tag.
	 */
	private class ViewHolder {
		// 时间显示
		TextView formclient_row_date = null;
		// 头像
		ImageView person_avatar = null;
		// 内容背景
		LinearLayout content_bg = null;
		// 消息
		LinearLayout msg_bg = null;
		// 消息内容
		TextView formclient_row_msg = null;
		// 多张图片展示(2张/3张)
		GridView msg_image_container2 = null;
		GridView msg_image_container3 = null;
		// 单张图片展示
		ImageView picture = null;
		// 语音相关
		LinearLayout msg_voice_container = null;
		// 门户相关
		LinearLayout msg_portal_container = null;
		/**
		 * The send-status spinner and failure icon; getView shows them only on outgoing rows, for
		 * isSuccess 2 and 0.
		 */
		ProgressBar sending;
		ImageView send_fail;

	}

	/**
	 * Starts a fresh 500 ms icon animation for imageView. It first cancels the previous timer and
	 * task and has the previous handler set its own icon to the idle frame. It then schedules a
	 * task that cycles the frames while the player is playing.
	 */
	private void playAudioAnimation(ImageView imageView) {
		// 停止正在运行的timer及timertask
		stopTimer();
		mTimer = new Timer();
		final Timer timer = mTimer;
		// 清除正在播放的动画
		if (audioAnimationHandler != null) {
			// Sent to the old handler, so it resets the previous row's icon, not this one's.
			Message msg = new Message();
			msg.what = 2;
			audioAnimationHandler.sendMessage(msg);
		}
		// 为当前音频生成动画
		audioAnimationHandler = new AudioAnimationHandler(imageView);
		mTimerTask = new TimerTask() {
			private boolean hasPlayed = false;

			// 动画顺序 0、1、2、0……
			public void run() {
				if (mMediaPlayer.isPlaying()) {
					hasPlayed = true;
					// From index 0 the frames run 1, 2, 0, 1, and so on. The field is not reset,
					// so a new clip carries on from the last frame.
					index = (index + 1) % 3;
					Message msg = new Message();
					msg.what = index;
					audioAnimationHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 2;
					audioAnimationHandler.sendMessage(msg);
					// Before playback has been seen, idle ticks keep the timer alive, so a slow
					// start is not taken for the end of the clip.
					if (hasPlayed) {
						// Its own timer: the fields may hold the next voice's by now.
						timer.cancel();
					}
				}
			}
		};
		// The first run has no delay, then the task repeats every 500 ms.
		mTimer.schedule(mTimerTask, 0, 500);
	}

	/**
	 * Maps message codes to voice-level icons: 0 gives level1, 1 gives level2, and anything else
	 * gives level3, the idle icon that every stop path sends. It is built without a Looper
	 * argument, so it handles messages on the looper of the thread that creates it, while the
	 * TimerTask sends from the timer's thread.
	 */
	class AudioAnimationHandler extends Handler {
		ImageView imageView;

		public AudioAnimationHandler(ImageView imageView) {
			super();
			this.imageView = imageView;

		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				imageView.setImageResource(R.drawable.voice_level1);
				break;
			case 1:
				imageView.setImageResource(R.drawable.voice_level2);
				break;
			default:
				imageView.setImageResource(R.drawable.voice_level3);
				break;
			}
		}
	}

	/**
	 * Does nothing for fields that are already null. It sends no idle frame, so callers reset the
	 * icon themselves.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * Handles taps on a voice item, but only when NetUtil reports a network, even for a local
	 * file. A set filePath plays that file if it exists. Otherwise the clip is fetched by fileID
	 * through AttachLoadUtil.loadSound. A missing local file, or no path and no ID, shows a toast
	 * and resets the icon.
	 */
	private class VOnClickListener implements View.OnClickListener {
		public Context context;
		ImageView buttonPlay;
		TextView click_play;
		String fileID;
		String filePath;
		String communityID;

		public VOnClickListener(Context con, String communityID, String filePath, String fileId, ImageView buttonPlay, TextView click_play) {
			this.context = con;
			this.fileID = fileId;
			this.buttonPlay = buttonPlay;
			this.communityID = communityID;
			this.filePath = filePath;
			this.click_play = click_play;
		}

		@Override
		public void onClick(View v) {
			if (!NetUtil.checkNet(context)) {
				ShowMessage.ShowToast(mContext, "请检查网络");
			} else {
				if (!StringUtil.isEmpty(filePath)) {
					File file = new File(filePath);
					if (file.exists()) {
						playVoice(filePath, buttonPlay, click_play);
					} else {
						ShowMessage.ShowToast(mContext, "文件不存在！");
						buttonPlay.setImageResource(R.drawable.voice_level3);
					}
				} else {
					if (!StringUtil.isEmpty(fileID)) {
						buttonPlay.setImageResource(R.drawable.voice_level3);
						// A path returned here is played at once; a result delivered later through
						// onAttachLoaded is played from the callback.
						final String soundPath = AttachLoadUtil.loadSound(context, buttonPlay, communityID, fileID, new IAttachShowCallback() {

							@Override
							public void onProgressUpdate(Integer progress) {
							}

							@Override
							public void onAttachLoaded(View view, String result) {
								playVoice(result, buttonPlay, click_play);
							}

							@Override
							public void onAttachError(View view, String msg) {
								// Casts the callback's view to ImageView, so it relies on the view
								// passed to onAttachError being one.
								Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
								((ImageView) view).setImageResource(R.drawable.voice_level3);
							}
						});
						if (!StringUtil.isEmpty(soundPath)) {
							playVoice(soundPath, buttonPlay, click_play);
						}
					} else {
						ShowMessage.ShowToast(mContext, "文件不存在！");
						buttonPlay.setImageResource(R.drawable.voice_level3);
					}
				}
			}
		}

	}

	/**
	 * View-type codes. Because getViewTypeCount returns 2, they must stay within 0 and 1.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

}
