/*
 * Drives LivingActivity with synthetic camera frames. A front camera is registered, the activity's
 * CameraSurfaceView camera is read by reflection, and feed pushes NV21 frames through that
 * camera's preview callback until a condition on the screen or the presenter holds. Scenes are
 * drawn by background and face as 480 x 640 grey arrays, and nv21 turns them into the camera's
 * layout. The presenter's livingOrder gives the action being asked, -1 before any, and the result
 * extra param_key1 tells whether the check passed.
 */
package com.brarotia.xz.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.brarotia.xz.authentication.app.AppLifecyclesImpl;
import com.brarotia.xz.authentication.mvp.ui.activity.LivingActivity;
import com.brarotia.xz.authentication.mvp.util.CommonUtils;
import com.brarotia.xz.authentication.mvp.view.CameraSurfaceView;
import com.lorvivan.seetaface.LivingUtils;
import com.lorvivan.seetaface.SeetaFace;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * J6: camera frames through the framing and quality prompts, the silent check and both random
 * actions. Frames are drawn as the presenter sees them (480 x 640, rotated and mirrored) and
 * turned into the camera's 640 x 480 NV21. Handling what the frames bring never holds the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class LivingTest {
    /**
     * The scene in portrait as the presenter sees it: 480 wide, 640 high.
     */
    private static final int W = 480, H = 640;
    // a face that passes every quality check: 200 x 210 in the middle of the frame
    private static final int X = 140, Y = 215, FW = 200, FH = 210;

    private ActivityController<LivingActivity> controller;
    private LivingActivity activity;
    private Camera camera;

    @BeforeClass
    public static void startBackend() {
        TestBackend.get();
    }

    @Before
    public void setUp() throws Exception {
        // Registers camera 0 as front-facing, so initCamera finds it and opens it.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Each prompt sound gets a 500 ms media entry with no preparation delay, so the activity's
        // players can load them.
        int[] sounds = {R.raw.good, R.raw.living_left, R.raw.living_right, R.raw.living_up,
                R.raw.living_down, R.raw.living_eye_blink};
        for (int id : sounds) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        controller = Robolectric.buildActivity(LivingActivity.class).setup();
        activity = controller.get();
        // mCamera is private; its shadow is the one whose preview callback feed invokes.
        Field field = CameraSurfaceView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        camera = (Camera) field.get(activity.findViewById(R.id.detectview));
    }

    @After
    public void tearDown() {
        // Runs pause, stop and destroy in the order the activity meets them when the screen is
        // left.
        controller.pause().stop().destroy();
    }

    @Test
    public void framesCarryTheCheckThroughBothActionsToSuccess() {
        // In turn: no face, then a face that is too small, then the good face until the presenter
        // picks an action.
        feed(() -> "未检测到人脸".equals(tip()), background());
        // A 140 x 140 box at (190, 250), smaller than the good 200 x 210, brings up the
        // move-closer prompt.
        feed(() -> "请稍微离近一点".equals(tip()), face(190, 250, 140, 140, 200, 10, true, true));
        feed(() -> order() != -1, face(X, Y, FW, FH, 200, 10, true, true));
        assertNotNull(SeetaFace.faceBitmap);
        // order holds the action being asked, so each feed stops once it changes or the activity
        // finishes; two actions must be answered.
        for (int done = 0; done < 2; done++) {
            int order = order();
            shadowOf(Looper.getMainLooper()).idle();
            String[] asked = {"请向左转头", "请向右转头", "请抬头", "请低头", "请眨眼"};
            // livingOrder runs 1 to 5, so the prompt list is indexed at one less.
            assertEquals(asked[order - 1], text(R.id.tv_motion_tip));
            feed(() -> activity.isFinishing() || order() != order, answer(order));
        }
        assertTrue(activity.isFinishing());
        assertResult(true);
        // The stored face keeps the scene's 480 width.
        assertEquals(W, SeetaFace.faceBitmap.getWidth());
    }

    @Test
    public void qualityPromptsNameWhatIsWrong() {
        // Each case changes one thing in the good face: x 0, flat skin with marks at 180, skin at
        // 70, an 80 x 80 box, a box 405 wide, a black patch over the mouth, and a 300 x 395 box.
        Object[][] cases = {
                {"请将人脸置于人脸框中", face(0, Y, FW, FH, 200, 10, true, true)},
                {"图像太模糊，请重新尝试", face(X, Y, FW, FH, 200, 180, false, true)},
                {"光线太暗，请换个环境", face(X, Y, FW, FH, 70, 10, false, true)},
                {"分辨率质量不合格", face(200, 280, 80, 80, 200, 10, true, true)},
                {"请将人脸居中", face(38, Y, 405, FH, 200, 10, true, true)},
                {"请勿遮挡人脸", cover(face(X, Y, FW, FH, 200, 10, true, true))},
                {"请稍微离远一点", face(90, 125, 300, 395, 200, 10, true, true)},
        };
        for (Object[] c : cases) {
            feed(() -> c[0].equals(tip()), (int[]) c[1]);
        }
        // None of these frames starts an action or ends the screen.
        assertEquals(-1, order());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void flatPhotoLikeFaceFailsTheSilentCheck() {
        // Flat skin at normal brightness passes the framing checks but ends the screen as failed
        // before any action is asked.
        feed(() -> activity.isFinishing(), face(X, Y, FW, FH, 200, 10, false, true));
        assertEquals(-1, order());
        assertResult(false);
    }

    @Test
    public void noActionWithinTenSecondsTimesOut() {
        // Once an action is asked, 9 seconds without an answer keep the screen; 2 more, 11 in all,
        // end it as failed.
        feed(() -> order() != -1, face(X, Y, FW, FH, 200, 10, true, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        assertResult(false);
    }

    @Test
    public void aScreenAfterAFailedModelLoadLoadsTheModels() throws Exception {
        // A plain file takes the models' folder name, so the first screen cannot put the models
        // there.
        tearDown();
        File models = new File(LivingUtils.getACacheDir(activity, "seetaface6"));
        CommonUtils.deleteFolder(models);
        assertTrue(models.createNewFile()); // a file where the models' folder goes: the load fails
        // Clears the engine held in AppLifecyclesImpl, so the next screen tries the load again.
        AppLifecyclesImpl.mSeetaFace = null;
        setUp();
        ScannerTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With the blocking file gone, a fresh screen loads the models and shows the no-face
        // prompt for a background frame.
        assertTrue(models.delete());
        tearDown();
        setUp();
        feed(() -> "未检测到人脸".equals(tip()), background());
    }

    private void assertResult(boolean live) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default is the opposite of live, so a missing extra fails the check.
        assertEquals(live, shadowOf(activity).getResultIntent().getBooleanExtra("param_key1", !live));
    }

    private int order() {
        return activity.getPresenter().livingOrder;
    }

    private String tip() {
        return text(R.id.tv_show_progress_tip);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // the frames that answer an action: 1 left, 2 right, 3 up, 4 down, 5 blink
    private int[][] answer(int order) {
        // Left and right move the box from X 140 to 40 and 240, and up and down move Y 215 to 120
        // and 310. A blink alternates open and closed eyes.
        switch (order) {
            case 1:
                return new int[][]{face(40, Y, FW, FH, 200, 10, true, true)};
            case 2:
                return new int[][]{face(240, Y, FW, FH, 200, 10, true, true)};
            case 3:
                return new int[][]{face(X, 120, FW, FH, 200, 10, true, true)};
            case 4:
                return new int[][]{face(X, 310, FW, FH, 200, 10, true, true)};
            default:
                return new int[][]{face(X, Y, FW, FH, 200, 10, true, true), face(X, Y, FW, FH, 200, 10, true, false)};
        }
    }

    /**
     * Feeds the frames in turn through the camera, each three times so that the presenter's worker
     * takes it whatever frames it drops, until the condition holds.
     */
    private void feed(BooleanSupplier done, int[]... scenes) {
        // A 30 s limit for the whole feed; each round also sleeps 300 ms for the presenter's
        // worker.
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("no answer to the frames", System.currentTimeMillis() < end);
            // i / 3 repeats each scene three times and % cycles through them: with two scenes the
            // frames run A A A B B B A and so on.
            shadowOf(camera).invokePreviewCallback(nv21(scenes[i / 3 % scenes.length]));
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            long start = System.nanoTime();
            // Running the posted UI work must take under a second; this is how the test catches
            // frame handling done on the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the main thread was held", System.nanoTime() - start < 1_000_000_000L);
        }
    }

    private static int[] background() {
        int[] s = new int[W * H];
        // Grey level 20 everywhere gives a dark, empty scene.
        Arrays.fill(s, 20);
        return s;
    }

    // a bright box with skin texture, dark eye marks (open eyes) and a mouth on a dark background
    private static int[] face(int x, int y, int w, int h, int skin, int mark, boolean texture, boolean eyes) {
        int[] s = background();
        // The fixed seed 7 gives the same texture every time, so repeated frames are identical.
        Random random = new Random(7);
        for (int j = 0; j < h; j += 3) {
            for (int i = 0; i < w; i += 3) {
                // With texture, each 3 x 3 block varies from skin - 30 to skin + 29; without it
                // the box is flat.
                int v = texture ? skin - 30 + random.nextInt(60) : skin;
                // Math.min trims the last blocks at the right and bottom edges of the box.
                fill(s, x + i, y + j, Math.min(3, w - i), Math.min(3, h - j), v);
            }
        }
        if (eyes) {
            // For the good face the left eye is 20 x 14 at (190, 278): 140 + 200 / 4, 215 + 210 *
            // 3 / 10, 200 / 10 and 210 / 15.
            fill(s, x + w / 4, y + h * 3 / 10, w / 10, h / 15, mark);
            fill(s, x + w * 13 / 20, y + h * 3 / 10, w / 10, h / 15, mark);
        }
        // For the good face the mouth is 60 x 8 at (210, 372).
        fill(s, x + w * 7 / 20, y + h * 3 / 4, w * 3 / 10, h / 25, mark);
        return s;
    }

    // a black patch over the mouth
    private static int[] cover(int[] s) {
        // Covers 100 x 42 at (190, 355), which takes in the good face's mouth at y 372.
        fill(s, X + FW / 4, Y + FH * 2 / 3, FW / 2, FH / 5, 0);
        return s;
    }

    private static void fill(int[] s, int x, int y, int w, int h, int v) {
        // Clipped to the frame, so boxes that run off an edge draw only their visible part.
        for (int j = Math.max(0, y); j < Math.min(H, y + h); j++) {
            Arrays.fill(s, j * W + Math.max(0, x), j * W + Math.min(W, x + w), v);
        }
    }

    // the camera sees the scene turned back: scene (u, v) is camera pixel (639 - v, 479 - u)
    private static byte[] nv21(int[] scene) {
        // NV21 layout: a Y plane of 640 x 480 bytes, then half as many interleaved V and U bytes.
        byte[] data = new byte[H * W * 3 / 2];
        // Chroma 128 carries no colour, so the frame is grey.
        Arrays.fill(data, H * W, data.length, (byte) 128);
        for (int v = 0; v < H; v++) {
            for (int u = 0; u < W; u++) {
                // For example, scene pixel (0, 0) lands in camera row 479, column 639, the last
                // byte of the Y plane.
                data[(W - 1 - u) * H + H - 1 - v] = (byte) scene[v * W + u];
            }
        }
        return data;
    }
}
