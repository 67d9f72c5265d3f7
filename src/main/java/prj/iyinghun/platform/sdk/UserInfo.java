/*
 * Holds one login session in a process-wide instance: the session id, the SDK and channel user
 * ids, and a channel real-name record. The record is created once and is only cleared, never
 * replaced. Logout resets all of it.
 */
package prj.iyinghun.platform.sdk;

import com.jaltano.channel.entity.ChannelRealNameInfoEntity;

/**
 * Login state of the fx SDK type: the session, the channel and SDK user ids and the real-name
 * state the channel reported.
 */
public class UserInfo {

    private static final UserInfo instance = new UserInfo();

    public static UserInfo getInstance() {
        return instance;
    }

    private String sessionID = "";
    private String uid = "";
    private String cUid = "";
    /**
     * Final, so getChannelRealNameInfo always returns this same object and callers see later
     * clears and updates.
     */
    private final ChannelRealNameInfoEntity channelRealNameInfo = new ChannelRealNameInfoEntity();

    public String getcUid() {
        return cUid;
    }

    public String getUid() {
        return uid;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Whether the channel keeps the real-name state up to date itself.
     */
    public void setUpdateRealName(boolean updateRealName) {
        channelRealNameInfo.setUpdateRealName(updateRealName);
    }

    public ChannelRealNameInfoEntity getChannelRealNameInfo() {
        return channelRealNameInfo;
    }

    public void clearChannelRealNameInfo() {
        channelRealNameInfo.clearChannelRealNameInfo();
    }

    public void Logout() {
        sessionID = "";
        uid = "";
        cUid = "";
        channelRealNameInfo.clearChannelRealNameInfo();
    }
}
