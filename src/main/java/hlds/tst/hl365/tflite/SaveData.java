/*
 * Stores one enrolled person's record: identity and organization strings, a numeric key, a page,
 * gate permissions, QR and email fields, a password, and two embedding vectors, one taken from the
 * plain face and one from the face with a mask overlay. Every field is read and written through
 * plain accessors, with no validation or copying.
 */
package hlds.tst.hl365.tflite;

public class SaveData
{
    /**
     * Defaults to "Unknown", the same label the face matchers return when no entry is close
     * enough.
     */
    private String name = "Unknown";
    private String personalID;
    private String file;
    private String company;
    private String division;
    private String department;
    private String team;
    /**
     * Primitive, so a new record has key 0; setKey unboxes its Long argument and throws a
     * NullPointerException on null, while getKey boxes the stored value.
     */
    private long key;
    private int page;
    private String gates_allowed;
    private String qr;
    private String qr_message;
    private String email;
    private String email_message;
    /**
     * Compared element by element against a query embedding for every index below the query's
     * length, so it must be at least that long.
     */
    private float[] attributes_face;
    /**
     * Searched instead of the plain-face vector when mask check mode is on; the same length rule
     * applies.
     */
    private float[] attributes_maskedFace;
    private String password;

    public String getGates_allowed() {
        return gates_allowed;
    }

    public void setGates_allowed(String gates_allowed) {
        this.gates_allowed = gates_allowed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setPersonalID(String personalID) {
        this.personalID = personalID;
    }

    public String getPersonalID() {
        return this.personalID;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFile() {
        return this.file;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany() {
        return this.company;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getDivision() {
        return this.division;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepartment() {
        return this.department;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getTeam() {
        return this.team;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public Long getKey() {
        return this.key;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return this.page;
    }

    /**
     * Keeps the caller's array itself, so later writes to that array change the stored embedding.
     */
    public void setAttributesFace(final float[] attributes_face) {
        this.attributes_face = attributes_face;
    }

    public float[] getAttributesFace() {
        return this.attributes_face;
    }

    public void setAttributesMaskedFace(final float[] attributes_maskedFace) {
        this.attributes_maskedFace = attributes_maskedFace;
    }

    public float[] getAttributesMaskedFace() {
        return this.attributes_maskedFace;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return this.password;
    }

    public void setQR(String qr) {
        this.qr = qr;
    }

    public String getQR() {
        return this.qr;
    }

    public void setQRMessage(String qrMsg) {
        this.qr_message = qrMsg;
    }

    public String getQRMessage() {
        return this.qr_message;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmailMessage(String emailMsg) {
        this.email_message = emailMsg;
    }

    public String getEmailMessage() {
        return this.email_message;
    }
}
