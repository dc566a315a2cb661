package com.sina.sinagame.share.platforms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         分享平台接口的信息据类
 */
public class PlatformInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private PlatformType type;

	/**
	 * Segments are positional: 0 name, 1 app key and app id, 2 secret, 3 redirect URL, 4 scope, 5
	 * share key, 6 share secret. The loader always puts the platform type name in 0.
	 */
	private List<String> segments;

	public PlatformInfo() {
		super();
	}

	/**
	 * 生成一个SharePlatform信息对象
	 * 
	 * @param type
	 *            SharePlatform的类型信息
	 */
	public PlatformInfo(PlatformType type) {
		super();
		this.type = type;
	}

	/**
	 * 在SharePlatform中添加一段描述，第1段必须是显示名称
	 * 
	 * @param segment
	 *            一段描述的内容
	 */
	public void addSegment(String segment) {
		// The list is created on first add, so getSegment must treat a null list as having no
		// segments.
		if (this.segments == null)
			this.segments = new ArrayList<String>();
		this.segments.add(segment);
	}

	/**
	 * 返回预留的应用Id，如果没有则返回null <br/>
	 * 注意：getAppId()与getAppKey()方法返回同样的值，用不同的名称来域分不同的环境使用，不要重复在资源文件中写值
	 * 
	 * @return 预留的应用Id，如果没有则返回null <br/>
	 */
	public String getAppId() {
		return this.getAppKey();
	}

	/**
	 * 返回预留的APP密钥信息，非预留信息返回null <br/>
	 * 注意：getAppId()与getAppKey()方法返回同样的值，用不同的名称来域分不同的环境使用，不要重复在资源文件中写值
	 * 
	 * @return 应用密钥信息
	 */
	public String getAppKey() {
		return this.getSegment(1);
	}
	
	/**
	 * 返回分享使用的APP Key，如果没有则返回null
	 * 
	 * @return 分享使用的APP Key
	 */
	public String getAppKeyForShare() {
		return this.getSegment(5);
	}

	/**
	 * 返回应用密钥，如果没有则返回null
	 * 
	 * @return 应用密钥
	 */
	public String getAppSecret() {
		return this.getSegment(2);
	}

	/**
	 * 返回分享使用的应用密钥，如果没有则返回null
	 */
	public String getAppSecretForShare() {
		return this.getSegment(6);
	}

	/**
	 * 获取描述信息显示名称
	 * 
	 * @return 描述信息第1段必须是显示名称
	 */
	public String getName() {
		return this.getSegment(0);
	}

	/**
	 * 返回授权回调地址，如果没有则返回null
	 */
	public String getRedirectUrl() {
		return this.getSegment(3);
	}

	/**
	 * 返回授权范围，如果没有则返回null
	 */
	public String getScope() {
		return this.getSegment(4);
	}

	/**
	 * 获取其中一段的值
	 * 
	 * @param index
	 *            需要获取的描述段的位置，第1段的位置为0，第2段的位置为1，以此类推
	 * @return 需要获取的值
	 */
	public String getSegment(int index) {
		// Returns null when no segment was added or the index is past the end, so getSegment(6)
		// with five segments gives null. The index must be non-negative.
		if (this.segments != null && this.segments.size() > index)
			return this.segments.get(index);
		return null;
	}

	/**
	 * 获取描述信息对应的SharePlatform类型
	 * 
	 * @return 描述信息对应的SharePlatform类型
	 */
	public PlatformType getType() {
		return this.type;
	}
}
