/*
 * Plain holder of a contact's profile fields. It adds a short display label for the row icon and a
 * readable summary that the adapter's default click toast shows.
 */
package com.selbelia.crm.chat.main.model;

import android.text.TextUtils;

public class ContactBean {

    public String lastName;
    public String firstName;
    public String position;
    public String department;
    public String username;
    public String accid;
    public String phoneNumber;
    public String personalSign;
    public String iconUrl;
    public String email;
    public String telNumber;
    public String partner;
    public String nickName;
    public String shortNumber;
    public String userId;

    /**
     * Returns "--" for a null or empty username and returns names of up to two characters
     * unchanged. Longer names keep only their last two characters, so "abcd" gives "cd".
     */
    public String getShortName() {
        if (TextUtils.isEmpty(username)) {
            return "--";
        } else if (username.length() <= 2) {
            return username;
        } else {
            return username.substring(username.length() - 2);
        }
    }

    @Override
    public String toString() {
        return String.format("ContactInfo: name=%s, iconUrl:%s, phoneNumber:%s, email:%s,nickName:%s", username, iconUrl, phoneNumber, email, nickName);
    }
}
