package mirror;

/** The two pages of the mirror menu: flat (2D) mirrors and reflections (3D). */
public enum MirrorType {
    TWO_D, THREE_D
}
