/*
 * Recursive file helpers: deleting a tree, summing its size, formatting a byte count with binary
 * units, and copying a folder with a completion callback. deleteFile and getSize tell folders from
 * files by whether listFiles returns an array; copy uses isDirectory.
 */
package vue.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtils {

    public interface FileCopyCallBack {
        void onCopyComplete();

        void onCopyFail();
    }

    public static void deleteFolder(String path) {
        deleteFile(new File(path));
    }

    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        // listFiles gives null for a plain file or a missing path, so the recursion stops there
        // and only delete runs; children go first because a non-empty folder can't be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result of delete is ignored, so failures anywhere in the tree go unreported.
        file.delete();
    }

    public static long getSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            // A missing path has length 0, so it adds nothing to the total.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    public static String formatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until the value is under 1024 or the unit is GB: 1536 gives "1.50KB", 5
        // gives "5.00B", and 2 TB stays in GB as "2048.00GB".
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[i]);
    }

    public static void copyFolder(String from, String to, FileCopyCallBack callBack) {
        try {
            // Any IOException stops the copy partway and calls onCopyFail, whether a folder
            // couldn't be made or listed or a file failed to copy; files already copied stay.
            copy(new File(from), new File(to));
        } catch (IOException e) {
            callBack.onCopyFail();
            return;
        }
        callBack.onCopyComplete();
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            // A target that exists as a plain file fails mkdirs and throws.
            if (!to.isDirectory() && !to.mkdirs()) {
                throw new IOException("cannot create " + to);
            }
            String[] names = from.list();
            if (names == null) {
                throw new IOException("cannot list " + from);
            }
            for (String name : names) {
                copy(new File(from, name), new File(to, name));
            }
            return;
        }
        // Files copy in 8 KB chunks, and an existing target file is overwritten.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }
}
