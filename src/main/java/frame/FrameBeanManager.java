package frame;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lb.library.AppHolder;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.utils.ServerImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import download.DownloadManager;
import downloader.DownloadListener;
import event.CutoutBgUpdateEvent;
import event.DecorateUpdateEvent;
import event.ResourceUpdateEvent;
import event.StickerUpdateEvent;
import event.TemplateUpdateEvent;
import executor.TaskExecutor;

/**
 * Holds the content indexes the app ships with:
 * <ul>
 * <li>cutout backgrounds, from assets/server_images.xml (read by ServerImageLoader), grouped by
 * group name in file order;</li>
 * <li>the resource index (stickers, fonts, ...), from assets/resource.json, replaced by a copy
 * fetched from the content server ({@link #requestOnlineResource()});</li>
 * <li>frames, from assets/frames.json when present;</li>
 * <li>the poster templates, from SERVER_URL + "poster/templates.json", kept in the download
 * folder ({@link #load()}).</li>
 * </ul>
 * Urls in the entries are built from DownloadConfig.SERVER_URL when they are read.
 */
public class FrameBeanManager {

    public static final String SERVER_IMAGES_ASSET = "server_images.xml";
    public static final String RESOURCE_ASSET = "resource.json";
    public static final String FRAMES_ASSET = "frames.json";
    public static final String TEMPLATES_PATH = "poster/templates.json";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private static volatile LinkedHashMap<String, List<ServerImage>> serverImages;
    private static volatile ResourceBean resourceBean;
    private static volatile FrameBean frameBean;
    private static volatile TemplateBean templateBean;
    /** The server and download folder frameBean's paths were resolved against. */
    private static volatile String frameBeanPlace;

    public interface OnFrameBeanLoaded {
        void onFrameBeanLoaded(FrameBean frameBean);
    }

    public interface OnResourceLoaded {
        void onResourceLoaded(ResourceBean resourceBean);
    }

    private static Context context() {
        return AppHolder.getInstance().getContext();
    }

    /** Reads the background groups in the background and posts CutoutBgUpdateEvent when done. */
    public static void init() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, List<ServerImage>> images = readServerImages();
                if (images != null) {
                    serverImages = images;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new CutoutBgUpdateEvent());
                    }
                });
            }
        });
    }

    public static void loadCutoutBgs() {
        init();
    }

    /**
     * Background groups by name, in file order; read on first use. Null when the asset cannot be
     * read.
     */
    public static LinkedHashMap<String, List<ServerImage>> getServerImages() {
        if (serverImages == null) {
            serverImages = readServerImages();
        }
        return serverImages;
    }

    public static LinkedHashMap<String, List<ServerImage>> getCutoutBgs() {
        return getServerImages();
    }

    private static LinkedHashMap<String, List<ServerImage>> readServerImages() {
        Context context = context();
        if (context == null) {
            return null;
        }
        List<String> names = readGroupNames(context);
        if (names == null) {
            return null;
        }
        ServerImageLoader.loadServerImages(context);
        ServerImageLoader loader = ServerImageLoader.getInstance(context);
        LinkedHashMap<String, List<ServerImage>> map = new LinkedHashMap<>();
        for (String name : names) {
            if (map.containsKey(name)) {
                continue;
            }
            List<ServerImage> images = loader.getServerImagesByName(name);
            if (!images.isEmpty()) {
                map.put(name, images);
            }
        }
        return map;
    }

    /** Group names of the background index, in file order. */
    private static List<String> readGroupNames(Context context) {
        try (InputStream in = context.getAssets().open(SERVER_IMAGES_ASSET)) {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "utf-8");
            List<String> names = new ArrayList<>();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "group".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    if (name != null) {
                        names.add(name);
                    }
                }
                event = parser.next();
            }
            return names;
        } catch (Exception e) {
            return null;
        }
    }

    private static File onlineResourceFile() {
        return new File(DownloadConfig.DOWNLOAD_DIR, RESOURCE_ASSET);
    }

    /**
     * The resource index: the copy fetched from the server when there is one, else the shipped
     * asset. Reads from storage, so call it off the main thread. Null when neither can be read.
     */
    public static ResourceBean loadResourceBean() {
        ResourceBean bean = null;
        File online = onlineResourceFile();
        if (online.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(online), Charset.forName("UTF-8"))) {
                bean = GSON.fromJson(reader, ResourceBean.class);
            } catch (Exception ignored) {
                bean = null;
            }
        }
        if (bean == null) {
            bean = readAsset(RESOURCE_ASSET, ResourceBean.class);
        }
        if (bean != null) {
            resourceBean = bean;
        }
        return bean;
    }

    public static ResourceBean getResourceBean() {
        return resourceBean != null ? resourceBean : loadResourceBean();
    }

    /**
     * Loads the resource index in the background; callback (may be null) gets it on the main
     * thread. useCache reuses an index already read.
     */
    public static void load(final boolean useCache, final OnResourceLoaded callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ResourceBean bean = useCache && resourceBean != null ? resourceBean : loadResourceBean();
                if (callback != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResourceLoaded(bean);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches SERVER_URL + "resource.json" into the download folder. When it arrives the index is
     * read again and StickerUpdateEvent is posted; a failure keeps the index there was.
     */
    public static void requestOnlineResource() {
        fetch(DownloadConfig.SERVER_URL + RESOURCE_ASSET, onlineResourceFile(), new Fetched<ResourceBean>() {
            @Override
            public ResourceBean read(File file) {
                try (Reader reader = new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8"))) {
                    return GSON.fromJson(reader, ResourceBean.class);
                } catch (Exception ignored) {
                    return null;
                }
            }

            @Override
            public void keep(ResourceBean bean) {
                resourceBean = bean;
            }
        }, new StickerUpdateEvent(), new DecorateUpdateEvent(), new ResourceUpdateEvent());
    }

    /** What {@link #fetch} does with a fetched file: read it (null when it is no index), keep what was read. */
    private interface Fetched<T> {
        T read(File file);

        void keep(T bean);
    }

    /**
     * Downloads url into target's ".new" file in the background. When that reads as an index it takes
     * target's place, is kept, and the events are posted on the main thread; a failure keeps target.
     */
    private static <T> void fetch(String url, final File target, final Fetched<T> fetched, final Object... events) {
        final File fresh = new File(target.getAbsolutePath() + ".new");
        DownloadManager.startDownload(url, fresh.getAbsolutePath(), false, new DownloadListener() {
            @Override
            public void onDownloadStart(String path) {
            }

            @Override
            public void onDownloadProgress(String path, long progress, long total) {
            }

            @Override
            public void onDownloadEnd(String path, int result) {
                if (result != DownloadListener.RESULT_SUCCESS) {
                    return;
                }
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        T bean = fetched.read(fresh);
                        if (bean == null) {
                            fresh.delete();
                            return;
                        }
                        target.delete();
                        fresh.renameTo(target);
                        fetched.keep(bean);
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                for (Object event : events) {
                                    EventBus.getDefault().post(event);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Reads the frame index in the background; callback gets it on the main thread (an empty
     * index when the app ships none). useCache reuses an index already read.
     */
    public static void loadFrameBeans(final boolean useCache, final OnFrameBeanLoaded callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!useCache) {
                    frameBean = null;
                }
                final FrameBean result = loadFrameBean();
                if (callback != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFrameBeanLoaded(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * Starts reading the resource index in the background so the lists that need it find it read.
     */
    public static void preload() {
        load(true, null);
    }

    public static void preloadBackgrounds() {
        preload();
    }

    public static void preloadDecorates() {
        preload();
    }

    /** The resource index (see {@link #loadResourceBean()}), for the background and decoration lists. */
    public static ResourceBean loadResources() {
        return getResourceBean();
    }

    public static ResourceBean loadBackgrounds() {
        return getResourceBean();
    }

    public static ResourceBean loadDecorates() {
        return getResourceBean();
    }

    /**
     * The frame index, read on the calling thread (call it off the main thread); an empty index
     * when the app ships none.
     */
    public static FrameBean loadFrameBean() {
        FrameBean bean = frameBean;
        String place = DownloadConfig.SERVER_URL + "|" + DownloadConfig.frameDir;
        if (bean == null || !place.equals(frameBeanPlace)) {
            bean = readAsset(FRAMES_ASSET, FrameBean.class);
            if (bean == null) {
                bean = new FrameBean();
            }
            resolveFrames(bean);
            frameBeanPlace = place;
            frameBean = bean;
        }
        return bean;
    }

    /**
     * A downloadable frame of the index names its zip relative to the server ("frame/red/red.zip"):
     * it is fetched from SERVER_URL, saved as DownloadConfig.frameDir + "red.zip" and unpacked
     * into DownloadConfig.frameDir + "red". Previews stay relative (the lists prefix the server).
     */
    private static void resolveFrames(FrameBean bean) {
        if (bean.getFrames() == null) {
            return;
        }
        for (FrameBean.Frame frame : bean.getFrames()) {
            String path = frame.getDownloadPath();
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            String folder = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
            frame.setDownloadPath(DownloadConfig.SERVER_URL + path);
            frame.setSavePath(DownloadConfig.frameDir + name);
            frame.setUnzipPath(DownloadConfig.frameDir + folder);
        }
    }

    private static <T> T readAsset(String name, Class<T> clazz) {
        Context context = context();
        if (context == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(context.getAssets().open(name), Charset.forName("UTF-8"))) {
            return GSON.fromJson(reader, clazz);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The poster catalog: the one read last, else the copy kept in the download folder; null
     * before any arrived. Templates are resolved against the server: preview is relative to
     * SERVER_URL ("poster/DIR/preview"), the archive is SERVER_URL + "poster/DIR/DIR.zip", saved
     * as DOWNLOAD_DIR + "poster/DIR.zip" and unpacked into DOWNLOAD_DIR + "poster/DIR".
     */
    public static TemplateBean getTemplateBean() {
        if (templateBean == null) {
            templateBean = readTemplateBean(new File(DownloadConfig.DOWNLOAD_DIR, TEMPLATES_PATH));
        }
        return templateBean;
    }

    /**
     * Fetches the poster catalog from the server into the download folder; when it arrives it is
     * read and TemplateUpdateEvent is posted. A failure keeps the catalog there was.
     */
    public static void load() {
        fetch(DownloadConfig.SERVER_URL + TEMPLATES_PATH, new File(DownloadConfig.DOWNLOAD_DIR, TEMPLATES_PATH), new Fetched<TemplateBean>() {
            @Override
            public TemplateBean read(File file) {
                return readTemplateBean(file);
            }

            @Override
            public void keep(TemplateBean bean) {
                templateBean = bean;
            }
        }, new TemplateUpdateEvent());
    }

    /** The poster catalog as it is now, for a list that loads it in the background. */
    public static TemplateBean loadTemplates() {
        return getTemplateBean();
    }

    /** Asks the server for the latest catalog, as {@link #load()}. */
    public static void releaseTemplates() {
        load();
    }

    private static TemplateBean readTemplateBean(File file) {
        if (!file.isFile()) {
            return null;
        }
        TemplateBean bean;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8"))) {
            bean = GSON.fromJson(reader, TemplateBean.class);
        } catch (Exception e) {
            return null;
        }
        if (bean == null) {
            return null;
        }
        String localDir = DownloadConfig.DOWNLOAD_DIR + "poster/";
        for (TemplateBean.Template template : bean.getTemplates()) {
            String folder = "poster/" + template.getDirectory() + "/";
            template.setPreview(folder + "preview");
            template.setDownloadPath(DownloadConfig.SERVER_URL + folder + template.getDirectory() + ".zip");
            template.setSavePath(localDir + template.getDirectory() + ".zip");
            template.setUnzipPath(localDir + template.getDirectory());
        }
        return bean;
    }
}
