/*
 * Lets the master change the orphan value of the slave gate found by the slave_ip parameter, once
 * the key parameter matches the local key. The request body carries a signed integer delta. The
 * gate is read through db.gateDao() but saved through the init's gateDao. The reply is Connected
 * when a gate matches, or No slave when none does.
 */
package hlds.tst.hl365.web

import android.util.Log

import hlds.tst.hl365.web.dao.GateDao
import hlds.tst.hl365.web.dataBase.AppDatabase

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

class SlaveOrphanHandler(private val outer: InitHttpServerScope) {
    suspend fun handle(context: PipelineContext<Unit, ApplicationCall>) {
        Log.d("Read_DB", "/master/slave_orphan/id start")
        val key = context.call.parameters["key"]
        if(key==outer.init.localKeyValue){
            val master_id = context.call.receive<String>()
            // A missing slave_ip becomes the text null, and that text is then looked up as an IP.
            val slave_ip = context.call.parameters["slave_ip"].toString()
            // A body that is not an integer makes toInt throw before any reply is built.
            val master_orphan:Int = master_id.toInt()
            val db: AppDatabase? = outer.init.db
            val gateDao: GateDao? = db?.gateDao()
            val gate = gateDao?.getGateByIP(slave_ip)
            // Together the branches treat orphan as two flags, 1 and 2, within 0 to 3. A positive
            // delta adds its flag only when it is clear, and a negative delta removes it only when
            // it is set. For example, 3 with -2 gives 1, 2 with 1 gives 3, and 1 with 1 stays 1.
            if(gate!=null){
                // The orphan state only changes for the allowed transitions
                if(master_orphan==-1){
                    if(gate.orphan==1){
                        gate.orphan = gate.orphan!!+master_orphan
                    }
                    else if(gate.orphan==3){
                        gate.orphan = gate.orphan!!+master_orphan
                    }
                }
                else if(master_orphan==-2){
                    if(gate.orphan==2){
                        gate.orphan = gate.orphan!!+master_orphan
                    }
                    else if(gate.orphan==3){
                        gate.orphan = gate.orphan!!+master_orphan
                    }
                }
                else if(master_orphan==1){
                    if(gate.orphan==0){
                        gate.orphan = gate.orphan!!+master_orphan
                    }
                    else if(gate.orphan==2){
                        gate.orphan = gate.orphan!!+master_orphan
                    }
                }
                else if(master_orphan==2){
                    if(gate.orphan==0){
                        gate.orphan = gate.orphan!!+master_orphan
                    }
                    else if(gate.orphan==1){
                        gate.orphan = gate.orphan!!+master_orphan
                    }
                }
                else if(master_orphan==0){
                    gate.orphan = gate.orphan!!+master_orphan
                }
                // The gate is saved and answered Connected even when no branch changed it, such as
                // for a delta of 5 or a flag that was already set.
                outer.init.gateDao?.updateGate(gate)
                context.call.respond(commonRespose(true, "Connected"))
            }
            else{
                Log.d("Read_DB", "master/slave_orphan/id : No slave")
                context.call.respond(commonRespose(false, "No slave"))
            }
        }
        else{
            Log.d("Read_DB", "master/slave_orphan/id : unauthorized")
            context.call.respond(commonRespose(false, "unauthorized"))
        }
    }
}
