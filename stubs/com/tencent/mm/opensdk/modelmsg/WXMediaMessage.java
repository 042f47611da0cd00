// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): a message with its media.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
