/*
 * Handles a bulk delete of persons sent as a JSON body. It splits a comma-separated list of row
 * ids, removes the matching faces in one bulk call, then for each id deletes the stored pictures
 * and the database row. On a master device it also forwards each delete along with the gate list.
 * Any exception answers with a false response.
 */
package hlds.tst.hl365.web

import com.google.gson.Gson

import hlds.tst.hl365.FaceUtils
import hlds.tst.hl365.PreferenceManager

import io.ktor.application.ApplicationCall
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import java.io.File

import org.json.JSONObject

suspend inline fun PipelineContext<Unit, ApplicationCall>.handleDeleteSelectedPersons(routes: MyKtorClassRoutes) {
    val json = context.receive<String>()
    try{
       val js = JSONObject(json)
        // The list is read as a string and its brackets stripped, so "[3,7]" becomes "3,7" and
        // splits into "3" and "7".
        val delete_selection_person_list= js.getString("delete_selection_person_list").toString().replace("[","").replace("]","")

        if(delete_selection_person_list.isNotEmpty()){
            var idname = delete_selection_person_list.split(",")
            var names = ArrayList<String>()
            // The first pass turns row ids into person_id values while the rows still exist; it
            // stops at the first entry isNumeric rejects, so any ids after it are skipped.
            for (i in idname) {
                if (isNumeric(i)) {
                    var personById = routes.ktorClass.db?.personDao()?.getPersonById(i.toInt())
                    names.add((personById?.let { personById.person_id }).toString())
                } else {
                    break
                }
            }

            // Faces are removed in one bulk call before any row is deleted, because the person_id
            // lookups above need the rows.
            FaceUtils().deleteFaceBulk(routes.ktorClass.myService, names)
            for (i in idname){
                if (isNumeric(i)) {
                    var data = routes.ktorClass.db?.personDao()?.getPersonById(i.toInt())
                    // The row is read again before deletion so its picture file names are still
                    // known.
                    val file = File(routes.ktorClass.basePath + "/Pictures/Person/"+data?.let { it.face_picture })
                    if (file.exists() && file.isFile()) {
                        file.delete()
                    }
                    val file2 = File(routes.ktorClass.basePath + "/Pictures/Person/"+data?.let { it.face_mask_picture })
                    if (file2.exists() && file2.isFile()) {
                        file2.delete()
                    }
                    routes.ktorClass.personDao?.deletePersonById(i.toInt())
                    android.util.Log.d("person", "Web")

                    val pref_is_master : Boolean = PreferenceManager.getPref_is_master(routes.ktorClass.appContext)
                    if(pref_is_master) {
                        val datas = routes.ktorClass.db?.gateDao()?.getGate()
                        val gson = Gson()
                        val params = gson.toJson(datas)
                        // Slaves receive the raw id string plus the gate list serialized to JSON
                        // with Gson.
                        routes.ktorClass.deletePersonToAllSlaves(i,
                            params
                        )
                    }
                } else {
                    break
                }
            }
        }
        

    var respose = commonRespose(true, "")
    context.respond(respose)
    } catch (e: Exception) {
        e.printStackTrace()
        android.util.Log.d("Read_DB", "/api/person/delete failed : " + e.toString())
        var respose = commonRespose(false, "")
        context.respond(respose)
    }

}
