/*
 * Flags each non-master gate for update, restarts the person sync loop when any gate was flagged,
 * unpauses master sync and always answers with a success response.
 */
package hlds.tst.hl365.web

import android.util.Log

import hlds.tst.hl365.DetectorActivity
import hlds.tst.hl365.FaceUtils

import io.ktor.response.respond

class BatchRegisterRoute(private val outer: MyKtorClass) {
    // The body of a GET under /api/person.
    val handler: Handler = {
        run {
            Log.d(outer.TAG,"batch register db update")
            var toBeUploaded : Int = 0
            // Gates are read through the database DAO but written through outer.gateDao; if the
            // database is null, nothing is flagged.
            val gates = outer.db?.gateDao()?.gate
            gates?.forEach { gate ->
                if( gate != null ) {
                    if( gate.gate_name.equals("Master") || gate.gate_role.equals("Master") ) {
                        // master gates are left unchanged
                    } else {
                        gate.toBeUpdated = 1
                        outer.gateDao?.updateGate(gate)
                        toBeUploaded = 1
                    }
                }
            }
            // Only a flagged gate starts the fast loop; the unpausing below runs either way.
            if( toBeUploaded != 0)
                DetectorActivity.activity.multiDeviceController.PersonSyncLoopFastStart()
            DetectorActivity.activity.multiDeviceController.SetPauseMasterSyncThread(false)


            FaceUtils().getFaceFeaturefromPhoto(outer.myService, "0", "", true)
            context.respond(commonRespose(true, ""))

        }
    }
}
