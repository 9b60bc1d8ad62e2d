/*
 * Returns the text of a person's face picture file over HTTP. A request is served only when its
 * key query parameter matches the owner's local key. The numeric id parameter is looked up through
 * the person DAO. The stored picture name is joined onto Pictures/Person under the owner's base
 * path. The file is read only when it exists inside that folder, and every branch answers through
 * commonRespose with a flag and a message.
 */
package hlds.tst.hl365.web

import android.util.Log

import hlds.tst.hl365.web.dao.PersonDao
import hlds.tst.hl365.web.dataBase.AppDatabase
import hlds.tst.hl365.web.entity.Person

import io.ktor.application.ApplicationCall
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import java.io.File

internal suspend fun PipelineContext<Unit, ApplicationCall>.handleMasterPhoto(owner: MyKtorClass) {
    if (context.parameters["key"] == owner.localKeyValue) {
        val teminalId = context.parameters["id"]
        Log.d(
            "Read_DB",
            "api/master/photo start : id = $teminalId"
        )
        val dbobj = owner.db
        val personDatabase: AppDatabase? = dbobj
        // The DAO is only fetched when an id was sent; without an id the person stays null.
        val personDao: PersonDao? = if (teminalId != null) personDatabase?.personDao() else null
        val person: Person? =
            if (teminalId != null && personDao != null) teminalId.toIntOrNull()?.let {
                personDao.getPersonById(it)
            } else null
        val faceJPGpath = person?.face_picture
        if (faceJPGpath != "") {
            var filename =
                owner.basePath + "/Pictures/Person/" + person?.face_picture
            Log.d(
                "Read_DB",
                "master/photo/ : " + filename
            )
            val myfile = File(filename)
            val pictureDir = File(owner.basePath + "/Pictures/Person")
            // Canonical paths resolve ".." and symbolic links, so a stored name like "../x" that
            // lands outside Pictures/Person fails the prefix test and is answered as missing; the
            // appended separator also keeps a sibling folder such as PersonX from matching.
            if (myfile.exists() && myfile.canonicalPath.startsWith(pictureDir.canonicalPath + File.separator)) {
                // ファイルが存在した場合のみレスポンス処理
                context.respond(
                    commonRespose(
                        true,
                        myfile.readText()
                    )
                )
            } else {
                Log.d(
                    "Read_DB",
                    "master/photo/" + teminalId + " no file exists"
                )
                context.respond(
                    commonRespose(
                        false,
                        "board.no_items"
                    )
                )
            }

        } else {
            // 不正なパスの場合
            Log.d(
                "Read_DB",
                "master/photo/" + teminalId + " invalid path"
            )
            // An empty picture name still answers with a true flag, unlike the missing-file branch
            // above.
            context.respond(
                commonRespose(
                    true,
                    "board.no_items > OK"
                )
            )
        }
    } else {
        Log.d("Read_DB", "master/photo/ unauthorized")
        context.respond(commonRespose(false, "unauthorized"))
    }
}
