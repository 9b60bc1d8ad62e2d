/*
 * Answers a request for gates returned by the gate DAO's orphan query, both for the sync type
 * given in the request and for the fixed type 3. It adds the two counts into syncCount and puts
 * both lists, serialized by Gson, into the message.
 */
package hlds.tst.hl365.web

import com.google.gson.Gson

import hlds.tst.hl365.web.entity.Gate

import io.ktor.application.ApplicationCall
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

suspend fun PipelineContext<Unit, ApplicationCall>.orphanGates(
    outerClass: ServerRoutes,
    unit: Unit
) {
    // A missing sync_type makes !! throw, and a non-numeric one makes toInt throw, before any
    // query runs.
    var sync_type_number: Int = context.parameters["sync_type"]!!.toInt()
    val orphanGatesMasterSlave = outerClass.outer.outer.outer.db?.gateDao()
        ?.getGateOrphan(sync_type_number)
    val orphanCountMasterSlave = outerClass.outer.outer.outer.db?.gateDao()
        ?.getCountGateOrphan(sync_type_number)
    val orphanGatesFolder = outerClass.outer.outer.outer.db?.gateDao()?.getGateOrphan(3)
    val orphanCountFolder = outerClass.outer.outer.outer.db?.gateDao()?.getCountGateOrphan(3)
    // If either count is null, which includes a null db, !! throws and nothing is sent. For
    // example, counts 2 and 5 give a syncCount of 7.
    val orphanCount = orphanCountMasterSlave!! + orphanCountFolder!!
    val gateList = mutableListOf<Gate>()
    // Both lists are only added when both were loaded
    orphanGatesMasterSlave?.let { masterSlave ->
        orphanGatesFolder?.let {
            gateList.addAll(masterSlave)
            gateList.addAll(it)
        }
    }
    context.respond(
        commonRespose(
            true,
            message = """{
|"result": true,
|"syncCount":${orphanCount},
|"message": ${Gson().toJson(gateList)}
|}""".trimMargin()
        )
    )
}
