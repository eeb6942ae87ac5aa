package com.melvabex.common;

import com.ixtatec.assistant.Backend;
import com.melvabex.common.utils.EmotionTextUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void startLoadsTheServerSettings() throws Exception {
        Backend.awaitAppStart();

        assertTrue(EmotionTextUtils.containsSensitiveWord("出售外挂"));
        assertFalse(EmotionTextUtils.containsSensitiveWord("一起玩"));
    }
}
