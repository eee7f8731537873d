/*
 * Builds one shared DeviceMemory per process on first request, reading the device's total memory
 * once from the application context and answering later checks from that stored value.
 */
package com.prisario.photoeditor.utils;

import com.lb.library.AppHolder;
import com.lb.library.ExternalPathUtil;

public class DeviceMemory {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DeviceMemory instance;

    private final long totalMemory;

    private DeviceMemory() {
        totalMemory = ExternalPathUtil.getTotalMemory(AppHolder.getInstance().getContext());
    }

    public static DeviceMemory getInstance() {
        if (instance == null) {
            synchronized (DeviceMemory.class) {
                if (instance == null) {
                    instance = new DeviceMemory();
                }
            }
        }
        return instance;
    }

    public boolean isLargeMemory() {
        // Threshold is 2 * 1024 * 1024 * 1024 = 2,147,483,648; the L on the last factor makes the
        // final product a long.
        return totalMemory > 2 * 1024 * 1024 * 1024L;
    }
}
