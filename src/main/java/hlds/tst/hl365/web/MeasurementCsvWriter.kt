/*
 * Writes measurements as CSV rows to the given writer. Localized labels are first loaded into the
 * shared Ref holders, so the caller can read them after invoke. A translated header row follows,
 * then one row per MeasurementFace. Numeric codes are mapped to those labels, and temperatures may
 * be converted. When the list is null, only the header is written.
 */
package hlds.tst.hl365.web

import com.github.doyaaaaaken.kotlincsv.client.ICsvFileWriter
import hlds.tst.hl365.PreferenceManager
import hlds.tst.hl365.R
import hlds.tst.hl365.web.entity.MeasurementFace
import kotlin.jvm.internal.Ref

class MeasurementCsvWriter(
    private val outer: CsvRoutes,
    private val maskNg: Ref.ObjectRef<String>,
    private val maskOk: Ref.ObjectRef<String>,
    private val passNg: Ref.ObjectRef<String>,
    private val passOk: Ref.ObjectRef<String>,
    private val accessTypeFace: Ref.ObjectRef<String>,
    private val accessTypePasscode: Ref.ObjectRef<String>,
    private val accessTypeQrcode: Ref.ObjectRef<String>,
    private val measurementList: Ref.ObjectRef<List<MeasurementFace>?>,
) : (ICsvFileWriter) -> Unit {
    override fun invoke(csvWriter: ICsvFileWriter): Unit = with( csvWriter ) {
        //タイトルの翻訳
        maskNg.element = outer.outer.outer.context.getString(R.string.txt_csv_mask_ng)
        maskOk.element = outer.outer.outer.context.getString(R.string.txt_csv_mask_ok)
        passNg.element = outer.outer.outer.context.getString(R.string.txt_csv_not_pass)
        passOk.element = outer.outer.outer.context.getString(R.string.txt_csv_pass)
        accessTypeFace.element = outer.outer.outer.context.getString(R.string.txt_csv_access_type_face)
        accessTypePasscode.element = outer.outer.outer.context.getString(R.string.txt_csv_access_type_passcode)
        accessTypeQrcode.element = outer.outer.outer.context.getString(R.string.txt_csv_access_type_qrcode)
        writeRow(listOf(
            outer.outer.outer.context.getString(R.string.txt_csv_id),
            outer.outer.outer.context.getString(R.string.txt_csv_person_id),
            outer.outer.outer.context.getString(R.string.txt_csv_name),
            outer.outer.outer.context.getString(R.string.txt_csv_access_type),
            outer.outer.outer.context.getString(R.string.txt_csv_temp),
            outer.outer.outer.context.getString(R.string.txt_csv_mask),
            outer.outer.outer.context.getString(R.string.txt_csv_pass_or_not),
            outer.outer.outer.context.getString(R.string.txt_csv_date),
        ))
        // A null list skips the loop entirely, leaving a header-only file.
        measurementList.element
            ?.forEach {
                // The " ${…}" form compares the code's text, so Int and String codes both match,
                // e.g. 2 or "2" gives the passcode label; null becomes " null" and falls to "-".
                val accessType = if(" ${ it.access_type }" == " 0") "-"
                        else if(" ${ it.access_type }" == " 1") accessTypeFace.element
                        else if(" ${ it.access_type }" == " 2") accessTypePasscode.element
                        else if(" ${ it.access_type }" == " 3") accessTypeQrcode.element
                        else "-"
                val temp100 = it.temperature
                // Converted to Fahrenheit unless the temperature-unit preference is set
                val temp10 = if( !PreferenceManager.getPref_temp_unit_change(outer.outer.outer.context) && temp100 != null ) {
                    // Converts to Fahrenheit with one decimal, e.g. 36.5 → 97.7 →
                    // round(977.0)/10.0 = 97.7.
                    Math.round((temp100 * 9 / 5 + 32) * 10.0) / 10.0
                } else {
                    temp100
                }
                // Mask and pass codes use the same text matching: 0 and 1 map to labels, and
                // anything else maps to "-".
                val mask = if(" ${ it.mask }" == " 0") maskNg.element
                        else if(" ${ it.mask }" == " 1") maskOk.element
                        else "-"
                val pass = if(" ${ it.pass }" == " 0") passNg.element
                        else if(" ${ it.pass }" == " 1") passOk.element
                        else "-"
                writeRow(listOf(
                    it.id,
                    it.person_id,
                    it.name,
                    accessType,
                    temp10,
                    mask,
                    pass,
                    outer.outer.outer.outer.dateFormatter.format(it.created_at),
                ))
            }
    }
}
