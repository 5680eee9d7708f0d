/*
 * Downloads and unpacks a web bundle on a new thread, so the caller returns at once. The zip goes
 * to a timestamped file in the activity's cache directory, is unpacked into the version folder,
 * and is deleted whether or not either step worked. A failure removes the partly filled version
 * folder and tells the callback, if there is one; on success the callback is handed on to
 * FileUtils.copyFolder.
 */
package vue.tools;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import vue.application.Contants;
import vue.mouble.Bean.BridgeBean;

/**
 * 网页包更新：下载 zip，解压到 SD_DOWNLOAD_PATH/版本号；强制更新(callBack 不为空)时再拷到 SD_USING_PATH
 */
public class UpdataHelp {

    public static void updata(final Activity activity, final BridgeBean bridgeBean, final FileUtils.FileCopyCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String folder = Contants.SD_DOWNLOAD_PATH + bridgeBean.getVersion();
                File zip = new File(activity.getCacheDir(), "web_" + System.currentTimeMillis() + ".zip");
                // && short-circuits, so a failed download skips unzip; either failure makes ok
                // false.
                boolean ok = DownLoadUtils.save(bridgeBean.getDownurl(), zip) && unzip(zip, new File(folder));
                zip.delete();
                if (!ok) {
                    FileUtils.deleteFolder(folder);
                    if (callBack != null) {
                        // Runs on the worker thread, not the UI thread.
                        callBack.onCopyFail();
                    }
                } else if (callBack != null) {
                    FileUtils.copyFolder(folder, Contants.SD_USING_PATH, callBack);
                }
            }
        }).start();
    }

    private static boolean unzip(File zip, File dir) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for every file, since a zip need not list a directory
                // entry before the files in it.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
