/*
 * Carries one person's record between gates. The constructor fills every field except update,
 * which setUpdate sets afterwards. The fields are private and have no getters, so they are read
 * only through their names when the object is turned into JSON.
 */
package hlds.tst.hl365.MultiDevice;

/**
 * A person row sent between gates; the field names are the JSON names the receiving server
 * reads (slave/person, person_sync_local).
 */
public class SlavePerson {
    /**
     * Numeric row id, kept apart from the string person_id.
     */
    private final int id;
    private final String person_id;
    private final String name;
    private final String division1;
    private final String division2;
    private final String division3;
    private final String division4;
    private final String face_picture;
    private final String face_mask_picture;
    private final String face;
    private final String face_mask;
    /**
     * Kept as text like the other fields.
     */
    private final String gate_allowed;
    private final String password;
    private final String qr;
    private final String email;
    private final String email_message;
    /**
     * The one non-final field. It is 0 unless setUpdate is called.
     */
    private int update;

    public SlavePerson(int id, String person_id, String name, String division1, String division2,
                       String division3, String division4, String face_picture,
                       String face_mask_picture, String face, String face_mask, String gate_allowed,
                       String password, String qr, String email, String email_message) {
        this.id = id;
        this.person_id = person_id;
        this.name = name;
        this.division1 = division1;
        this.division2 = division2;
        this.division3 = division3;
        this.division4 = division4;
        this.face_picture = face_picture;
        this.face_mask_picture = face_mask_picture;
        this.face = face;
        this.face_mask = face_mask;
        this.gate_allowed = gate_allowed;
        this.password = password;
        this.qr = qr;
        this.email = email;
        this.email_message = email_message;
    }

    /**
     * Can be called after construction, so one record can be sent with different update values.
     */
    public void setUpdate(int update) {
        this.update = update;
    }
}
