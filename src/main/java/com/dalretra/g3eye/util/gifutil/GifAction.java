package com.dalretra.g3eye.util.gifutil;

/** 
 *当gif图片解码完成的时候调用接口
 */
public interface GifAction{
    /** 
     * 解码完成的时候调用
     * @param parseStatus 是否解码成功
     * @param frameIndex 帧序号
     */
    public void parseOk(boolean parseStatus , int frameIndex);
}
