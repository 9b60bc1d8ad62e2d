/*
 * Describes the JSON of an attendance post for Retrofit with Gson. The constructor fills the
 * nested data object, the setters add optional fields, and the answer is read back as Resultinfo,
 * whose message carries the attendance time.
 */
package hlds.tst.hl365;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Attendance record (status 1 check-in, 2 check-out, 3 go-out, 4 come-back) sent to a gate. */
public class TSBAtd {
    /**
     * Serialized as {"key": ..., "data": {...}}, with the record nested under "data".
     */
    @SerializedName("data")
    AtdInfo atdInfo = new AtdInfo();
    @SerializedName("key")
    String key;

    public TSBAtd(
            String m_key,
            String m_personalId,
            int    m_measurement_id,
            int    m_status,
            int    m_sent,
            int    m_terminal_no
    )
    {
        key = m_key;
        atdInfo.personalId    = m_personalId;
        atdInfo.measurementId = m_measurement_id;
        atdInfo.status        = m_status;
        atdInfo.sent          = m_sent;
        atdInfo.terminal_no   = m_terminal_no;
    }

    public void setGateName(String gate) {
        atdInfo.gate_name = gate;
    }
    public void setSync(int sync) {
        atdInfo.sync = sync;
    }
    public void setMeasurementUID(String uid) {
        atdInfo.measurement_uid = uid;
    }
    /**
     * Boxed Long, so it can stay null; by default Gson leaves null fields out of the JSON.
     */
    public void setCreatedAt(Long createAt) {
        atdInfo.created_at = createAt;
    }

    /**
     * The leading slash resolves the path from the host root of the Retrofit base URL.
     */
    public interface TSBAtdApiInterface {
        @POST("/api/attendance")
        Call<Resultinfo> postFirst(@Body TSBAtd atdInfo);
    }

    public class AtdInfo {
        @SerializedName("person_id")
        String personalId;

        @SerializedName("measurement_id")
        int measurementId;

        @SerializedName("status")
        int status;

        @SerializedName("sent")
        int sent;

        @SerializedName("terminal_no")
        int terminal_no;

        @SerializedName("measurement_uid")
        String measurement_uid;

        @SerializedName("sync")
        int sync;

        @SerializedName("gate_name")
        String gate_name;

        @SerializedName("created_at")
        Long created_at;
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
    }

    public class Message {
        @SerializedName("atdtime")
        @Expose
        private Long atdtime;

        /**
         * Null when the answer carries no atdtime.
         */
        public Long getAtdTime() {
            return atdtime;
        }
    }
}
