package glide;

import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.utils.PathUtils;

import java.util.List;

/**
 * Local paths of a resource group's files (see PathUtils.getDownloadPaths): type 1 is a sticker
 * group under DownloadConfig.secondaryDownloadDir, type 0 a group under primaryDownloadDir.
 */
public class TemplateSelectListener {

    public static List<String> getImagePaths(List<ResourceBean.GroupBean.DataListBean> dataList, String groupName, int type) {
        return PathUtils.getDownloadPaths(dataList, groupName, type);
    }
}
