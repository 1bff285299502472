/*
 * Turns order-grabbing notifications into in-app popups: the single instance is registered with
 * SanyCrmReceiver by add() and taken off by remove(), and notice shows a popup for types "1" and
 * "2" and closes it for type "3". One popup at a time is held in a static field, appears only over
 * the listed activities and is cleared on dismiss.
 */
package com.selbelia.crm.gorder;

import android.app.Activity;
import android.text.TextUtils;

import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.gorder.activity.GrabbingOrderListActivity;
import com.selbelia.crm.gorder.view.GrabbingOrderPromptDialog;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.receiver.SanyCrmReceiver;
import com.selbelia.crm.receiver.interf.INotificationReceiver;

import razerdp.basepopup.BasePopupWindow;

public class GrabbingOrder implements INotificationReceiver {
    /**
     * Built on the first getInstance call and then reused, so add and remove pass the same object.
     */
    static GrabbingOrder instance;

    /**
     * 可弹出强提醒的页面
     */
    static Class[] classes = new Class[]{IndexActivity.class, GrabbingOrderListActivity.class};

    private GrabbingOrder() {
    }

    public static GrabbingOrder getInstance() {
        if (instance == null) {
            instance = new GrabbingOrder();
        }
        return instance;
    }

    public static void add() {
        SanyCrmReceiver.addNotificationReceiver(getInstance());
    }

    public static void remove() {
        SanyCrmReceiver.removeNotificationReceiver(getInstance());
    }

    /**
     * The popup currently shown, or null when none is open; it is reset only by the popup's
     * dismiss listener.
     */
    static GrabbingOrderPromptDialog grabbingOrderPromptDialog;

    public static void showPromptDialog(final String title, final String context, final String okText) {
        final Activity activity = SanyCrmApplication.getInstance().getTopActivity();
        if (needShowDialog(activity)) {
            // Creation and display are posted to the UI thread, so the popup is built on the main
            // thread whatever thread called notice.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // While a popup is still open, a new prompt is dropped rather than queued or
                    // replaced.
                    if (grabbingOrderPromptDialog == null) {
                        grabbingOrderPromptDialog = new GrabbingOrderPromptDialog(SanyCrmApplication.getInstance().getTopActivity(), title, context, okText);
                        grabbingOrderPromptDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                grabbingOrderPromptDialog = null;
                            }
                        });
                        grabbingOrderPromptDialog.showPopupWindow();
                    }
                }
            });
        }
    }

    /**
     * 当前页面是否弹出提醒
     *
     * @param activity
     * @return
     */
    public static boolean needShowDialog(Activity activity) {
        // Compares exact classes, so a subclass of a listed activity gets no popup.
        for (Class aClass : classes) {
            if (activity.getClass() == aClass) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void notice(String type, String content) {
        //1：新的待抢单
        if ("1".equals(type)) {
            showPromptDialog("您有一个新的待抢订单", content, "前往抢单");
            //2：系统派单
        } else if ("2".equals(type)) {
            showPromptDialog("系统给您派单了", content, "立即查看");
            //3：他人抢单，这边提醒解除通知
        } else if ("3".equals(type)) {
            // Dismisses only when the open popup's text contains the given content, e.g. text
            // "order 1001 waiting" with content "1001"; empty popup text or null content leaves it
            // open.
            if (grabbingOrderPromptDialog != null) {
                String content1 = grabbingOrderPromptDialog.getContent();
                if (!TextUtils.isEmpty(content1) && content != null && content1.contains(content)) {
                    grabbingOrderPromptDialog.dismiss();
                }
            }
        }
    }
}
