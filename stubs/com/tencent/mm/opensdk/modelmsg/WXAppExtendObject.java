// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): a message's app data.
package com.tencent.mm.opensdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
    public String filePath;
}
