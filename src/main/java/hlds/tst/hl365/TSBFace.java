/*
 * Carries one person's registration data as a Gson-mapped object. The constructors take the
 * identity, four division fields, face features, picture names and password, and the longer one
 * adds QR and email fields. The key, stored password and allowed gates are set later through
 * setters. JSON names come from the SerializedName annotations, so renaming a Java field leaves
 * the wire format alone, but editing an annotation changes it.
 */
package hlds.tst.hl365;

import com.google.gson.annotations.SerializedName;

/**
 * A person being registered or edited on this terminal, with the face feature and photo file
 * name; the screens send its fields to the web server's person API.
 */
public class TSBFace {
    /**
     * Not set by either constructor; it stays null until setkey.
     */
    @SerializedName("key")
    String key;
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
    @SerializedName("face")
    String face;
    @SerializedName("face_mask")
    String face_mask;
    @SerializedName("face_picture")
    String face_picture;
    /**
     * Initialised to an empty string, so it is sent as "" instead of being left out as null.
     */
    @SerializedName("face_mask_picture")
    String face_mask_picture = "";
    @SerializedName("password")
    String password;
    /**
     * Kept apart from password: it goes out as "current_password" and is filled only through
     * setCurrentStoredPassword.
     */
    @SerializedName("current_password")
    String currentStoredPassword;
    @SerializedName("gate_allowed")
    String gate_allowed;
    /**
     * These three default to "", which the ten-argument constructor keeps.
     */
    @SerializedName("qr")
    String qr = "";
    @SerializedName("email")
    String email = "";
    @SerializedName("email_message")
    String email_message = "";

    /**
     * Leaves key, currentStoredPassword and gate_allowed null, and qr, email and email_message at
     * "".
     */
    public TSBFace(String m_personalId, String m_name, String m_division1, String m_division2,
                   String m_division3, String m_division4, String m_face, String m_faceMask,
                   String m_facePicture, String m_password) {
        personalId   = m_personalId;
        name         = m_name;
        division1    = m_division1;
        division2    = m_division2;
        division3    = m_division3;
        division4    = m_division4;
        face         = m_face;
        face_mask    = m_faceMask;
        face_picture = m_facePicture;
        password     = m_password;
    }

    public TSBFace(String m_personalId, String m_name, String m_division1, String m_division2,
                   String m_division3, String m_division4, String m_face, String m_faceMask,
                   String m_facePicture, String m_password, String m_qr, String m_email,
                   String m_emailMessage) {
        // Delegates to the short constructor, then overwrites the three "" defaults; passing null
        // here stores null.
        this(m_personalId, m_name, m_division1, m_division2, m_division3, m_division4, m_face,
                m_faceMask, m_facePicture, m_password);
        qr            = m_qr;
        email         = m_email;
        email_message = m_emailMessage;
    }

    public String getkey() { return key; }
    public void setkey(String m_key) { key = m_key; }
    public String getpersonalId() { return personalId; }
    public String getName() { return name; }
    public String getDivision1() { return division1; }
    public String getDivision2() { return division2; }
    public String getDivision3() { return division3; }
    public String getDivision4() { return division4; }
    public String getFace() { return face; }
    public String getFace_mask() { return face_mask; }
    /**
     * Returns the face_picture field, which is sent as "face_picture".
     */
    public String getFace_pic() { return face_picture; }
    public String getFace_mask_pic() { return face_mask_picture; }
    public String getPassword() { return password; }
    public String getCurrentStoredPassword() { return currentStoredPassword; }
    public void setCurrentStoredPassword(String m_password) { currentStoredPassword = m_password; }
    public String getGate_allowed() { return gate_allowed; }
    public void setGate_allowed(String m_gate) { gate_allowed = m_gate; }
    public String getQR() { return qr; }
    public String getEmail() { return email; }
    public String getEmail_message() { return email_message; }

    /** Built by the registration screens for the web server; none of its calls is made yet. */
    public interface TSBFaceApiInterface {
    }
}
