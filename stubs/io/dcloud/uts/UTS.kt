// Stand-in for the uni-app runtime's UTS types and helpers that the plug-in calls: UTSObject,
// UTSJSONObject (its toString gives the object's own fields as JSON, as JavaScript gets them),
// UTSArray, console.log, numberEquals, String.split and _uA.
package io.dcloud.uts

import org.json.JSONObject
import kotlin.text.split as kotlinSplit

open class UTSObject

open class UTSJSONObject : UTSObject() {
    override fun toString(): String {
        val json = JSONObject()
        for (field in javaClass.declaredFields) {
            if (!field.isSynthetic) {
                field.isAccessible = true
                json.put(field.name, field.get(this))
            }
        }
        return json.toString()
    }
}

open class UTSArray<E> : ArrayList<E>()

object console {
    fun log(vararg args: Any?) = println(args.joinToString(" "))
}

fun numberEquals(a: Number, b: Number): Boolean = a.toDouble() == b.toDouble()

fun String.split(separator: String): UTSArray<String> = UTSArray<String>().also { it.addAll(kotlinSplit(separator)) }

fun <E> _uA(vararg items: E): UTSArray<E> = UTSArray<E>().apply { addAll(items) }
