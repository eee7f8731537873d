package font;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.ResourceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import download.DownloadManager;
import download.DownloadPathConstants;
import frame.FrameBeanManager;

/**
 * The fonts offered to text layers: the system families first, then fonts added from storage or
 * from finished downloads. The list order is the order the user sorted it into.
 */
public class FontManager {

    private static final String[] SYSTEM_FAMILIES = {"sans-serif", "serif", "monospace",
            "sans-serif-condensed", "sans-serif-light", "sans-serif-medium", "casual", "cursive",
            "serif-monospace", "sans-serif-smallcaps"};

    private static FontManager sInstance;

    private final List<FontEntity> fonts = new ArrayList<>();

    private FontManager() {
        for (String family : SYSTEM_FAMILIES) {
            fonts.add(FontEntity.system(family));
        }
        updateSortValues();
    }

    public static synchronized FontManager getInstance() {
        if (sInstance == null) {
            sInstance = new FontManager();
        }
        return sInstance;
    }

    public synchronized List<FontEntity> getFonts() {
        return new ArrayList<>(fonts);
    }

    public List<FontEntity> getFontEntities() {
        return getFonts();
    }

    public List<FontEntity> getFontList() {
        return getFonts();
    }

    /**
     * Adds a font from a font file, from a folder holding one, or from a finished download whose
     * entity is already listed. Returns the entity, or null when nothing usable was found.
     */
    public synchronized FontEntity addFont(String path) {
        if (path == null) {
            return null;
        }
        for (FontEntity entity : fonts) {
            if (path.equals(entity.getDownloadPath()) || path.equals(entity.getFontPath())) {
                if (entity.getDownloadPath() != null && path.equals(entity.getDownloadPath())) {
                    entity.setType(FontEntity.TYPE_DOWNLOAD);
                }
                return entity;
            }
        }
        for (FontEntity download : getDownloadFonts()) {
            // A finished download of one of the index's fonts: usable once its archive is unpacked.
            if (path.equals(download.getDownloadPath())) {
                if (download.getFontPath() == null) {
                    return null;
                }
                fonts.add(Math.min(SYSTEM_FAMILIES.length, fonts.size()), download);
                updateSortValues();
                return download;
            }
        }
        File file = new File(path);
        FontEntity entity = null;
        if (file.isFile() && isFontFile(file.getName())) {
            entity = FontEntity.storage(file.getAbsolutePath());
        } else if (file.isDirectory()) {
            entity = new FontEntity();
            entity.setType(FontEntity.TYPE_DOWNLOAD);
            entity.setName(file.getName());
            entity.setUnzipPath(file.getAbsolutePath());
            if (entity.getFontPath() == null) {
                entity = null;
            }
        }
        if (entity != null) {
            // New fonts go right after the system families.
            fonts.add(Math.min(SYSTEM_FAMILIES.length, fonts.size()), entity);
            updateSortValues();
        }
        return entity;
    }

    /**
     * The fonts of the resource index's font groups: each archive of a group is one font, saved in
     * FONT_PATH and unpacked into a folder named after it; its thumbnail is the group's preview.
     */
    public List<FontEntity> getDownloadFonts() {
        List<FontEntity> downloadFonts = new ArrayList<>();
        ResourceBean bean = FrameBeanManager.getResourceBean();
        if (bean == null) {
            return downloadFonts;
        }
        for (ResourceBean.GroupBean group : bean.getFonts()) {
            for (ResourceBean.GroupBean.DataListBean item : group.getDataList()) {
                String fileName = DownloadManager.getFileName(item.getUrl());
                FontEntity entity = new FontEntity();
                entity.setType(FontEntity.TYPE_DOWNLOAD);
                entity.setName(fileName.replace(".zip", ""));
                entity.setThumbPath(group.getPreview_bg_url());
                entity.setDownloadPath(DownloadPathConstants.BASE_URL + item.getUrl());
                entity.setSavePath(DownloadPathConstants.FONT_PATH + fileName);
                entity.setUnzipPath(DownloadPathConstants.FONT_PATH + entity.getName());
                downloadFonts.add(entity);
            }
        }
        return downloadFonts;
    }

    public FontEntity loadFont(String path) {
        return addFont(path);
    }

    /**
     * Finds a font by name, font path or download path. Falls back to the first font.
     */
    public synchronized FontEntity findFont(String key) {
        if (key != null) {
            for (FontEntity entity : fonts) {
                if (key.equals(entity.getName()) || key.equals(entity.getFontPath()) || key.equals(entity.getDownloadPath())) {
                    return entity;
                }
            }
        }
        return fonts.get(0);
    }

    /**
     * Takes the order of the given list as the new order.
     */
    public synchronized void saveFontEntities(List<FontEntity> sorted) {
        List<FontEntity> result = new ArrayList<>();
        for (FontEntity entity : sorted) {
            if (fonts.contains(entity) && !result.contains(entity)) {
                result.add(entity);
            }
        }
        for (FontEntity entity : fonts) {
            if (!result.contains(entity)) {
                result.add(entity);
            }
        }
        fonts.clear();
        fonts.addAll(result);
        updateSortValues();
    }

    public void updateSort(List<FontEntity> sorted) {
        saveFontEntities(sorted);
    }

    private void updateSortValues() {
        for (int i = 0; i < fonts.size(); i++) {
            fonts.get(i).setSort(i);
        }
    }

    private static boolean isFontFile(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".ttf") || lower.endsWith(".otf");
    }
}
