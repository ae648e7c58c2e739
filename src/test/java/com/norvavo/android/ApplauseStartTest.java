package com.norvavo.android;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.norvavo.android.config.Configuration;
import com.norvavo.android.inject.DaggerInjector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK starts only behind its application key: no key, and keys that fail the check, start
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplauseStartTest {

    @Test
    public void startIsRefusedWithoutAValidKey() {
        Context context = RuntimeEnvironment.getApplication();
        String[] keys = {null, "", "1gc0ffeeg1g2g0", "0gc0ffeeg1g1g1", "c0ffee-1"};
        for (String key : keys) {
            Configuration configuration = new Configuration.Builder(context).withAPIKey(key).build();
            assertFalse(key, Applause.start(context, configuration));
            assertFalse(key, DaggerInjector.isReady());
        }
    }
}
