// Replaces the engine's image shape option: as it is, a circle, or with rounded corners.
package engine.impl.core.image.option;

public enum RoundMode {
    NORMAL,
    ROUND,
    ROUND_CORNER
}
