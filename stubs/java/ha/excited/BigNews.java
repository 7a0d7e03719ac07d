package ha.excited;

import com.blankj.utilcode.util.FileIOUtils;

import io.sigpipe.jbsdiff.Diff;
import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Stand-in for BigNews (native bsdiff/bspatch), handing on to jbsdiff: the same bsdiff format
 * (bzip2-compressed). Each returns false when it fails, leaving no output file.
 */
public final class BigNews {
    private BigNews() {
    }

    /**
     * Writes the patch from oldPath to newPath into patchPath.
     */
    public static boolean diff(String oldPath, String newPath, String patchPath) {
        try {
            byte[] oldBytes = FileIOUtils.readFile2BytesByStream(oldPath);
            byte[] newBytes = FileIOUtils.readFile2BytesByStream(newPath);
            try (OutputStream out = new FileOutputStream(patchPath)) {
                Diff.diff(oldBytes, newBytes, out);
            }
            return true;
        } catch (Exception e) {
            new File(patchPath).delete();
            return false;
        }
    }

    /**
     * Writes newPath from oldPath and the patch at patchPath.
     */
    public static boolean make(String oldPath, String newPath, String patchPath) {
        try {
            byte[] oldBytes = FileIOUtils.readFile2BytesByStream(oldPath);
            byte[] patchBytes = FileIOUtils.readFile2BytesByStream(patchPath);
            try (OutputStream out = new FileOutputStream(newPath)) {
                Patch.patch(oldBytes, patchBytes, out);
            }
            return true;
        } catch (Exception e) {
            new File(newPath).delete();
            return false;
        }
    }
}
