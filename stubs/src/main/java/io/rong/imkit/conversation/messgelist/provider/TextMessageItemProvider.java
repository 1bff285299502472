/*
 * Stand-in for RongCloud IMKit's text bubble: a TextView of id rc_text showing the text.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.widget.TextView;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.message.TextMessage;

import java.util.List;

public class TextMessageItemProvider {
    public ViewHolder onCreateMessageContentViewHolder(Context context) {
        TextView text = new TextView(context);
        text.setId(context.getResources().getIdentifier("rc_text", "id", context.getPackageName()));
        return new ViewHolder(text);
    }

    public void bind(ViewHolder holder, TextMessage message, UiMessage uiMessage, List<UiMessage> uiMessages) {
        bindMessageContentViewHolder(holder, holder, message, uiMessage, uiMessages.indexOf(uiMessage), uiMessages, null);
    }

    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, TextMessage message, UiMessage uiMessage,
                                                int position, List<UiMessage> uiMessages, IViewProviderListener<UiMessage> listener) {
        TextView text = (TextView) holder.getConvertView();
        text.setText(message.getContent());
    }
}
