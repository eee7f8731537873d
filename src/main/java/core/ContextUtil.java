package core;

/**
 * Another name of {@link ResourceCompat}: getColor and getDrawable from resources.
 */
public final class ContextUtil extends ResourceCompat {

    private ContextUtil() {
    }
}
