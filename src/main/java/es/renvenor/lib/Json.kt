package es.renvenor.lib

import org.json.JSONArray
import org.json.JSONObject

/**
 * Json storage management library
 */
class Json private constructor(private var json: Any) {

    /**
     * Get the object embedded in current json
     *
     * @return JSONObject value or null if not an object
     */
    private val jsonObject: JSONObject?
        get() = json as? JSONObject

    /**
     * Get the array embedded in current json
     *
     * @return JSONArray value or null if not an array
     */
    private val jsonArray: JSONArray?
        get() = json as? JSONArray

    /**
     * Get if the current object is an object and not an array
     *
     * @return boolean true or false
     */
    val isObject: Boolean
        get() = json is JSONObject

    /**
     * Get if the current object is an array and not an object
     *
     * @return boolean true or false
     */
    val isArray: Boolean
        get() = json is JSONArray

    /**
     * Get object's length
     */
    val length: Int
        get() {
            var len = 0
            if (isObject) {
                jsonObject?.let {
                    len = it.length()
                }
            } else {
                jsonArray?.let {
                    len = it.length()
                }
            }
            return len
        }

    /**
     * Add value to an array
     *
     * @param value The value to be added
     */
    fun put(value: Any?) {
        // Silently ignored when this holds an object.
        if (isArray) {
            jsonArray?.let {
                it.put(value)
            }
        }
    }

    /**
     * Add value to an object
     *
     * @param key String property name
     * @param value The value to be added
     */
    fun put(key: String, value: Any?) {
        // Silently ignored when this holds an array.
        if (isObject) {
            jsonObject?.let {
                it.put(key, value)
            }
        }
    }

    /**
     * Get any element from array by its index number
     *
     * @param idx Index number
     * @return The element
     */
    operator fun get(idx: Int): Any? {
        // Returns null when this holds an object, but an index out of range throws from
        // JSONArray.get.
        return jsonArray?.let {
            it[idx]
        }
    }

    /**
     * Get any element from object by its property name
     *
     * @param key property name
     * @return The element
     */
    operator fun get(key: String): Any? {
        // Returns null when this holds an array, but a missing key throws from JSONObject.get.
        return jsonObject?.let {
            it[key]
        }
    }

    /**
     * Get string element from array by its index number
     *
     * @param idx Index number
     * @return The string value stored in array
     */
    fun getString(idx: Int): String {
        // Throws NullPointerException when this holds an object rather than an array.
        return jsonArray!!.getString(idx)
    }

    /**
     * Get integer element from array by its index number
     *
     * @param idx Index number
     * @return The integer value stored in array
     */
    fun getInt(idx: Int): Int {
        return jsonArray!!.getInt(idx)
    }

    /**
     * Get boolean element from array by its index number
     *
     * @param idx Index number
     * @return The boolean value stored in array
     */
    fun getBoolean(idx: Int): Boolean {
        return jsonArray!!.getBoolean(idx)
    }

    /**
     * Get double element from array by its index number
     *
     * @param idx Index number
     * @return The double value stored in array
     */
    fun getDouble(idx: Int): Double {
        return jsonArray!!.getDouble(idx)
    }

    /**
     * Get long integer element from array by its index number
     *
     * @param idx Index number
     * @return The long value stored in array
     */
    fun getLong(idx: Int): Long {
        return jsonArray!!.getLong(idx)
    }

    /**
     * Get string element from object by its property name
     *
     * @param key String property name
     * @return The string value stored in object
     */
    fun getString(key: String): String {
        // Throws NullPointerException when this holds an array rather than an object.
        return jsonObject!!.getString(key)
    }

    /**
     * Get integer element from object by its property name
     *
     * @param key Property name
     * @return The integer value stored in object
     */
    fun getInt(key: String): Int {
        return jsonObject!!.getInt(key)
    }

    /**
     * Get Boolean element from object by its property name
     *
     * @param key String property name
     * @return The boolean value stored in object
     */
    fun getBoolean(key: String): Boolean {
        return jsonObject!!.getBoolean(key)
    }

    /**
     * Get double element from object by its property name
     *
     * @param key Property name
     * @return The double value stored in object
     */
    fun getDouble(key: String): Double {
        return jsonObject!!.getDouble(key)
    }

    /**
     * Get long integer element from object by its property name
     *
     * @param key Property name
     * @return The long integer value stored in object
     */
    fun getLong(key: String): Long {
        return jsonObject!!.getLong(key)
    }

    /**
     * Check object's key existence
     *
     * @param key The string key name
     * @return true or false
     */
    operator fun contains(key: String): Boolean {
        // Always false when this holds an array.
        var ok = false
        jsonObject?.let {
            ok = it.has(key)
        }
        return ok
    }

    /**
     * Remove a key from an object
     *
     * @param key String key name
     */
    fun remove(key: String) {
        // Does nothing when this holds an array.
        jsonObject?.let {
            it.remove(key)
        }
    }

    /**
     * Remove an element from an array by its index number
     *
     * @param idx index number to remove
     */
    fun remove(idx: Int) {
        // Rebuilds the array without the element at idx, e.g. [a, b, c] with idx 1 becomes [a, c].
        // An out-of-range idx, an empty array or an object-backed instance throws inside the try,
        // so only the stack trace is printed and the contents stay unchanged.
        var list: MutableList<Any?> = mutableListOf()
        try {
            for (i in 0..jsonArray!!.length() - 1) {
                list.add(jsonArray?.get(i))
            }
            list.removeAt(idx)
            // The new array is assigned before refilling, so put sees an array and appends the
            // remaining elements in their original order.
            json = JSONArray()
            for (i in 0..list.size - 1) {
                put(list[i])
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * These factories are the only way to build an instance, so json always holds either a
     * JSONObject or a JSONArray.
     */
    companion object {
        /**
         * Create a new json object instance that holds an object from a given json string
         *
         * @param str The json string
         * @return Json instance
         */
        fun asObject(str: String? = null): Json {
            // A null str gives an empty object, and a malformed string throws from the JSONObject
            // constructor.
            return str?.let {
                Json(JSONObject(it))
            } ?: Json(JSONObject())
        }

        /**
         * Create a new json object instance that holds an array from a given json string
         *
         * @param str The json string
         * @return Json instance
         */
        fun asArray(str: String? = null): Json {
            // A null str gives an empty array, and a malformed string throws from the JSONArray
            // constructor.
            return str?.let {
                Json(JSONArray(it))
            } ?: Json(JSONArray())
        }
    }

    /**
     * Get the json string associated to the object
     *
     * @return Json string
     */
    fun getString(): String {
        return if (isObject) jsonObject.toString() else jsonArray.toString()
    }
}
