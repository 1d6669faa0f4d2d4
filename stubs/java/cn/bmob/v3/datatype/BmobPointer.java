// Stand-in for Bmob's BmobPointer: names one record (its class and objectId) in a query.
package cn.bmob.v3.datatype;

import cn.bmob.v3.BmobObject;

/**
 * Points at the record of the given object.
 */
public class BmobPointer {

    private final String className;
    private final String objectId;

    public BmobPointer(BmobObject object) {
        this.className = object.getTableName();
        this.objectId = object.getObjectId();
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return objectId;
    }
}
