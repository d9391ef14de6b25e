package com.tendcloud.tenddata;

import android.content.Context;

/**
 * Stand-in for TalkingData's game analytics entry (TalkingDataGA): nothing leaves this machine,
 * each event is recorded as one line on System.out ("TalkingData: ...").
 */
public class TalkingDataGA {
    public static void init(Context context, String appId, String channelId) {
        record("init app " + appId + " channel " + channelId);
    }

    static void record(String event) {
        System.out.println("TalkingData: " + event);
    }
}
