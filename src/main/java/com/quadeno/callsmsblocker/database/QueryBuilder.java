/*
 * Fills the fields of the single SelectQuery made in the constructor through chained setters that
 * each return this, and callers read the public query field at the end. Any setter that is not
 * called leaves its field null.
 */
package com.quadeno.callsmsblocker.database;

public final class QueryBuilder {
  public SelectQuery query;

  public QueryBuilder() {
    query = new SelectQuery();
  }

  public final QueryBuilder columns(String... strings) {
    query.columns = strings;
    return this;
  }

  public final QueryBuilder table(String table) {
    query.table = table;
    return this;
  }

  public final QueryBuilder selection(String selection) {
    query.selection = selection;
    return this;
  }

  public final QueryBuilder selectionArgs(String... strings) {
    query.selectionArgs = strings;
    return this;
  }

  public final QueryBuilder orderBy(String orderBy) {
    query.orderBy = orderBy;
    return this;
  }

}
