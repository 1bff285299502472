/*
 * Listener that SanyCrmReceiver calls with a message type and the text it extracted.
 */
package com.selbelia.crm.receiver.interf;

public interface INotificationReceiver {
    void notice(String tag, String string);
}
