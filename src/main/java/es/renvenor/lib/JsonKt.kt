@file:JvmName("JsonKt")

package es.renvenor.lib

/**
 * Create a new json object instance that holds an object from a given json string
 *
 * @return Json instance
 */
fun String.getJsonObject(): Json {
    // Throws if the receiver is not valid JSON object text.
    return Json.asObject(this)
}

/**
 * Create a new json object instance that holds an array from a given json string
 *
 * @return Json instance
 */
fun String.getJsonArray(): Json {
    return Json.asArray(this)
}
