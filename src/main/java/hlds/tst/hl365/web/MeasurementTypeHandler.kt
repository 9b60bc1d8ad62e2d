/*
 * Serves measurement statistics chosen by the type path parameter, after deriving a fever
 * threshold from two stored preferences. The unit preference selects one of two threshold tables,
 * and the correction level picks a row from it. temperature returns today's summary, high returns
 * the DAO's high-temperature records for that threshold, and all returns both the summary and the
 * list from getMeasurementFaceInfo1. Responses are built as JSON text by string templates with
 * Gson output spliced in. Any other type gets commonRespose with Unknown type.
 */
package hlds.tst.hl365.web

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import hlds.tst.hl365.BiCameraActivity
import hlds.tst.hl365.PreferenceManager
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext
import kotlin.text.trimMargin

suspend fun PipelineContext<Unit, ApplicationCall>.respondMeasurementType(app:MyKtorClass, appContext: Context) {
    val type = call.parameters["type"]
    val unit  = PreferenceManager.getPref_temp_unit_change(appContext)
    var threshold = PreferenceManager.getPref_temp_correction1(appContext)

    // fever threshold in Celsius; 37.5 unless the correction level selects another one
    var fTemp =37.5

    // Levels outside 0..4 match no branch and leave fTemp at 37.5. For example, unit true with
    // level 3 gives 37.3, while unit false with level 3 gives 37.194444.
    if(unit)
            when (threshold) {
                0 -> fTemp =38.0
                1 -> fTemp =37.8
                2 -> fTemp =37.5
                3 -> fTemp =37.3
                4 -> fTemp =37.0
            }
    else
        when (threshold) {
            0 -> fTemp =38.027778
            1 -> fTemp =37.75
            2 ->fTemp =37.472222
            3 ->fTemp =37.194444
            4 ->fTemp =36.916667
         }

    if (type == "temperature") {


        // The current time is shifted by BiCameraActivity.systemTimeOffset before it is passed to
        // the DAO, so today's figures use the adjusted clock rather than the raw system time.
        val today: Long = System.currentTimeMillis() + BiCameraActivity.systemTimeOffset
        val countTemperatureByTemp = app.db?.measurementDao()?.getMeasurementTemperatureTodayInfo(fTemp,today)

        // trimMargin strips each line up to its leading |. fTemp goes in as a bare JSON number,
        // and the Gson output goes in as a nested value rather than a string.
        val response = """{
                                        |"result": true,
                                        |"fever_threshold": $fTemp,
                                        |"message": ${Gson().toJson(countTemperatureByTemp)}
                                        |}""".trimMargin()
        call.respondText(response, ContentType.Application.Json)
    }
    else if (type == "high") {
        var totalCount: Int
        var json :String
        // Model types face_tsb and face_tst query getMeasurementFaceHigh1. Every other model type
        // uses getMeasurementHigh with the same threshold.
        if(app.modelType == "face_tsb" || app.modelType == "face_tst") {
            val HighTempList = app.db?.measurementDao()?.getMeasurementFaceHigh1(fTemp)
            // Date fields in the records serialize as yyyy-MM-dd HH:mm:ss strings instead of
            // Gson's default date format.
            json = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(HighTempList)
            totalCount = HighTempList!!.size
        }
        else
        {
            val HighTempList = app.db?.measurementDao()?.getMeasurementHigh(fTemp)
            json = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(HighTempList)
            totalCount = HighTempList!!.size
        }

        val response = """{
                                        |"result": true,
                                        |"totalCount":$totalCount,
                                        |"message": $json
                                        |}""".trimMargin()
        call.respondText(response, ContentType.Application.Json)
    }
    else if (type == "all") {
        // Repeats the temperature branch's today summary, then adds the list from
        // getMeasurementFaceInfo1 and its size.
        val today: Long = System.currentTimeMillis() + BiCameraActivity.systemTimeOffset
        val todayInfo = app.db?.measurementDao()?.getMeasurementTemperatureTodayInfo(fTemp,today)
        val countTemperatureByTemp = Gson().toJson(todayInfo)

        var list = app.db?.measurementDao()?.getMeasurementFaceInfo1()
        var json = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(list)

        var totalCount = list!!.size

        val response = """{
                                        |"result": true,
                                        |"totalCount":$totalCount,
                                        |"today" : $countTemperatureByTemp,
                                        |"fever_threshold": $fTemp,
                                        |"message": $json
                                        |}""".trimMargin()
        call.respondText(response, ContentType.Application.Json)
    }
    else {
        call.respond(commonRespose(false,"Unknown type"))
    }
}
