/*
 * Shows three buttons and reports the choice to the activity that started this one. View and
 * delete finish with RESULT_VOICE_VIEW or RESULT_VOICE_DELETE. Cancel finishes without setting a
 * result, so the caller gets Android's default cancelled result.
 */
package com.cydetia.customer.activity.attach;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseMActivity;
import com.cydetia.customer.base.constant.GlobalConstants;

public class VoiceOperateActivity extends BaseMActivity implements View.OnClickListener {
	private Button to_view, to_delete, to_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_voice_operation);
	}

	@Override
	protected void getView() {
		to_view = (Button) findViewById(R.id.to_view);
		to_delete = (Button) findViewById(R.id.to_delete);
		to_cancel = (Button) findViewById(R.id.to_cancel);
	}

	@Override
	protected void setView() {

	}

	@Override
	protected void processLogic() {

	}

	/**
	 * Needs getView to have filled the three button fields first, or these calls hit null.
	 */
	@Override
	protected void setListener() {
		to_view.setOnClickListener(this);
		to_delete.setOnClickListener(this);
		to_cancel.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.to_view:
			VoiceOperateActivity.this.setResult(GlobalConstants.RESULT_VOICE_VIEW);
			VoiceOperateActivity.this.finish();
			break;
		case R.id.to_delete:
			VoiceOperateActivity.this.setResult(GlobalConstants.RESULT_VOICE_DELETE);
			VoiceOperateActivity.this.finish();
			break;
			
		case R.id.to_cancel:
			VoiceOperateActivity.this.finish();
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}

}
