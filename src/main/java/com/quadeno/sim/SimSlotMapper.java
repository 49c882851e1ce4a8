package com.quadeno.sim;

/**
 * This abstract class provides the way to map the SIM slot number provided by user app to
 * the SIM slot number of OEMs
 */
public abstract class SimSlotMapper {
    /**
     * Maps a SIM slot number; by default the slot number is returned unchanged.
     */
    public int mapSimSlot(int slot) {
        // Identity mapping; HtcSimManager overrides it to fold 10 and 11 into 0 and 1.
        return slot;
    }
}
