/*
 * A SqliteDaoBase with no context and no helper, so openDatabase has nothing to open.
 */
package com.quadeno.callsmsblocker.database;

public final class EmptyDatabaseDao extends SqliteDaoBase {
    protected EmptyDatabaseDao() {
        super(null, null);
    }
}
