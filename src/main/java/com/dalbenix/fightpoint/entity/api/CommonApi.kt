/*
 * Retrofit declaration of one form-encoded POST that fetches a page of poetry entries, returned as
 * an RxJava Observable of a JsonData wrapper around a list.
 */
package com.dalbenix.fightpoint.entity.api

import com.dalbenix.fightpoint.entity.common.PoetryInfo
import com.dalbenix.fightpoint.util.load.JsonData
import io.reactivex.Observable
import java.util.ArrayList
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CommonApi {

    /**
     * 诗词大会
     */
    @FormUrlEncoded
    @POST("/txapi/poetry/index")
    fun storyData(
        @Field("key")
        key:String,
        @Field("page")
        page: Int,
        @Field("num")
        limit: Int
    ): Observable<JsonData<ArrayList<PoetryInfo>>>

}
