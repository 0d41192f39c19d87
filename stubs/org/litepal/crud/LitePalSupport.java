// Stand-in for LitePal (org.litepal.guolindev:core, not served on Maven Central): the base of a stored model. save() inserts a new
// object and updates a saved one; saveOrUpdate(conditions) updates the rows the conditions match,
// or saves when none match. A failed write (e.g. a UNIQUE clash) returns false.
package org.litepal.crud;

import org.litepal.Operator;
import org.litepal.crud.async.SaveExecutor;

public class LitePalSupport {
    private transient long baseObjId;

    public long getBaseObjId() { return baseObjId; }

    public boolean isSaved() { return baseObjId > 0; }

    /** Set by a find or a save; not for app code. */
    public void assignBaseObjId(long id) { baseObjId = id; }

    public boolean save() {
        try {
            if (isSaved() && Operator.updateById(this, baseObjId) > 0) return true;
            long id = Operator.insert(this);
            if (id <= 0) return false;
            baseObjId = id;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) return save();
        try {
            if (Operator.update(this, conditions) > 0) return true;
        } catch (RuntimeException e) {
            return false;
        }
        return save();
    }

    public SaveExecutor saveOrUpdateAsync(String... conditions) {
        return new SaveExecutor(() -> saveOrUpdate(conditions));
    }

    /** Updates the rows matching the conditions ("where", args...) with this model's values. */
    public int updateAll(String... conditions) {
        try {
            return Operator.update(this, conditions);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public int delete() {
        if (!isSaved()) return 0;
        int rows = Operator.deleteById(getClass(), baseObjId);
        baseObjId = 0;
        return rows;
    }
}
