/*
 * Models the request body and reply for posting an alcohol check with Retrofit and Gson. The
 * constructor fills the AlcoInfo sent under "data". The four setters then add gate name, sync,
 * measurement uid and creation time to that same object before the TSSAlco is passed to postFirst.
 * The server's answer is decoded as a bare Resultinfo, whose Message carries a numeric id and an
 * alcotime value.
 */
package hlds.tst.hl365;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class TSSAlco {
    @SerializedName("result")
    Resultinfo result = new Resultinfo();

    @SerializedName("data")
    AlcoInfo alcoInfo = new AlcoInfo();
    public List<AlcoInfo> alcoInfos = new ArrayList<>();
    @SerializedName("key")
    String key;

    /**
     * Maps each argument onto one AlcoInfo field. attendance_id, measurement_uid, sync, gate_name
     * and created_at are not set here and keep their defaults until the setters below run.
     */
    public TSSAlco(
            String m_key,
            String m_terminalPersonalId,
            int    m_measurement_id,
            float  m_terminalTemp,
            int    m_fyerDetect,
            int    m_status,
            String m_driver,
            String m_car_num,
            double m_alcoVal,
            int    m_alcoDetect,
            String m_confirmor
    )
    {
        key = m_key;
        alcoInfo.personalId     = m_terminalPersonalId;
        alcoInfo.measurementId  = m_measurement_id;
        alcoInfo.temperature    = m_terminalTemp;
        alcoInfo.fever_detect   = m_fyerDetect;
        alcoInfo.status         = m_status;
        alcoInfo.driver         = m_driver;
        alcoInfo.car_num        = m_car_num;
        alcoInfo.alco_val       = m_alcoVal;
        alcoInfo.alco_detect    = m_alcoDetect;
        alcoInfo.confirmor      = m_confirmor;

        // Logs both ids under the tag dbglog; attendance_id has no parameter or setter, so the
        // second line always prints 0 here.
        Log.d("dbglog", "-- measurementId : " + String.valueOf(alcoInfo.measurementId));
        Log.d("dbglog", "-- attendance_id : " + String.valueOf(alcoInfo.attendance_id));

    }

    /**
     * These four setters write into alcoInfo, so they must be called before the object is handed
     * to postFirst for their values to be sent.
     */
    public void setGateName(String gate)
    {
        alcoInfo.setGate_name(gate);
    }
    public void setSync(int sync){
        alcoInfo.setSync(sync);
    }
    public void setMeasurementUID(String uid) {
        alcoInfo.setMeasurement_uid(uid);
    }
    /**
     * Takes a boxed Long, so passing null stores null in created_at.
     */
    public void setCreatedAt(Long createAt)
    {
        alcoInfo.setCreated_at(createAt);
    }

    public List<AlcoInfo> getAlcoInfos() { return alcoInfos; }
    public Resultinfo getResult() { return result; }

    /**
     * Posts the whole TSSAlco as JSON and decodes the reply directly into Resultinfo, not into a
     * TSSAlco.
     */
    public interface TSSAlcoApiInterface {
        @POST("/api/alcoholcheck")
        Call<Resultinfo> postFirst(@Body TSSAlco alcoInfo);
    }

    public class AlcoInfo {

        // field name 과 매칭되는 변수명을 사용할 경우,
        // SerializedName 애너테이션은 생략해도 된다.
        @SerializedName("attendance_id")
        int attendance_id;

        @SerializedName("person_id")
        String personalId;

        @SerializedName("measurement_id")
        int measurementId;

        @SerializedName("temperature")
        float temperature;

        @SerializedName("fever_detect")
        int fever_detect;

        @SerializedName("status")
        int status;

        @SerializedName("driver")
        String driver;

        @SerializedName("car_num")
        String car_num;

        /**
         * A double, so the reading keeps more precision than the float temperature.
         */
        @SerializedName("alco_val")
        double alco_val;

        @SerializedName("alco_detect")
        int alco_detect;

        @SerializedName("confirmor")
        String confirmor;

        @SerializedName("measurement_uid")
        String measurement_uid;

        @SerializedName("sync")
        int sync;

        @SerializedName("gate_name")
        String gate_name;

        /**
         * Boxed, unlike the primitive fields, so it can be absent rather than 0.
         */
        @SerializedName("created_at")
        Long created_at;

        public Long getCreated_at() {
            return created_at;
        }
        public void setCreated_at(Long created_at) {
            this.created_at = created_at;
        }

        public String getMeasurement_uid() {
            return measurement_uid;
        }
        public void setMeasurement_uid(String measurement_uid) {
            this.measurement_uid = measurement_uid;
        }

        public int getSync() {
            return sync;
        }
        public void setSync(int sync) {
            this.sync = sync;
        }

        public String getGate_name() {
            return gate_name;
        }
        public void setGate_name(String gate_name) {
            this.gate_name = gate_name;
        }

        public String getPersonalId() {
            return personalId;
        }
        public void setPersonalId(String m_personalId) {
            personalId = m_personalId;
        }

        public int getMeasurementId() {
            return measurementId;
        }
        public void setMeasurementId(int m_personalId) {
            measurementId = m_personalId;
        }

        public int getStatus() {
            return status;
        }
        public void setStatus(int status) {
            this.status = status;
        }

    }

    public class Resultinfo {
        @SerializedName("code")
        String code;

        @SerializedName("message")
        @Expose
        private Message message;
        @SerializedName("result")
        @Expose
        private Boolean result;

        public Message getMessage() {
            return message;
        }

        public String getCode() {
            return code;
        }

    }

    /**
     * Both values are boxed and stay null when the reply omits them.
     */
    public class Message {

        @SerializedName("id")
        @Expose
        private Long id;

        @SerializedName("alcotime")
        @Expose
        private Long alcotime;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }


        public Long getAlcoTime() {
            return alcotime;
        }

        public void setAlcoTime(Long id) {
            this.alcotime = id;
        }


    }
}
