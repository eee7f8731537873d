package util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks downloaded zip archives. An archive is unpacked into "dir.tmp" first and renamed to
 * dir when complete, so an existing dir always holds a whole archive. Unpacking runs on one
 * background thread, one archive after the other.
 */
public class FileUtils {

    private static final ExecutorService UNZIP_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Set<String> PENDING = Collections.synchronizedSet(new HashSet<String>());

    /** Unpacks zipPath into unzipDir in the background, unless it is unpacked or being unpacked. */
    public static void unzip(final String zipPath, final String unzipDir) {
        unzip(zipPath, unzipDir, null);
    }

    /**
     * Unpacks in the background and then runs done on that background thread, with the result
     * ready or not. done also runs when the dir already exists.
     */
    public static void unzip(final String zipPath, final String unzipDir, final Runnable done) {
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(unzipDir)) {
            return;
        }
        if (done == null && (new File(unzipDir).exists() || PENDING.contains(unzipDir))) {
            return;
        }
        PENDING.add(unzipDir);
        UNZIP_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!new File(unzipDir).exists()) {
                        unzipSync(zipPath, unzipDir);
                    }
                } finally {
                    PENDING.remove(unzipDir);
                }
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    /** Unpacks on the calling thread; true when unzipDir holds the archive afterwards. */
    public static boolean unzipSync(String zipPath, String unzipDir) {
        File target = new File(unzipDir);
        if (target.exists()) {
            return true;
        }
        File zip = new File(zipPath);
        if (!zip.isFile()) {
            return false;
        }
        File temp = new File(unzipDir + ".tmp");
        deleteRecursive(temp);
        try {
            String tempRoot = temp.getCanonicalPath() + File.separator;
            temp.mkdirs();
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                ZipEntry entry;
                byte[] buffer = new byte[16 * 1024];
                while ((entry = in.getNextEntry()) != null) {
                    File out = new File(temp, entry.getName());
                    // Entries must stay inside the target folder.
                    if (!out.getCanonicalPath().startsWith(tempRoot)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    File parent = out.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (OutputStream os = new FileOutputStream(out)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            os.write(buffer, 0, read);
                        }
                    }
                }
            }
            return temp.renameTo(target);
        } catch (IOException e) {
            deleteRecursive(temp);
            return false;
        }
    }

    /**
     * True when the archive is unpacked. Otherwise starts unpacking it (when it is downloaded)
     * and returns false, so the caller acts on a later tap.
     */
    public static boolean checkUnzipped(String zipPath, String unzipDir) {
        if (!TextUtils.isEmpty(unzipDir) && new File(unzipDir).exists()) {
            return true;
        }
        unzip(zipPath, unzipDir);
        return false;
    }

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isUnzipReady(String zipPath, String unzipDir) {
        return checkUnzipped(zipPath, unzipDir);
    }

    public static boolean ensureUnzipped(String zipPath, String unzipDir) {
        return checkUnzipped(zipPath, unzipDir);
    }

    public static boolean deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    public static boolean copy(InputStream in, File out) {
        File parent = out.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
