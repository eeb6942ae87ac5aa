package com.ixtatec.assistant;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses &lt;user xmlns="jabber:user:data"/&gt; replies into UserInfo.
 */
public class UserDataIQProvider extends IQProvider<UserInfo> {

    @Override
    public UserInfo parse(XmlPullParser parser, int initialDepth) throws Exception {
        UserInfo info = new UserInfo(parser.getAttributeValue("", "jid"));
        info.setNickName(parser.getAttributeValue("", "nickName"));
        info.setHeaderIcon(parser.getAttributeValue("", "headerIcon"));
        info.setUserUid(parser.getAttributeValue("", "uid"));
        info.setBigV(Boolean.parseBoolean(parser.getAttributeValue("", "bigV")));
        info.setFollow(Boolean.parseBoolean(parser.getAttributeValue("", "follow")));
        info.setMultiFollow(Boolean.parseBoolean(parser.getAttributeValue("", "multiFollow")));
        while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
            parser.next();
        }
        return info;
    }
}
