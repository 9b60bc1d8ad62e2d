package hlds.tst.hl365.web

import android.util.Log

import hlds.tst.hl365.FaceUtils

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import java.io.File

/*
 * API File Name : delete_person
 *
 * Process : Will delete person information with the string of ID
 *                1. delete the face_picture and face_mask picture
 *                2. delete the person information from DB
 *                3. delete the face information
 *
 * Input parameters key("key") : Secure key
 *                  ID (request body): Post the ID as string
 *
 * Output result : commonRespose  true : Connected, false : Unauthorized
 *
 * */
suspend fun PipelineContext<Unit, ApplicationCall>.deletePerson(ktor: MyKtorClass) {
    // Check the command key
    val id = context.receive<String>()
    Log.d("Read_DB", "/api/slave/delete_person start : " + id)
    val keyValue = context.parameters["key"]
    if (keyValue == ktor.localKeyValue) {
        // 1. Delete the person information file
        val person_infomation_list = id?.let { ktor.db?.personDao()?.getPersonById(it.toInt()) }

        var photo_file = File(ktor.basePath + "/Pictures/Person/" + person_infomation_list?.face_picture)

        if (photo_file.exists() && photo_file.isFile) {
            photo_file.delete()
        }
        else
            Log.d("Read_DB", "/api/slave/delete_person error : no such file")

        photo_file = File(ktor.basePath + "/Pictures/Person/" + person_infomation_list?.face_mask_picture)

        if (photo_file.exists() && photo_file.isFile) {
            photo_file.delete()
        }

        // 2. Delete the person information form DB
        id?.let { ktor.personDao?.deletePersonById(it.toInt()) }

        // 3. Delete the face information
        person_infomation_list?.id?.let {
            FaceUtils().deleteFaceFeature(ktor.myService, person_infomation_list?.person_id, it, true)
            Thread.sleep(100)
            FaceUtils().deleteFaceFeature(ktor.myService, person_infomation_list?.person_id, 0, true)
        }
        Log.d("Read_DB", "/api/slave/delete_person done")

        val respose = commonRespose(true, "Connected")
        call.respond(respose)
    }
    else
    {
        Log.d("Read_DB", "/api/slave/delete_person Unauthorized")

        val respose = commonRespose(false, "Unauthorized")
        call.respond(respose)
        return
    }
}
