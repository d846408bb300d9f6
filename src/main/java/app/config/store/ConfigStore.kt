/*
 * Keeps app settings in one encrypted MMKV file, reached through a single shared ConfigStore that
 * is built lazily by getInstance(). Every getter and setter dereferences store with !!, so each
 * call throws if that instance is null.
 */
package app.config.store

import com.tencent.mmkv.MMKV
import java.util.Locale
import kotlin.LazyThreadSafetyMode

/**
 * 配置存储：基于 MMKV 的轻量持久化。
 */
class ConfigStore {

    /**
     * 多进程模式（2）的加密 MMKV 实例，调用前须已执行 MMKV.initialize()，否则抛出异常。
     */
    val store: MMKV? = MMKV.mmkvWithID("mm_config", 2, "<mmkv-crypt-key>")

    // MMKV Key
    val cachedServerKey = "cached_server"
    val upgradeRemindKey = "upgrade_remind"
    val userCountryKey = "user_country"
    val userCountryNameKey = "user_country_name"
    val useTimeLengthKey = "use_time_length"
    val firstOpenGuideKey = "first_open_guide"


    fun getUseTimeLength(): Long {
        // Returns 3600 (60 * 60) when the key has never been written.
        return store!!.decodeLong(useTimeLengthKey, 60 * 60L)
    }

    /**
     * If the stored code is null or empty, the device locale's country is used instead. For
     * example, nothing saved on an en_US device gives "US". This fallback is never written back,
     * and it can itself be empty.
     */
    val userCountry: String get() {
        var country = store!!.decodeString(userCountryKey, "")
        if (country.isNullOrEmpty()) {
            val locale = Locale.getDefault()
            country = locale.country
        }
        return country ?: ""
    }

    /** The country name the geo lookup stored, "" when none. */
    val userCountryName: String
        get() = store!!.decodeString(userCountryNameKey, "") ?: ""

    fun putUserCountry(code: String) {
        store!!.encode(userCountryKey, code)
    }

    fun putUserCountryName(name: String) {
        store!!.encode(userCountryNameKey, name)
    }

    fun setUseTimeLength(timeLength: Long) {
        store!!.encode(useTimeLengthKey, timeLength)
    }


    companion object {
        /**
         * The object is created on the first getInstance() call, and the synchronized lazy gives
         * concurrent callers the same object.
         */
        private val INSTANCE: ConfigStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ConfigStore() }

        @JvmStatic
        fun getInstance(): ConfigStore = INSTANCE
    }

}
