package ralnozo.apisdk.bitmap.download;

/**
 * Pluggable fetch step that returns raw image bytes for a URL.
 */
public interface Downloader {
	/**
	 * 下载功能的抽象接口,可以通过实现该接口来自定义你的图片下载机制
	 * @param url 图片的下载地址
	 * @return 下载的图片数据(byte[])
	 */
	byte[] download(String url);
}
