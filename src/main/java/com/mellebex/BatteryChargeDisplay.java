package com.mellebex;

/**
 * Charge level display that <b>avoids flicker</b> when the underlying
 * integer charge hovers near a boundary: the previous level is kept while the
 * exact percentage stays within 0.75 percentage points of it.
 */
public final class BatteryChargeDisplay {

    private BatteryChargeDisplay() {}

    /**
     * @param charge         stored charge
     * @param capacity       max charge for the tool
     * @param previousLevel  last shown 0..100, or &lt; 0 if none
     * @return 0..100; {@code 0} when empty, {@code 100} when at (or above) full capacity
     */
    public static int level(int charge, int capacity, int previousLevel) {
        // Empty and full are checked before the hysteresis, so the display shows exactly 0 or 100
        // there. Capacity ≤ 0 with positive charge returns 100 before any division.
        if (charge <= 0) {
            return 0;
        }
        if (charge >= capacity) {
            return 100;
        }
        double percent = 100.0 * charge / capacity;
        // For example, with previous level 50, charge 503 of 1000 (50.3%) stays 50 and 508 (50.8%)
        // shows 51. A previous level outside 0..100 is ignored.
        if (previousLevel >= 0
                && previousLevel <= 100
                && Math.abs(percent - previousLevel) < 0.75) {
            return previousLevel;
        }
        return Math.max(0, Math.min(100, (int) Math.round(percent)));
    }
}
