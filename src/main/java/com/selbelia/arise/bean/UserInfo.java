/*
 * Describes one user row of the LiteOrm table user_table. The row is keyed by an id that the app
 * sets itself. Most fields map to same-named columns. The small helper methods turn the numeric
 * type, status and rtcType codes into checks and a live-stream type, and toString dumps nearly
 * every field for logging.
 */
package com.selbelia.arise.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.selvovel.glxsslivesdk.stream.LiveParameters;

@SuppressWarnings("ALL")
@Table("user_table")
public class UserInfo {
    /**
     * BY_MYSELF means the ORM assigns no key, so id must be filled in before the object is saved.
     * Until then it holds the empty default.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    public String id = "";
    @Column("name")
    public String name = "";
    @Column("groupId")
    public String groupId = "";
    @Column("groupName")
    public String groupName = "";
    @Column("email")
    public String email = "";
    @Column("fullName")
    public String fullName = "";
    @Column("mobile")
    public String mobile = "";
    @Column("description")
    public String description = "";
    @Column("token")
    public String token = "";
    /**
     * Defaults to 0 in both the database and Java. isWeb, isGlxss and isSessioning test 1, 2 and
     * 3, so a default user matches none of them.
     */
    @Column("type")
    @Default("0")
    public int type = 0;

    @Column("createUser")
    public String createUser = "";
    @Column("createTime")
    public String createTime = "";
    @Column("updateUser")
    public String updateUser = "";
    @Column("updateTime")
    public String updateTime = "";
    @Column("checkFlag")
    public int checkFlag;
    /**
     * Stays 0 unless it is set, and isOnLine is true only for the value 1.
     */
    @Column("status")
    public int status;
    @Column("avatar")
    public String avatar = "";
    @Default("superAdmin")
    public int superAdmin;
    @Default("bsAdmin")
    public int bsAdmin;

    @Column("appID")
    public String appID;
    @Column("appSecret")
    public String appSecret;


    /**
     * getStreamType reads this value. Codes 0 and 3 are not listed, so they fall to the
     * international stream.
     */
    @Column("rtcType")
    public int rtcType; // 1:公有，2：私有，4：新公有云，其他：国际化

    @Column("sessionUrl")
    public String sessionUrl;

    @Column("imUrl")
    public String imUrl;
    @Column("rtcAppID")
    public String rtcAppID;
    @Column("rtcAppSecret")
    public String rtcAppSecret;
    @Column("tokenUrl")
    public String tokenUrl;
    @Column("cmpUrl")
    public String cmpUrl;
    @Column("serverType")
    public int serverType;

    public int mqttStatus;//当前用户的mqtt连接状态


    public int selvovelType;


    public int tokenStatus;

    @Column("isInitPush")
    public boolean isInitPush=false;//是否进行了推送

    /**
     * Each of these checks compares type with one fixed code, so at most one of the three can be
     * true at a time.
     */
    public boolean isWeb() {
        return type == 1;
    }

    public boolean isGlxss() {
        return type == 2;
    }

    public boolean isSessioning() {
        return type == 3;
    }

    /**
     * Only status 1 counts as online; 0 and every other value read as offline.
     */
    public boolean isOnLine() {
        return status == 1;
    }

    /**
     * Example: a freshly built UserInfo has rtcType 0, so it passes none of the three tests and
     * returns INTERNATIONAL_STREAM. rtcType 4 returns PUBLIC_STREAM2.
     */
    public LiveParameters.StreamType getStreamType() {
        if (rtcType == 1) {
            return LiveParameters.StreamType.PUBLIC_STREAM;
        } else if (rtcType == 2) {
            return LiveParameters.StreamType.PRIVATE_STREAM;
        } else if (rtcType == 4) {
            return LiveParameters.StreamType.PUBLIC_STREAM2;
        } else {
            return LiveParameters.StreamType.INTERNATIONAL_STREAM;
        }
    }

    /**
     * The text includes token, appSecret and rtcAppSecret, so treat it as sensitive wherever it is
     * logged. selvovelType and tokenStatus are not included.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", email='" + email + '\'' +
                ", fullName='" + fullName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", description='" + description + '\'' +
                ", token='" + token + '\'' +
                ", type=" + type +
                ", createUser='" + createUser + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateUser='" + updateUser + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", checkFlag=" + checkFlag +
                ", status=" + status +
                ", avatar='" + avatar + '\'' +
                ", superAdmin=" + superAdmin +
                ", bsAdmin=" + bsAdmin +
                ", appID='" + appID + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", rtcType=" + rtcType +
                ", sessionUrl='" + sessionUrl + '\'' +
                ", imUrl='" + imUrl + '\'' +
                ", rtcAppID='" + rtcAppID + '\'' +
                ", rtcAppSecret='" + rtcAppSecret + '\'' +
                ", tokenUrl='" + tokenUrl + '\'' +
                ", cmpUrl='" + cmpUrl + '\'' +
                ", mqttStatus=" + mqttStatus +
                ", isInitPush=" + isInitPush +
                ", serverType=" + serverType +
                '}';
    }
}
