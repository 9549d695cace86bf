/*
 * Abstract base that adds View.OnClickListener to the framework BaseActivity; its onCreate only
 * delegates, so subclasses get the parent's setup unchanged.
 */
package com.cydetia.customer.activity.base;

import android.os.Bundle;
import android.view.View;

import com.cydetia.mobile.android.framework.activity.BaseActivity;

/**
 * 基本活动父类
 * 
 * @className: BaseMActivity
 * @classDescription: 此类提供子类的共同之处
 * 
 * 
 */
public abstract class BaseMActivity extends BaseActivity implements
		View.OnClickListener {
 

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


}
