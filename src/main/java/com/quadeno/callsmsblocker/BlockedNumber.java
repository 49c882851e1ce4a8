package com.quadeno.callsmsblocker;

/**
 * This class delineates the concept of a thread.
 *
 */
public final class BlockedNumber {

    /** unique id in database */
    public long id;

    /** address of this thread */
    public String address;

    /**
     * An id of -1 marks an unsaved entry. ThreadManager stores this form, then builds a new one
     * with the returned id.
     */
    public BlockedNumber(String address) {
        id = -1;
        this.address = address;
    }

    public BlockedNumber(long id, String address) {
        this.id = id;
        this.address = address;
    }
}
