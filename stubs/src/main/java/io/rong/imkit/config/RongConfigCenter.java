/*
 * Stand-in for RongCloud IMKit's configuration: which bubble provider shows which message type.
 */
package io.rong.imkit.config;

import java.util.HashMap;
import java.util.Map;

public class RongConfigCenter {
    private static final ConversationConfig CONVERSATION_CONFIG = new ConversationConfig();

    public static ConversationConfig conversationConfig() {
        return CONVERSATION_CONFIG;
    }

    public static class ConversationConfig {
        private final Map<Class<?>, Object> providers = new HashMap<>();

        public void replaceMessageProvider(Class<?> oldProviderClass, Object provider) {
            providers.put(oldProviderClass, provider);
        }

        /** The provider that replaced the kit's one, else the kit's own. */
        @SuppressWarnings("unchecked")
        public <T> T getMessageProvider(Class<T> providerClass) {
            Object provider = providers.get(providerClass);
            try {
                return provider != null ? (T) provider : providerClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
