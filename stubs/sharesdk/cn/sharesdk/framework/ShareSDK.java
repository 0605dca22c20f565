// Stand-in for ShareSDK's entry point (cn.sharesdk.framework, not on Maven Central): it hands out
// stand-in platforms by name.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
