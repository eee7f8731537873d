/*
 * Holds the metadata of one image being saved: its name, type, pixel size, date, directories and
 * absolute path. PhotoSaveTask gets one from PhotoSaveUtils.createSaveInfo and hands it to
 * FileOutput or MediaStoreOutput. FileOutput writes to and deletes at the absolute path, while
 * MediaStoreOutput uses that path to pick the storage volume. No setter checks its value, and any
 * field left unset stays null or 0.
 */
package com.prisario.photoeditor.manager.save;

public class SaveAttributes {

    private String fileName;
    private String mimeType;
    private int bitmapWidth;
    private int bitmapHeight;
    private long dateAdded;
    private String outputDir;
    private String relativePath;
    /**
     * FileOutput both writes and deletes the file at this path, so it must be set before
     * openOutputStream is called.
     */
    private String absolutePath;

    public String getAbsolutePath() {
        return absolutePath;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    @Override
    public String toString() {
        return "SaveAttributes{" +
                "fileName='" + fileName + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", bitmapWidth=" + bitmapWidth +
                ", bitmapHeight=" + bitmapHeight +
                ", dateAdded=" + dateAdded +
                ", outputDir=" + outputDir +
                ", relativePath='" + relativePath + '\'' +
                ", absolutePath='" + absolutePath + '\'' +
                '}';
    }

    /** The name the file is shown under (its file name). */
    public String getDisplayName() {
        return fileName;
    }
}
