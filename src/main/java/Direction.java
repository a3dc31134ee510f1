/**
 * Enum with three public constants; declaration order fixes each one's ordinal() and values()
 * position.
 */
public enum Direction {
    Su, Giu, Sopra
}
