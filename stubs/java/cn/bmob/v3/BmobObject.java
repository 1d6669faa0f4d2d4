// Stand-in for Bmob's BmobObject: the base of the records kept by the local backend (BmobStore).
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

/**
 * A record of the class named by getTableName (the simple class name; "_User" for users).
 * objectId, createdAt and updatedAt are set by the backend.
 */
public class BmobObject {

    private String objectId;
    private String createdAt;
    private String updatedAt;

    public String getObjectId() {
        return objectId;
    }

    void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public String getCreatedAt() {
        return createdAt;
    }

    void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getTableName() {
        return BmobStore.tableOf(getClass());
    }

    /** Adds this object as a new record; the listener gets its objectId. */
    public void save(final SaveListener<String> listener) {
        String objectId = null;
        BmobException error = null;
        try {
            synchronized (BmobStore.LOCK) {
                objectId = BmobStore.insert(this);
            }
        } catch (BmobException e) {
            error = e;
        }
        final String result = objectId;
        final BmobException failure = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(result, failure);
            }
        });
    }

    /**
     * Writes this object's non-null fields (and its relations' changes) into its record. An
     * object that has no objectId yet has no record to update: error 9018.
     */
    public void update(UpdateListener listener) {
        BmobException error = null;
        try {
            synchronized (BmobStore.LOCK) {
                if (objectId == null) {
                    throw new BmobException(9018, "objectId is null");
                } else {
                    BmobStore.update(this);
                }
            }
        } catch (BmobException e) {
            error = e;
        }
        BmobStore.deliver(listener, error);
    }
}
