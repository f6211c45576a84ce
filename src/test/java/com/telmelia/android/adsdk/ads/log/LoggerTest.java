/*
 * Checks Logger's gate on TelmeLiaConfig.debug: a message logged with the flag off must not reach
 * Robolectric's ShadowLog, and one logged after turning it on must. The flag is static, so the
 * After method turns it back off to keep later tests quiet.
 */
package com.telmelia.android.adsdk.ads.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telmelia.android.adsdk.ads.providers.TelmeLiaConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @After
    public void debugOff() {
        TelmeLiaConfig.debug = false;
    }

    @Test
    public void writesNothingUnlessDebugIsSet() {
        Logger.logInfo("quiet");
        TelmeLiaConfig.debug = true;
        Logger.logInfo("heard");

        List<String> messages = new ArrayList<>();
        // Gathers every captured message, so the assertions hold wherever in the log the two lines
        // appear.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            messages.add(item.msg);
        }
        assertFalse(messages.contains("quiet"));
        assertTrue(messages.contains("heard"));
    }
}
