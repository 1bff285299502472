/*
 * Stand-in for RongCloud IMKit's location bubble: the place's name; a tap goes to onItemClick.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.widget.TextView;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.location.message.LocationMessage;

import java.util.List;

public class LocationMessageItemProvider {
    public ViewHolder bind(Context context, LocationMessage message, UiMessage uiMessage, List<UiMessage> uiMessages) {
        TextView text = new TextView(context);
        text.setText(message.getPoi());
        ViewHolder holder = new ViewHolder(text);
        text.setOnClickListener(v -> onItemClick(holder, message, uiMessage, uiMessages.indexOf(uiMessage), uiMessages, null));
        return holder;
    }

    protected boolean onItemClick(ViewHolder holder, LocationMessage message, UiMessage uiMessage, int position,
                                  List<UiMessage> uiMessages, IViewProviderListener<UiMessage> listener) {
        return false;
    }
}
