/*
 * Carries the settings of one gift version: a version string, the interval and sub-interval, a
 * dialog style, a show limit, the last shown index, a timeout and a growing list of classify
 * intervals. Every scalar is read and written through plain getters and setters.
 */
package app.prinolia;

import java.util.ArrayList;
import java.util.List;

public class GiftVersion {
    private int giftDialogShowStyle = 0;
    private long interval;
    /**
     * Defaults until set: a show limit of 3, a last shown index of -1 and a timeout of 40000. The
     * interval and sub-interval start at 0, and the version starts as null.
     */
    private int maxShowCount = 3;
    private int lastShowIndex = -1;
    private final List<giftmodel.ClassifyInterval> classifyIntervalList = new ArrayList<>();
    private int timeout = 40000;
    private long subInterval;
    private String version;

    public void addClassify(giftmodel.ClassifyInterval classify) {
        // Appends without checking for duplicates; getClassifyIntervalList returns this same list,
        // so callers can change it directly.
        classifyIntervalList.add(classify);
    }

    public List<giftmodel.ClassifyInterval> getClassifyIntervalList() {
        return classifyIntervalList;
    }

    public int getLastShowIndex() {
        return lastShowIndex;
    }

    public int getGiftDialogShowStyle() {
        return giftDialogShowStyle;
    }

    public long getInterval() {
        return interval;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public long getSubInterval() {
        return subInterval;
    }

    public String getVersion() {
        return version;
    }

    public void setLastShowIndex(int lastShowIndex) {
        this.lastShowIndex = lastShowIndex;
    }

    public void setGiftDialogShowStyle(int style) {
        this.giftDialogShowStyle = style;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setSubInterval(long subInterval) {
        this.subInterval = subInterval;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Leaves out maxShowCount, lastShowIndex and timeout, so those values do not appear in
        // logged output.
        return "GiftVersion{version='" + this.version + "', interval=" + this.interval + ", subInterval=" + this.subInterval + ", giftDialogShowStyle=" + this.giftDialogShowStyle + ", mClassifyIntervalList=" + this.classifyIntervalList + '}';
    }
}
