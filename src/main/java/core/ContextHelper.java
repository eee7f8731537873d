package core;

/**
 * Another name of {@link ResourceCompat}: getColor and getDrawable from resources.
 */
public final class ContextHelper extends ResourceCompat {

    private ContextHelper() {
    }
}
