/*
 * Carries one share request's content to ShareUtil, which copies text, link, customText, title or
 * content, URLs and image path into each platform's ShareParams. The type field decides which of
 * those a platform reads. The copy constructor assigns the listed fields one by one, so the new
 * object refers to the same strings and enum value as its source.
 */
package com.brivezo.lib.jar.sharesdk.core.social;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 分享内容数据类
 *
 */
public class ShareData implements Serializable{
	
	private static final long serialVersionUID = 2466657473740182903L;

	public String title;
	public String text;
    public String content;
	public String titleUrl;
	public String imageUrl;
	public String imagePath;
	public String url;
	/**
	 * Defaults to image, so a request that never sets a type takes the image branch for WeChat and
	 * carries image fields for Sina Weibo.
	 */
	public ShareType type = ShareType.image;
	public String site;
	public String siteUrl;
	public String link;
	public Bitmap bitmap;

	public String customText;
    
    public ShareData() {
	}
    
    /**
	 * 拷贝构造方法
	 *
	 * @param data	被拷贝的分享数据
	 */
    public ShareData(ShareData data) {
		this.title		= data.title;
		this.text		= data.text;
		this.content    = data.content;
		this.titleUrl	= data.titleUrl;
		this.imagePath	= data.imagePath;
		this.imageUrl	= data.imageUrl;
		this.url		= data.url;
		this.type		= data.type;
		this.site		= data.site;
		this.siteUrl	= data.siteUrl;
		this.link		= data.link;
		this.customText = data.customText;
	}

	@Override
	public String toString() {
		return "ShareData{" +
				"title='" + title + '\'' +
				", text='" + text + '\'' +
                ", content='" + content + '\'' +
				", titleUrl='" + titleUrl + '\'' +
				", url='" + url + '\'' +
				", type=" + type +
				", site='" + site + '\'' +
				", siteUrl='" + siteUrl + '\'' +
				", link='" + link + '\'' +
				", customText='" + customText + '\'' +
				'}';
	}
	
    /**
     * For WeChat, ShareUtil handles Text_Image_text like text, Audio_Text like audio and
     * Webpage_Text like webpage, while Sina Weibo leaves out the image only for text, Audio_Text
     * and Webpage_Text.
     */
    public static enum ShareType{
    	text,
    	image,
    	audio,
    	webpage,
    	Text_Image_text,
    	Audio_Text,
    	Webpage_Text
    }
}
