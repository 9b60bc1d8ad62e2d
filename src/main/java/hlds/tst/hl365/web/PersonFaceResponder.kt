/*
 * Serves a registered person's face picture: the numeric id path parameter selects a person
 * through the database reached via the parent chain, and the file named by face_picture under
 * basePath/Pictures/Person is read as UTF-8 text and returned through commonRespose. Each failed
 * step answers with a false result carrying the key board.no_items.
 */
package hlds.tst.hl365.web

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext
import java.io.File

//登録顔画像の取得処理
class PersonFaceResponder(private val parent: PersonRoute){
    suspend operator fun invoke(
        context: PipelineContext<Unit, ApplicationCall>,
        unit: Unit
    ) {
        val id = context.call.parameters["id"]
        // Person stays null when the id is missing or not an integer, or when no database is
        // reachable.
        val person = if (id != null) {
            val personDao = parent.parent.parent.parent.parent.parent.db?.personDao()
            (id.toIntOrNull()?.let { personDao?.getPersonById(it) })
        } else {
            null
        }

        // A null person also passes this test, since null differs from the empty string; the
        // existence check below then decides.
        if (person?.face_picture != ""){
            val f1 = File(parent.parent.parent.parent.parent.parent.basePath + "/Pictures/Person/" + person?.face_picture)
            val pictureDir = File(parent.parent.parent.parent.parent.parent.basePath + "/Pictures/Person")

            // Canonical paths resolve .. segments, so a name like ../x that leads outside the
            // picture folder fails the prefix test, and the trailing separator stops a sibling
            // folder such as PersonOld from matching.
            if (f1.exists() && f1.canonicalPath.startsWith(pictureDir.canonicalPath + File.separator)) {
                //顔画像のファイル読み込み
                val resultData = f1.readText(Charsets.UTF_8)
                val response = commonRespose(
                    true,
                    resultData
                )

                context.call.respond(response)
            } else {
                val failResult = commonRespose(
                    false,
                    "board.no_items"
                )
                context.call.respond(failResult)
                return
            }
        }else{
            val failResult = commonRespose(
                false,
                "board.no_items"
            )
            context.call.respond(failResult)
            return
        }
    }
}
