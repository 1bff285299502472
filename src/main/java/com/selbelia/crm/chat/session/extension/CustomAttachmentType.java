package com.selbelia.crm.chat.session.extension;

/**
 * 自定义消息的类型值
 */
public interface CustomAttachmentType {

    /**
     * Each value tags one custom message kind and must stay unique.
     */
    int Guess = 1;         // 石头剪刀布
    int SnapChat = 2;      // 阅后即焚
    int Sticker = 3;       // 贴图
    int RTS = 4;           // 白板
    int RedPacket = 5;        // 红包
    int OpenedRedPacket = 6;  // 红包领取提示
}
