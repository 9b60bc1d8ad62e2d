/*
 * Models the JSON exchanged with a measurement service through Retrofit and Gson, and declares the
 * endpoints that carry it. A TSBRepo serves two roles. As a request body, one of its constructors
 * fills its "key" and "data" objects; as a reply shape, Gson fills its "data" and "result" objects
 * when a GET reply is decoded. Faceinfo holds the per-measurement values, while Resultinfo and its
 * nested Message hold the server's verdict and the ids it returns. The POST endpoint replies with
 * a bare Resultinfo rather than a wrapped TSBRepo, so callers read result and message straight
 * from that body.
 */
package hlds.tst.hl365;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class TSBRepo {
    /**
     * Present on every instance built here, so it travels in request bodies too; its fields only
     * mean something once a reply has been decoded.
     */
    @SerializedName("result")
    Resultinfo results = new Resultinfo();

    /**
     * Created by the field initializer, which runs before any constructor body, so the
     * constructors can write straight into its fields.
     */
    @SerializedName("data")
    Faceinfo faceinfo = new Faceinfo();
    public List<Faceinfo> faceinfos = new ArrayList<>();
    /**
     * Top-level "key" string; every constructor sets it from its first argument.
     */
    @SerializedName("key")
    String key;

    /**
     * The overloads each set key, terminal id and person id, then a longer run of measurement
     * fields. Any field an overload does not take keeps its Java default: null for strings, and 0
     * or false for primitives, which Gson still writes out.
     */
    public TSBRepo(String m_key, String m_terminalId, String m_terminalPersonalId){
        key = m_key;
        faceinfo.terminalId = m_terminalId;
        faceinfo.personalId = m_terminalPersonalId;
    }

    /**
     * Adds temperature and mask; qr and face_image stay null.
     */
    public TSBRepo(String m_key, String m_terminalId, String m_terminalPersonalId, float m_terminalTemp, int m_mask){
        key = m_key;
        faceinfo.terminalId = m_terminalId;
        faceinfo.personalId = m_terminalPersonalId;
        faceinfo.temperature = m_terminalTemp;
        faceinfo.mask = m_mask;
    }

    /**
     * Also takes the QR string; face_image stays null.
     */
    public TSBRepo(String m_key, String m_terminalId, String m_terminalPersonalId, float m_terminalTemp, int m_mask, String m_QR){
        key = m_key;
        faceinfo.terminalId = m_terminalId;
        faceinfo.personalId = m_terminalPersonalId;
        faceinfo.temperature = m_terminalTemp;
        faceinfo.qr = m_QR;
        faceinfo.mask = m_mask;
    }

    public TSBRepo(String m_key, String m_terminalId, String m_terminalPersonalId, float m_terminalTemp, int m_mask, String m_QR, String m_FaceImage){
        key = m_key;
        faceinfo.terminalId = m_terminalId;
        faceinfo.personalId = m_terminalPersonalId;
        faceinfo.temperature = m_terminalTemp;
        faceinfo.qr = m_QR;
        faceinfo.mask = m_mask;
        faceinfo.image = m_FaceImage;
    }

    /**
     * Adds pass; access_type stays 0.
     */
    public TSBRepo(String m_key, String m_terminalId, String m_terminalPersonalId, float m_terminalTemp, int m_mask, String m_QR, String m_FaceImage, int m_pass){
        key = m_key;
        faceinfo.terminalId = m_terminalId;
        faceinfo.personalId = m_terminalPersonalId;
        faceinfo.temperature = m_terminalTemp;
        faceinfo.qr = m_QR;
        faceinfo.mask = m_mask;
        faceinfo.image = m_FaceImage;
        faceinfo.pass = m_pass;
    }

    /**
     * The only overload that sets access_type; last_sync stays false.
     */
    public TSBRepo(String m_key, String m_terminalId, String m_terminalPersonalId, float m_terminalTemp, int m_mask, String m_QR, String m_FaceImage, int m_pass, int m_atype){
        key = m_key;
        faceinfo.terminalId = m_terminalId;
        faceinfo.personalId = m_terminalPersonalId;
        faceinfo.temperature = m_terminalTemp;
        faceinfo.qr = m_QR;
        faceinfo.mask = m_mask;
        faceinfo.image = m_FaceImage;
        faceinfo.pass = m_pass;
        faceinfo.access_type = m_atype;
    }

    /**
     * Shares its first seven parameter types with the pass overload, so the eighth argument
     * chooses between them. Passing true or false lands here and sets last_sync; passing an int
     * such as 1 sets pass instead and leaves last_sync false.
     */
    public TSBRepo(String m_key, String m_terminalId, String m_terminalPersonalId, float m_terminalTemp, int m_mask, String m_QR, String m_FaceImage, boolean m_bsync){
        key = m_key;
        faceinfo.terminalId = m_terminalId;
        faceinfo.personalId = m_terminalPersonalId;
        faceinfo.temperature = m_terminalTemp;
        faceinfo.qr = m_QR;
        faceinfo.mask = m_mask;
        faceinfo.image = m_FaceImage;
        faceinfo.last_sync = m_bsync;
    }

    /**
     * Returns the field itself, so changes the caller makes to the list show up here.
     */
    public List<Faceinfo> getfaceInfos() {
        return faceinfos;
    }

    /**
     * Returns the same Faceinfo the constructors filled, or that was decoded from "data", so edits
     * through it change what this object serializes.
     */
    public Faceinfo getWeather() {
        return faceinfo;
    }


    public interface TSBRepoApiInterface {
        /**
         * Evaluated from DetectorActivity.IPAddress once, when the interface is first initialized;
         * a later change to that address does not alter this string. The server is reached over
         * plain HTTP on port 8080.
         */
        public static String Base_URL = "http://" + DetectorActivity.IPAddress + ":8080";

        /**
         * Sends the id as the terminal_id query parameter and expects a JSON array, each element
         * decoded into a whole TSBRepo.
         */
        @GET("/api/measurement/term")
        Call<List<TSBRepo>> getSecond(@Query("terminal_id") String id);

        /**
         * Places the id into the path, where Retrofit URL-encodes it, and expects a single object.
         */
        @GET("/api/measurement/{terminal_id}")
        Call<TSBRepo> getFirst(@Path("terminal_id") String id);

        /**
         * Filters by the mask query parameter, which is passed as a string, and expects an array.
         */
        @GET("/api/measurement/mask")
        Call<List<TSBRepo>> getMask(@Query("mask") String id);

        @DELETE("/api/measurement")
        Call<TSBRepo> deleteFirst();

        /**
         * Sends the map entries as form fields to the fixed record path ending in 1; Retrofit
         * turns each value into text before encoding it.
         */
        @FormUrlEncoded
        @PUT("/api/measurement/1")
        Call<TSBRepo> putFirst(@FieldMap HashMap<String, Object> options);
        /**
         * Serializes the whole TSBRepo, including key, data and result, and decodes the reply as a
         * bare Resultinfo.
         */
        @POST("/api/measurement")
        Call<Resultinfo> postFirst(@Body TSBRepo faceinfo);
    }

    /**
     * Its fields are package-private, so the constructors above set them directly, while the
     * accessors below give other packages read and write access.
     */
    public class Faceinfo {

        // field name 과 매칭되는 변수명을 사용할 경우,
        // SerializedName 애너테이션은 생략해도 된다.
        @SerializedName("terminal_id")
        String terminalId;

        @SerializedName("person_id")
        String personalId;

        @SerializedName("temperature")
        float temperature;

        @SerializedName("mask")
        int mask;

        @SerializedName("qr")
        String qr;

        @SerializedName("face_image")
        String image;

        @SerializedName("access_type")
        int access_type;

        @SerializedName("pass")
        int pass;

        /**
         * A boolean, separate from the int "synced" key below; nothing here keeps the two in step.
         */
        @SerializedName("last_sync")
        boolean last_sync;

        @SerializedName("gate_name")
        String gate_name;

        @SerializedName("synced")
        int synced;

        /**
         * Primitive longs, so a reply that omits these keys leaves 0 rather than null.
         */
        @SerializedName("created_at")
        long created_at;

        @SerializedName("created_time")
        long created_time;

        @SerializedName("str_id")
        String str_id;

        public String getStr_id() {
            return str_id;
        }
        public void setStr_id(String a) {
            str_id = a;
        }

        public long getCreated_at() {
            return created_at;
        }
        public void setCreated_at(long a) {
            created_at = a;
        }

        public int getSynced() {
            return synced;
        }
        public void setSynced(int a) {
            synced = a;
        }

        public String getGate_name() {
            return gate_name;
        }
        public void setGate_name(String a) {
            gate_name = a;
        }

        public long getCreated_time() {
            return created_time;
        }
        public void setCreated_time(long a) {
            created_time = a;
        }


        public String getTerminalId() {
            return terminalId;
        }
        public void setTerminalId(String a) {
            terminalId = a;
        }

        public String getpersonalId() {
            return personalId;
        }
        public void setpersonalId(String m_personalId) {
            personalId = m_personalId;
        }

        /**
         * getTemp, getQRCode and getfaceimage map to the "temperature", "qr" and "face_image" keys
         * respectively.
         */
        public float getTemp() {
            return temperature;
        }
        public void setTemp(float m_tempItem) {
            temperature = m_tempItem;
        }

        public int getMask() {
            return mask;
        }
        public void setMask(int m_maskItem) {
            mask = m_maskItem;
        }

        public String getQRCode() {
            return qr;
        }
        public void setQRCode(String m_qrCode) {
            qr = m_qrCode;
        }

        public String getfaceimage() {
            return image;
        }
        public void setfaceimage(String m_faceImage) {
            image = m_faceImage;
        }

        public int getPass() {
            return pass;
        }
        public void setPass(int m_pass) {
            pass = m_pass;
        }

        public int getAccess_type() {
            return access_type;
        }
        public void setAccess_type(int m_access) {
            access_type = m_access;
        }
    }

    /**
     * Both fields are boxed, so a missing key leaves null, and getResult can return null; unboxing
     * that straight into a boolean would throw a NullPointerException.
     */
    public class Resultinfo {

        @SerializedName("message")
        @Expose
        private Message message;
        @SerializedName("result")
        @Expose
        private Boolean result;

        public Boolean getResult() {
            return result;
        }

        public void setResult(Boolean result) {
            this.result = result;
        }

        public Message getMessage() {
            return message;
        }

        public void setMessage(Message message) {
            this.message = message;
        }

    }

    /**
     * Holds the ids in the reply's "message" object: a boxed numeric id that can be null, and a
     * string id.
     */
    public class Message {

        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("str_id")
        @Expose
        private String str_id;

        public String getStr_id() {
            return str_id;
        }

        public void setStr_id(String a) {
            this.str_id = a;
        }


        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

    }
}
