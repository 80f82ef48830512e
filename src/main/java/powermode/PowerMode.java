/*
 * Two power modes: low power or high speed.
 */
package powermode;

public enum PowerMode {
    LOW_POWER,
    HIGH_SPEED
}
