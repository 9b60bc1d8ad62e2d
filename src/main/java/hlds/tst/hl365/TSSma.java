/*
 * Builds the JSON body that reports an access log for one measurement, carrying the terminal
 * serial as "terminal_sn" and the measurement id as "id", and posts it with Retrofit.
 */
package hlds.tst.hl365;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class TSSma {
    @SerializedName("id")
    int measurementID;

    @SerializedName("terminal_sn")
    String terminalSN;


    public TSSma(
            String m_terminalSN,
            int m_measurementID
    )
    {
        terminalSN = m_terminalSN;
        measurementID = m_measurementID;

    }

    public interface TSSmaApiInterface {
        @POST("/api/message/accesslog")
        Call<Resultinfo> postMessageAccesslog(@Body TSSma alcoInfo);
    }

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

        public Message getMessage() {
            return message;
        }

    }

    /**
     * Has no fields, so Gson reads nothing from a "message" object in the reply; only result is
     * usable.
     */
    public class Message {

    }
}
