/*
 * Ktor pipeline extension that answers with the setting record as JSON. It walks database, then
 * setting DAO, then getSetting, all null-safe. It serializes the result with Gson and wraps it in
 * an envelope with result true.
 */
package hlds.tst.hl365.web

import com.google.gson.Gson

import hlds.tst.hl365.web.dao.SettingDao
import hlds.tst.hl365.web.dataBase.AppDatabase

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

suspend fun PipelineContext<Unit, ApplicationCall>.settingHandler(ktor: MyKtorClass) {
    val database: AppDatabase? = ktor.db
    val settingDao: SettingDao? = database?.settingDao()

    val data = settingDao?.getSetting()
    val gson = Gson()

    // A null database, DAO or record all collapse to the JSON literal null, so the response body
    // still parses.
    val msg = if( data != null ) gson.toJson(data) else "null"
    call.respondText("""
                                |{
                                |"result": true,
                                |"message": $msg
                                |}
        """.trimMargin(), ContentType.Application.Json)
}
