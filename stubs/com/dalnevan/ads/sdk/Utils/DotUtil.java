// Stand-in for the ad SDK's analytics: there is no analytics service here, so events are only logged.
package com.dalnevan.ads.sdk.Utils;

public class DotUtil {
    public static void sendEvent(String event) {
        OtherUtil.LogErr("event: " + event);
    }
}
