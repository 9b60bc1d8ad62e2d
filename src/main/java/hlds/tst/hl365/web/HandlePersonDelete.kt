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

suspend inline fun PipelineContext<Unit, ApplicationCall>.handlePersonDelete(it: MyKtorClassRoutes) {

    var working_mode : String? = context.parameters["id"]
    if (working_mode == "all") {
        val directory: File =
            File(it.ktorClass.basePath + "/Pictures/Person") // path, where files are stored
        if (directory.isDirectory) {
            directory.deleteRecursively()
            directory.mkdirs()
        }
        android.util.Log.d(it.ktorClass.TAG, "Delete DATABASE_FILE start")
        for (i in 0..30) {
            it.ktorClass.deleteFile(i)
        }
        android.util.Log.d(it.ktorClass.TAG, "Delete DATABASE_FILE end")
        it.ktorClass.personDao?.deletePersonAll()

        val pref_is_master : Boolean = PreferenceManager.getPref_is_master(it.ktorClass.appContext)
        if(pref_is_master) {
            val datas = it.ktorClass.db?.gateDao()?.getGate()
            val gson = Gson()
            val parm2 = gson.toJson(datas)
            it.ktorClass.deleteAllPersonToAllSlaves(parm2)
        }
        FaceUtils().getFaceFeaturefromPhoto1(it.ktorClass.myService, "0", 0)
    } else {
        val record = it.ktorClass.db?.personDao()
        val data : Person? = context.parameters["id"]?.let { id -> record?.getPersonById(id.toInt()) }
        val file = File(it.ktorClass.basePath + "/Pictures/Person/"+data?.let { it.face_picture })
        if (file.exists() && file.isFile()) {
            file.delete()
        }
        val file2 = File(it.ktorClass.basePath + "/Pictures/Person/"+data?.let { it.face_mask_picture })
        if (file2.exists() && file2.isFile()) {
            file2.delete()
        }
        context.parameters["id"]?.let { id -> it.ktorClass.personDao?.deletePersonById(id.toInt()) }
        if (context.request.queryParameters["update_method"] == "web") {
            android.util.Log.d("person", "Web")
            data?.let { data->
                data?.id?.let { it1 ->
                    FaceUtils().deleteFaceFeature(
                        it.ktorClass.myService,data?.person_id,it1,true)
                }
            }
        } else {
            android.util.Log.d("person", "App")
        }
        var parm1 = context.parameters["id"]
        if(parm1 != null) {
            val pref_is_master : Boolean = PreferenceManager.getPref_is_master(it.ktorClass.appContext)
            if(pref_is_master) {
                val datas = it.ktorClass.db?.gateDao()?.getGate()
                val gson = Gson()
                val parm2 = gson.toJson(datas)
                it.ktorClass.deletePersonToAllSlaves(parm1,parm2)
            }
        }
        FaceUtils().deleteFaceFeature(it.ktorClass.myService,data?.person_id,0,true)
    }
    var respose = commonRespose(true, "")
    context.respond(respose)
}
