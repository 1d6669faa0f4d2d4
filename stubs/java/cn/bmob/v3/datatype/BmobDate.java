// Stand-in for Bmob's BmobDate: a date used as a query bound on createdAt/updatedAt.
package cn.bmob.v3.datatype;

import java.util.Date;

import cn.bmob.v3.BmobStore;

/**
 * Holds the date in the records' "yyyy-MM-dd HH:mm:ss" form.
 */
public class BmobDate {

    private final String date;

    public BmobDate(Date date) {
        this.date = BmobStore.format(date);
    }

    public String getDate() {
        return date;
    }
}
