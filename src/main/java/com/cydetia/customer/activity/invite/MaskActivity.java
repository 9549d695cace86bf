/*
 * Shows a full-screen help overlay whose image plays a frame animation taken from its background.
 * Any touch, or the first back key press, closes it with no transition animation. The animation is
 * stopped when the activity is destroyed.
 */
package com.cydetia.customer.activity.invite;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseMActivity;

public class MaskActivity extends BaseMActivity {
	AnimationDrawable anim;
	ImageView before;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_invite_face_help);
	}

	@Override
	protected void getView() {
		before = (ImageView) findViewById(R.id.before);	
	}

	@Override
	protected void setView() {
	
		// The background of the "before" view must be an AnimationDrawable in the layout, or this
		// cast throws ClassCastException.
		anim = (AnimationDrawable) before.getBackground();
		anim.start();
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for repeat count 0 reacts only to the first key-down of a press, so holding
		// back does not call finish repeatedly.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			finish();  
			// Passing 0, 0 right after finish suppresses the exit animation.
			overridePendingTransition(0, 0);
			return true;
		}
		return false;
	}
	
	@Override  
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event that reaches the activity closes it, including the initial down event.
		finish();
		overridePendingTransition(0, 0);
		return false;  
	}
	
	@Override
	protected void onDestroy() {
		anim.stop();
		super.onDestroy();
	}
}
