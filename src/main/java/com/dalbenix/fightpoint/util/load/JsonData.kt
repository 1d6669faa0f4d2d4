/*
 * Response envelope whose result counts as successful only when code is 200.
 */
package com.dalbenix.fightpoint.util.load

class JsonData<T> {
    var code: Int? = null
    var msg: String? = null
    var newslist: T? = null

    fun isSuccess(): Boolean {
        return code == 200
    }

}
