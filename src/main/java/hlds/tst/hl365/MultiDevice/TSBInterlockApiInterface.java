/*
 * Declares the Retrofit HTTP endpoints shared by the gate-to-master interlock. Each method returns
 * a Call that the caller either runs blocking with execute or hands to enqueue. Paths starting
 * with "/" resolve against the root of the base URL's host. Most calls carry a {key} path segment,
 * and many send a bare value or model object as the @Body.
 */
package hlds.tst.hl365.MultiDevice;

import hlds.tst.hl365.TSBAtd;
import hlds.tst.hl365.TSBRepo;
import hlds.tst.hl365.TSSAlco;
import hlds.tst.hl365.web.commonRespose;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * One interface serves both sides. MeasurementSyncThread holds a gate instance for the
 * unsynced-measurement calls and a master instance for posting records and pictures.
 */
public interface TSBInterlockApiInterface {
    // Send Person Info To Slave
    @POST("/api/slave/person/{key}")
    Call<commonRespose> postSlavePerson(@Path("key") String key, @Body SlavePerson person_info);

    // Delete Person at Slave
    @POST("/api/slave/delete_person/{key}")
    Call<commonRespose> postDeletePerson(@Path("key") String key, @Body int id);

    // Delete All Person at Slave
    @POST("/api/slave/delete_all_person/{key}")
    Call<commonRespose> postDeleteAllPerson(@Path("key") String key);

    // Update User Info. from Master
    @POST("/api/slave/person_block/{key}")
    Call<commonRespose> postPersonBlock(@Path("key") String key, @Body SendData body);

    //Update File Info for Block
    @POST("/api/slave/person_block_file/{key}/{id}")
    Call<commonRespose> postPersonFile1(@Path("key") String key, @Body JSONArray body, @Path("id") String num);

    // Update User Info. from Master
    @POST("/api/slave/person_sync_local/{key}")
    Call<commonRespose> postLocalPerson(@Path("key") String key, @Body SlavePerson info);

    // Get Update Data File Info.
    @GET("/api/master/all_person_file")
    Call<commonRespose> getAllPersonFile();

    // Update User Info. from Master
    @POST("/api/slave/person_sync_file/{key}/{filename}")
    Call<commonRespose> postPersonFile(@Path("key") String key, @Path("filename") String name);

    // Update User Info. from Master
    @POST("/api/slave/person_file_info/{key}")
    Call<commonRespose> postPersonFileInfo(@Path("key") String key, @Body String message);

    // Get Orphan Gates which have NO Master
    @GET("/api/master/slave_orphan/{sync_type}")
    Call<commonRespose> getSlaveOrphan(@Path("sync_type") int sync_type);

    // Get Photo From Slave with its ID
    @GET("/api/master/photo/{key}/{id}")
    Call<commonRespose> getPhotoID(@Path("key") String key, @Path("id") int id);

    // Send Heartbeat
    @POST("/api/hello/{key}")
    Call<commonRespose> postHello(@Path("key") String key);

    @GET("/api/master/all_person/{key}")
    Call<commonRespose> getAllPerson(@Path("key") String key);

    @GET("/api/master/slave_synced/{key}")
    Call<commonRespose> getSlaveToSync(@Path("key") String key);

    @GET("/api/slave/person_count/{key}")
    Call<commonRespose> getPersonCount(@Path("key") String key);

    @POST("/api/master/slave_synced/{key}/{slave_ip}")
    Call<commonRespose> postSlaveSynced(@Path("key") String key, @Path("slave_ip") String slave_ip, @Body int count);

    @GET("/api/master/slave_restored/{key}/{slave_ip}")
    Call<commonRespose> getSlaveUpdateDB(@Path("key") String key, @Path("slave_ip") String slave_ip);

    @GET("/api/slave/unsynced_attendance/{key}")
    Call<commonRespose> getUnsyncedAttendance(@Path("key") String key);

    @PUT("/api/slave/synced_attendance/{key}/{id}")
    Call<commonRespose> putUnsyncedAttendance(@Path("key") String key, @Path("id") int id, @Body int body);

    /**
     * Four path segments identify the measurement to update on the master. access_type is inserted
     * into the URL as a decimal integer.
     */
    @PUT("/api/master/update_measurement/{key}/{str_id}/{person_id}/{access_type}")
    Call<commonRespose> updateMasterMeasurement(@Path("key") String key, @Path("str_id") String str_id, @Path("person_id") String person_id, @Path("access_type") int access_type);

    @PUT("/api/slave/update_measurement/{key}/{str_id}/{access_type}")
    Call<commonRespose> putUpateMeasurement(@Path("key") String key, @Path("str_id") String str_id, @Path("access_type") int access_type);

    /**
     * The reply's message is JSON holding syncCount and a nested message string for the oldest
     * unsynced record, as read by GetUnSyncedAccessRecord.
     */
    @GET("/api/slave/unsynced_measurement0/{key}")
    Call<commonRespose> getUnsyncedMeasurement0(@Path("key") String key);

    /**
     * Same reply shape as getUnsyncedMeasurement0, but the nested message must provide id and
     * face_image for the picture step.
     */
    @GET("/api/slave/unsynced_measurement1/{key}")
    Call<commonRespose> getUnsyncedMeasurement1(@Path("key") String key);

    /**
     * The body is a MeasurementPicture built from the key, the file name and the picture file read
     * as text.
     */
    @POST("/api/master/unsynced_measurement_picture")
    Call<commonRespose> postUnsyncedMeasurementPicture(@Body MeasurementPicture pic_info);

    /**
     * sync_type is sent as a bare integer body. MeasurementSyncThread sends 1 after the record is
     * posted and 3 after the picture step.
     */
    @PUT("/api/slave/synced_measurement/{key}/{id}")
    Call<commonRespose> putUnsyncedMeasurement(@Path("key") String key, @Path("id") int id, @Body int sync_type);

    @POST("/api/master/manager_info/{key}")
    Call<commonRespose> postManagerInfo(@Path("key") String key, @Body ManagerInfo info);

    @PUT("/api/master/slave_orphan/{key}/{slave_ip}")
    Call<commonRespose> putGateOrphan(@Path("key") String key, @Path("slave_ip") String slave_ip, @Body int is_master);

    @GET("/api/master/slave_info/{key}")
    Call<commonRespose> getSlaves(@Path("key") String key);

    @POST("/api/slave/synced_person/{key}/{id}")
    Call<commonRespose> postSyncPerson(@Path("key") String key, @Path("id") int id, @Body int status);

    @GET("/api/slave/unsynced_person/{key}")
    Call<commonRespose> getUnsyncedPerson(@Path("key") String key);

    /**
     * Unlike most endpoints, this one returns TSBAtd.Resultinfo instead of commonRespose, so
     * callers read a different response shape.
     */
    @POST("/api/attendance")
    Call<TSBAtd.Resultinfo> postAttenance(@Body TSBAtd atd);

    @POST("/api/master/unsynced_attendance")
    Call<TSBAtd.Resultinfo> postUnsyncedAttenance(@Body TSBAtd atd);

    @GET("/api/slave/unsynced_alcoholcheck/{key}")
    Call<commonRespose> getUnsyncedAlcoholcheck(@Path("key") String key);

    /**
     * Follows the same fetch-then-mark pattern as the measurement endpoints: an id in the path and
     * an integer status in the body.
     */
    @PUT("/api/slave/synced_alcoholcheck/{key}/{id}")
    Call<commonRespose> putUnsyncedAlcoholcheck(@Path("key") String key, @Path("id") int id, @Body int body);

    @POST("/api/alcoholcheck")
    Call<TSSAlco.Resultinfo> postAlcoholcheck(@Body TSSAlco alc);

    @POST("/api/master/measurement")
    Call<commonRespose> postMasterMeasurement(@Body TSBRepo atd);

    /**
     * The TSBRepo body already carries the key, the gate name and the allDone flag that
     * GetUnSyncedAccessRecord set.
     */
    @POST("/api/master/unsynced_measurement")
    Call<commonRespose> postUnsyncedMeasurement(@Body TSBRepo atd);

    @PUT("/api/device/gate/setting/{gate_id}")
    Call<commonRespose> putDeviceSetting(@Path("gate_id") String gate_id, @Body ControlGate obj);

}
