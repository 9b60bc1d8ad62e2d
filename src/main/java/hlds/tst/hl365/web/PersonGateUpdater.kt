/*
 * Replaces the allowed gate list of the person named by the "id" path parameter, using the JSON
 * body field gate_list_str. The new list is stored through outer.personDao. Then
 * FaceSDKService.data_bulk_ready1 is cleared, and face features are rebuilt from the person's
 * photo via FaceUtils. The reply reports success only when the person was found.
 */
package hlds.tst.hl365.web

import android.util.Log

import hlds.tst.hl365.FaceSDKService
import hlds.tst.hl365.FaceUtils
import hlds.tst.hl365.web.entity.Person

import io.ktor.application.ApplicationCall
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import org.json.JSONException
import org.json.JSONObject

suspend fun PersonGateUpdateResponse(
    Context: PipelineContext<Unit, ApplicationCall>
    , outer: MyKtorClass
) {

    val context = Context.context

    val inputData = context.parameters["id"]

    var person : Person? = null

    if(inputData != null){person = outer.db?.personDao()?.getPersonInfoSmallById(inputData.toInt())}

    var data = context.receive<String>()
    var dataObject = JSONObject(data)
    // Any JSON type under gate_list_str is turned into its string form here.
    val gateList= dataObject.get("gate_list_str").toString()

    try {

        if(person != null) {
            person.gate_allowed = gateList
            if (inputData != null) {
                outer.personDao?.updateMoreInfoPerson(person.gate_allowed!!,inputData.toInt())
                //update lại data base
                FaceSDKService.data_bulk_ready1 = false
                // A second lookup, through getPersonInfoById, supplies the person_id that feature
                // extraction needs.
                var personInfo = outer.db?.personDao()?.getPersonInfoById(inputData.toInt())
                if (personInfo != null) {
                    if (personInfo.id != null) {
                        FaceUtils().getFaceFeaturefromPhoto1(
                            outer.myService,
                            personInfo.person_id, inputData.toInt()
                        )
                    }
                }
            }
        }
    } catch (e: JSONException) {
        Log.d("Read_DB", "Update person failed : ${e.toString()}")
        e.printStackTrace()
    }

    // Success reflects only whether the first lookup found the person, not whether the feature
    // rebuild completed.
    context.respond(commonRespose(person != null, if (person != null) "" else "Person not found"))
}
