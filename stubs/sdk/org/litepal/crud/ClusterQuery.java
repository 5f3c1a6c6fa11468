package org.litepal.crud;

import java.util.List;

/**
 * Stand-in for the LitePal ORM (not served by Maven Central): a query by conditions, run by find().
 */
public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions);
    }
}
