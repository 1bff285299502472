/*
 * Stand-in for RongCloud IMKit's conversation list: the private conversations with messages, each
 * opening its conversation screen (with the user's name when known).
 */
package io.rong.imkit.conversationlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        list.removeAllViews();
        for (String target : RongIMClient.getInstance().getConversationTargets()) {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(target);
            String title = user != null && user.getName() != null ? user.getName() : target;
            TextView row = new TextView(getContext());
            row.setPadding(24, 24, 24, 24);
            row.setText(title);
            row.setOnClickListener(v -> RongIM.getInstance().startConversation(getContext(), Conversation.ConversationType.PRIVATE, target, title));
            list.addView(row);
        }
    }
}
