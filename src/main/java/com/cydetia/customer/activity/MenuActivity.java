/*
 * Shows a full-screen menu of six section buttons, reports the chosen section to the activity that
 * opened it as the result code, then closes. The caller passes the current section as the int
 * extra menuCode, and processLogic draws that section's button in its pressed state and swaps its
 * label for an icon. getView looks up the view references once, and setListener, onClickEvent and
 * processLogic all use them, so getView must run before those. A red marker is shown or hidden
 * from the cached person_role value.
 */
package com.cydetia.customer.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseMActivity;
import com.cydetia.customer.base.constant.GlobalConstants;
import com.cydetia.mobile.android.base.cache.CacheUserData;

public class MenuActivity extends BaseMActivity {
    /**
     * Each section has a button, a text label and an icon image, and processLogic hides the label
     * and shows the icon only for the section named by menuCode.
     */
    private ImageButton menu_index_btn, menu_addlist_btn, menu_find_btn, menu_face_btn, menu_setting_btn, menu_idea_btn;
    private RelativeLayout menu_bg;
    private ImageView reg_redlight;
    private LinearLayout menubtn_layout;
    private TextView menu_index_text, menu_addlist_text, menu_find_text, menu_face_text, menu_setting_text, menu_idea_text;
    private ImageView menu_index_image, menu_addlist_image, menu_find_image, menu_face_image, menu_setting_image, menu_idea_image;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_menu);
    }

    @Override
    protected void getView() {
        menu_index_btn = (ImageButton) findViewById(R.id.menu_index_btn);
        menu_addlist_btn = (ImageButton) findViewById(R.id.menu_addlist_btn);
        menu_find_btn = (ImageButton) findViewById(R.id.menu_find_btn);
        menu_face_btn = (ImageButton) findViewById(R.id.menu_face_btn);
        menu_setting_btn = (ImageButton) findViewById(R.id.menu_setting_btn);
        reg_redlight = (ImageView) findViewById(R.id.reg_redlight);
        menu_idea_btn = (ImageButton) findViewById(R.id.menu_idea_btn);
        menu_bg = (RelativeLayout) findViewById(R.id.menu_bg);
        menubtn_layout = (LinearLayout) findViewById(R.id.menubtn_layout);

        menu_index_text = (TextView) findViewById(R.id.menu_index_text);
        menu_addlist_text = (TextView) findViewById(R.id.menu_addlist_text);
        menu_find_text = (TextView) findViewById(R.id.menu_find_text);
        menu_face_text = (TextView) findViewById(R.id.menu_face_text);
        menu_setting_text = (TextView) findViewById(R.id.menu_setting_text);
        menu_idea_text = (TextView) findViewById(R.id.menu_idea_text);

        menu_index_image = (ImageView) findViewById(R.id.menu_index_image);
        menu_addlist_image = (ImageView) findViewById(R.id.menu_addlist_image);
        menu_find_image = (ImageView) findViewById(R.id.menu_find_image);
        menu_face_image = (ImageView) findViewById(R.id.menu_face_image);
        menu_setting_image = (ImageView) findViewById(R.id.menu_setting_image);
        menu_idea_image = (ImageView) findViewById(R.id.menu_idea_image);
    }

    @Override
    protected void setView() {

    }

    /**
     * The activity itself is the listener for all eight views, so every tap lands in onClickEvent,
     * including taps on the background and on the button strip.
     */
    @Override
    protected void setListener() {
        menu_bg.setOnClickListener(this);
        menu_index_btn.setOnClickListener(this);
        menu_addlist_btn.setOnClickListener(this);
        menu_find_btn.setOnClickListener(this);
        menu_face_btn.setOnClickListener(this);
        menu_setting_btn.setOnClickListener(this);
        menu_idea_btn.setOnClickListener(this);
        menubtn_layout.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View v) {
        // This starts at RESULT_MENU_NO, so a tap on menu_bg, which matches no case, still closes
        // the menu with a "nothing chosen" result.
        int result = GlobalConstants.RESULT_MENU_NO;
        switch (v.getId()) {
            case R.id.menu_index_btn:
                result = GlobalConstants.RESULT_MENU_INDEX;
                break;
            case R.id.menu_addlist_btn:
                result = GlobalConstants.RESULT_MENU_CONTACT;
                break;
            case R.id.menu_find_btn:
                result = GlobalConstants.RESULT_MENU_PROTAL;
                break;
            case R.id.menu_face_btn:
                result = GlobalConstants.RESULT_MENU_FACE;
                break;
            case R.id.menu_setting_btn:
                result = GlobalConstants.RESULT_MENU_SETTING;
                break;
            case R.id.menu_idea_btn:
                result = GlobalConstants.RESULT_MENU_FEEDBACK;
                break;

            // Taps on the strip around the buttons return before setResult and finish, so the menu
            // stays open; only the background closes it without a choice.
            case R.id.menubtn_layout:
                return;
            default:
                break;
        }
        // For example, tapping menu_face_btn sets RESULT_MENU_FACE, which the opener receives as
        // the result code once finish takes effect.
        setResult(result);
        finish();
    }

    @Override
    protected void processLogic() {
        // A missing extra yields 0, and like any value that matches no case it falls to the
        // default branch, which highlights the home button.
        int menu_code = getIntent().getIntExtra("menuCode", 0);
        switch (menu_code) {
            case GlobalConstants.RESULT_MENU_CONTACT:
                menu_addlist_btn.setBackgroundResource(R.drawable.icon_contact_pressed);
                menu_addlist_text.setVisibility(View.GONE);
                menu_addlist_image.setVisibility(View.VISIBLE);
                break;
            case GlobalConstants.RESULT_MENU_PROTAL:
                menu_find_btn.setBackgroundResource(R.drawable.icon_enterprise_pressed);
                menu_find_text.setVisibility(View.GONE);
                menu_find_image.setVisibility(View.VISIBLE);
                break;
            // For example, menuCode RESULT_MENU_FACE gives the face button its pressed drawable,
            // hides menu_face_text and shows menu_face_image, and the other five sections keep
            // their normal look.
            case GlobalConstants.RESULT_MENU_FACE:
                menu_face_btn.setBackgroundResource(R.drawable.icon_invite_pressed);
                menu_face_text.setVisibility(View.GONE);
                menu_face_image.setVisibility(View.VISIBLE);
                break;
            case GlobalConstants.RESULT_MENU_SETTING:
                menu_setting_btn.setBackgroundResource(R.drawable.icon_setting_pressed);
                menu_setting_text.setVisibility(View.GONE);
                menu_setting_image.setVisibility(View.VISIBLE);
                break;
            case GlobalConstants.RESULT_MENU_FEEDBACK:
                menu_idea_btn.setBackgroundResource(R.drawable.icon_feedback_pressed);
                menu_idea_text.setVisibility(View.GONE);
                menu_idea_image.setVisibility(View.VISIBLE);
                break;
            default:
                menu_index_btn.setBackgroundResource(R.drawable.icon_home_pressed);
                menu_index_text.setVisibility(View.GONE);
                menu_index_image.setVisibility(View.VISIBLE);
                break;
        }
        // The red marker is visible only when the cached role is one of the three listed user
        // types; any other value hides it.
        int userType = CacheUserData.readInt(this, "person_role", 0);
        if (userType == GlobalConstants.USER_TYPE_SMS || userType == GlobalConstants.USER_TYPE_FACE || userType == GlobalConstants.USER_TYPE_UNKNOW) {
            reg_redlight.setVisibility(View.VISIBLE);
        } else {
            reg_redlight.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The menu key closes the menu without calling setResult, so the opener gets Android's
            // default RESULT_CANCELED rather than RESULT_MENU_NO, and the event is still passed on
            // to the superclass.
            case KeyEvent.KEYCODE_MENU: // 监控/拦截菜单键
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
