package app.common;

/**
 * How often a title appears. Monthly and irregular titles show an issue by month and year only;
 * the others by the full date.
 */
public enum Schedule {
    Daily,
    Weekly,
    Monthly,
    Irregular
}
