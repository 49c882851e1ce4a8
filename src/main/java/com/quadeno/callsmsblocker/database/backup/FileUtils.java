/*
 * Provides a byte-level file copy used by backup and restore, and a check for whether a named file
 * exists in the external backup folder.
 */
package com.quadeno.callsmsblocker.database.backup;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.quadeno.callsmsblocker.util.BackupTasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    public static void copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[1024];
            int read;
            // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the file.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed copy leaves no partial file behind, so no truncated copy passes for a
            // backup or a restored database.
            to.delete();
        } finally {
            try {
                if (out != null) {
                    // A stream that never opened is still null and is skipped.
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static boolean checkExternalFile(Context context, String filePath) {
        // Starts as true, so when external storage is not mounted the file is reported as present.
        boolean status = true;

        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            // The folder comes from BackupTasks.getBackupPath() and falls back to the package name
            // when that is empty, which matches DatabaseBackup's default external directory.
            String backupPath = BackupTasks.getBackupPath();
            if(TextUtils.isEmpty(backupPath)) {
                backupPath = context.getApplicationContext().getPackageName();
            }
            StringBuilder sbPath = new StringBuilder();
            // For example, folder "backups" and file "calls.db" give the external root plus
            // "/backups/calls.db".
            sbPath.append(Environment.getExternalStorageDirectory())
                    .append(File.separator).append(backupPath)
                    .append(File.separator).append(filePath);
            String fullPath = sbPath.toString();
            status = fileExists(fullPath);
        }

        return status;
    }

    private static boolean fileExists(String fullPath) {
        boolean status = false;
        try {
            File file = new File(fullPath);
            // Only existence is tested, not whether the path is readable or is a plain file.
            status = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }
}
