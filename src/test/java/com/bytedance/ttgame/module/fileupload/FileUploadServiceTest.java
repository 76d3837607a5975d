/*
 * Writes a small log file into the app's cache directory, uploads it through the file-upload
 * service with one extra parameter, and waits for the boolean result. It checks four things: the
 * result is true, the query starts with aid and device_id, the query ends with the file type and
 * scene, and the multipart body holds the file name, its text and the extra map as JSON.
 */
package com.bytedance.ttgame.module.fileupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.ModuleTestEnv;
import com.bytedance.ttgame.module.fileupload.api.IFileUploadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.main.Waits;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FileUploadServiceTest {
    private final ModuleTestEnv env = new ModuleTestEnv();
    private final List<Boolean> results = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        env.server.shutdown();
    }

    @Test
    public void uploadPostsTheFileAndAnswersTrue() throws Exception {
        env.start();
        File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.log");
        Files.write(log.toPath(), "level 3 cleared".getBytes());

        // No answer is queued for the upload path, so the default response from ModuleTestEnv must
        // still be reported as true.
        ModuleManager.INSTANCE.getService(IFileUploadService.class)
                .uploadFileAtPath(null, "", Collections.singletonMap("role", "r1"), log.getPath(), results::add);
        Waits.until(() -> !results.isEmpty());

        assertEquals(true, results.get(0));
        RecordedRequest request = env.take("/gsdk/file/upload", 5000);
        // The device id changes between runs, so only the parts of the query around it are
        // checked.
        assertTrue(request.getPath(), request.getPath().startsWith("/gsdk/file/upload?aid=4242&device_id="));
        assertTrue(request.getPath().endsWith("&file_type=gameLogFile&scene=gameLog"));
        String body = request.getBody().readUtf8();
        // The extra map is expected to be serialized as the JSON object {"role":"r1"} inside the
        // multipart body.
        assertTrue(body.contains("filename=\"game.log\"") && body.contains("level 3 cleared") && body.contains("{\"role\":\"r1\"}"));
    }
}
