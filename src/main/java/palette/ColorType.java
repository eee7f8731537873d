package palette;

/**
 * Which preset list {@link ColorManager} hands out: solid colours or gradients.
 */
public enum ColorType {
    COLOR, GRADIENT_COLOR
}
