/*
 * Lists a media folder's contents as JSON: the media found by getMediaByModelId for the folder id,
 * the child folders, the folder's own id and its parent's id. An empty "id" selects the default
 * root folder, whose parent is reported as the string "disable". Otherwise the given id is parsed
 * and the folder's own row supplies its parent. The lists are serialised by Gson inside a
 * hand-built string template.
 */
package hlds.tst.hl365.web

import com.google.gson.Gson

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

suspend fun PipelineContext<Unit, ApplicationCall>.tsbMediaFolderList(myKtorClass: MyKtorClass){


    //медиа файл с папкой

    var qfolder = context.request.queryParameters["id"]//id папки

    var file:String="";
    // Only an id that is present but empty takes the root branch; a missing parameter is null, so
    // it goes to the else branch, where every lookup is skipped and thisFolder is written as null.
    if (qfolder==""){

        // The root is taken as the first row that getFolderDefaultRoot returns.
        var me = myKtorClass.db?.folderDao()?.getFolderDefaultRoot()?.get(0)?.id //id корневой папки
        var qf = me?.toInt()

        var medias= qf?.let { myKtorClass.db?.mediaDao()?.getMediaByModelId(it) }
        var mediaFolders= qf?.let { myKtorClass.db?.folderDao()?.getFolderByFolderId(it) }
        // Here parentFolder is a quoted string, while the else branch writes a number or null, so
        // clients must accept both types.
        file= """
                                    |{
                                    |"medias": ${Gson().toJson(medias)},
                                    |"mediaFolders": ${Gson().toJson(mediaFolders)},
                                    |"thisFolder": ${me},
                                    |"parentFolder": "disable"
                                    |}""".trimMargin()


    }else{

        //id выбранной папки
        var ms= qfolder?.toInt()
        var medias= ms?.let { myKtorClass.db?.mediaDao()?.getMediaByModelId(it) }
        var mediaFolders= ms?.let { myKtorClass.db?.folderDao()?.getFolderByFolderId(it) }
        // This fetches the selected folder itself, not its parent; the parent id is read from its
        // folder_id field below.
        var parentFolder= ms?.let { myKtorClass.db?.folderDao()?.getFolderById(it) }

        //Выявление родительской папки

        file= """
                                    |{
                                    |"medias": ${Gson().toJson(medias)},
                                    |"mediaFolders": ${Gson().toJson(mediaFolders)},
                                    |"thisFolder": ${ms},
                                    |"parentFolder": ${parentFolder?.get(0)?.folder_id}
                                    |}""".trimMargin()



    }

    context.respondText(file, contentType = ContentType.Application.Json )
}
