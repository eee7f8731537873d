package core;

/**
 * Another name of {@link ResourceCompat}: getColor and getDrawable from resources.
 */
public final class ContextCompat extends ResourceCompat {

    private ContextCompat() {
    }
}
