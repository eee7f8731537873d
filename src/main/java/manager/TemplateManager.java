package manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lb.library.AppHolder;
import com.prisario.backgrounderaser.entity.CutoutTemplateBean;
import com.prisario.photoeditor.model.download.DownloadConfig;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import download.DownloadManager;
import event.CutoutTemplateUpdateEvent;
import executor.TaskExecutor;

/**
 * Holds the cutout template index shipped in assets/cutout_templates.json (the fields of
 * CutoutTemplateBean). Server paths in it may be relative; they are resolved against
 * DownloadConfig.SERVER_URL when read, and each template gets its local save and unzip paths:
 * <pre>
 * downloadPath  SERVER_URL + "template/" + directory + "/" + template   (when not given)
 * preview       SERVER_URL + "template/" + directory + "/preview"       (when not given)
 * savePath      DOWNLOAD_DIR + "template/" + file name of downloadPath
 * unzipPath     DOWNLOAD_DIR + "template/" + directory
 * </pre>
 */
public class TemplateManager {

    public static final String TEMPLATE_ASSET = "cutout_templates.json";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile CutoutTemplateBean templateBean;

    /** Reads the index in the background and posts CutoutTemplateUpdateEvent when done. */
    public static void refresh() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CutoutTemplateBean bean = read();
                if (bean != null) {
                    templateBean = bean;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new CutoutTemplateUpdateEvent());
                    }
                });
            }
        });
    }

    /** The template index, read on first use; null when the asset cannot be read. */
    public static CutoutTemplateBean getTemplateBean() {
        if (templateBean == null) {
            templateBean = read();
        }
        return templateBean;
    }

    private static CutoutTemplateBean read() {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        CutoutTemplateBean bean;
        try (Reader reader = new InputStreamReader(context.getAssets().open(TEMPLATE_ASSET), Charset.forName("UTF-8"))) {
            bean = new Gson().fromJson(reader, CutoutTemplateBean.class);
        } catch (Exception e) {
            return null;
        }
        if (bean == null || bean.getTypes() == null || bean.getTemplates() == null) {
            return null;
        }
        for (CutoutTemplateBean.Template template : bean.getTemplates()) {
            resolvePaths(template);
        }
        return bean;
    }

    private static String absolute(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return DownloadConfig.SERVER_URL + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static void resolvePaths(CutoutTemplateBean.Template template) {
        String folder = "template/" + template.getDirectory();
        if (TextUtils.isEmpty(template.getDownloadPath())) {
            template.setDownloadPath(DownloadConfig.SERVER_URL + folder + "/" + template.getTemplate());
        } else {
            template.setDownloadPath(absolute(template.getDownloadPath()));
        }
        if (TextUtils.isEmpty(template.getPreview())) {
            template.setPreview(DownloadConfig.SERVER_URL + folder + "/preview");
        } else {
            template.setPreview(absolute(template.getPreview()));
        }
        String localDir = DownloadConfig.DOWNLOAD_DIR + "template/";
        template.setSavePath(localDir + DownloadManager.getFileName(template.getDownloadPath()));
        template.setUnzipPath(localDir + template.getDirectory());
    }
}
