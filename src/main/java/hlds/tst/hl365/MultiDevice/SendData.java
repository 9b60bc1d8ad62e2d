/*
 * Parses a server reply holding a list of people into Person objects, paired with a header string.
 * The constructor parses message twice: first as an object whose "message" field is a string, then
 * that string as a JSON array. Each element of the array becomes one Person.
 */
package hlds.tst.hl365.MultiDevice;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendData {
    /**
     * Created before parsing begins, so the list is never null. It is empty when the array is
     * empty or when parsing fails at the first element.
     */
    private ArrayList<Person> personArrayList;
    private String header;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public SendData(String header, String message) {
        this.header = header;
        personArrayList = new ArrayList<>();
        try {
            // The outer "message" value is a JSON array in text form, so it needs a second parse
            // below.
            JSONObject obj = new JSONObject(message);
            String sync_data = obj.getString("message");

            JSONArray json = new JSONArray(sync_data);
            // Every field except password uses getString or getInt and throws when it is missing,
            // whereas optString gives "" for a missing password. A JSONException stops the loop,
            // keeping the people parsed so far and dropping the rest.
            for(int i = 0; i < json.length(); i++) {
                JSONObject tmp = (JSONObject)json.get(i);
                Person p = new Person(
                        tmp.getString("division1"),
                        tmp.getString("division2"),
                        tmp.getString("division3"),
                        tmp.getString("division4"),
                        tmp.getString("face"),
                        tmp.getString("face_mask"),
                        tmp.getString("face_picture"),
                        tmp.getString("face_mask_picture"),
                        tmp.getString("gate_allowed"),
                        tmp.getInt("id"),
                        tmp.getString("name"),
                        tmp.getString("person_id"),
                        tmp.optString("password"));
                personArrayList.add(p);

            }
            
        } catch (JSONException e) {
            Log.d("Read_DB", "GetAllPerson : This is Not JSON : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Non-static inner class holding the fields of one parsed person. Only name has a getter.
     */
    private class Person {
        private String division1;
        private String division2;
        private String division3;
        private String division4;

        private String face;
        private String face_mask;
        private String face_picture;
        private String face_mask_picture;

        private String gate_allowed;
        private int id;

        private String person_id;
        private String name;

        private String password;
    
        public String getName() {
            return name;
        }
        
        public Person(String division1, String division2, String division3, String division4,
                      String face, String face_mask, String face_picture, String face_mask_picture,
                      String gate_allowed, int id, String name, String person_id, String password) {
            this.division1 = division1;
            this.division2 = division2;
            this.division3 = division3;
            this.division4 = division4;
            this.face = face;
            this.face_mask = face_mask;
            this.face_picture = face_picture;
            this.face_mask_picture = face_mask_picture;
            this.gate_allowed = gate_allowed;
            this.id = id;
            this.name = name;
            this.person_id = person_id;
            this.password = password;
        }
    }
}
