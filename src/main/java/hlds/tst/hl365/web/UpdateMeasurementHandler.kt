/*
 * Marks the stored measurement found by the str_id parameter as passed and attaches the request's
 * person_id and access_type, once the key parameter matches the local key. The lookup goes through
 * db.measurementDao(), while the write goes through the init's measurementDao with
 * insertMeasurement. The reply is Successful, No record, Invalid access_type or Unauthorized.
 */
package hlds.tst.hl365.web

import android.util.Log

import hlds.tst.hl365.web.dao.MeasurementDao
import hlds.tst.hl365.web.dataBase.AppDatabase

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

class UpdateMeasurementHandler(private val outer: InitHttpServerScope) {
    suspend fun handle(context: PipelineContext<Unit, ApplicationCall>) {
        val key = context.call.parameters["key"]
        if (key == outer.init.localKeyValue) {
            val uid = context.call.parameters["str_id"]
            val person_id = context.call.parameters["person_id"]
            val access_type = context.call.parameters["access_type"]
            val db:AppDatabase? = outer.init.db ?: null
            // A missing str_id or a null db gives a null DAO and then a null measurement, so the
            // request falls into No record with the uid logged as null.
            val measurementDao:MeasurementDao? = if(uid!=null&&db!=null) db?.measurementDao() else null
            val measurement = if(uid!=null&&measurementDao!=null) measurementDao?.getMeasurementByUid(uid) else null
            if(measurement!=null){
                // A missing access_type sets null, and a non-numeric one is refused.
                if (access_type != null && access_type.toIntOrNull() == null) {
                    Log.d("Read_DB", "/api/master/update_measurement : Invalid access_type($uid, $access_type)")
                    context.call.respond(commonRespose(false, "Invalid access_type"))
                    return
                }
                // By this point access_type is either null or numeric, so toInt cannot throw. For
                // example, "2" stores 2 and an absent parameter stores null.
                measurement.access_type = access_type?.toInt()
                measurement.pass = 1
                // An absent person_id is stored as null and replaces any earlier value.
                measurement.person_id = person_id
                outer.init.measurementDao?.insertMeasurement(measurement)
                Log.d("Read_DB", "/api/master/update_measurement : successful ($uid, $person_id, $access_type)")
                context.call.respond(commonRespose(true, "Successful"))
            }
            else {
                Log.d("Read_DB", "/api/master/update_measurement : No measurement($uid)")
                context.call.respond(commonRespose(false, "No record"))
            }
        }
        else {
            Log.d("Read_DB", "/api/master/update_measurement : Unauthorized")
            context.call.respond(commonRespose(false, "Unauthorized"))
        }
    }
}
