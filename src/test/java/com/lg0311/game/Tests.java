/*
 * Reads back the message text that ShadowLog captured under a log tag, for tests that compare it
 * in order or wait for it to appear.
 */
package com.lg0311.game;

import static org.junit.Assert.fail;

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

    /** The first message to Unity that starts with prefix, waited for while a background thread sends it. */
    static String awaitUnity(String prefix) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart, so it waits about 10 seconds before failing.
        for (int i = 0; i < 200; i++) {
            for (String message : unity()) {
                if (message.startsWith(prefix)) {
                    return message;
                }
            }
            Thread.sleep(50);
        }
        // fail throws, so the return below is never reached.
        fail("no message " + prefix + " in " + unity());
        return null;
    }
}
