// Stand-in for ShareSDK's Platform: a share platform; only its type is used (in callbacks).
package cn.sharesdk.framework;

public abstract class Platform {
}
