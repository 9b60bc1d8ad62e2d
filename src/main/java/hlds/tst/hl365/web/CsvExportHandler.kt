/*
 * Exports stored measurements to a CSV file on request. The JSON body supplies a key, a date range
 * and a save folder; the call is refused unless manager registration is on and the key matches the
 * server's local key. A timestamped file is created holding a UTF-8 byte order mark. For the face
 * model types, the measurements in the date range are then appended through MeasurementCsvWriter.
 * Any exception is logged and answered with a generic error.
 */
package hlds.tst.hl365.web

import android.os.Environment
import android.util.Log

import com.github.doyaaaaaken.kotlincsv.dsl.csvWriter

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import hlds.tst.hl365.web.entity.MeasurementFace

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.jvm.internal.Ref

import org.json.JSONObject

class CsvExportHandler(private val routeBlock: RouteBlock) {

    suspend operator fun PipelineContext<Unit, ApplicationCall>.invoke(
        @Suppress("UNUSED_PARAMETER") unit: Unit
    ) {
        val context: ApplicationCall = call
        // The body is read as raw text and parsed with org.json, so fields missing from the JSON
        // keep the defaults set below.
        val content = context.receive<String>()

        val ktor = this@CsvExportHandler.routeBlock.server.ktor
        try {
            val jsondata = JSONObject(content)
            var key = ""
            var startdate = 0
            var enddate = 0
            var savepath = ""
            if (jsondata.has("key")) {
                key = jsondata.getString("key")
            }
            if (jsondata.has("startDate")) {
                startdate = jsondata.getInt("startDate")
            }
            if (jsondata.has("endDate")) {
                enddate = jsondata.getInt("endDate")
            }
            if (jsondata.has("savePath")) {
                savepath = jsondata.getString("savePath")
            }
            // Authentication runs before any file is touched, so a refused call leaves the disk
            // unchanged.
            if (!ktor.managerRegistration || ktor.localKeyValue != key) {
                context.respond(commonRespose(false, "authentication failed"))
                return
            }

            val now = System.currentTimeMillis()
            val date = Date(now)
            // The pattern yields a 15-character stamp, so each export gets a name of the form
            // Measurement_<stamp>.csv, with a new name every second.
            val sdf = SimpleDateFormat("yyyyMMdd_HHmmss")
            val sDate = sdf.format(date)

            @Suppress("UNUSED_VARIABLE") val csvsaveFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "TSS" + File.separator + "log" + File.separator

            // The trailing separator lets the file name be appended directly to the folder path
            // below.
            savepath = savepath + File.separator

            val baseFolder = File(savepath)
            // mkdirs creates any missing parent folders too; its boolean result is ignored, so a
            // folder that cannot be made shows up later as a write exception.
            if(!baseFolder.exists()) {
                baseFolder.mkdirs()
            }

            val csvfile = savepath + "Measurement_" + sDate + ".csv"

            val file1 = File(csvfile)
            val result = file1.exists()
            // A file with the same name is removed first, so writeText creates it fresh.
            if (result && file1.isFile) {
                file1.delete()
            }
            // Byte order mark so spreadsheet tools read the file as UTF-8
            file1.writeText("\uFEFF")

            if (ktor.modelType == "face_tst" || ktor.modelType == "face_tsb") {
                // The safe calls give null when no database is present, and that null is passed on
                // to the writer.
                val listmeasure =  ktor.db?.measurementDao()?.getMeasurementFaceDate(startdate,enddate)
                // This app's rows, written by MeasurementCsvWriter.
                val list = Ref.ObjectRef<List<MeasurementFace>?>().apply { element = listmeasure }
                // The second argument opens the file in append mode, so the rows follow the byte
                // order mark instead of replacing it. Only the last reference carries data; the
                // others start empty.
                csvWriter().open(csvfile, true, MeasurementCsvWriter(routeBlock, Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(),
                    Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), list))
            }

            // Model types other than face_tst and face_tsb still get OK, with a file that holds
            // only the byte order mark.
            context.respond(commonRespose(true, "OK"))
            return
        }
        catch (ex: Exception) {
            // This covers malformed JSON, non-integer dates, and file or database failures alike.
            Log.d(this@CsvExportHandler.routeBlock.server.ktor.TAG, "csv export error")
            context.respond(commonRespose(false, "Error"))
            return
        }
    }

}
