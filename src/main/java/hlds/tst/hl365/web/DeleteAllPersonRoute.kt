package hlds.tst.hl365.web

import android.util.Log

import hlds.tst.hl365.FaceUtils

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import java.io.File

/*
 * API File Name : delete_all_person
 *
 * Process : Deletes all person pictures and all person information, and resets the face information.
 *
 * Input parameters key : Secure key
 *
 * Output result : commonRespose  true : Connected, false : Unauthorized
 *
 * */
suspend fun PipelineContext<Unit, ApplicationCall>.deleteAllPerson(ktor: MyKtorClass) {
    // Check the command key
    Log.d("Read_DB", "/api/slave/delete_all_person start : ")
    val keyValue = context.parameters["key"]
    if (keyValue == ktor.localKeyValue) {
        var directory = File(ktor.basePath + "/Pictures/Person")

        if (directory.isDirectory) {
            directory.deleteRecursively()
            directory.mkdirs()
        }

        ktor.personDao?.deletePersonAll()

        // Delete all FaceInformation
        FaceUtils().getFaceFeaturefromPhoto1(ktor.myService, "0", 0)

        Log.d("Read_DB", "/api/slave/delete_all_person done")

        val respose = commonRespose(true, "Connected")
        call.respond(respose)
    }
    else
    {
        Log.d("Read_DB", "/api/slave/delete_all_person Unauthorized")

        val respose = commonRespose(false, "Unauthorized")
        call.respond(respose)
        return
    }
}
