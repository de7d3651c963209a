package com.mellebex;

/**
 * Turns the sneak key into a tap: true once, on the tick the key is released, when it was held for
 * at most MAX_TAP_TICKS ticks, eligible on every tick and never during the armour shortcut.
 */
public final class CrouchModeInput {
    /**
     * A longer hold is sneaking, or the one-second pulse hold, not a tap.
     */
    private static final int MAX_TAP_TICKS = 10;

    /** Ticks the current press has lasted; 0 when the key is up. */
    private int heldTicks;
    private boolean cancelled;

    public boolean poll(boolean shiftDown, boolean eligible, boolean armourShortcutActive) {
        if (shiftDown) {
            if (heldTicks == 0) cancelled = false;
            heldTicks++;
            // Any one ineligible tick, Alt+Shift or an overlong hold spoils the whole press.
            if (!eligible || armourShortcutActive || heldTicks > MAX_TAP_TICKS) cancelled = true;
            return false;
        }
        boolean tap = heldTicks > 0 && !cancelled && eligible && !armourShortcutActive;
        heldTicks = 0;
        return tap;
    }

    public void reset() {
        heldTicks = 0;
    }
}
