/*
 * Models the request bodies and replies for the order reception service and its terminal settings,
 * sent with Retrofit and Gson. A TSSOrder carries a "key", an OrderInfo under "data" and a
 * TerminalSetting under "ts". Each constructor fills only the part it needs, but both nested
 * objects are always present. The POST endpoints take the whole object and decode the reply into
 * Resultinfo, whose Message gathers every value those replies may return. The two GET endpoints
 * decode into commonRespose instead.
 */
package hlds.tst.hl365;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hlds.tst.hl365.web.commonRespose;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class TSSOrder {
    /**
     * Sent with every request; getResult returns this instance, not a POST reply, which arrives as
     * its own Resultinfo.
     */
    @SerializedName("result")
    Resultinfo result = new Resultinfo();

    @SerializedName("data")
    OrderInfo orderInfo = new OrderInfo();
    public List<OrderInfo> orderInfos = new ArrayList<>();

    @SerializedName("key")
    String key;

    // for terminal setting
    @SerializedName("ts")
    TerminalSetting terminalSetting = new TerminalSetting();


    /**
     * Sets only the target id, a boxed Long that may be null.
     */
    public TSSOrder(String m_key,
                    Long m_target_id){
        key = m_key;
        orderInfo.target_id = m_target_id;
    }

    /**
     * Target id plus the order code and its text form.
     */
    public TSSOrder(String m_key,
                    Long m_target_id,
                    int m_order,
                    String m_order_str){
        key = m_key;
        orderInfo.target_id = m_target_id;
        orderInfo.order = m_order;
        orderInfo.order_str = m_order_str;
    }

    /**
     * Person id and a boxed start date; all other order fields stay null or 0.
     */
    public TSSOrder(String m_key,
                    String m_personalId,
                    Long m_start_date){
        key = m_key;
        orderInfo.personalId = m_personalId;
        orderInfo.start_date = m_start_date;
    }

    /**
     * Person details with four division strings and the order. target_id and start_date stay null,
     * and confirm stays 0.
     */
    public TSSOrder(String m_key,
                    String m_personalId,
                    String m_name,
                    String m_division1,
                    String m_division2,
                    String m_division3,
                    String m_division4,
                    int m_order,
                    String m_order_str){
        key = m_key;
        orderInfo.personalId = m_personalId;
        orderInfo.name = m_name;
        orderInfo.division1 = m_division1;
        orderInfo.division2 = m_division2;
        orderInfo.division3 = m_division3;
        orderInfo.division4 = m_division4;
        orderInfo.order = m_order;
        orderInfo.order_str = m_order_str;
    }


    // set terminal setting
    public TSSOrder(String m_key,
                    boolean flagOrderReception, boolean flagAlcoholCheck, boolean flagAttendance,
                    String orderStartHour, String orderStartMinute,
                    String orderEndHour, String orderEndMinute, int orderDisplayTime, int orderNumber,
                    boolean flagOrderReceiveConfirm,
                    String receiveStartHour, String receiveStartMinute,
                    String receiveEndHour, String receiveEndMinute,
                    String orderTitle,
                    String order_1, String order_2, String order_3, String order_4, String order_5, String order_6,
                    String label_check_in,
                    String label_check_out,
                    String label_go_out,
                    String label_come_back,
                    String gate_name){
        // Copies the twenty-six settings arguments one for one into terminalSetting. orderInfo is
        // left untouched, so its "data" object goes out with null strings and zero ints.
        key = m_key;

        terminalSetting.flagOrderReception = flagOrderReception;
        terminalSetting.flagAlcoholCheck = flagAlcoholCheck;
        terminalSetting.flagAttendance = flagAttendance;
        // Times travel as separate hour and minute strings rather than numbers, so their format is
        // whatever the caller supplies.
        terminalSetting.orderStartHour = orderStartHour;
        terminalSetting.orderStartMinute = orderStartMinute;
        terminalSetting.orderEndHour = orderEndHour;
        terminalSetting.orderEndMinute = orderEndMinute;
        terminalSetting.orderDisplayTime = orderDisplayTime;
        terminalSetting.orderNumber = orderNumber;
        terminalSetting.flagOrderReceiveConfirm = flagOrderReceiveConfirm;
        terminalSetting.receiveStartHour = receiveStartHour;
        terminalSetting.receiveStartMinute = receiveStartMinute;
        terminalSetting.receiveEndHour = receiveEndHour;
        terminalSetting.receiveEndMinute = receiveEndMinute;
        terminalSetting.orderTitle = orderTitle;
        // Six fixed order option slots; orderNumber is stored beside them as its own int, and
        // nothing here ties the two together.
        terminalSetting.order_1 = order_1;
        terminalSetting.order_2 = order_2;
        terminalSetting.order_3 = order_3;
        terminalSetting.order_4 = order_4;
        terminalSetting.order_5 = order_5;
        terminalSetting.order_6 = order_6;

        terminalSetting.label_check_in = label_check_in;
        terminalSetting.label_check_out = label_check_out;
        terminalSetting.label_go_out = label_go_out;
        terminalSetting.label_come_back = label_come_back;
        // This fills ts.gate_name; the gate name inside "data" is set separately through
        // setGateName.
        terminalSetting.gate_name = gate_name;
    }

    /**
     * These setters write into orderInfo only, never into terminalSetting, and must run before the
     * object is posted.
     */
    public void setGateName(String gate)
    {
        orderInfo.setGate_name(gate);
    }
    public void setSync(int sync){
        orderInfo.setSync(sync);
    }
    public void setMeasurementUID(String uid) {
        orderInfo.setMeasurement_uid(uid);
    }
    public void setCreatedAt(Long createAt)
    {
        orderInfo.setCreated_at(createAt);
    }

    public List<OrderInfo> getOrderInfos() { return orderInfos; }
    public Resultinfo getResult() { return result; }


    /**
     * Every POST takes the same request type, so the server tells them apart by path alone;
     * choosing the constructor that suits each path is left to the caller.
     */
    public interface TSSOrderApiInterface {

        @POST("/api/orderreception")
        Call<Resultinfo> postFirst(@Body TSSOrder orderInfo);

        @POST("/api/orderreception/search")
        Call<Resultinfo> postSearch(@Body TSSOrder orderInfo);

        @POST("/api/orderreception/update")
        Call<Resultinfo> postUpdate(@Body TSSOrder orderInfo);

        @POST("/api/orderreception/confirm")
        Call<Resultinfo> postConfirm(@Body TSSOrder orderInfo);

        /**
         * Reads settings back through commonRespose rather than TerminalSetting, so the two
         * directions use different shapes.
         */
        @GET("/api/orderreception/terminalsetting")
        Call<commonRespose> getTerminalSetting();

        @POST("/api/orderreception/terminalsetting")
        Call<Resultinfo> postTerminalSetting(@Body TSSOrder orderInfo);

        /**
         * Places key into the path, URL-encoded by Retrofit.
         */
        @GET("/api/gate2/{key}")
        Call<commonRespose> getGate2(@Path("key") String key);

    }

    /**
     * Order data sent under "data"; its fields are package-private, so the constructors set them
     * directly.
     */
    public class OrderInfo {

        // field name 과 매칭되는 변수명을 사용할 경우,
        // SerializedName 애너테이션은 생략해도 된다.
        @SerializedName("target_id")
        Long target_id;

        @SerializedName("person_id")
        String personalId;

        @SerializedName("name")
        String name;

        @SerializedName("division1")
        String division1;

        @SerializedName("division2")
        String division2;

        @SerializedName("division3")
        String division3;

        @SerializedName("division4")
        String division4;

        @SerializedName("order")
        int order;

        @SerializedName("order_str")
        String order_str;

        @SerializedName("start_date")
        Long start_date;

        /**
         * No constructor or setter here sets confirm, so requests carry 0.
         */
        @SerializedName("confirm")
        int confirm;


        @SerializedName("measurement_uid")
        String measurement_uid;

        @SerializedName("sync")
        int sync;

        @SerializedName("gate_name")
        String gate_name;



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
    }


    /**
     * Its JSON keys match the Java field names exactly, and it has no accessors, so only code in
     * this package can read or set its fields.
     */
    public class TerminalSetting {
        @SerializedName("flagOrderReception")
        boolean flagOrderReception;

        @SerializedName("flagAlcoholCheck")
        boolean flagAlcoholCheck;

        @SerializedName("flagAttendance")
        boolean flagAttendance;

        @SerializedName("orderStartHour")
        String orderStartHour;

        @SerializedName("orderStartMinute")
        String orderStartMinute;

        @SerializedName("orderEndHour")
        String orderEndHour;

        @SerializedName("orderEndMinute")
        String orderEndMinute;

        @SerializedName("orderDisplayTime")
        int orderDisplayTime;

        @SerializedName("orderNumber")
        int orderNumber;

        @SerializedName("flagOrderReceiveConfirm")
        boolean flagOrderReceiveConfirm;

        @SerializedName("receiveStartHour")
        String receiveStartHour;

        @SerializedName("receiveStartMinute")
        String receiveStartMinute;

        @SerializedName("receiveEndHour")
        String receiveEndHour;

        @SerializedName("receiveEndMinute")
        String receiveEndMinute;

        @SerializedName("orderTitle")
        String orderTitle;

        @SerializedName("order_1")
        String order_1;

        @SerializedName("order_2")
        String order_2;

        @SerializedName("order_3")
        String order_3;

        @SerializedName("order_4")
        String order_4;

        @SerializedName("order_5")
        String order_5;

        @SerializedName("order_6")
        String order_6;

        @SerializedName("label_check_in")
        String label_check_in;
        @SerializedName("label_check_out")
        String label_check_out;
        @SerializedName("label_go_out")
        String label_go_out;
        @SerializedName("label_come_back")
        String label_come_back;
        @SerializedName("gate_name")
        String gate_name;



    }

    /**
     * The reply shape shared by every POST above; result is boxed and can be null, so check it
     * before unboxing.
     */
    public class Resultinfo {
        @SerializedName("code")
        String code;

        @SerializedName("message")
        @Expose
        private Message message;
        @SerializedName("result")
        @Expose
        private Boolean result;

        public Boolean getResult() {
            return result;
        }

        public Message getMessage() {
            return message;
        }

        public String getCode() {
            return code;
        }

    }

    /**
     * Each endpoint fills only some of these keys. Boxed fields come back null when absent, while
     * the primitive reg_confirm and reg_order come back 0.
     */
    public class Message {
        @SerializedName("id")
        @Expose
        private Long id;

        @SerializedName("ordertime")
        @Expose
        private Long ordertime;

        @SerializedName("target")
        @Expose
        private Boolean target;

        @SerializedName("target_id")
        @Expose
        private Long target_id;

        @SerializedName("reg_confirm")
        @Expose
        private int reg_confirm;

        @SerializedName("reg_order")
        @Expose
        private int reg_order;

        /**
         * A single string, not an array, so any list structure inside it is left to the caller to
         * parse.
         */
        @SerializedName("gateList")
        @Expose
        private String gateList;


        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }


        public Long getorderTime() {
            return ordertime;
        }

        public void setorderTime(Long id) {
            this.ordertime = id;
        }

        public Boolean getTarget() {
            return target;
        }

        public Long getTargetID() {
            return target_id;
        }

        /**
         * getOrder and getConfirm read the "reg_order" and "reg_confirm" reply keys, not the order
         * or confirm fields of OrderInfo.
         */
        public int getOrder() {
            return reg_order;
        }

        public int getConfirm() {
            return reg_confirm;
        }
        public String getGateList() {
            return gateList;
        }

    }
}
