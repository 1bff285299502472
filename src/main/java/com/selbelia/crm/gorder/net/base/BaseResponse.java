/*
 * Base RxJava observer for string responses that shows a request indicator for the life of a
 * request. onSubscribe keeps the Disposable and shows either a dialog observer or a no-dialog
 * observer, chosen by needDialog. onComplete hides that observer and drops the Disposable. onError
 * shows the error through notifyFail and then runs onComplete itself, because RxJava delivers only
 * one terminal event. Subclasses can put ParseClassType on their own notifySuccess, and the two
 * getters read the parse type and the main-thread flag from it by reflection.
 */
package com.selbelia.crm.gorder.net.base;

import com.selbelia.crm.gorder.net.annotation.ParseClassType;
import com.selbelia.crm.transparentService.data.BaseDialogRequestObserver;
import com.selbelia.crm.transparentService.data.BaseNoRequestObserver;
import com.selbelia.crm.transparentService.data.interf.CancelRequestCallback;
import com.selbelia.crm.transparentService.data.interf.IRequestObserver;
import com.selbelia.glcrm.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Method;

/**
 * RxJava接口通知
 */
public abstract class BaseResponse implements Observer<String>, CancelRequestCallback {

    /**
     * Read only in onSubscribe, so it must be set before the observable is subscribed.
     */
    protected boolean needDialog = false;//代表是否需要显示加载框

    /**
     * Created anew on each onSubscribe; it stays null until then, which onComplete checks for.
     */
    protected IRequestObserver baseRequestDialog;

    protected Disposable disposable;

    /**
     * No-op by default; subclasses override it to react to a cancelled request.
     */
    @Override
    public void onCancel() {

    }

    /**
     * 从注解中获取到默认解析类型
     */
    public Class<?> getAnnotationDefParseClassType() {
        // getDeclaredMethods sees only methods declared on the concrete subclass, so an annotated
        // notifySuccess inherited from a parent class is not found.
        Method[] methods = getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals("notifySuccess")) {
                ParseClassType parseClassType = method.getAnnotation(ParseClassType.class);
                if (parseClassType != null) {
                    return parseClassType.value();
                }
            }
        }
        // Null when no declared notifySuccess carries the annotation.
        return null;
    }

    /**
     * 返回默认的回调主线程
     */
    public boolean getAnnotationDefParseClassTypeSuccessMain() {
        Method[] methods = getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals("notifySuccess")) {
                ParseClassType parseClassType = method.getAnnotation(ParseClassType.class);
                if (parseClassType != null) {
                    return parseClassType.successMain();
                }
            }
        }
        // Without the annotation, success is delivered on the main thread by default.
        return true;
    }

    /**
     * 通知错误
     */
    protected void notifyFail(Throwable e) {
        ToastUtil.showToast(e.getMessage());
    }

    /**
     * 通知错误文本
     */
    protected void notifyMsg(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
        if (needDialog) {
            baseRequestDialog = new BaseDialogRequestObserver();
        } else {
            baseRequestDialog = new BaseNoRequestObserver();
        }
        // Passes this instance and the Disposable to the indicator, which is hidden again in
        // onComplete.
        baseRequestDialog.show(this, d, true, true);
    }

    @Override
    public void onError(Throwable e) {
        // The toast shows e.getMessage(), so an exception without a message gives a toast with no
        // text.
        notifyFail(e);
        //请求结束
        onComplete();
    }

    @Override
    public void onComplete() {
        if (baseRequestDialog != null)
            baseRequestDialog.hide();
        // Cleared so a finished request keeps no handle to its subscription.
        disposable = null;
    }
}
