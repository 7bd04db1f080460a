/*
 * Persists each calendar widget's CalendarWidgetConfig as JSON in a DataStore file, which supplies
 * the Glance state that the receiver updates. Each fileKey maps to its own file. The serializer
 * parses the whole file with Gson and turns any parse error into a CorruptionException. Writes
 * encode the config back as UTF-8 JSON.
 */
package com.telnerel.widget.calendar

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.Serializer
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import androidx.glance.state.GlanceStateDefinition
import com.google.gson.Gson
import java.io.InputStream
import java.io.OutputStream
import kotlin.io.use

object CalendarWidgetStateDefinition : GlanceStateDefinition<CalendarWidgetConfig> {
    private const val DATA_STORE_FILENAME = "calendarConfig"

    /**
     * Each widget instance has its own file, named after its fileKey; Glance keeps one DataStore
     * per fileKey.
     */
    override suspend fun getDataStore(context: Context, fileKey: String): DataStore<CalendarWidgetConfig> =
        DataStoreFactory.create(serializer = CalendarConfigSerializer, produceFile = { getLocation(context, fileKey) })

    /**
     * For fileKey "abc", the file is calendarConfig-abc in the app's datastore directory.
     */
    override fun getLocation(context: Context, fileKey: String) =
        context.dataStoreFile("$DATA_STORE_FILENAME-$fileKey")

    object CalendarConfigSerializer: Serializer<CalendarWidgetConfig> {
        // DataStore returns this when the file does not exist yet.
        override val defaultValue: CalendarWidgetConfig = CalendarWidgetConfig.default

        override suspend fun readFrom(input: InputStream): CalendarWidgetConfig {
            try {
                // The whole stream is read into a string before parsing.
                return Gson().fromJson(input.readBytes().decodeToString(), CalendarWidgetConfig::class.java)
            } catch (exception: Exception) {
                // Wrapping the error in CorruptionException lets DataStore recognise the file as
                // corrupt rather than see an arbitrary failure.
                throw CorruptionException("Could not read calendar config: ${exception.message}")
            }
        }

        override suspend fun writeTo(t: CalendarWidgetConfig, output: OutputStream) {
            // use closes the stream once the JSON bytes are written.
            output.use {
                val json = Gson().toJson(t)
                it.write(json.encodeToByteArray())
            }
        }
    }
}
