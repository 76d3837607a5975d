/*
 * Fetches role and server lists from the game server through Retrofit and measures latency to a
 * list of servers. Each list request stores its callback in a field, enqueues the call, and on
 * completion goes through doGameInfoCallback, which reports success only for a 2xx reply whose
 * body code is 0 and then clears the matching field. The server list request also sends start,
 * success and fail log events. Server pings run on the network executor, each result is posted to
 * the main thread, and a shared counter tracks how many have reported so a second batch is refused
 * until the first finishes.
 */
package com.bytedance.ttgame.module.gameinfo

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import app.main.NetworkUtil
import app.main.PingData
import app.main.RetrofitCallback
import app.main.RetrofitResponse
import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.framework.module.network.AppExecutors
import com.bytedance.ttgame.framework.module.network.IRetrofit
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.gameinfo.api.GameInfoError
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService
import com.bytedance.ttgame.module.gameinfo.api.IPingServerCallback
import com.bytedance.ttgame.module.gameinfo.api.RoleList
import com.bytedance.ttgame.module.gameinfo.api.ServerInfo
import com.bytedance.ttgame.module.gameinfo.api.ServerList
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject
import timber.log.Timber

open class GameInfoService : IGameInfoService {

    /**
     * These three fields are set per request and nulled by clear or onRelease; results are
     * delivered to the callback captured by each request, not read back from these fields.
     */
    var mGetRoleInfoCallback: IGameInfoService.GetGameInfoCallback<RoleList>? = null

    var mGetRoleServerCallback: IGameInfoService.GetGameInfoCallback<ServerRoleList>? = null

    var mGetServerListCallback: IGameInfoService.GetGameInfoCallback<ServerList>? = null

    /**
     * Receives every per-server update of the current ping batch and is released once the last
     * server reports.
     */
    var mPingServerCallback: IPingServerCallback? = null

    /**
     * Ping results are posted here, so counter increments and onUpdatePing calls happen one at a
     * time on the main thread.
     */
    private val pingHandler = Handler(Looper.getMainLooper())

    /**
     * Zero means no ping batch is running; during a batch it holds 1 plus the number of servers
     * that have reported so far.
     */
    private var serverIndex = AtomicInteger(0)

    /**
     * Built once per instance against the SDK server URL; the !! throws at construction if no
     * IRetrofitService is registered.
     */
    var retrofit: IRetrofit = ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)

    override fun getRoleList(callback: IGameInfoService.GetGameInfoCallback<RoleList>?) {
        val openId = checkOpenId("")
        mGetRoleInfoCallback = callback
        retrofit.create(Request::class.java)
                .getRoleList(openId)
                .enqueue(object : RetrofitCallback<GameInfoResponse<RoleList>> {
                    override fun onResponse(call: Call<GameInfoResponse<RoleList>>?, response: RetrofitResponse<GameInfoResponse<RoleList>>?) {
                        doGameInfoCallback(response, callback)
                    }

                    override fun onFailure(call: Call<GameInfoResponse<RoleList>>, t: Throwable) {
                        onFailed(t, callback)
                    }
                })
    }

    override fun getServerList(gameVersion: String?, callback: IGameInfoService.GetGameInfoCallback<ServerList>?) {
        // The start event is logged before the request is sent, and each outcome below then logs
        // one success or fail event.
        getServerListStart()
        mGetServerListCallback = callback
        val sdkOpenId = checkOpenId("")
        retrofit.create(Request::class.java)
                .getServerList(gameVersion, sdkOpenId)
                .enqueue(object : RetrofitCallback<GameInfoResponse<ServerList>> {

                    override fun onFailure(call: Call<GameInfoResponse<ServerList>>?, t: Throwable) {
                        // A transport failure has no status code, so -1 is logged together with
                        // the exception message.
                        getServerListFail(-1, t.message, sdkOpenId)
                        onFailed(t, callback)
                    }

                    override fun onResponse(call: Call<GameInfoResponse<ServerList>>?, response: RetrofitResponse<GameInfoResponse<ServerList>>?) {
                        // Only a 2xx answer with body code 0 is logged as a success.
                        val code = response?.body()?.code
                        // On failure the logged code prefers the body code, then the HTTP status,
                        // then -1; for example an HTTP 500 with no parsable body logs 500.
                        if (response != null && response.isSuccessful && code == 0) getServerListSuccess(sdkOpenId)
                        else getServerListFail(code ?: response?.code() ?: -1, response?.body()?.message, sdkOpenId)
                        // The caller is notified after logging, whatever the outcome.
                        doGameInfoCallback(response, callback)
                    }

                })
    }

    override fun getServerAndRoleList(gameVersion: String?, callback: IGameInfoService.GetGameInfoCallback<ServerRoleList>?) {
        val openId = checkOpenId("")
        mGetRoleServerCallback = callback
        retrofit.create(Request::class.java)
                .getServerAndRoleList(gameVersion, openId)
                .enqueue(object : RetrofitCallback<GameInfoResponse<ServerRoleList>> {

                    override fun onFailure(call: Call<GameInfoResponse<ServerRoleList>>?, t: Throwable) {
                        onFailed(t, callback)
                    }

                    override fun onResponse(call: Call<GameInfoResponse<ServerRoleList>>?, response: RetrofitResponse<GameInfoResponse<ServerRoleList>>?) {
                        doGameInfoCallback(response, callback)
                    }

                })
    }

    /**
     * A missing or non-2xx response fails with the HTTP status (null when there is no response)
     * and an empty message; a missing or non-zero body code fails with the body's code and
     * message; only code 0 passes the body data to onSuccess. The matching stored callback is
     * cleared in every case.
     */
    private fun <T> doGameInfoCallback(response: RetrofitResponse<GameInfoResponse<T>>?, callback: IGameInfoService.GetGameInfoCallback<T>?) {
        if (response == null || !response.isSuccessful) {
            callback?.onFail(GameInfoError(response?.code(), ""))
        } else {
            val body: GameInfoResponse<T>? = response.body()
            val code = body?.code
            if (code == null || code != 0) { //非0认为是错误
                callback?.onFail(GameInfoError(body?.code, body?.message))
            } else {
                // body cannot be null here, because a null body would have made code null and
                // taken the branch above.
                callback?.onSuccess(body!!.data)
            }
        }
        clear(callback)
    }

    /**
     * Nulls the first stored field equal to the callback in this order, so if one object sits in
     * two fields only the first is cleared.
     */
    private fun clear(callback: IGameInfoService.GetGameInfoCallback<*>?) {
        when (callback) {
            mGetRoleServerCallback -> {
                mGetRoleServerCallback = null
            }
            mGetServerListCallback -> {
                mGetServerListCallback = null
            }
            mGetRoleInfoCallback -> {
                mGetRoleInfoCallback = null
            }
        }
    }

    /**
     * A null or empty list starts no ping and leaves the counter at 0, so the callback is stored
     * but never invoked.
     */
    override fun pingServerList(serverList: MutableList<ServerInfo>?, callback: IPingServerCallback?) {
        if (serverIndex.get() > 0) {
            Timber.tag("GameInfoService").w("ping is not finish")
            // A call made while a batch is running is dropped without notifying its callback.
            return
        }

        mPingServerCallback = callback
        // The counter starts at 1 while a batch runs, so the guard above sees it at once.
        if (!serverList.isNullOrEmpty()) serverIndex.set(1)
        // Each server gets its own task on the network executor, and every task receives the list
        // size to decide which result is the last.
        serverList?.forEach { serverInfo ->
            pingServer(serverInfo, serverList.size)
        }
    }

    /**
     * Exposes the native ping directly with the caller's count and timeout and returns its raw
     * string.
     */
    override fun pingMethod(domain: String, count: Int, timeout: Int): String {
        return PingUtil.pingNative(domain, count, timeout)
    }

    private fun pingServer(serverInfo: ServerInfo, serverCount: Int) {
        AppExecutors.getInstance().networkIO().execute {
            var error = "ping timeout"
            var pingTime: Int
            if (TextUtils.isEmpty(serverInfo.pingAddr)) {
                error = "ip is empty"
            } else {
                // Addresses are separated by ";" and tried in order until one answers in under
                // 1000 ms; for "a;b" where a gives 1000 and b gives 40, time ends at 40 and b's
                // message is kept.
                val ipList = serverInfo.pingAddr.split(";")
                Timber.tag("GameInfoService").d(ipList.toString())
                for (ip in ipList) {
                    Timber.tag("GameInfoService").d("ip:${ip}")
                    pingTime = 0
                    // Each address is pinged once: the loop runs a single time and the division by
                    // 1 leaves the value unchanged.
                    for (index in 1..1) {
                        val data = ping(ip)
                        pingTime += data.delay
                        error = data.error
                    }
                    pingTime /= 1
                    // time is overwritten for each address, so if none answers under 1000 ms it
                    // holds the last address's result.
                    serverInfo.time = pingTime
                    if (pingTime < 1000) {
                        Timber.tag("GameInfoService").d("ping: ${pingTime}")
                        break
                    }
                }
            }
            pingHandler.post {
                // With three servers the counter starts at 1 and reaches 2, 3 and 4, so only the
                // third result, at 4 > 3, is flagged finished.
                val isFinished = serverIndex.incrementAndGet() > serverCount
                // An empty address maps to 112, and a time of exactly 1000 (a timeout) to 111.
                val errorCode = when {
                    TextUtils.isEmpty(serverInfo.pingAddr) -> 112
                    serverInfo.time == 1_000 -> 111
                    else -> 0
                }
                val gameInfoError = GameInfoError(errorCode, error)
                mPingServerCallback?.onUpdatePing(serverInfo, gameInfoError, isFinished)
                if (isFinished) {
                    // Resetting to zero lets the next pingServerList call start a new batch, and
                    // the callback is released.
                    serverIndex = AtomicInteger(0)
                    mPingServerCallback = null
                }
            }
        }
    }

    /**
     * Only the host before ":" is used. On Wi-Fi it first tries InetAddress.isReachable with a
     * 1000 ms limit and measures the elapsed time; if that fails, or when not on Wi-Fi, it falls
     * back to the native ping. Any exception, such as a failed name lookup, becomes a 1000 ms
     * result carrying the exception's message.
     */
    private fun ping(ip: String): PingData {
        return try {
            val ipArray = ip.split(":")
            val ipAddress = ipArray[0]
            if (NetworkUtil.isWifi(SdkCoreData.getInstance().appContext)) {
                val nativeIp = InetAddress.getByName(ipAddress)
                val startTime = SystemClock.elapsedRealtime()
                if (nativeIp.isReachable(1000)) {
                    val time = (SystemClock.elapsedRealtime() - startTime).toInt()
                    PingData(time, "success")
                } else {
                    tryPingNative(ipAddress)
                }
            } else {
                tryPingNative(ipAddress)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            PingData(1000, e.message ?: "ping timeout")
        }
    }

    private fun tryPingNative(ip: String): PingData {
        // Sends one native ping with a 1000 ms timeout; a numeric reply is truncated to whole
        // milliseconds, so "23.7" gives 23, and anything else counts as a 1000 ms timeout.
        val pingNativeRes = PingUtil.pingNative(ip, 1, 1000)
        if (!TextUtils.isEmpty(pingNativeRes)
                && pingNativeRes.toFloatOrNull() != null) {
            var time = pingNativeRes.toFloat().toInt()
            return PingData(time, "success")
        } else {
            return PingData(1000, "ping timeout")
        }
    }

    /**
     * Every call in this class passes an empty string, so the result is always
     * GameSdkConfig.getUniqueId().
     */
    private fun checkOpenId(openSdkId: String): String {
        return if (TextUtils.isEmpty(openSdkId)) {
            GameSdkConfig.getUniqueId()
        } else openSdkId
    }

    /**
     * Reports a transport failure as code -1 with the exception message, then clears the matching
     * stored callback.
     */
    private fun onFailed(t: Throwable, callback: IGameInfoService.GetGameInfoCallback<*>?) {
        callback?.onFail(GameInfoError(-1, t.message ?: ""))
        clear(callback)
    }

    /**
     * Clears only the stored list callbacks; requests already in flight still deliver to the
     * callbacks they captured, and the ping callback and counter are left as they are.
     */
    fun onRelease() {
        mGetRoleServerCallback = null
        mGetServerListCallback = null
        mGetRoleInfoCallback = null
    }

    /**
     * The success event logs error_code as the string "0" while the fail event logs a number, and
     * an empty login id is logged as "____" in all three events.
     */
    private fun getServerListSuccess(sdkOpenId: String?) {
        val jsonData = JSONObject()
        jsonData.put("error_code", "0")
        jsonData.put("error_msg", "")
        jsonData.put("user_unique_id", sdkOpenId ?: "")
        jsonData.put("login_id", if (GameSdkConfig.getLoginId().isNotEmpty()) GameSdkConfig.getLoginId() else "____")
        SdkCoreData.getInstance()
            .sendLog("get_serverlist_success", jsonData)
    }

    private fun getServerListFail(errorCode: Int, errorMsg: String?, sdkOpenId: String?) {
        val jsonData = JSONObject()
        jsonData.put("error_code", errorCode)
        jsonData.put("error_msg", errorMsg ?: "")
        jsonData.put("user_unique_id", sdkOpenId ?: "")
        jsonData.put("login_id", if (GameSdkConfig.getLoginId().isNotEmpty()) GameSdkConfig.getLoginId() else "____")
        SdkCoreData.getInstance()
            .sendLog("get_serverlist_fail", jsonData)
    }

    private fun getServerListStart() {
        val jsonData = JSONObject()
        jsonData.put("login_id", if (GameSdkConfig.getLoginId().isNotEmpty()) GameSdkConfig.getLoginId() else "____")
        SdkCoreData.getInstance()
            .sendLog("start_get_serverlist", jsonData)
    }
}
