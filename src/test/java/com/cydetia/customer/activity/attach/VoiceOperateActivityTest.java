/*
 * Opens the voice action screen once per button and checks that each click finishes it with its
 * result code: 4103 for view, 4104 for delete and the cancelled code for cancel.
 */
package com.cydetia.customer.activity.attach;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cydetia.customer.AppTestCase;
import com.cydetia.customer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VoiceOperateActivityTest extends AppTestCase {

	@Test
	public void viewAndDeleteAnswerTheirCodesAndCancelJustCloses() {
		assertEquals(4103, answer(R.id.to_view));
		assertEquals(4104, answer(R.id.to_delete));
		assertEquals(Activity.RESULT_CANCELED, answer(R.id.to_cancel));
	}

	/**
	 * Each call opens a new screen, so one button's result never carries into the next.
	 */
	private static int answer(int button) {
		VoiceOperateActivity voice = open(new Intent(RuntimeEnvironment.getApplication(), VoiceOperateActivity.class));
		voice.findViewById(button).performClick();
		assertTrue(voice.isFinishing());
		return shadowOf(voice).getResultCode();
	}
}
