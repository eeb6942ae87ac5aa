// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served): what a share carries.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** The kind of content a share carries (a web page, a picture). */
    public interface IMediaObject {
    }
}
