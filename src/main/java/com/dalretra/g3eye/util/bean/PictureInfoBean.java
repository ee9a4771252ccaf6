package com.dalretra.g3eye.util.bean;

import java.io.Serializable;

/**
 * <p>Description: 图片信息<p>
 */
public class PictureInfoBean implements Serializable {
	/** 设备标识 */
	public String deviceNo;
	/** 图片名称 */
	public String picName;
	/** 图片内容 */
	public String picBitmap;
	/** 图片日期 */
	public String picdate;
}
