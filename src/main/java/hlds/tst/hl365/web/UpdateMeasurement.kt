/*
 * Marks a stored measurement, found by the str_id parameter, as passed, sets its access type and
 * saves it back. A request without the owner's key, with no str_id, or whose str_id matches no
 * record gets a failure reply and changes nothing.
 */
package hlds.tst.hl365.web

import android.util.Log

import hlds.tst.hl365.web.entity.Measurement

import io.ktor.application.ApplicationCall
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

@ExperimentalStdlibApi
suspend fun PipelineContext<Unit, ApplicationCall>.updateMeasurement(owner: MyKtorClass)
{
    val obj: PipelineContext<Unit, ApplicationCall> = this

    val key = obj.context.parameters.get("key")

    if(key == owner.localKeyValue)
    {
        var str_id : String? = obj.context.parameters.get("str_id")
        var m: Measurement? = null
        if(str_id != null)
        {
            // A null db or DAO leaves m null, which ends in the same "No record" reply as an
            // unknown id.
            m = owner.db?.measurementDao()?.getMeasurementByUid(str_id)
        }
        if(m != null)
        {
            // The record is flagged (pass 1, the path's access_type, 2 when it is not a number) and
            // written back whole through insertMeasurement.
            m.pass = 1
            m.access_type = obj.context.parameters["access_type"]?.toIntOrNull() ?: 2

            // The save goes through owner.measurementDao, not through the db's DAO that was used
            // for the lookup.
            owner.measurementDao?.insertMeasurement(m)

            Log.d("Read_DB", "/api/master/update_measurement : successful (" + str_id + ")")

            val response_object: commonRespose = commonRespose(true, "Successful")
            obj.context.respond(response_object)
        }
        else
        {
            Log.d("Read_DB", "/api/master/update_measurement : No measurement")

            val response_object: commonRespose = commonRespose(false, "No record")
            obj.context.respond(response_object)
        }
    }
    else
    {
        Log.d("Read_DB", "/api/master/update_measurement : Unauthorized")

        val response_object: commonRespose = commonRespose(false, "Unauthorized")
        obj.context.respond(response_object)
    }

}
