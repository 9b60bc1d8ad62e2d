/*
 * Mounts the HTTP API. Invoked on the root Routing, a ServerRoutes serves the static site, the
 * login routes, the image routes and ApiRoute. Invoked on any other Route, it mounts the feature
 * groups under their prefixes. The top-level factories below turn each group object into Handler
 * lambdas that reach the server through that object's outer, parent or owner link. keyed puts the
 * local-key check in front of device and migration routes, and login and passcodeRecovery set a
 * UserSession on success.
 */
package hlds.tst.hl365.web

import android.content.Context
import com.google.gson.GsonBuilder
import hlds.tst.hl365.web.auth.AuthenticationException
import hlds.tst.hl365.web.entity.UserSession
import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.auth.Principal
import io.ktor.auth.UserPasswordCredential
import io.ktor.http.ContentType
import io.ktor.http.content.PartData
import io.ktor.http.content.files
import io.ktor.http.content.static
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.response.respondText
import io.ktor.routing.Route
import io.ktor.routing.Routing
import io.ktor.routing.get
import io.ktor.routing.post
import io.ktor.routing.route
import io.ktor.sessions.sessions
import io.ktor.sessions.set
import io.ktor.util.pipeline.PipelineContext
import io.ktor.util.pipeline.PipelineInterceptor
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.io.File

// Other names the route classes use for ServerRoutes; each is the same class.
typealias InitHttpServer = ServerRoutes
typealias InitHttpServerScope = ServerRoutes
typealias InitHttpServerRoute = ServerRoutes
typealias RouteParent = ServerRoutes
typealias ServerScope = ServerRoutes
typealias RoutingBlock = ServerRoutes
typealias RouteBlock = ServerRoutes
typealias RouteScope = ServerRoutes
typealias ApiRouteBlock = ServerRoutes
typealias ApiRoutes = ServerRoutes
typealias PersonRoute = ServerRoutes
typealias AttendanceRoute = ServerRoutes
typealias SlaveInfoRoute = ServerRoutes
typealias UploadRouteScope = ServerRoutes
typealias MyKtorClassRoutes = ServerRoutes
typealias CsvRoutes = ServerRoutes
/**
 * A suspend extension on PipelineContext<Unit, ApplicationCall> that takes Unit: inside a Handler
 * lambda, this is the pipeline context, so call works, and it is the Unit subject, which is why
 * handlers pass (this, it) on.
 */
typealias Handler = PipelineInterceptor<Unit, ApplicationCall>

/**
 * The route tree of the server. Every outer/parent/owner hop of a handler ends at the server
 * (MyKtorClass), whose own hops lead back to itself.
 */
class ServerRoutes(val ktor: MyKtorClass, val appContext: Context) : (Route) -> Unit {
    // Takes the server from setup.owner and the Android context from setup.context.
    constructor(setup: ApplicationSetup) : this(setup.owner, setup.context)
    // Builds a new tree for the same server and context that the ApiRoute's owner holds.
    constructor(api: ApiRoute) : this(api.owner.ktor, api.owner.appContext)

    // outer, parent, owner, init and ktorClass all return the one MyKtorClass, whichever name a
    // handler uses; server returns this object instead.
    val outer get() = ktor
    val parent get() = ktor
    val owner get() = ktor
    val init get() = ktor
    val ktorClass get() = ktor
    val server get() = this
    val context get() = appContext
    // Built once per ServerRoutes, so every GET /register of this tree uses one
    // TerminalRegisterHandler; each new ServerRoutes builds its own.
    private val terminalRegister = TerminalRegisterHandler(this)

    // A call without a session is refused: StatusPagesSetup answers 401.
    fun control(params: Map<String, Any>, permanent: Boolean, to: String): Unit = throw AuthenticationException()

    // A new SendPersonDbHandler is built for each request, from the server of the scope passed in
    // rather than of this object.
    fun sendPersonHandler(scope: ServerScope): Handler = { SendPersonDbHandler(scope.ktor).handle(this, it) }

    // Routes that carry the local key answer only to a caller that knows it.
    fun keyed(handler: Handler): Handler = {
        if (call.parameters["key"] == ktor.localKeyValue) handler(this, it)
        else call.respond(commonRespose(false, "account.unauthorized_access"))
    }

    // Route is a Routing only at the application root, so the site and login block goes there; any
    // other Route gets the API groups relative to its own path.
    override fun invoke(route: Route) {
        if (route is Routing) route.apply {
            // Files under the directory ktor.path are served by their relative path from /.
            static("/") { files(File(ktor.path)) }
            get("/") { ktor.redirectByRegistration(this, null) }
            // These two POSTs need no session and no key; each parses its JSON body itself.
            post("/login") { login() }
            post("/PasscodeRecovery") { passcodeRecovery() }
            get("/logout", LogoutHandler())
            ImagesRoute(this@ServerRoutes)(this)
            ApiRoute(this@ServerRoutes)(this)
        } else route.apply {
            route("/person") {
                // HttpRoutes mounts its person routes under /person; the two /device routes next
                // to them go through keyed, so the {key} segment must equal ktor.localKeyValue.
                HttpRoutes(this@ServerRoutes)(this)
                get("/device/{key}", keyed { GetPersonListHandler(PersonRoutes(this@ServerRoutes))(this) })
                get("/device/{key}/{id}", keyed { PersonInfoResponder(this@ServerRoutes)(this, it) })
            }
            get("/page/asc/{key}", keyed(PersonAscPageRoute(ktor).handler))
            get("/page/asc/{key}/{page}", keyed(PersonAscPageRoute(ktor).handler))
            // route(path, build) accepts these group objects as (Route) -> Unit values, as it does
            // for the setting, measurement, alcohol and access-log groups below.
            route("/organization", OrganizationRoutes(this@ServerRoutes))
            route("/setting", RouteBuilder(this@ServerRoutes))
            route("/measurement", MeasurementApiRoutes(this@ServerRoutes))
            route("/slave") { route(ktor) }
            // SlaveRoutes and PersonRoutes both register under /master, in that order.
            route("/master") { SlaveRoutes(this@ServerRoutes)(this); PersonRoutes(this@ServerRoutes)(this) }
            route("/attendance") {
                get("/{id}") { attendanceByIdHandler(this@ServerRoutes) }
                get("/page/{page}") { attendancePageHandler(this@ServerRoutes) }
                get("/type/{type}") { attendanceTypeHandler(this@ServerRoutes) }
                post("/list") { handleAttendanceSearch(ktor, appContext) }
                post("/sent") { handleAttendanceSend(ktor) }
                // Handles POST on /attendance itself, with no sub-path; the slave-side unsynced
                // attendance handler calls the same function.
                post { readUnsyncedAttendance(this@ServerRoutes, it) }
            }
            route("/orderreception") {
                orderInsert(ktor)
                route("/OrderManagement/list") { orderSearch(ktor) }
                // Adds /search, /update, /confirm and /terminalsetting under /orderreception,
                // using ktor's order DAO and appContext's preferences.
                orderTerminal(ktor, appContext)
                // A new OrderReceptionCountHandler is built per request; with makes it the
                // receiver of handle().
                post("/LastCount") { with(OrderReceptionCountHandler(this@ServerRoutes)) { handle() } }
                route("/settings") { orderSettings(appContext) }
                get("/terminalsetting") { with(TerminalSettingHandler()) { invoke(it) } }
            }
            route("/alcoholcheck", AlcoholRoutes(this@ServerRoutes))
            route("/accesslog", AccessLogRoutes(this@ServerRoutes))
            route("/attendancelog") { attendance { ktor } }
            route("/alcoholchecklog") { alcoholCheckLogRoute(ktor) }
            route("/orderreceptionlog", ktor.OrderReceptionRoute())
            route("/page", PageRoute(ktor))
            route("/tsbgroup", TsbGroupRoute(ktor))
            GateRoute(this@ServerRoutes)(this)
            route("/device/gate", DeviceGateRoutes(ktor, appContext))
            // The key is the {key} path segment, which leaves the POST body for
            // InsertPersonHandler.
            post("/migration/{key}", keyed { InsertPersonHandler(ktor)(this, it) })
            get("/register") { with(terminalRegister) { invoke(it) } }
            get("/log") { logFileHandler(this) }
            post("/csv") { with(CsvExportHandler(this@ServerRoutes)) { invoke(it) } }
            // with(ktor) adds the server as a receiver while this Route stays in scope, so the
            // server's tsb members can be called here.
            with(ktor) { tsbMedia(); tsbSet(); tsbTsb() }
        }
    }

    // POST /login {username, password, key}: the manager that the registration stored, its password as SHA-256 hex.
    private suspend fun PipelineContext<Unit, ApplicationCall>.login() {
        // A field missing from the body reads as an empty string.
        val json = JSONObject(call.receive<String>())
        // With no managerDao the lookup is null and the login fails.
        val manager = ktor.managerDao?.getManagerByName(json.optString("username"))
        // The stored value is compared with hashSha of the given password, so it must already be
        // stored as that hash.
        val ok = manager != null && manager.password == hashSha(json.optString("password"))
        // manager!! holds because ok can be true only with a manager.
        if (ok) call.sessions.set(UserSession(manager!!.name))
        // An unknown name and a wrong password give the same account.login_failed reply; success
        // answers an empty message.
        call.respond(commonRespose(ok, if (ok) "" else "account.login_failed"))
    }

    // POST /PasscodeRecovery {username, password}: the person of that name whose passcode matches, as the terminal reads it.
    private suspend fun PipelineContext<Unit, ApplicationCall>.passcodeRecovery() {
        val json = JSONObject(call.receive<String>())
        // Compared as a SHA-512 hash, unlike the SHA-256 used for managers.
        val passcode = hashSha512(json.optString("password"))
        // Several persons may share a name; the first whose stored hash matches is taken, and null
        // entries never match.
        val person = ktor.personDao?.getPersonByName(json.optString("username"))?.firstOrNull { it?.password == passcode }
        // An unknown name, a wrong passcode and a missing personDao all give the same failure
        // reply.
        if (person == null) return call.respond(commonRespose(false, "account.login_failed"))
        // A person without a name gets a session with an empty name.
        call.sessions.set(UserSession(person.name ?: ""))
        // serializeNulls keeps null fields as JSON nulls; result true is added into the person
        // object itself rather than wrapping it.
        val body = JSONObject(GsonBuilder().serializeNulls().create().toJson(person)).put("result", true)
        call.respondText(body.toString(), ContentType.Application.Json)
    }
}

/**
 * Returns no principal for any credential.
 */
fun deny(credential: UserPasswordCredential): Principal? = null

/**
 * routes.outer is read when each request runs, not when the handler is built.
 */
fun OrganizationGetHandler(routes: OrganizationRoutes): Handler = { respondOrganization(routes.outer) }

/**
 * These setting handlers look up b.outer.ktor on every request.
 */
fun RootHandler(b: RouteBuilder): Handler = { settingHandler(b.outer.ktor) }
fun DeviceGetHandler(b: RouteBuilder): Handler = { b.outer.ktor.handleSettingInfo(this) }
fun FirmwareDeleteHandler(b: RouteBuilder): Handler = { b.outer.ktor.handleDeleteUpdateFile(this) }
fun DevicePostHandler(b: RouteBuilder): Handler = { b.outer.ktor.handleSaveSetting(this) }
fun DevicePutHandler(b: RouteBuilder): Handler = { b.outer.ktor.handleUpdateSetting(this) }
/**
 * The returned (Route) -> Unit is the RouteRegistrar itself, built from the gate group's server.
 */
internal fun OperationsRouteHandler(operations: GateRoute): (Route) -> Unit = RouteRegistrar(operations.outer.ktor)
internal fun GateListHandler(r: RouteRegistrar): Handler = { gateTimeHandler(this, r.outer) }
internal fun GateByIdHandler(r: RouteRegistrar): Handler = { gateByIdHandler(this, r.outer) }
/**
 * Builds a whole new ServerRoutes per request from r.outer and its context, which also builds a
 * fresh TerminalRegisterHandler each time.
 */
internal fun GateUpdateHandler(r: RouteRegistrar): Handler = { gatePutHandler(ServerRoutes(r.outer, r.outer.context)) }
internal fun GateRegisterHandler(r: RouteRegistrar): Handler = { handleGateRegister(r.outer) }
/**
 * fileSize is a mutable box the caller also holds, so a value writeUploadPart stores in it is
 * visible to the caller afterwards.
 */
fun FilePartHandler(fileSize: Ref.ObjectRef<String?>, tmp: File): suspend (PartData) -> Unit = { writeUploadPart(it, fileSize, tmp) }

/**
 * Builds a fresh PersonRoutes and GetPersonListHandler per request, as the keyed
 * /person/device/{key} route does.
 */
fun GetRootHandler(r: HttpRoutes): Handler = { GetPersonListHandler(PersonRoutes(r.outer))(this) }
fun GetCountHandler(r: HttpRoutes): Handler = { PersonCountResponse(this, r.outer.ktor) }
/**
 * Unlike the lambdas around them, these four build their route object once, when the factory is
 * called, so one object serves every request of that route.
 */
fun GetPageHandler(r: HttpRoutes): Handler = PersonPageRoute(r.outer.ktor).handler
fun GetPage10Handler(r: HttpRoutes): Handler = PersonPage10Route(r.outer.ktor).handler
fun GetPageAscHandler(r: HttpRoutes): Handler = PersonAscPageRoute(r.outer.ktor).handler
fun GetUpdateDBHandler(r: HttpRoutes): Handler = BatchRegisterRoute(r.outer.ktor).handler
fun PostListHandler(r: HttpRoutes): Handler = { SearchPersonsHandler(r.outer.ktor)(this, it) }
/**
 * A MyKtorClassHandler is made per request around the server; handle receives the Unit subject.
 */
fun PostRootHandler(r: HttpRoutes): Handler = { with(MyKtorClassHandler(r.outer.ktor)) { handle(it) } }
fun PostDeviceHandler(r: HttpRoutes): Handler = { InsertPersonHandler(r.outer.ktor)(this, it) }
fun PutDeviceHandler(r: HttpRoutes): Handler = { PutPersonHandler(PersonRoutes(r.outer))(this) }
fun PostImportHandler(r: HttpRoutes): Handler = { with(ImportUsersRoute(r.outer.ktor)) { importUsers(it) } }
fun DeleteRootHandler(r: HttpRoutes): Handler = { handlePersonDelete(r.outer) }
fun DeleteDeviceHandler(r: HttpRoutes): Handler = { handlePersonDeleteByPersonId(r.outer) }
fun PostDelHandler(r: HttpRoutes): Handler = { handleDeleteSelectedPersons(r.outer) }
fun GetUserHandler(r: HttpRoutes): Handler = { PersonInfoResponder(r.outer)(this, it) }
fun PutUserHandler(r: HttpRoutes): Handler = { handlePersonPut(r.outer.ktor) }
fun PutUserMoreHandler(r: HttpRoutes): Handler = { PersonInfoUpdater(r.outer)(this, it) }
fun GetPictureHandler(r: HttpRoutes): Handler = { PersonFaceResponder(r.outer)(this, it) }
fun GetQrHandler(r: HttpRoutes): Handler = { PersonQrCodeResponse(this, r.outer.ktor) }
fun PostGatesHandler(r: HttpRoutes): Handler = { PersonGateUpdateResponse(this, r.outer.ktor) }
fun GetNextConfirmor(r: HttpRoutes): Handler = { ConfirmorListResponse(this, r.outer.ktor) }

/**
 * PersonRoutes, and a ServerRoutes for it, are built once when this factory runs; each request
 * runs their slavePersonHandler.
 */
fun personRoute(k: MyKtorClass): Handler = PersonRoutes(ServerRoutes(k, k.context)).slavePersonHandler()
fun deleteAllPersonRoute(k: MyKtorClass): Handler = { deleteAllPerson(k) }
fun deletePersonRoute(k: MyKtorClass): Handler = { deletePerson(k) }
/**
 * The inner call takes two arguments, so it resolves to another syncedPersonRoute rather than back
 * into this one-argument factory; the unsynced version works the same way.
 */
fun syncedPersonRoute(k: MyKtorClass): Handler = { syncedPersonRoute(k, this) }
fun unsyncedPersonRoute(k: MyKtorClass): Handler = { unsyncedPersonRoute(k, this) }
fun unsyncedMeasurement0Route(k: MyKtorClass): Handler = { unsyncedMeasurementRoute(k, this) }
/**
 * These three classes are Handlers themselves, so the one instance built here serves all requests.
 */
fun personBlockRoute(k: MyKtorClass): Handler = PersonBlockRoute(k)
fun personCountRoute(k: MyKtorClass): Handler = PersonCountRoute(k)
fun unsyncedAttendanceRoute(k: MyKtorClass): Handler = UnsyncedAttendanceRoute(k)
/**
 * The explicit this selects the syncedAttendanceRoute reachable on the pipeline context rather
 * than this top-level factory; tsbMediaDelete below does the same.
 */
fun syncedAttendanceRoute(k: MyKtorClass): Handler = { this.syncedAttendanceRoute(k) }
fun unsyncedAlcoholcheckRoute(k: MyKtorClass): Handler = { unsyncedAlcoholCheckRoute(k) }
fun syncedAlcoholcheckRoute(k: MyKtorClass): Handler = { syncedAlcoholCheckRoute(k) }
@OptIn(ExperimentalStdlibApi::class) fun updateMeasurementRoute(k: MyKtorClass): Handler = { updateMeasurement(k) }
@OptIn(ExperimentalStdlibApi::class) fun personFileInfoRoute(k: MyKtorClass): Handler = { personFileInfo(k) }
@OptIn(ExperimentalStdlibApi::class) fun personBlockFileRoute(k: MyKtorClass): Handler = { personBlockFile(k) }
fun personSyncFileRoute(k: MyKtorClass): Handler = { personSyncFile(k) }

/**
 * Each extension mounts a route block built from k on the receiver Route.
 */
internal fun Route.tsbMediaRoute(k: MyKtorClass) = TsbMediaRoutes(k)(this)
fun Route.tsbSetRoute(k: MyKtorClass) = TsbSetRoutes(k)(this)
fun Route.tsbTsbRoute(k: MyKtorClass) = TsbRouteBlock(k)(this)
fun tsbMediaRoot(k: MyKtorClass): Handler = { tsbMediaFolderList(k) }
fun tsbMediaFile(k: MyKtorClass): Handler = { tsbMediaFileInfo(k) }
fun tsbMediaStore(k: MyKtorClass): Handler = { tsbMediaUpload(k) }
fun tsbMediaDelete(k: MyKtorClass): Handler = { this.tsbMediaDelete(k) }
internal fun TsbSetListHandler(k: MyKtorClass): Handler = { tsbSetSeriesList(k) }
internal fun TsbSetSaveHandler(k: MyKtorClass): Handler = { tsbSetInsertSeries(k) }
internal fun TsbSetCreateFormHandler(k: MyKtorClass): Handler = { tsbSetPageTypes(k) }

/**
 * Some slave handlers take r.parent whole, others only its server r.parent.ktor; either is read
 * when the request runs.
 */
fun slaveInfoHandler(r: SlaveRoutes): Handler = { handleSlaveInfo(r.parent) }
fun measurementHandler(r: SlaveRoutes): Handler = { handleMeasurement(r.parent.ktor) }
internal fun photoHandler(r: SlaveRoutes): Handler = { handleMasterPhoto(r.parent.ktor) }
internal fun unsyncedMeasurementHandler(r: SlaveRoutes): Handler = { handleUnsyncedMeasurement(r.parent.ktor) }
/**
 * The same function serves POST /attendance in the main tree.
 */
fun unsyncedAttendanceHandler(r: SlaveRoutes): Handler = { readUnsyncedAttendance(r.parent, it) }
fun slaveSyncedHandler(r: SlaveRoutes): Handler = { slaveSynced(r.parent, it) }
fun slaveOrphanHandler(r: SlaveRoutes): Handler = { orphanGates(r.parent, it) }
fun unsyncedMeasurementPictureHandler(r: SlaveRoutes): Handler = { handleUnsyncedPicture(r.parent) }
/**
 * This and the next two build a new handler object per request from r.parent.
 */
fun allPersonHandler(r: SlaveRoutes): Handler = { AllPersonHandler(r.parent).handle(this) }
fun slaveOrphanUpdateHandler(r: SlaveRoutes): Handler = { SlaveOrphanHandler(r.parent).handle(this) }
fun updateMeasurementHandler(r: SlaveRoutes): Handler = { UpdateMeasurementHandler(r.parent).handle(this) }
fun allPersonFileHandler(r: SlaveRoutes): Handler = { writePersonBlocks(r.parent.ktor) }
fun managerInfoHandler(r: SlaveRoutes): Handler = { handleManagerInfo(r.parent.ktor) }

/**
 * These handlers read m.owner on each request; all but MeasurementUnitHandler pass on its server,
 * and InfoHandler also passes its Android context.
 */
fun MeasurementByIdHandler(m: MeasurementApiRoutes): Handler = { measurementById(m.owner.ktor) }
fun MeasurementRecoveryHandler(m: MeasurementApiRoutes): Handler = { getMeasurementRecoveryById(m.owner.ktor) }
fun RecoveryUidHandler(m: MeasurementApiRoutes): Handler = { postMeasurementRecoveryUid(m.owner.ktor) }
fun UidHandler(m: MeasurementApiRoutes): Handler = { postMeasurementUid(m.owner.ktor) }
fun PictureUidHandler(m: MeasurementApiRoutes): Handler = { respondMeasurementByUid(m.owner.ktor) }
fun PictureByIdHandler(m: MeasurementApiRoutes): Handler = { respondMeasurementById(m.owner.ktor) }
fun InfoHandler(m: MeasurementApiRoutes): Handler = { respondMeasurementType(m.owner.ktor, m.owner.appContext) }
fun MeasurementUnitHandler(m: MeasurementApiRoutes): Handler = { with(TempUnitHandler(m.owner)) { handle() } }
internal fun AccessManagementListHandler(m: MeasurementApiRoutes): Handler = { handleMeasurementSearch(m.owner.ktor) }
fun AttendanceManagementListHandler(m: MeasurementApiRoutes): Handler = { searchMeasurements(m.owner.ktor) }
internal fun tsbGroupList(k: MyKtorClass): Handler = { with(TsbGroupGetHandler(k)) { invoke(it) } }
/**
 * TsbGetIdHandler takes nothing from the server; a new one is built for each request.
 */
internal fun tsbGroupById(): Handler = { with(TsbGetIdHandler()) { invoke(it) } }

/**
 * Alcohol-check handlers are built per request; this one and the next two take only the server,
 * while the last two take the whole a.parent.
 */
fun getById(a: AlcoholRoutes): Handler = { AlcoholCheckByIdHandler(a.parent.ktor).handle(this) }
fun postList(a: AlcoholRoutes): Handler = { AlcoholCheckSearchHandler(a.parent.ktor).handle(this) }
fun postLastCount(a: AlcoholRoutes): Handler = { AlcoholCheckCountHandler(a.parent.ktor).handle(this) }
fun putById(a: AlcoholRoutes): Handler = { UpdateAlcoholCheckRoute(a.parent).handle(this) }
fun postAlcoholList(a: AlcoholRoutes): Handler = { AlcoholCheckListRoute(a.parent).handle(this) }
