package com.ixtatec.assistant;

import org.jivesoftware.smack.packet.IQ;

/**
 * The chat service's profile query, &lt;user xmlns="jabber:user:data" jid="..."/&gt;: sent as a get
 * with the jid asked for, answered with the profile as attributes.
 */
public class UserInfo extends IQ {
    public static final String ELEMENT = "user";
    public static final String NAMESPACE = "jabber:user:data";

    private String entityId;
    private String nickName;
    private String headerIcon;
    private String userUid;
    private boolean bigV;
    private boolean follow;
    private boolean multiFollow;

    public UserInfo() {
        super(ELEMENT, NAMESPACE);
    }

    public UserInfo(String entityId) {
        this();
        this.entityId = entityId;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.optAttribute("jid", entityId);
        if (getType() == Type.result) {
            xml.optAttribute("nickName", nickName);
            xml.optAttribute("headerIcon", headerIcon);
            xml.optAttribute("uid", userUid);
            xml.attribute("bigV", String.valueOf(bigV));
            xml.attribute("follow", String.valueOf(follow));
            xml.attribute("multiFollow", String.valueOf(multiFollow));
        }
        xml.setEmptyElement();
        return xml;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeaderIcon() {
        return headerIcon;
    }

    public void setHeaderIcon(String headerIcon) {
        this.headerIcon = headerIcon;
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public boolean isBigV() {
        return bigV;
    }

    public void setBigV(boolean bigV) {
        this.bigV = bigV;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isMultiFollow() {
        return multiFollow;
    }

    public void setMultiFollow(boolean multiFollow) {
        this.multiFollow = multiFollow;
    }
}
