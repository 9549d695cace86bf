/*
 * Shows toasts through one shared text Toast and one shared image Toast, updating their content
 * instead of making a new toast each time, so a new message replaces the visible one rather than
 * queueing behind it. The showMessage overloads can be called from any thread: each starts a short
 * thread that only posts the work to the main-looper handler, where the shared toast is updated
 * under synObj. makeText and showImageToast instead touch the shared toasts on the caller's
 * thread.
 */
package com.cydetia.customer.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.customer.R;

public class ToastUtil {
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread wherever showMessage is
	 * called from.
	 */
	static Handler handler = new Handler(Looper.getMainLooper());

	private static Toast toast = null;

	private static Toast imageToast = null;

	static Object synObj = new Object();

	private static int len;

	private static String message;

	public static Toast makeText(Context context, String text, int duration) {
		return getToast(context, text, duration);
	}

	public static Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getString(resId), duration);
	}

	public static void showMessage(Context act, String msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessageLong(Context act, String msg) {
		showMessage(act, msg, Toast.LENGTH_LONG);
	}

	public static void showMessage(final Context act, final String msg,
			final int len) {
		// The extra thread does no work of its own; the handler post is what moves the display
		// onto the main thread.
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						synchronized (synObj) {
							getToast(act, msg, len).show();
						}
					}
				});
			}
		}).start();
	}

    public static void showMessage(final Context act, final int msg,
                final int len) {
        new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        synchronized (synObj) {
                            getToast(act, act.getString(msg), len).show();
                        }
                    }
                });
            }
        }).start();
    }

	public static void showMessage(final Context act, final int msg) {
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						synchronized (synObj) {
							getToast(act, act.getString(msg), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
			}
		}).start();
	}

	@SuppressLint("ShowToast")
	static Toast getToast(Context ctx, String msg, int len) {
		// The first caller's context creates the single Toast; later calls reuse it whatever
		// context they pass, changing only its text, gravity and duration.
		if (toast == null) {
			toast = Toast.makeText(ctx, msg, len);
		}
		toast.setText(msg);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(len);
		return toast;
	}

	private static synchronized Toast getImageToast(Context context) {
		// Built lazily once and then reused; the method is synchronized on the class, so two
		// callers can't each create one.
		if (imageToast == null) {
			imageToast = new Toast(context);
		}
		return imageToast;
	}

	public static void showImageToast(Context ctx, String msg, int resId,
			int duration) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.toast_image,
				null);
		ImageView imageView = (ImageView) view.findViewById(R.id.Ivtoast_success_image);
		TextView textView = (TextView) view.findViewById(R.id.Tvtoast_message);
		imageView.setImageResource(resId);
		textView.setText(msg);

		// A new view is inflated on every call and swapped into the shared toast, so the icon and
		// text always match this call.
		imageToast = getImageToast(ctx);
		imageToast.setGravity(Gravity.CENTER, 0, 0);
		imageToast.setDuration(duration);
		imageToast.setView(view);
		imageToast.show();
	}
}
