package com.um.ushow.main.view;

//轮播条目信息
public final class BannerInfo {
	public String title;//标题
	/**
	 * Shown followed by the R.string.age suffix.
	 */
	public int age;//年龄
	public String signature;//签名
	public String imageUrl;// 图片url
	public String targetUrl; // 点击时回调给监听器的URL
}
