/*
 * Tests that GDT action reports reach the server only when the two "gdt" settings are stored
 * before the app's own onCreate runs. SetApp stands in as the application for two of the tests.
 * resetManager clears GdtActionManager's statics, and tearDown blanks the settings, so each test
 * starts with a manager that is not initialized. reported() reads what the harness's server
 * recorded and gives back the sorted report types.
 */
package com.qq.gdt.action;

import android.Manifest;

import com.gm88.gmcore.SDKConfigManager;
import com.prirofen.isekaicn.android.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GdtActionTest {
    /** The app installed (normal permissions granted) and started with the ad settings set. */
    public static class SetApp extends MyApplication {
        @Override
        public void onCreate() {
            // Clears the manager left by an earlier test first; otherwise it could already count
            // as initialized before this start runs.
            resetManager();
            shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
            // Both settings are stored before super.onCreate, so they are in place when the app's
            // start reads them.
            SDKConfigManager.getInstance(this).setValue("gdt", "userActionSetId", "1110042");
            SDKConfigManager.getInstance(this).setValue("gdt", "appSecretKey", "5f107ca6682bc1c4");
            super.onCreate();
        }
    }

    // The manager and the settings are kept in statics that outlive a test in this JVM.
    static void resetManager() {
        ReflectionHelpers.setStaticField(GdtActionManager.class, "instance", null);
        ReflectionHelpers.setStaticField(GdtActionManager.class, "initialized", false);
    }

    @After
    public void tearDown() {
        resetManager();
        // Blanked so a later test on the default application sees the settings unset, as
        // unsetSettingsReportNothing expects.
        SDKConfigManager.getInstance(RuntimeEnvironment.getApplication()).setValue("gdt", "userActionSetId", "");
        SDKConfigManager.getInstance(RuntimeEnvironment.getApplication()).setValue("gdt", "appSecretKey", "");
    }

    private static List<String> reported(AppHarness app) {
        List<String> types = new ArrayList<>();
        for (Map<String, String> request : app.server.requests) {
            if ("report.gdt_action".equals(request.get("action"))) {
                // Every report must carry the set id stored in SetApp.
                assertEquals("1110042", request.get("user_action_set_id"));
                types.add(request.get("type"));
            }
        }
        // Sorting removes any dependence on arrival order, so ACTIVATE_APP always comes before
        // START_APP in the result.
        Collections.sort(types);
        return types;
    }

    @Test
    @Config(application = SetApp.class)
    public void setSettingsReportActivationThenStartsByInterval() throws Exception {
        // Already true before the game starts, because SetApp.onCreate ran when Robolectric
        // created the application.
        assertTrue(GdtActionManager.getInstance().isInitialized());
        AppHarness app = new AppHarness();
        app.startGame();
        assertEquals(Arrays.asList("ACTIVATE_APP", "START_APP"), reported(app));
        // Back within the start interval: only the Platform's resume hook logs a start.
        app.main.pause().resume();
        AppHarness.settle();
        // The resume adds exactly one START_APP, so there are three reports in all.
        assertEquals(Arrays.asList("ACTIVATE_APP", "START_APP", "START_APP"), reported(app));
    }

    @Test
    public void unsetSettingsReportNothing() throws Exception {
        // With the default application nothing set the settings, so the manager stays
        // uninitialized.
        assertFalse(GdtActionManager.getInstance().isInitialized());
        AppHarness app = new AppHarness();
        app.startGame();
        app.main.pause().resume();
        AppHarness.settle();
        assertEquals(Collections.emptyList(), reported(app));
    }

    @Test
    @Config(application = SetApp.class)
    public void initOutsideApplicationOnCreateIsRefused() {
        // Cleared after SetApp's start so that only the init call below can initialize the
        // manager.
        resetManager();
        // The values are valid, but the call comes after Application.onCreate, and the test
        // expects it to be refused.
        GDTAction.init(RuntimeEnvironment.getApplication(), "1110042", "5f107ca6682bc1c4");
        assertFalse(GdtActionManager.getInstance().isInitialized());
    }
}
