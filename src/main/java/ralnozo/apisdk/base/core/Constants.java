/*
 * Holds shared string constants: a server host, the app name and public key that Utils hashes
 * together, and numeric service codes.
 */
package ralnozo.apisdk.base.core;

public class Constants {
	// sdk服务器
	public final static String ApiHost = "service.example";
	public final static String AppName = "carHub";
	/**
	 * Concatenated with AppName and hashed by Utils.getSecureKey, so changing either value changes
	 * every generated key.
	 */
	public final static String PublicKey = "YOUR_PUBLIC_KEY";
	/**
	 * 用户服务
	 */
	public final static String SERVICE_USER = "6201";
	/**
	 * 存储空间服务
	 */
	public final static String SERVICE_STORAGE = "6202";		
	/**
	 * 轨迹服务
	 */
	public final static String SERVICE_TRACK = "6203";	
	/**
	 * Geo服务
	 */
	public final static String SERVICE_GEO = "6204";	
	/**
	 * 消息服务
	 */
	public final static String SERVICE_MESSAGE = "6205";
	
	/**
	 * 数据统计服务
	 */
	public final static String SERVICE_DATA = "6206";
	
	/**
	 * 发送服务
	 */
	public final static String SERVICE_SEND = "6207";
}
