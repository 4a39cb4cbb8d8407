/*
 * Checks the Json wrapper over org.json text: typed put and get on objects and arrays, removal by
 * key or index, length, the in operator and serialisation back to text. It also fixes how calls
 * meant for the other kind behave and that bad text raises JSONException.
 */
package es.renvenor.lib

import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonTest {
    @Test
    fun objectPutGetRemove() {
        val json = """{"n":3}""".getJsonObject()
        json.put("s", "x")
        json.put("b", true)
        json.put("d", 1.5)
        // 10000000000 is beyond Int range, so this goes through the Long overload.
        json.put("l", 10000000000L)
        assertEquals(3, json.getInt("n"))
        assertEquals("x", json.getString("s"))
        assertTrue(json.getBoolean("b"))
        assertEquals(1.5, json.getDouble("d"), 0.0)
        assertEquals(10000000000L, json.getLong("l"))
        assertEquals("x", json["s"])
        assertEquals(5, json.length)
        json.remove("n")
        assertFalse("n" in json)
        // Keys come back in insertion order without the removed one, and the Long prints with no
        // decimal point.
        assertEquals("""{"s":"x","b":true,"d":1.5,"l":10000000000}""", json.getString())
        assertEquals("{}", Json.asObject().getString())
    }

    @Test
    fun arrayPutGetRemove() {
        val json = """[3,"x"]""".getJsonArray()
        json.put(true)
        json.put(1.5)
        json.put(10000000000L)
        assertEquals(3, json.getInt(0))
        assertEquals("x", json.getString(1))
        assertTrue(json.getBoolean(2))
        assertEquals(1.5, json.getDouble(3), 0.0)
        assertEquals(10000000000L, json.getLong(4))
        assertEquals("x", json[1])
        // Removing index 1 drops "x" and shifts later items down, so five items become four.
        json.remove(1)
        assertEquals(4, json.length)
        assertEquals("""[3,true,1.5,10000000000]""", json.getString())
        assertEquals("[]", Json.asArray().getString())
    }

    @Test
    fun removeOutOfRangeKeepsArray() {
        val json = Json.asArray("[1,2]")
        // Index 2 is past the end of a two-item array; the call is ignored instead of throwing.
        json.remove(2)
        assertEquals("[1,2]", json.getString())
    }

    @Test
    fun wrongKindIsIgnoredOrThrows() {
        val obj = Json.asObject()
        val arr = Json.asArray()
        // An array-style put on an object and a keyed put on an array change nothing, but
        // getString by index on an object throws.
        obj.put(1)
        arr.put("k", 1)
        assertEquals(0, obj.length)
        assertEquals(0, arr.length)
        assertNull(arr["k"])
        assertFalse("k" in arr)
        assertThrows(NullPointerException::class.java) { obj.getString(0) }
    }

    @Test
    fun malformedTextThrows() {
        assertThrows(JSONException::class.java) { "nope".getJsonObject() }
        // Text of the wrong kind fails too: an object literal is not accepted as an array.
        assertThrows(JSONException::class.java) { "{}".getJsonArray() }
    }
}
