/*
 * Converts Series to and from JSON by hand. read parses each object into a tree and looks each
 * property up through textOf, while write walks the same reflected field list. That list is built
 * once per adapter and shared by both directions, so a key added to a @SerializedName takes effect
 * in both.
 */
package com.fenberex.xtpro.models

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Reads each Series field from its @SerializedName key or, when that is absent or null, from the
 * first of its alternates that is present; numbers and text are accepted for either kind of field.
 * Writes every field under its main key, so what it writes it reads back.
 */
class SeriesTypeAdapter : TypeAdapter<Series>() {

    /**
     * Only annotated fields take part. They are made accessible because Kotlin property backing
     * fields are private.
     */
    private val fields = Series::class.java.declaredFields
        .filter { it.isAnnotationPresent(SerializedName::class.java) }
        .onEach { it.isAccessible = true }

    override fun write(out: JsonWriter, value: Series?) {
        if (value == null) {
            out.nullValue()
            return
        }
        out.beginObject()
        for (field in fields) {
            out.name(field.getAnnotation(SerializedName::class.java).value)
            when (val v = field.get(value)) {
                null -> out.nullValue()
                is Number -> out.value(v)
                else -> out.value(v.toString())
            }
        }
        out.endObject()
    }

    override fun read(reader: JsonReader): Series? {
        val json = JsonParser.parseReader(reader)
        // Arrays, primitives and JSON null give a null Series instead of an exception.
        if (!json.isJsonObject) return null
        val obj = json.asJsonObject
        val text = { name: String -> textOf(obj, name) }
        // Numbers go through text: 7 and "7" both give 7.0, and toInt makes it 7. "abc" gives
        // null, so num falls back to 0.
        val number = { name: String -> textOf(obj, name)?.toDoubleOrNull() }
        return Series(
            num = number("num")?.toInt() ?: 0,
            name = text("name") ?: "",
            seriesId = number("seriesId")?.toInt() ?: 0,
            cover = text("cover") ?: "",
            plot = text("plot"),
            cast = text("cast"),
            director = text("director"),
            genre = text("genre"),
            releaseDate = text("releaseDate"),
            lastModified = text("lastModified"),
            rating = text("rating"),
            rating5Based = number("rating5Based"),
            categoryId = text("categoryId") ?: "",
            categoryName = text("categoryName") ?: ""
        )
    }

    private fun textOf(obj: JsonObject, fieldName: String): String? {
        // Each name must be a declared, annotated Series field, or first throws
        // NoSuchElementException; the strings passed in read must match the Kotlin property names.
        val annotation = fields.first { it.name == fieldName }.getAnnotation(SerializedName::class.java)
        return (listOf(annotation.value) + annotation.alternate)
            .firstNotNullOfOrNull { key -> obj.get(key)?.takeUnless(JsonElement::isJsonNull) }
            ?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
    }
}
