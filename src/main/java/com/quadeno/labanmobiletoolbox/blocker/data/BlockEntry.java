package com.quadeno.labanmobiletoolbox.blocker.data;

/**
 * Plain record of an id and a number whose equality and hash code depend only on the id.
 */
public class BlockEntry {
    public long id;
    public String number;

    @Override
    public boolean equals(Object o) {
        if (o instanceof BlockEntry) {
            return this.id == ((BlockEntry) o).id;
        } else {
            // Against any other type this falls back to identity.
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Ids beyond int range are truncated, which only affects hash spread, not equality.
        return (int) this.id;
    }
}
