/*
 * Configures the Rong IM kit's chat input panel and message rendering. getPluginModules builds the
 * list of panel plugins. setCustomExtension installs this config with the kit's extension manager
 * and swaps the built-in location and text message item providers for custom ones. BaseRIm.initIM
 * calls setCustomExtension from its onUi callback, so these settings apply once the kit has been
 * set up.
 */
package com.selbelia.crm.im.extension;

import com.selbelia.crm.im.plugin.AmpLocationPlugin;
import com.selbelia.crm.im.provider.CustomLocationMessageProvider;
import com.selbelia.crm.im.provider.CustomTestMessageProvider;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.DefaultExtensionConfig;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.extension.component.plugin.FilePlugin;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.ImagePlugin;
import io.rong.imkit.conversation.messgelist.provider.LocationMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class CustomExtension extends DefaultExtensionConfig {
    /**
     * Kept public and empty so setCustomExtension can create an instance with no arguments.
     */
    public CustomExtension() {
    }

    /**
     * 重写该方法用于自定义键盘中显示的 Module。
     *
     * @param conversationType 会话类型
     * @param targetId         会话 Id
     * @return 按顺序显示：图片，文件，位置，语音通话，视频通话
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType, String targetId) {
        // Each call makes a new list and new plugin objects. conversationType and targetId are not
        // consulted, so every conversation gets the same five entries in the same order.
        List<IPluginModule> moduleList = new ArrayList<>();

        ImagePlugin imagePlugin = new ImagePlugin();
        FilePlugin filePlugin = new FilePlugin();
        AmpLocationPlugin locationPlugin = new AmpLocationPlugin();
        AudioPlugin audioPlugin = new AudioPlugin();
        VideoPlugin videoPlugin = new VideoPlugin();

        moduleList.add(imagePlugin);
        moduleList.add(filePlugin);
        moduleList.add(locationPlugin);
        moduleList.add(audioPlugin);
        moduleList.add(videoPlugin);

        return moduleList;
    }

    /**
     * Registration is global, and calling it again replaces the config with a fresh instance.
     */
    public static void setCustomExtension() {
        RongExtensionManager.getInstance().setExtensionConfig(new CustomExtension());
        // replaceMessageProvider is keyed by the built-in provider class, so each custom provider
        // takes over the messages that class rendered.
        RongConfigCenter.conversationConfig().replaceMessageProvider(LocationMessageItemProvider.class, new CustomLocationMessageProvider());
        RongConfigCenter.conversationConfig().replaceMessageProvider(TextMessageItemProvider.class, new CustomTestMessageProvider());
    }
}
