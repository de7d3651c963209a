package com.mellebex;

import java.util.function.DoubleUnaryOperator;

/**
 * Shares one Redstone charge budget across several equipment items.
 *
 * <p>The direct budget is spent first. Whatever a single item still needs after that is requested
 * from the battery, limited by the battery rate.
 */
public final class EquipmentChargeBudget {
    private float directRemaining;
    private final float itemRate;
    private final float batteryRate;

    public EquipmentChargeBudget(float directRate, float batteryRate) {
        this.directRemaining = Math.max(0f, directRate);
        this.batteryRate = Math.max(0f, batteryRate);
        // The per-item cap is the larger of the two rates. With direct 4 and battery 10, an item
        // may take up to 10 in one call.
        this.itemRate = Math.max(this.directRemaining, this.batteryRate);
    }

    /**
     * Spends at most {@code min(itemRate, remainingCapacity)} energy. The direct budget is drained
     * first; {@code batteryWithdrawal} only receives the remainder, and its returned amount is
     * clamped to what was requested.
     */
    public float take(float remainingCapacity,
                      DoubleUnaryOperator batteryWithdrawal) {
        float requested = Math.min(itemRate, Math.max(0f, remainingCapacity));
        float direct = Math.min(directRemaining, requested);
        // The direct budget is shared by all items and only goes down, so items that call take
        // earlier drain it first.
        directRemaining -= direct;
        float batteryRequest = Math.min(batteryRate, requested - direct);
        if (batteryRequest <= 0f) return direct;
        float battery = (float) batteryWithdrawal.applyAsDouble(batteryRequest);
        // The battery result is clamped to 0..batteryRequest, so a callback cannot credit more
        // than was asked or return a negative. Example: capacity 8, direct 4, battery 10 gives 4
        // direct plus at most 4 from the battery.
        return direct + Math.max(0f, Math.min(batteryRequest, battery));
    }
}
