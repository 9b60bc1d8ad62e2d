/*
 * Deletes one person found by its person_id string. It reads the row, removes its face and mask
 * pictures and deletes the row. When this device is master it forwards the delete to slaves, then
 * always answers success.
 */
package hlds.tst.hl365.web

import com.google.gson.Gson

import hlds.tst.hl365.PreferenceManager
import hlds.tst.hl365.web.entity.Person

import io.ktor.application.ApplicationCall
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import java.io.File

suspend inline fun PipelineContext<Unit, ApplicationCall>.handlePersonDeleteByPersonId(routes: MyKtorClassRoutes) {

    val person_id = context.parameters["person_id"]
    val record = routes.ktorClass.db?.personDao()
    // The row is fetched first because its file names and numeric id are needed after the row is
    // gone.
    val data : Person? = person_id?.let { id -> record?.getPersonByPersonId(id) }
    val file = File(routes.ktorClass.basePath + "/Pictures/Person/"+data?.let { it.face_picture })
    if (file.exists() && file.isFile()) {
        file.delete()
    }
    val file2 = File(routes.ktorClass.basePath + "/Pictures/Person/"+data?.let { it.face_mask_picture })
    if (file2.exists() && file2.isFile()) {
        file2.delete()
    }

    person_id?.let { id -> routes.ktorClass.personDao?.deletePersonByPersonId(id) }
    // Nothing is forwarded when no row matched the person_id.
    if(data != null) {
        val pref_is_master : Boolean = PreferenceManager.getPref_is_master(routes.ktorClass.appContext)
        if(pref_is_master) {
            val datas = routes.ktorClass.db?.gateDao()?.getGate()
            val gson = Gson()
            val params = gson.toJson(datas)
            // Slaves are sent the numeric row id rather than person_id, the same form the other
            // delete handlers forward.
            routes.ktorClass.deletePersonToAllSlaves(data.id.toString(),
                params
            )
        }
    }
    var respose = commonRespose(true, "")
    context.respond(respose)
}
