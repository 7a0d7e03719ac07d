/*
 * Checks the small helpers: bitmap rotation and a Base64 round trip, trimStr on null and on the
 * text NULL, deleting nested folders, a model copy from a missing asset, and the device text that
 * PhoneInfo builds. Files go under target/, relative to the working directory.
 */
package com.brarotia.xz.authentication;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.brarotia.xz.authentication.mvp.model.entity.PhoneInfo;
import com.brarotia.xz.authentication.mvp.util.CommonUtils;
import com.lorvivan.seetaface.LivingUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J14: the helpers the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void bitmapsRotateAndTravelAsBase64() {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // A 90 degree turn swaps the sides, so 40 x 20 becomes 20 x 40.
        Bitmap rotated = CommonUtils.rotateBitmap(bitmap, 90);
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());

        // The round trip keeps the size. The colour check at the centre asks only for red above
        // 200, which leaves room for encoding loss.
        Bitmap back = CommonUtils.base64ToBitmap(CommonUtils.bitmapToBase64(rotated));
        assertEquals(20, back.getWidth());
        assertEquals(40, back.getHeight());
        assertTrue(Color.red(back.getPixel(10, 20)) > 200);
    }

    @Test
    public void trimStrFoldsNullTextAndFolderDeleteGoesDeep() throws Exception {
        assertEquals("", CommonUtils.trimStr(null));
        // The text NULL surrounded by spaces also folds to empty, while inner spaces survive, as
        // "a b" shows.
        assertEquals("", CommonUtils.trimStr(" NULL "));
        assertEquals("a b", CommonUtils.trimStr(" a b "));

        File root = new File("target/helpers-test");
        File deep = new File(root, "a/b");
        deep.mkdirs();
        new FileOutputStream(new File(deep, "f")).close();
        // The folder holds a nested folder and a file, so it is gone only if deleteFolder empties
        // it first.
        CommonUtils.deleteFolder(root);
        assertFalse(root.exists());
    }

    @Test
    public void aFailedModelCopyLeavesNoFileBehind() {
        File model = new File("target/helpers-test-model.csta");
        // Deleted first, so a file left by an earlier run can't make the check pass.
        model.delete();
        // The asset does not exist, so the copy fails and must leave no file at the target.
        LivingUtils.copyFromAsset(RuntimeEnvironment.getApplication(), "no_such_model.csta", model, false);
        assertFalse(model.exists());
    }

    @Test
    public void phoneInfoNamesTheDevice() {
        String info = PhoneInfo.testPhoneInfo();
        // Each expected part ends in a newline, so each check matches the whole line.
        assertTrue(info.contains("手机型号：" + Build.MODEL + "\n"));
        assertTrue(info.contains("手机Android系统API级别：" + Build.VERSION.SDK_INT + "\n"));
    }
}
