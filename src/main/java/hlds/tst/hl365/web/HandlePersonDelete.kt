/*
 * Deletes either every person or one person by numeric row id, depending on the id path parameter.
 * The all branch clears the picture folder, the stored files and the table. The single branch
 * removes that row's two pictures and its row. Each branch forwards the delete to slaves when this
 * device is master, then calls into FaceUtils before answering success.
 */
package hlds.tst.hl365.web

import com.google.gson.Gson

import hlds.tst.hl365.FaceUtils
import hlds.tst.hl365.PreferenceManager
import hlds.tst.hl365.web.entity.Person

import io.ktor.application.ApplicationCall
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import java.io.File

import kotlin.io.deleteRecursively

suspend inline fun PipelineContext<Unit, ApplicationCall>.handlePersonDelete(routes: MyKtorClassRoutes) {

    var working_mode : String? = context.parameters["id"]
    // The literal id "all" selects the full wipe; any other id must parse as an Int for the
    // lookups below.
    if (working_mode == "all") {
        val directory: File =
            File(routes.ktorClass.basePath + "/Pictures/Person") // path, where files are stored
        if (directory.isDirectory) {
            directory.deleteRecursively()
            // The folder is recreated empty right after the recursive delete, so later picture
            // saves still find it.
            directory.mkdirs()
        }
        android.util.Log.d(routes.ktorClass.TAG, "Delete DATABASE_FILE start")
        // Calls deleteFile once for each index from 0 through 30, 31 calls in all.
        for (i in 0..30) {
            routes.ktorClass.deleteFile(i)
        }
        android.util.Log.d(routes.ktorClass.TAG, "Delete DATABASE_FILE end")
        routes.ktorClass.personDao?.deletePersonAll()

        val pref_is_master : Boolean = PreferenceManager.getPref_is_master(routes.ktorClass.appContext)
        if(pref_is_master) {
            val datas = routes.ktorClass.db?.gateDao()?.getGate()
            val gson = Gson()
            val parm2 = gson.toJson(datas)
            routes.ktorClass.deleteAllPersonToAllSlaves(parm2)
        }
        FaceUtils().getFaceFeaturefromPhoto1(routes.ktorClass.myService, "0", 0)
    } else {
        val record = routes.ktorClass.db?.personDao()
        // The row is looked up before it is deleted, so face_picture and face_mask_picture are
        // still readable.
        val data : Person? = context.parameters["id"]?.let { id -> record?.getPersonById(id.toInt()) }
        val file = File(routes.ktorClass.basePath + "/Pictures/Person/"+data?.let { it.face_picture })
        if (file.exists() && file.isFile()) {
            file.delete()
        }
        val file2 = File(routes.ktorClass.basePath + "/Pictures/Person/"+data?.let { it.face_mask_picture })
        if (file2.exists() && file2.isFile()) {
            file2.delete()
        }
        context.parameters["id"]?.let { id -> routes.ktorClass.personDao?.deletePersonById(id.toInt()) }
        // Only requests with update_method=web also call deleteFaceFeature with the row id; other
        // callers are just logged as App.
        if (context.request.queryParameters["update_method"] == "web") {
            android.util.Log.d("person", "Web")
            data?.let { data->
                data?.id?.let { id ->
                    FaceUtils().deleteFaceFeature(
                        routes.ktorClass.myService,data?.person_id,id,true)
                }
            }
        } else {
            android.util.Log.d("person", "App")
        }
        var parm1 = context.parameters["id"]
        if(parm1 != null) {
            val pref_is_master : Boolean = PreferenceManager.getPref_is_master(routes.ktorClass.appContext)
            if(pref_is_master) {
                val datas = routes.ktorClass.db?.gateDao()?.getGate()
                val gson = Gson()
                val parm2 = gson.toJson(datas)
                // The id is forwarded as received, together with the gate list as JSON.
                routes.ktorClass.deletePersonToAllSlaves(parm1,parm2)
            }
        }
        // Runs for every single-person delete, web or app, with 0 as the third argument.
        FaceUtils().deleteFaceFeature(routes.ktorClass.myService,data?.person_id,0,true)
    }
    var respose = commonRespose(true, "")
    context.respond(respose)
}
