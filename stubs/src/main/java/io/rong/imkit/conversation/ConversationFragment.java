/*
 * Stand-in for RongCloud IMKit's conversation screen: the conversation's messages (text and
 * location bubbles from the configured providers), the extension's plugin buttons, and an input
 * that sends text. The target comes from the activity's intent (RouteUtils extras).
 */
package io.rong.imkit.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.IMCenter;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.messgelist.provider.LocationMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends Fragment {
    private LinearLayout messageList;
    private RongExtension extension;
    private Conversation.ConversationType type;
    private String targetId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = requireActivity().getIntent();
        targetId = intent.getStringExtra(RouteUtils.TARGET_ID);
        String typeName = intent.getStringExtra(RouteUtils.CONVERSATION_TYPE);
        type = typeName == null ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.valueOf(typeName);
        extension = new RongExtension(this, type, targetId);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(getContext());
        messageList = new LinearLayout(getContext());
        messageList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messageList);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout plugins = new LinearLayout(getContext());
        List<IPluginModule> modules = RongExtensionManager.getInstance().getExtensionConfig().getPluginModules(type, targetId);
        for (int i = 0; i < modules.size(); i++) {
            IPluginModule module = modules.get(i);
            Button button = new Button(getContext());
            button.setText(module.obtainTitle(getContext()));
            int index = i;
            button.setOnClickListener(v -> module.onClick(this, extension, index));
            plugins.addView(button);
        }
        root.addView(plugins);

        LinearLayout input = new LinearLayout(getContext());
        EditText text = new EditText(getContext());
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(v -> {
            IMCenter.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text.getText().toString())), null, null, null);
            text.setText("");
            showMessages();
        });
        input.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        input.addView(send);
        root.addView(input);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        showMessages();
    }

    private void showMessages() {
        messageList.removeAllViews();
        List<UiMessage> uiMessages = new ArrayList<>();
        for (Message m : RongIMClient.getInstance().getMessages(type, targetId)) {
            m.setRead(true);
            uiMessages.add(new UiMessage(m));
        }
        for (UiMessage ui : uiMessages) {
            if (ui.getMessage().getContent() instanceof TextMessage) {
                TextMessageItemProvider provider = RongConfigCenter.conversationConfig().getMessageProvider(TextMessageItemProvider.class);
                ViewHolder holder = provider.onCreateMessageContentViewHolder(getContext());
                provider.bind(holder, (TextMessage) ui.getMessage().getContent(), ui, uiMessages);
                messageList.addView(holder.getConvertView());
            } else if (ui.getMessage().getContent() instanceof LocationMessage) {
                LocationMessageItemProvider provider = RongConfigCenter.conversationConfig().getMessageProvider(LocationMessageItemProvider.class);
                messageList.addView(provider.bind(getContext(), (LocationMessage) ui.getMessage().getContent(), ui, uiMessages).getConvertView());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
        showMessages();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        extension.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
