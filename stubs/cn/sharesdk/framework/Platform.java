// Stand-in for the ShareSDK sharing service: a platform that a share goes to.
package cn.sharesdk.framework;

public abstract class Platform {
	public abstract String getName();
}
