package hlds.tst.hl365.MultiDevice;

/** A measurement photo file (its stored text) sent from a slave to the master. */
public class MeasurementPicture {
    private final String key;
    private final String file_name;
    private final String picture;

    public MeasurementPicture(String key, String file_name, String picture) {
        this.key = key;
        this.file_name = file_name;
        this.picture = picture;
    }
}
