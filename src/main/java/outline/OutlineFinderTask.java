package outline;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Region;

/**
 * Finds the outline of a cut-out picture: the boundary of its opaque pixels (alpha above half),
 * as a path in the picture's pixels. Run it on a worker; getResult stays null until it is done
 * and after cancel.
 */
public class OutlineFinderTask implements Runnable {
    private final Bitmap bitmap;
    private volatile Path result;
    private volatile boolean cancelled;

    public OutlineFinderTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Large pictures are scanned on a grid of about 400 cells along the long side.
        int step = Math.max(1, Math.max(width, height) / 400);
        Region region = new Region();
        int[] row = new int[width];
        for (int y = 0; y < height; y += step) {
            if (cancelled) {
                return;
            }
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            int start = -1;
            for (int x = 0; x <= width; x += step) {
                boolean opaque = x < width && Color.alpha(row[x]) > 0x80;
                if (opaque && start < 0) {
                    start = x;
                } else if (!opaque && start >= 0) {
                    region.op(start, y, Math.min(x, width), Math.min(y + step, height), Region.Op.UNION);
                    start = -1;
                }
            }
        }
        Path path = region.getBoundaryPath();
        if (!cancelled) {
            result = path;
        }
    }

    public Path getResult() {
        return result;
    }

    public void cancel() {
        cancelled = true;
    }
}
