/*
 * Syncs device settings between a local HTTP endpoint and PreferenceManager. getWebserver sends an
 * asynchronous GET with the session id as its Cookie header, and Volley hands the body to
 * jsonParse, which unwraps nested JSON and stores volume, LED level, storage period and photo
 * saving. jsonDevicesetting builds the reverse JSON from the same preferences under the same keys,
 * with volume scaled by eight.
 */
package hlds.tst.hl365;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSetting {
    /**
     * Created on the first request from the application context, then reused by later requests on
     * this instance.
     */
    RequestQueue mRequestQue;

    public void getWebserver(String sessionid) {
        if (mRequestQue == null) {
            mRequestQue = Volley.newRequestQueue(DetectorActivity.ApplicationContext());
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://127.0.0.1:8080/api/setting/localhost"
                , response -> jsonParse(response),
                error -> Toast.makeText(DetectorActivity.ApplicationContext(), "Web Server communication Error 1: " + error.networkResponse, Toast.LENGTH_LONG).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", sessionid);
                return headers;
            }
        };

        mRequestQue.add(stringRequest);
    }

    public void jsonParse(String response)
    {
        try {
            JSONObject jsonObject = new JSONObject(response);

            // The response nests twice: "message" holds JSON whose "setting_value" holds JSON
            // again. Each level is re-parsed from toString(), so it may arrive as an object or as
            // a JSON string.
            Object strMesage = jsonObject.get("message");
            jsonObject = new JSONObject(strMesage.toString());
            strMesage = jsonObject.get("setting_value");
            jsonObject = new JSONObject(strMesage.toString());;

            // Integer division maps server volume 64 to 8, and 70 to 8 as well. The casts need an
            // integer, a string and a boolean; any other type throws ClassCastException, which the
            // JSONException handler below does not catch.
            PreferenceManager.setPref_volume(DetectorActivity.ApplicationContext(), (int)jsonObject.get("volume_level")/8);
            PreferenceManager.setPref_led_brightness(DetectorActivity.ApplicationContext(), (int)jsonObject.get("led_level"));
            PreferenceManager.setPref_storage_period(DetectorActivity.ApplicationContext(), (String)jsonObject.get("period_options"));
            PreferenceManager.setPref_photo_save(DetectorActivity.ApplicationContext(), (boolean)jsonObject.get("photosave"));


        }
        catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(DetectorActivity.ApplicationContext(), "Web Server communication Error 2: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public String jsonDevicesetting(Context context)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            // Multiplied back by 8, so a preference of 8 is sent as 64. A server value of 70 read
            // earlier therefore returns as 64.
            jsonObject.put("volume_level", (int)PreferenceManager.getPref_volume(context)*8);
            jsonObject.put("led_level", (int)PreferenceManager.getPref_led_brightness(context));
            jsonObject.put("period_options", (String)PreferenceManager.getPref_storage_period(context));
            jsonObject.put("photosave", (boolean)PreferenceManager.getPref_photo_save(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
