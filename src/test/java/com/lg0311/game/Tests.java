package com.lg0311.game;

import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** What the stand-ins logged: the messages that reached Unity, and each outside service's calls. */
class Tests {
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    static List<String> unity() {
        return logs("Unity");
    }
}
