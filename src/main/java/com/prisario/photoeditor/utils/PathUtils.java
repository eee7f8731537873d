/*
 * Helpers for slash-separated path strings and Files: pulling out file names, parent folder names
 * and extensions, checking existence and suffixes, building local download paths for resource
 * entries, and listing directory contents. Empty or null input yields a fixed fallback (an empty
 * string, null, false or "jpg") rather than an exception. The String existence checks go through
 * toFile and the File checks, and listFiles hands the deep case to listFilesRecursive.
 */
package com.prisario.photoeditor.utils;

import android.text.TextUtils;

import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PathUtils {
    public static File toFile(String str) {
        // Null and empty both give null, which the exists checks count as missing.
        return TextUtils.isEmpty(str) ? null : new File(str);
    }

    public static String getFileName(String str, boolean z) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Everything up to the last '/' is dropped, then with z false the last '.' and what
        // follows it: "a/b/photo.v2.jpg" gives "photo.v2.jpg" or "photo.v2". A string with no '/'
        // comes back whole, extension and all, even when z is false.
        int slashIndex = str.lastIndexOf("/");
        if (slashIndex == -1) {
            return str;
        }
        str = str.substring(slashIndex + 1);
        if (z) {
            return str;
        }
        int lastIndexOf = str.lastIndexOf(".");
        return lastIndexOf != -1 ? str.substring(0, lastIndexOf) : str;
    }

    public static String getParentFolderName(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        str = new File(str).getParent();
        if (str == null) {
            return null;
        }
        // Only the parent's last segment is kept: "/sdcard/Pictures/a.jpg" gives "Pictures"; a
        // bare "a.jpg" has no parent and gives null.
        return str.substring(str.lastIndexOf(File.separator) + 1);
    }

    public static String getFileExtension(String str) {
        if (TextUtils.isEmpty(str)) {
            return "jpg";
        }
        // "jpg" is the answer for empty input, for a path with no '/', and for a last segment
        // without '.': "dir/pic.PNG" gives "PNG" with its case kept, but "pic.png" alone gives
        // "jpg".
        int lastIndexOf = str.lastIndexOf("/");
        if (lastIndexOf == -1) {
            return "jpg";
        }
        str = str.substring(lastIndexOf + 1);
        lastIndexOf = str.lastIndexOf(".");
        return lastIndexOf != -1 ? str.substring(lastIndexOf + 1) : "jpg";
    }

    public static boolean isExistingDirectory(File file) {
        return exists(file) && file.isDirectory();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean exists(String path) {
        return pathExists(path);
    }

    public static boolean pathExists(String str) {
        return exists(toFile(str));
    }

    public static boolean isPng(String str) {
        // The whole string is lower-cased first, so "A.PNG" also matches.
        return !TextUtils.isEmpty(str) && str.toLowerCase().endsWith(".png");
    }

    public static boolean isSvg(String str) {
        return !TextUtils.isEmpty(str) && str.toLowerCase().endsWith(".svg");
    }

    public static boolean isTif(String str) {
        return !TextUtils.isEmpty(str) && str.toLowerCase().endsWith(".tif");
    }

    // Types other than 0 and 1 are skipped.
    public static List<String> getDownloadPaths(List<ResourceBean.GroupBean.DataListBean> list, String str, int i) {
        List<String> arrayList = new ArrayList();
        for (ResourceBean.GroupBean.DataListBean dataListBean : list) {
            // The URL is the server prefix plus the entry's relative url; only the file name
            // DownloadManager takes from it is used, placed under the type's download dir, then
            // str and '/'. Output order follows the input list.
            String str2 = DownloadConfig.serverUrl + dataListBean.getUrl();
            if (i == 0) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(DownloadConfig.primaryDownloadDir);
                stringBuilder.append(str);
                stringBuilder.append("/");
                stringBuilder.append(DownloadManager.getFileName(str2));
                arrayList.add(stringBuilder.toString());
            } else if (i == 1) {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(DownloadConfig.secondaryDownloadDir);
                stringBuilder2.append(str);
                stringBuilder2.append("/");
                stringBuilder2.append(DownloadManager.getFileName(str2));
                arrayList.add(stringBuilder2.toString());
            }
        }
        return arrayList;
    }

    public static List<File> listFilesRecursive(File file) {
        // Returns null, not an empty list, for a null File or one that is not an existing
        // directory, and listFiles does the same.
        if (file != null) {
            if (isExistingDirectory(file)) {
                List<File> arrayList = new ArrayList();
                // Each entry is added before its own contents, so a folder always precedes its
                // children.
                for (File file2 : file.listFiles()) {
                    arrayList.add(file2);
                    if (file2.isDirectory()) {
                        arrayList.addAll(listFilesRecursive(file2));
                    }
                }
                return arrayList;
            }
            return null;
        }
        return null;
    }

    public static List<File> listFiles(File file, boolean z) {
        if (z) {
            return listFilesRecursive(file);
        }
        if (file != null) {
            if (isExistingDirectory(file)) {
                List<File> arrayList = new ArrayList();
                // Only direct children, in the unsorted order File.listFiles gives.
                Collections.addAll(arrayList, file.listFiles());
                return arrayList;
            }
            return null;
        }
        return null;
    }

    /** The file name with its extension: {@link #getFileName(String, boolean)} with true. */
    public static String getFileName(String str) {
        return getFileName(str, true);
    }
}
