/*
 * Builds the extra key/value map that goes with a report for a given process type. Build and ABI
 * fields are written once in the constructor. Each provide call then refreshes the OOM counters
 * for the JAVA, LAUNCH and NATIVE types and writes the root flag. It returns the same mutable map
 * every time, so keys added by an earlier call, such as the OOM counters, stay in later results.
 */
package app.main

import java.util.HashMap

/**
 * - 通用信息：gitSHA、gitBranch、ABI、SDK 版本
 * - OOM 指标：VmPeak、VmSize、FdCount、MaxFdCount、ThreadCount
 * - 触发时机：仅 JAVA、LAUNCH、NATIVE 时采集 OOM 指标
 * - 动态信息：root 状态（lazy 采集）
 */
class ExtraInfoProvider : ExtraInfoSource {

    val headers: MutableMap<String, String> = HashMap()
    var rootValue: String = ""

    init {
        headers["git_sha"] = "d9010a01a1"
        headers["git_branch"] = "HEAD"
        val abi = System.getProperty("os.arch") ?: ""
        headers["abi"] = abi
        headers["sdkVersion"] = "2.9.0-alpha59"
    }

    override fun provide(processType: ProcessType?): Map<String, String> {
        if (processType == ProcessType.JAVA
            || processType == ProcessType.LAUNCH
            || processType == ProcessType.NATIVE) {
            addOomInfo()
        }
        updateRoot()
        return headers
    }

    private fun updateRoot() {
        // Root detection runs only on the first call. After that the cached "true" or "false"
        // string is reused, because it can no longer be empty.
        if (rootValue.isEmpty()) {
            rootValue = DeviceInfo.isRooted().toString()
        }
        headers["root"] = rootValue
    }

    private fun addOomInfo() {
        val info = DeviceInfo.getThreadOOMInfo()
        headers["vmPeak"] = info.getVmPeak().toString()
        headers["vmSize"] = info.getVmSize().toString()
        headers["fdCount"] = info.getFdCount().toString()
        headers["maxFdCount"] = info.getMaxFdCount().toString()
        headers["threadCount"] = info.getThreadCount().toString()
    }
}
