package com.mellebex;

/**
 * Frames of the battery item's looping preview. The battery's item model definition selects on
 * mellebex:battery_preview with one entry per frame, so FRAMES must match its entries.
 */
public final class BatteryPreviewAnimation {
    private BatteryPreviewAnimation() {}

    public static final int FRAMES = 5;
    public static final long FRAME_MS = 400L;

    /**
     * For example, 2500 ms is the seventh frame step, which wraps to frame 1.
     */
    public static float frameAt(long elapsedMs) {
        return Math.floorMod(elapsedMs / FRAME_MS, FRAMES);
    }
}
