/*
 * Base for fragments that inflate a layout chosen by the subclass and then run a fixed setup
 * sequence once the host activity exists. onCreateView inflates getContentView into mView;
 * onActivityCreated casts the host to BaseActivity, copies its errorHandler, the context and the
 * GlobalApplication into fields, and then calls initData, findViewById, setListener and
 * processLogic in that order. Toast, confirm-dialog and progress helpers use those fields, and
 * onDestroy dismisses any dialog still showing.
 */
package com.cydetia.customer.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.customer.R;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.customer.app.GlobalApplication;
import com.cydetia.customer.util.ToastUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * The last dialog built by showConfirmPrompt, kept so onDestroy can dismiss it.
     */
    private AlertDialog noteDialog;

    protected Context mContext;

    protected GlobalApplication mApplication;

    protected View mView;

    protected ITaskHandler errorHandler;

    protected ProgressLoading mProgressLoading;

    protected BaseActivity mActivity;

    protected SharedPreferences cacheSp;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so mView is already inflated when the setup hooks run. The host
        // must be a BaseActivity whose Application is a GlobalApplication, or the casts throw
        // ClassCastException.
        super.onActivityCreated(savedInstanceState);
        // 获得activity
        mActivity = (BaseActivity) getActivity();
        // 获取异常处理处理器
        errorHandler = mActivity.errorHandler;
        // 获取context
        mContext = this.mActivity;
        // 获得application
        mApplication = (GlobalApplication) this.mActivity.getApplication();
        // 初始化一些View
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means layout attributes on the root of the layout are not
        // applied relative to the container.
        mView = inflater.inflate(getContentView(), null);
        return mView;
    }

    /**
     * 返回Layout的id
     *
     * @return
     */
    protected abstract int getContentView();

    /**
     * 初始化一些View数据
     */
    private void initView() {
        // Subclasses can rely on this order: findViewById runs after initData and before
        // setListener, and processLogic runs last with views and listeners in place.
        initData();
        findViewById();
        setListener();
        processLogic();
    }

    /**
     * init data, you can deal with data from intent here
     */
    protected abstract void initData();

    /**
     * init View, find view from layout here
     */
    protected abstract void findViewById();

    /**
     * set view listeners here
     */
    protected abstract void setListener();

    /**
     * init View, do other business logic here
     */
    protected abstract void processLogic();

    @Override
    public void onClick(View v) {
        // Subclasses register this fragment as a listener and handle every click in onClickEvent.
        onClickEvent(v);
    }

    /**
     * view onclick event
     */
    public abstract void onClickEvent(View v);

    /**
     * 显示错误提示
     *
     * @param msg
     */
    protected void showErrorToast(String msg) {
        // A null message is ignored silently; the same holds for the two helpers below.
        if (msg != null) {
            ToastUtil.showImageToast(mContext, msg, R.drawable.prompt_error, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 封装Toast提示框时间
     *
     * @param msg
     */
    protected void showLongToast(String msg) {
        if (msg != null) {
            ToastUtil.showMessage(mContext, msg, Toast.LENGTH_LONG);
        }
    }

    /**
     * 封装Toast提示框时间
     *
     * @param msg
     */
    protected void showShortToast(String msg) {
        if (msg != null) {
            ToastUtil.showMessage(mContext, msg);
        }
    }

    /**
     * 确认对话框
     *
     * @param title
     * @param message
     * @param negStr
     * @param negLis
     * @param posStr
     * @param posLis
     */
    protected void showConfirmPrompt(String title, String message, String negStr, DialogInterface.OnClickListener negLis, String posStr, DialogInterface.OnClickListener posLis) {
        // Title, message and each button are added only when their text is non-empty. Each call
        // builds a new dialog and overwrites noteDialog, so onDestroy can dismiss only the most
        // recent one.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (StringUtil.isEmpty(title) == false) {
            builder.setTitle(title);
        }
        if (StringUtil.isEmpty(message) == false) {
            builder.setMessage(message);
        }
        if (StringUtil.isEmpty(negStr) == false) {
            builder.setNegativeButton(negStr, negLis);
        }
        if (StringUtil.isEmpty(posStr) == false) {
            builder.setPositiveButton(posStr, posLis);
        }
        // Back presses and outside touches do not close this dialog; only its buttons do.
        builder.setCancelable(false);
        noteDialog = builder.create();
        noteDialog.show();
    }

    /*
     * 进度条显示
     */
    protected void showProgressLoading(String msg, boolean isCancelable) {
        // The dialog is created once and reused, so isCancelable takes effect only on the first
        // call.
        if (mProgressLoading == null) {
            mProgressLoading = ProgressLoading.createDialog(mContext, isCancelable);
        }
        // If the dialog is already showing, the new message is not applied.
        if (!mProgressLoading.isShowing()) {
            mProgressLoading.setMessage(msg);
            mProgressLoading.show();
        }
    }

    /*
     * 隐藏进度条
     */
    protected void hideProgressLoading() {
        // Skips the dismiss while the host activity is finishing; onDestroy still dismisses a
        // dialog that is showing.
        if (!mActivity.isFinishing() && mProgressLoading != null) {
            mProgressLoading.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed before super.onDestroy so neither stays on screen after the
        // fragment is destroyed.
        if (mProgressLoading != null && mProgressLoading.isShowing()) {
            mProgressLoading.dismiss();
        }
        if (noteDialog != null && noteDialog.isShowing()) {
            noteDialog.dismiss();
        }
        super.onDestroy();
    }

}
