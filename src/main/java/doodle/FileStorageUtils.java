package doodle;

/**
 * One stroke on a doodle board, as a pen sees it while configuring its paint.
 */
public interface FileStorageUtils {
    Doodle getDoodle();
}
