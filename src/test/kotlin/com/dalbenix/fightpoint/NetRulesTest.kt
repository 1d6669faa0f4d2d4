/*
 * Robolectric tests for how JsonDataObserver turns errors and JsonData replies into ResultState
 * callbacks and toasts, and for how CommonInterceptor rewrites request bodies. Recorder collects
 * each reported state and any delivered data. onError() and onNext() clear ShadowToast, feed one
 * event to a fresh observer and return what was recorded. The interceptor test adds a final
 * interceptor that records the rewritten request and answers 200 itself, so no request leaves the
 * process.
 */
package com.dalbenix.fightpoint

import com.dalbenix.base.netreq.callback.ResultState
import com.dalbenix.base.netreq.callback.ResultState.STATE_FAIL
import com.dalbenix.base.netreq.callback.ResultState.STATE_NO_NET
import com.dalbenix.base.netreq.callback.ResultState.STATE_SERVICE_ERROR
import com.dalbenix.base.netreq.callback.ResultState.STATE_SUCCESS
import com.dalbenix.fightpoint.source.CommonInterceptor
import com.dalbenix.fightpoint.util.load.JsonData
import com.dalbenix.fightpoint.util.load.JsonDataCallBack
import com.dalbenix.fightpoint.util.load.JsonDataObserver
import com.google.gson.JsonSyntaxException
import io.reactivex.disposables.CompositeDisposable
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

@RunWith(RobolectricTestRunner::class)
class NetRulesTest {
    /**
     * handled is the value returned from onFail; states keeps every onCompleted call in order, so
     * a test can tell one report from none.
     */
    private class Recorder(val handled: Boolean = false) : JsonDataCallBack<List<String>>() {
        val states = ArrayList<ResultState>()
        var data: List<String>? = null
        override fun onCompleted(state: ResultState) { states.add(state) }
        override fun onSuccess(data: List<String>) { this.data = data }
        override fun onFail(data: JsonData<List<String>>) = handled
    }

    /** The state reported for [e] and the toast it raised. */
    private fun onError(e: Throwable, toast: Boolean = true): Pair<ResultState, String?> {
        // Clearing toasts first means lastToast() reflects only this error, or null when none was
        // shown.
        ShadowToast.reset()
        val r = Recorder()
        JsonDataObserver(CompositeDisposable(), r, toast).onError(e)
        idle()
        // single() also asserts that exactly one onCompleted follows each error.
        return r.states.single() to lastToast()
    }

    /**
     * Builds a retrofit HttpException for the given status with an empty body and no media type.
     */
    private fun http(code: Int) = HttpException(retrofit2.Response.error<Any>(code, ResponseBody.create(null, "")))

    @Test
    fun errorsMapToStatesAndToasts() {
        // ConnectException, UnknownHostException and java.util.concurrent.TimeoutException all
        // give STATE_NO_NET and the same toast, while SocketTimeoutException counts as a service
        // error with its own toast.
        for (e in listOf(ConnectException(), UnknownHostException(), TimeoutException()))
            assertEquals(STATE_NO_NET to "连接不到服务器", onError(e))
        assertEquals(STATE_SERVICE_ERROR to "请求超时", onError(SocketTimeoutException()))
        assertEquals(STATE_SERVICE_ERROR to "请稍候再试~", onError(http(404)))
        // A 404 shows a toast but a 500 shows none; an exception not matched here still gives
        // STATE_SERVICE_ERROR, silently.
        assertEquals(STATE_SERVICE_ERROR to null, onError(http(500)))
        assertEquals(STATE_SERVICE_ERROR to "返回数据异常", onError(JsonSyntaxException("bad")))
        assertEquals(STATE_SERVICE_ERROR to null, onError(IllegalStateException()))
        assertEquals(STATE_NO_NET to null, onError(ConnectException(), toast = false))
    }

    /**
     * Every reply carries the same msg, so a failing code can be checked by the toast it raises.
     */
    private fun onNext(code: Int, list: List<String>?, toast: Boolean = true, handled: Boolean = false): Recorder {
        ShadowToast.reset()
        val r = Recorder(handled)
        val data = JsonData<List<String>>().also { it.code = code; it.msg = "API密钥为空"; it.newslist = list }
        JsonDataObserver(CompositeDisposable(), r, toast).onNext(data)
        idle()
        return r
    }

    @Test
    fun jsonDataSuccessAndFailHandling() {
        onNext(200, listOf("a")).let { assertEquals(listOf(STATE_SUCCESS), it.states); assertEquals(listOf("a"), it.data) }
        // Code 200 with a null list still reports success, and the recorded data stays null.
        onNext(200, null).let { assertEquals(listOf(STATE_SUCCESS), it.states); assertNull(it.data) }
        // With toasts off, a success reports no state but still delivers the data.
        onNext(200, listOf("a"), toast = false).let { assertEquals(emptyList<ResultState>(), it.states); assertEquals(listOf("a"), it.data) }
        // Code 150 reports STATE_FAIL, shows msg as the toast and delivers no data.
        onNext(150, listOf("a")).let { assertEquals(listOf(STATE_FAIL), it.states); assertNull(it.data) }
        assertEquals("API密钥为空", lastToast())
        // When onFail returns true, neither a state nor a toast follows.
        onNext(150, null, handled = true).let { assertEquals(emptyList<ResultState>(), it.states) }
        assertNull(lastToast())
    }

    @Test
    fun interceptorRebuildsPostFormsWithSystemField() {
        var seen: Request? = null
        val client = OkHttpClient.Builder()
            .addInterceptor(CommonInterceptor(RuntimeEnvironment.getApplication()))
            .addInterceptor { chain ->
                seen = chain.request()
                // This final interceptor answers every request itself, so seen holds the request
                // exactly as CommonInterceptor passed it on.
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, "")).build()
            }.build()
        fun send(b: Request.Builder): Request {
            // The response is closed so each call releases its resources before the next one.
            client.newCall(b.url("http://127.0.0.1/txapi/poetry/index").build()).execute().close()
            return seen!!
        }
        fun fields(r: Request) = (r.body() as FormBody).let { f -> (0 until f.size()).map { f.name(it) to f.value(it) } }

        // Values containing & and =, and Chinese text, come through unchanged, and system=android
        // is added after the existing fields.
        val form = FormBody.Builder().add("key", "k&v=1").add("title", "静夜思").build()
        assertEquals(listOf("key" to "k&v=1", "title" to "静夜思", "system" to "android"), fields(send(Request.Builder().post(form))))
        // The JSON content is dropped; only the system field is left in the new form.
        val json = RequestBody.create(MediaType.parse("application/json"), "{\"page\":1}")
        assertEquals(listOf("system" to "android"), fields(send(Request.Builder().post(json))))
        // A GET passes through without gaining a body.
        val get = send(Request.Builder().get())
        assertEquals("GET", get.method())
        assertNull(get.body())
    }
}
