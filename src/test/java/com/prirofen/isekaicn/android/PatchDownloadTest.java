/*
 * Tests the game's patch download, unzip, cache deletion and cache-file listing calls, all driven
 * through AppHarness. Each call returns immediately and its results arrive as replies:
 * downloadResult stages, progress values and callbacks, read back from the harness. Files are
 * served by the fake server under its "/files/" path.
 */
package com.prirofen.isekaicn.android;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PatchDownloadTest {
    private AppHarness app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        activity = app.startGame();
    }

    /** Calls downloadZip and waits for the download thread's last result. */
    private List<String> download(String name) throws Exception {
        // downloadZip returns at once and a background thread posts each stage to downloadResult.
        app.game("downloadZip", app.server.baseUrl() + "/files/" + name);
        // Polls every 50 ms for up to 100 rounds, about five seconds. Any of the three outcomes
        // ends the wait, because each is the last stage the thread reports.
        for (int i = 0; i < 100; i++) {
            List<String> results = AppHarness.replies("downloadResult");
            if (results.contains("downloadfail") || results.contains("unzipsuccess") || results.contains("unzipfail")) {
                return results;
            }
            Thread.sleep(50);
        }
        return AppHarness.replies("downloadResult");
    }

    @Test
    public void aGoodZipIsFetchedUnzippedAndDeleted() throws Exception {
        assertEquals(Arrays.asList("downloadsuccess", "unzipsuccess"), download("patch.zip"));
        // Both progress replies end at "1.00" when the whole file was fetched and unpacked.
        assertEquals("1.00", AppHarness.lastReply("downloadProgress"));
        assertEquals("1.00", AppHarness.lastReply("unzipProgress"));
        File cache = new File(activity.getCacheDir(), "isekai");
        // Archive entries are unpacked under the cache's "isekai" folder, keeping their folder
        // paths.
        assertTrue(new File(cache, "http/game-cdn.example/android/game/resource/default.res.json").isFile());

        app.game("deleteDir", "");
        assertEquals("success", AppHarness.lastReply("deleteDirCallback"));
        assertFalse(cache.exists());
    }

    @Test
    public void aMissingUrlFailsTheDownload() throws Exception {
        // A missing file stops at downloadfail, so no unzip stage is reported.
        assertEquals(Arrays.asList("downloadfail"), download("missing.zip"));
    }

    @Test
    public void aZipCutShortFailsTheUnzip() throws Exception {
        assertEquals(Arrays.asList("downloadsuccess", "unzipfail"), download("broken.zip"));
    }

    @Test
    public void cachedFilesAreListedOnlyInsideTheGamesFolder() throws Exception {
        // Only the first two files are expected in the listing: the "#header" file and the file
        // outside "games" are left out.
        String[] paths = {"games/g1/resource/a.json", "games/g1/resource/img/b.png", "games/g1/resource/img/b.png#header", "x/resource/c.txt"};
        for (String path : paths) {
            File file = new File(activity.getFilesDir(), path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1});
        }
        app.game("getAllCacheFiles", "g1");
        JSONArray listed = new JSONArray(AppHarness.lastReply("getAllCacheFilesCallback"));
        // Paths come back relative to games/g1/resource, in no fixed order, hence the set
        // comparison.
        assertEquals(new HashSet<>(Arrays.asList("a.json", "img/b.png")), new HashSet<>(Arrays.asList(listed.getString(0), listed.getString(1))));
        assertEquals(2, listed.length());
        app.game("getAllCacheFiles", "../x");
        // "../x" would point at a folder that does exist, yet the listing is empty.
        assertEquals("[]", AppHarness.lastReply("getAllCacheFilesCallback"));
    }
}
