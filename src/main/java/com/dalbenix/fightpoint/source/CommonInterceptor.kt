/*
 * OkHttp interceptor that adds a system=android form field to each POST request before passing it
 * on down the chain, while other methods go through unchanged.
 */
package com.dalbenix.fightpoint.source

import android.content.Context
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class CommonInterceptor(context: Context):Interceptor{

    var context:Context = context

    private var mContext: Context = this.context

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val newRequest = request.newBuilder()
        val original = request.body()
        // The POST body is rebuilt as a form: the original fields are copied in order, and system
        // is added last.
        if (request.method() == "POST"){
            val formBodyBuilder  = FormBody.Builder()
            // When the body is not a FormBody or is absent, the new form holds only the system
            // field.
            if (original is FormBody) {
                 for (i in 0 until original.size()) {
                     formBodyBuilder.add(original.name(i),original.value(i))
                 }
            }
            formBodyBuilder.add("system", "android")
            newRequest.post(formBodyBuilder.build())
        }

        return chain.proceed(newRequest.build())
    }

}
