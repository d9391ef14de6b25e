package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's mission events (TDGAMission): records each begin, completion and failure.
 */
public class TDGAMission {
    public static void onBegin(String missionId) {
        TalkingDataGA.record("mission begin " + missionId);
    }

    public static void onCompleted(String missionId) {
        TalkingDataGA.record("mission completed " + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        TalkingDataGA.record("mission failed " + missionId + " cause " + cause);
    }
}
