/*
 * Deletes either every person or the one whose row id is in the id path parameter. It removes
 * stored picture files, database rows and face features. On a master device it also passes the
 * deletion on to the slave gates, sending them the gate list as JSON. Both branches end with the
 * same success response, even when no row matched.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import android.content.Context
import android.util.Log
import com.google.gson.Gson
import hlds.tst.hl365.FaceUtils
import hlds.tst.hl365.PreferenceManager
import io.ktor.application.ApplicationCall
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext
import java.io.File

suspend fun respondPersonDelete(
    myCall: PipelineContext<Unit, ApplicationCall>,
    myKtorClass: MyKtorClass,
    context: Context
) {
    val callID = myCall.call.parameters["id"]

    // The literal id "all" selects the bulk path; any other value is parsed as an integer row id.
    if( callID == "all" ) {
        //먼저 폴더자체 삭제함.
        val folder = File( myKtorClass.basePath + "/Pictures/Person" )
        if( folder.isDirectory ) {
            folder.deleteRecursively()
            // The folder is recreated right away, so the picture directory still exists once it
            // has been emptied.
            folder.mkdirs() // 폴더 다시만듬.
        }

        myKtorClass.personDao?.deletePersonAll()

        val pref_is_master = PreferenceManager.getPref_is_master(context)
        if (pref_is_master) {
            val gateList = myKtorClass.db?.gateDao()?.getGate()
            // The whole gate table is serialised with Gson and handed over together with the
            // request to delete everyone.
            myKtorClass.deleteAllPersonToAllSlaves(Gson().toJson(gateList))
        }


        FaceUtils().getFaceFeaturefromPhoto1(myKtorClass.myService, "0", 0)

    }
    else {
        // An id that is neither "all" nor numeric makes parseInt throw a NumberFormatException
        // before anything is deleted.
        val personEntity = if (callID != null) myKtorClass.db?.personDao()?.getPersonById(Integer.parseInt(callID)) else null

        // The entity is read before its row is deleted, because its picture file names are needed
        // here.
        val found1 = File(myKtorClass.basePath + "/Pictures/Person/${personEntity?.face_picture}")
        // The exists and isFile checks mean a missing file, or a path that names a directory, is
        // skipped rather than deleted.
        if ( found1.exists() && found1.isFile ) {
            found1.delete()
        }

        val found2 = File(myKtorClass.basePath + "/Pictures/Person/${personEntity?.face_mask_picture}")
        if ( found2.exists() && found2.isFile ) {
            found2.delete()
        }

        val personDao = myKtorClass.personDao
        if( callID != null ) {
            personDao?.deletePersonById(Integer.parseInt(callID))
        }

        val call_param1 = myCall.call.request.queryParameters["update_method"]
        // The face feature is removed using the row id only when update_method is exactly "web";
        // when it is absent or has any other value, only a log line is written.
        if( call_param1 == "web" ) {
            Log.d("person", "Web")
            val personId = personEntity?.id
            if( personId != null ) {
                FaceUtils().deleteFaceFeature(myKtorClass.myService,personEntity?.person_id, personId, true)
            }
        } else {
            Log.d("person", "App")
        }

        if(callID != null) {
            val pref_is_master = PreferenceManager.getPref_is_master(context)
            if (pref_is_master) {
                val gateList = myKtorClass.db?.gateDao()?.getGate()
                // The single id is forwarded as the text that came in, not as the parsed integer.
                myKtorClass.deletePersonToAllSlaves(callID, Gson().toJson(gateList))
            }
        }
        // This runs for every single-person delete, whether or not a row was found and whatever
        // the update method.
        FaceUtils().deleteFaceFeature(myKtorClass.myService, personEntity?.person_id, 0, true )

    }
    myCall.call.respond(commonRespose( true, "" ) )
}
