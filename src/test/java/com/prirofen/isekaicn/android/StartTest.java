package com.prirofen.isekaicn.android;

import com.prirofen.isekaicn.android.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @Test
    public void startInitialisesTheSdkAfterPermissionsAreGranted() {
        app.startGame();
        assertEquals("success", AppHarness.lastReply("initCallback"));
        assertTrue(com.yjdzz.gm88.manager.ConfigManager.getInstance().isInitSucc());
    }

    @Test
    public void getSysSettingAnswersOnSuccessAndOnRefusal() {
        app.startGame();
        app.server.settings.put("special_switch", "1");
        app.game("getSysSetting", "");
        assertEquals("{\"game_id\":\"10001\",\"special_switch\":\"1\"}", AppHarness.lastReply("getSysSettingCallback"));
        app.server.settings.put("refuse_config", "");
        app.game("getSysSetting", "");
        assertEquals("{\"game_id\":\"10001\",\"special_switch\":\"0\"}", AppHarness.lastReply("getSysSettingCallback"));
    }
}
