package util;

import com.prisario.photoeditor.utils.DeviceMemory;

/**
 * Whether exports offer the high-resolution sizes: on devices with more than 2 GB of memory.
 */
public class ResolutionConfig {

    private static final ResolutionConfig INSTANCE = new ResolutionConfig();

    public static ResolutionConfig getInstance() {
        return INSTANCE;
    }

    public boolean isHighResolution() {
        return DeviceMemory.getInstance().isLargeMemory();
    }
}
