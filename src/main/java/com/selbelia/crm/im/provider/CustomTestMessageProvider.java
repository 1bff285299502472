/*
 * Text message items are rendered with auto-linking. When a message's whole text is a mobile
 * number, that number becomes tappable. Tapping it asks for confirmation and then binds a virtual
 * number through ApiCloudRequest, storing the reply in m4008Phone. The permission callback later
 * hands that stored number to NormalUtils. Taps and long-presses on the text view are forwarded to
 * its parent so the usual bubble gestures still work.
 */
package com.selbelia.crm.im.provider;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.Fragment;

import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.common.interfaces.IDialogDispatch;
import com.selbelia.crm.gorder.net.ApiCloudRequest;
import com.selbelia.crm.im.service.IMFloatWindowService;
import com.selbelia.crm.transparentService.utils.NormalUtils;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit.utils.TextViewUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomTestMessageProvider extends TextMessageItemProvider implements IPluginRequestPermissionResultCallback {

    /**
     * Written asynchronously by the bind request's response, and read in
     * onRequestPermissionResult. It stays null until a bind has completed.
     */
    private String m4008Phone;

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, final TextMessage textMessage, final UiMessage uiMessage, int position, List<UiMessage> uiMessages, final IViewProviderListener<UiMessage> listener) {
        final TextView textView = holder.getView(R.id.rc_text);
        textView.setAutoLinkMask(Linkify.ALL);

        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
        // The message id tag lets the asynchronous formatting callback check that this recycled
        // view still shows the same message.
        textView.setTag(uiMessage.getMessageId());

        // Formatting runs only on the first bind. getSpannable's return value is stored
        // immediately, and finish may replace it later, posting the text only if the view still
        // belongs to this message.
        if (uiMessage.getContentSpannable() == null) {
            uiMessage.setContentSpannable(
                    TextViewUtils.getSpannable(
                            textMessage.getContent(),
                            new TextViewUtils.RegularCallBack() {
                                @Override
                                public void finish(SpannableStringBuilder spannableStringBuilder) {
                                    uiMessage.setContentSpannable(spannableStringBuilder);
                                    if (textView.getTag().equals(uiMessage.getMessageId())) {
                                        textView.post(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        textView.setText(uiMessage.getContentSpannable());
                                                    }
                                                });
                                    }
                                }
                            }));
        }

        // The stored spannable is set just above when it was missing, so this is not expected to
        // be null.
        String content = uiMessage.getContentSpannable().toString();
        SpannableString spannableString = new SpannableString(content);

        // 整条内容为手机号时可点击虚拟拨号
        List<String> satisfyStr = getAllSatisfyStr(content, "^1(3\\d|4[5-9]|5[0-35-9]|6[567]|7[0-8]|8\\d|9[0-35-9])\\d{8}$");
        // getAllSatisfyStr returns null for empty content, hence the null check.
        if (satisfyStr != null && satisfyStr.size() > 0) {
            for (int i = 0; i < satisfyStr.size(); i++) {
                // indexOf finds the first occurrence, so a repeated string would always receive
                // its span at that first position.
                int start = content.indexOf(satisfyStr.get(i));
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        PromptDialog2.newInstance(ApplicationUtils.getTopActivity())
                                .title("虚拟拨号提示")
                                .content("是否通过虚拟拨号联系当前电话？")
                                .okText("拨打")
                                .cancelText("取消")
                                .okClickCallBack(new IDialogDispatch() {
                                    @Override
                                    public void dialogDispatch() {
                                        // The bind uses the order's stored phone number,
                                        // mNowPhone, not the number that was tapped. The response
                                        // is kept in m4008Phone.
                                        ApiCloudRequest.bind4008byPhone(IMFloatWindowService.mNowOrderId, IMFloatWindowService.mDeviceId, IMFloatWindowService.mNowPhone,
                                                response -> m4008Phone = response);
                                    }
                                })
                                .show();
                    }
                }, start, start + satisfyStr.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpan and the auto-links receive taps at
        // all.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Forwarding the click to the parent view keeps the bubble's own click handling working
        // while the text view consumes touches.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewParent parent = v.getParent();
                if (parent instanceof View) {
                    ((View) parent).performClick();
                }
            }
        });

        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ViewParent parent = v.getParent();
                if (parent instanceof View) {
                    // The long-press result is the parent's, so the bubble menu still opens. It
                    // returns false when there is no parent view.
                    return ((View) parent).performLongClick();
                }
                return false;
            }
        });

    }

    /**
     * Returns null for empty input, a one-item list of the whole string for an empty pattern, and
     * otherwise every match in order. An empty list means there was no match.
     */
    private List<String> getAllSatisfyStr(String str, String regexStr) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(regexStr)) {
            result.add(str);
            return result;
        }
        Pattern pattern = Pattern.compile(regexStr);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            result.add(matcher.group());
        }
        return result;
    }


    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, String[] permissions, int[] grantResults) {
        // Permissions are checked again. If all are granted, the stored m4008Phone, possibly still
        // null, is passed on with the request code and results.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions)) {
            NormalUtils.onRequestPermissionsResult(m4008Phone, requestCode, grantResults);
        } else if (fragment.getActivity() != null) {
            PermissionCheckUtil.showRequestPermissionFailedAlter(fragment.getActivity(), permissions, grantResults);
        }

        // Returns true on every path.
        return true;
    }
}
