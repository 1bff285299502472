/*
 * Stand-in for RongCloud's IM client (RongIMClient of imlib; the native library and RongCloud's
 * servers can't be had here). It keeps the connection and the conversations of this process: a
 * message sent is stored in its conversation, and a message whose sender is not the connected user
 * counts as unread until its conversation is opened.
 */
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageListener receiveListener;

    private final List<Message> messages = new ArrayList<>();
    private String currentUserId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** Connects with a token: an empty token is refused as incorrect. */
    public void connect(String token, String userId, ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            return;
        }
        currentUserId = userId != null ? userId : token;
        callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        callback.onSuccess(currentUserId);
    }

    public void disconnect() {
        currentUserId = null;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** Stores a message in its conversation; one from another user reaches the receive listener. */
    public synchronized void store(Message message) {
        if (message.getSenderUserId() == null) {
            message.setSenderUserId(currentUserId);
        }
        message.setMessageId(messages.size() + 1);
        messages.add(message);
        if (receiveListener != null && !message.getSenderUserId().equals(currentUserId)) {
            receiveListener.onReceived(message, 0);
        }
    }

    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.getConversationType() == type && m.getTargetId().equals(targetId)) {
                list.add(m);
            }
        }
        return list;
    }

    /** The targets of the conversations with messages, latest first. */
    public synchronized List<String> getConversationTargets() {
        List<String> targets = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (!targets.contains(messages.get(i).getTargetId())) {
                targets.add(messages.get(i).getTargetId());
            }
        }
        return targets;
    }

    public synchronized void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        int count = 0;
        for (Message m : getMessages(type, targetId)) {
            if (!m.isRead() && !m.getSenderUserId().equals(currentUserId)) {
                count++;
            }
        }
        callback.onSuccess(count);
    }

    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onDatabaseOpened(DatabaseOpenStatus code);

        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);
    }

    public enum ErrorCode {
        UNKNOWN
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }
}
