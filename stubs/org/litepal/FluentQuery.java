// Stand-in for LitePal (org.litepal.guolindev:core, not served on Maven Central): a query built by LitePal.where(...).
package org.litepal;

import org.litepal.crud.async.FindMultiExecutor;

import java.util.List;

public class FluentQuery {
    String[] conditions;

    FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) { return Operator.find(modelClass, conditions); }

    public <T> FindMultiExecutor<T> findAsync(Class<T> modelClass) { return new FindMultiExecutor<>(() -> find(modelClass)); }
}
