/*
 * Holds one public static array of thirteen integer values in ascending order.
 */
package app.attrs;

public final class StyleableAttrs {
    public static final int[] attrs = {16843071, 16843072, 2130903201, 2130903202, 2130903203, 2130903205, 2130903206,
            2130903207, 2130903370, 2130903371, 2130903373, 2130903374, 2130903376};
}
