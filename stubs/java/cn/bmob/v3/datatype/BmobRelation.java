// Stand-in for Bmob's BmobRelation: adds to / removals from a many-to-many relation field.
package cn.bmob.v3.datatype;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobObject;

/**
 * The pending changes of a relation field. save/update of the owner applies them, in order, to
 * the set of related objectIds kept on the owner's record, then clears them. Read the relation
 * back with BmobQuery.addWhereRelatedTo.
 */
public class BmobRelation {

    private List<Op> ops = new ArrayList<>();

    public void add(BmobObject object) {
        ops.add(new Op(true, object.getTableName(), object.getObjectId()));
    }

    public void remove(BmobObject object) {
        ops.add(new Op(false, object.getTableName(), object.getObjectId()));
    }

    public List<Op> getOps() {
        return ops;
    }

    /** One add or remove of a related record. */
    public static class Op {
        private boolean add;
        private String className;
        private String objectId;

        Op(boolean add, String className, String objectId) {
            this.add = add;
            this.className = className;
            this.objectId = objectId;
        }

        public boolean isAdd() {
            return add;
        }

        public String getClassName() {
            return className;
        }

        public String getObjectId() {
            return objectId;
        }
    }
}
