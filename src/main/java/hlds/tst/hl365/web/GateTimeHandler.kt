/*
 * Refreshes each gate's connect flag from heartbeat times, then returns the full gate list as
 * JSON. Keys in gate.gate_time whose time is newer than now minus gate_disconnect_time are
 * collected. Every gate is then marked disconnected, and only the collected ids are marked
 * connected again, so the reset has to run before the per-id update.
 */
package hlds.tst.hl365.web

import android.util.Log
import com.google.gson.Gson
import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

internal suspend fun gateTimeHandler(context: PipelineContext<Unit, ApplicationCall>, gate: MyKtorClass) {

                // gate_time 시간 조회하여서 게이트 연결 확인
                var chk_time = System.currentTimeMillis() - gate.gate_disconnect_time // 현재 시간 보다 이 시간 이후에 변경이 되지 않았다면 disconnect로 인식

                val gate_list: ArrayList<String> = arrayListOf()

                // With a 30000 ms window, a gate last seen 10 s ago is kept and one last seen 40 s
                // ago is left out.
                for ((key, value) in gate.gate_time) {
                    if(value > chk_time){
                        gate_list.add(key)
                    }
                }

                val gate_count = gate.db?.gateDao()?.getGateCountConnectByIds(1, gate_list)

                Log.d("gate_time 2", gate_count.toString())

                gate.db?.gateDao()?.updateAllGateConnect(0) // 전체 게이트 disconnect
                gate.db?.gateDao()?.updateGateConnectByGateIds(1, gate_list)

                // This is read after both updates, so the returned flags reflect this call.
                var message_list = gate.db?.gateDao()?.getGate()

                context.context.respondText(("{\n" +
                        "|\"result\": true,\n" +
                        "|\"message\": " + Gson().toJson(message_list) + "\n" +
                        "|}").trimMargin(), ContentType.Application.Json)



}
