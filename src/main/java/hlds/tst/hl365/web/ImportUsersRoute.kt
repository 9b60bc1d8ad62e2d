/*
 * Handles an upload that bundles a user list with photos. Each uploaded file part is saved as
 * user.zip under owner.basePath and unpacked into a user directory. The first sheet of
 * user/userList.xls is then read row by row. For each row with an id, a name and a photo that
 * exists inside user/pictures, FaceUtils extracts face data, a Person is stored through
 * owner.personDao, and the stored record is read back so its database id can be passed to
 * getFaceFeaturefromPhoto1. The zip and the extracted folder are cleared before parsing, the
 * folder is cleared again afterwards, and the reply is a commonRespose carrying success or a
 * failure message.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import android.util.Log

import hlds.tst.hl365.FaceSDKService
import hlds.tst.hl365.FaceUtils
import hlds.tst.hl365.web.entity.Person

import io.ktor.application.ApplicationCall
import io.ktor.http.content.MultiPartData
import io.ktor.http.content.OutgoingContent
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.http.content.streamProvider
import io.ktor.request.receive
import io.ktor.response.responseType
import io.ktor.util.pipeline.PipelineContext

import java.io.File
import java.io.FileInputStream

import kotlin.reflect.typeOf

import net.lingala.zip4j.ZipFile

import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.ss.usermodel.Row
import org.json.JSONObject

@OptIn(io.ktor.util.InternalAPI::class)
internal class ImportUsersRoute(private val owner: MyKtorClass) {
    suspend fun PipelineContext<Unit, ApplicationCall>.importUsers(unit: Unit) {
        val multipartData = context.receive<MultiPartData>()
        // Leftovers from an earlier import are removed before any part is written, since stale
        // pictures or an old userList.xls would otherwise mix into this run.
        val photo1File = File(owner.basePath, "user.zip")
        if (photo1File.exists() && photo1File.isFile) {
            photo1File.delete()
        }
        // File with a child that starts with a slash still resolves under basePath, so this is the
        // same user directory the zip is extracted into.
        val FILE_DIR_PATH1 = File(owner.basePath, "/user")
        if (FILE_DIR_PATH1.exists() && FILE_DIR_PATH1.isDirectory) {
            owner.assetInstaller.recursiveDelete(FILE_DIR_PATH1)
        }
        // Any exception while handling a file part sets this flag, and it stays true for the rest
        // of the request even if a later part succeeds, which turns the reply into a failure.
        var importFailed = false
        multipartData.forEachPart { partData ->
            if (partData is PartData.FileItem) {
                // Each file part overwrites user.zip, so when there are several file parts only
                // the one being processed is on disk.
                partData.streamProvider().use { its ->
                    photo1File.outputStream().buffered().use { output -> its.copyTo(output) }
                }
                var openedFile: FileInputStream? = null
                var openedWorkbook: HSSFWorkbook? = null
                try {
                    val zip: ZipFile = ZipFile(owner.basePath + "/user.zip")
                    val extractDir = File(owner.basePath + "/user")
                    // Every entry name is checked before anything is extracted; a name like ../x
                    // resolves outside user, and one such entry aborts the whole archive through
                    // the catch below instead of extracting the rest.
                    for (header in zip.fileHeaders) {
                        if (!isInsideDir(extractDir, File(extractDir, header.fileName))) {
                            throw IllegalArgumentException("Invalid zip entry: " + header.fileName)
                        }
                    }
                    zip.extractAll(owner.basePath + "/user")
                    // The sheet must sit at this fixed name at the top level of the archive; if it
                    // is missing, FileInputStream throws and the part counts as failed.
                    val excellFile = File(owner.basePath, "/user/userList.xls")
                    val file = FileInputStream(excellFile)
                    openedFile = file
                    Log.e("Import", "excel 1")
                    val workbook: HSSFWorkbook = HSSFWorkbook(file)
                    openedWorkbook = workbook
                    val formatter = DataFormatter()
                    val sheet = workbook.getSheetAt(0)
                    val numberOfRows = sheet.physicalNumberOfRows
                    val rowIterator: Iterator<Row> = sheet.iterator()
                    var row: Row
                    // 첫 행(헤더)은 건너뜀
                    if (numberOfRows > 0) {
                        run {
                            row = rowIterator.next()
                            return@run
                        }
                    }
                    while (rowIterator.hasNext()) {
                        row = rowIterator.next()
                        val cellIterator: Iterator<Cell> = row.iterator()
                        // Columns are fixed by position: 0 is only logged, 1 to 3 are required,
                        // and 4 to 7 are copied into Person as text; DataFormatter renders a
                        // numeric id 12 as "12" rather than "12.0", and a missing cell gives an
                        // empty string.
                        val excel_num = formatter.formatCellValue(row.getCell(0))
                        val person_id = formatter.formatCellValue(row.getCell(1))
                        val name = formatter.formatCellValue(row.getCell(2))
                        val picture_name = formatter.formatCellValue(row.getCell(3))
                        val tel = formatter.formatCellValue(row.getCell(4))
                        val purpose_of_visit = formatter.formatCellValue(row.getCell(5))
                        val belongings = formatter.formatCellValue(row.getCell(6))
                        val belongings1 = formatter.formatCellValue(row.getCell(7))
                        if (person_id == "" || name == "" || picture_name == "") {
                            println("import no : " + excel_num + " , person_id : " + person_id + " , name : " + name + " , picture : " + picture_name)
                            // 데이터 없음
                            continue
                        } else {
                            val picturePath = owner.basePath + "/user/pictures/" + picture_name
                            val pictureFile = File(picturePath)
                            // The picture name comes from the sheet, so it is checked the same way
                            // as zip entries; a name such as ../../x, the pictures folder itself,
                            // or a name that is not an existing regular file is skipped.
                            if (!isInsideDir(File(owner.basePath + "/user/pictures"), pictureFile)) {
                                continue
                            }
                            if (!pictureFile.exists() || !pictureFile.isFile) {
                                continue
                            }
                        }

                        val faceUtils = FaceUtils()
                        val result = faceUtils.getFaceFeaturefromPhoto(
                            owner.myService,
                            person_id,
                            owner.basePath + "/user/pictures/" + picture_name,
                            false
                        )
                        // A null result or the text "duplicated" skips the row without inserting
                        // anything; any other result must be JSON, and a missing key makes
                        // getString throw, which ends the whole sheet through the catch.
                        if (result == null || result == "duplicated") {
                            continue
                        }
                        val resObject = JSONObject(result)
                        val facePicture = resObject.getString("face_picture")
                        val face = resObject.getString("face")
                        var face_mask_picture = ""
                        var face_mask = ""
                        // With modelType face_tst no mask keys are read, and the Person below
                        // reuses the plain picture and feature in the positions the other branch
                        // fills with mask values.
                        if (owner.modelType == "face_tst" ) {
                            face_mask_picture = ""
                            face_mask = ""
                        } else {
                            face_mask_picture = resObject.getString("face_mask_picture")
                            face_mask = resObject.getString("face_mask")
                        }
                        val newPerson: Person
                        if (owner.modelType == "face_tst") {
                            newPerson = Person(
                                null,
                                person_id,
                                name,
                                null,
                                tel,
                                purpose_of_visit,
                                belongings,
                                belongings1,
                                facePicture,
                                facePicture,
                                face,
                                face,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null
                            )
                            // If personDao is null nothing is inserted, and the read-back below
                            // then finds a person only if one with this id already existed.
                            owner.personDao?.insertPerson(newPerson)
                        } else {
                            newPerson = Person(
                                null,
                                person_id,
                                name,
                                null,
                                tel,
                                purpose_of_visit,
                                belongings,
                                belongings1,
                                facePicture,
                                face_mask_picture,
                                face,
                                face_mask,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null
                            )
                            owner.personDao?.insertPerson(newPerson)
                        }

                        // The row is read back by person_id to get the id the database assigned,
                        // since the constructor was given null for it.
                        val person = owner.db?.personDao()?.getPersonByPersonId(
                                person_id
                        )
                        if (person != null) {
                            Log.d("Read_DB", "person db sync")
                            // The flag is cleared before the call so the loop below waits for it
                            // to become true again; it polls every 100 ms and gives up once
                            // sleepTime passes 11, that is after 12 sleeps or about 1.2 s, then
                            // moves on either way.
                            FaceSDKService.data_bulk_ready = false
                            val dbindex = person.id?.toInt()
                            if (dbindex != null) {
                                FaceUtils().getFaceFeaturefromPhoto1(owner.myService, person.person_id, dbindex)
                            }

                            var sleepTime = 0
                            while (!FaceSDKService.data_bulk_ready) {
                                Thread.sleep(100)
                                sleepTime++
                                if (sleepTime > 11) {
                                    break
                                }
                            }
                        }
                    }
                    workbook.close()
                    file.close()
                } catch (e: Exception) {
                    // 가져오기 오류는 응답에 실패로 알림
                    importFailed = true
                } finally {
                    // This covers the path where an exception left the workbook or stream open; on
                    // success both were already closed above.
                    openedWorkbook?.close()
                    openedFile?.close()
                }
            }
            // This runs for every part, file or not, after the import attempt, passing id "0", an
            // empty path and true, unlike the per-row calls, which pass false.
            partData.dispose()
            val faceUtils = FaceUtils()
            faceUtils.getFaceFeaturefromPhoto(owner.myService, "0", "", true)
        }
        // Extracted files are removed after all parts, while user.zip stays on disk until the next
        // import deletes it.
        if (FILE_DIR_PATH1.exists() && FILE_DIR_PATH1.isDirectory) {
            owner.assetInstaller.recursiveDelete(FILE_DIR_PATH1)
        }
        val result: commonRespose = if (importFailed) commonRespose(false, "An error has occurred.") else commonRespose(true, "")
        val response = result
        // As call.respond does for an object, this records the response type so content
        // negotiation can serialize commonRespose, then runs the response pipeline directly.
        if (response !is OutgoingContent && response !is String && response !is ByteArray) {
            try {
                call.response.responseType = typeOf<commonRespose>()
            } catch (ignored: Throwable) {
            }
        }
        call.response.pipeline.execute(call, result)
    }

    /**
     * Canonical paths resolve .. segments and symbolic links first; Path.startsWith matches whole
     * name elements, so /base/user2 is not inside /base/user, and the base directory itself
     * returns false.
     */
    private fun isInsideDir(baseDir: File, target: File): Boolean {
        val basePath = baseDir.canonicalFile.toPath()
        val targetPath = target.canonicalFile.toPath()
        return targetPath != basePath && targetPath.startsWith(basePath)
    }
}
