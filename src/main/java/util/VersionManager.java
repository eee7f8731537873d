package util;

import com.prisario.photoeditor.utils.DeviceMemory;

/**
 * Whether the device gets the full feature set (the large export sizes): devices with more than
 * 2 GB of memory.
 */
public class VersionManager {

    private static final VersionManager INSTANCE = new VersionManager();

    public static VersionManager getInstance() {
        return INSTANCE;
    }

    public boolean isFullVersion() {
        return DeviceMemory.getInstance().isLargeMemory();
    }
}
