/*
 * Shows a confirmation dialog before an engineer calls a customer. When a bound engineer phone is
 * known, the text shows that number in red, and the 拨打 button runs the optional end callback.
 * Otherwise a warning dialog asks the user to bind a phone first.
 */
package com.selbelia.crm.order.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.gorder.net.ApiCloudRequest;
import com.selbelia.crm.order.interf.IEndCallBack;

public class PromptUtils {

    public static void callPhonePrompt(Context context, IEndCallBack endCallBack){
        if (!TextUtils.isEmpty(ApiCloudRequest.getEngineerPhone())) {
            // The bound number fills the single %s inside the font tag.
            String text = String.format("系统将由4008帮您转接到客户电话<br/>" +
                            "请确认您拨出的手机号码<br/>" +
                            "与您系统中的工程师绑定手机号<font color=\"red\">%s</font>一致<br/>" +
                            "不一致将无法联系到客户"
                    , ApiCloudRequest.getEngineerPhone());
            PromptDialog2.newInstance(context)
                    .title("拨打提示")
                    .content(text)
                    .okText("拨打")
                    .okClickCallBack(() -> {
                        //打电话
                        if(endCallBack != null){
                            // The callback is the only action taken on ok; a null callback means
                            // nothing further happens here.
                            endCallBack.onEnd();
                        }

                    })
                    .cancelText("取消")
                    .show();

        } else {
            PromptDialog2.newInstance(context).title("警告提示").content("系统未检测到您绑定的手机号码，请先绑定").okText("确定").show();
        }
    }
}
