/*
 * Declares the measurement queries; their bodies are in the Room implementation class, which must
 * override each one. Results come as plain Measurement rows, MeasurementFace rows, access-log
 * entries, temperature info, date lists and counts. Many families offer a list method, a count
 * twin with the same arguments, and page or date-range variants.
 */
package hlds.tst.hl365.web.dao;

import androidx.room.Dao;
import androidx.sqlite.db.SupportSQLiteQuery;

import hlds.tst.hl365.web.entity.Measurement;
import hlds.tst.hl365.web.entity.MeasurementAccessManagement;
import hlds.tst.hl365.web.entity.MeasurementAccesslog;
import hlds.tst.hl365.web.entity.MeasurementAllDate;
import hlds.tst.hl365.web.entity.MeasurementDate;
import hlds.tst.hl365.web.entity.MeasurementFace;
import hlds.tst.hl365.web.entity.MeasurementTemperatureInfo;

import java.util.List;

/**
 * Room DAO over MEASUREMENT. The SQL of each method is in MeasurementDao_Impl; this interface lists the
 * methods that implementation overrides. Declared in Java so that Kotlin callers may use the
 * getter and property forms alike.
 */
@Dao
public interface MeasurementDao {
  long insertMeasurement(Measurement measurement);
  long insertMeasurementIgnore(Measurement measurement);
  /**
   * Both this delete and the date listing below take a condition string alongside a long date; the
   * implementation's SQL decides how the two combine.
   */
  void deleteMeasurementByDate(String condition, long date);
  List<MeasurementDate> getDateMeasurementByDate(String condition, long date);
  int getCountMeasurement();
  int getCountMeasurementDate(int sDate, int eDate);
  List<Measurement> getMeasurement();
  Measurement getMeasurementById(int mId);
  List<MeasurementFace> getMeasurementFace();
  List<Measurement> getMeasurementPage(int page);
  /**
   * sDate and eDate are ints here and in the other range methods, while the today methods below
   * take a long date, so the two families need differently typed arguments.
   */
  List<Measurement> getMeasurementDatePage(int sDate, int eDate, int page);
  List<MeasurementFace> getMeasurementFaceDate(int sDate, int eDate);
  List<Measurement> getMeasurementHigh(double temperature);
  List<Measurement> getMeasurementHighToday(double temperature, long date);
  List<MeasurementFace> getMeasurementFaceInfo();
  List<MeasurementFace> getMeasurementFaceInfo1();
  List<MeasurementFace> getMeasurementFacePage(int page);
  List<MeasurementFace> getMeasurementFaceDatePage(int sDate, int eDate, int page);
  List<MeasurementFace> getMeasurementFaceDatePage1(int sDate, int eDate, int page);
  List<MeasurementFace> getMeasurementFaceHighToday(double temperature, long date);
  List<MeasurementFace> getMeasurementFaceHigh(double temperature);
  List<MeasurementTemperatureInfo> getMeasurementTemperatureInfo(double temperature);
  List<MeasurementTemperatureInfo> getMeasurementTemperatureTodayInfo(double temperature, long date);
  /**
   * The access-log family reads the same data several ways: all entries, the latest, from a date,
   * from a local date and from an id. Most of these lists are paired with a count, and the latest
   * id is also available on its own.
   */
  List<MeasurementAccesslog> getMeasurementAccesslog();
  int getCountMeasurementAccesslog();
  int getLatestIdMeasurementAccesslog();
  List<MeasurementAccesslog> getMeasurementAccesslogLatest();
  List<MeasurementAccesslog> getMeasurementAccesslogFromDate(String date);
  int getCountMeasurementAccesslogFromDate(String date);
  List<MeasurementAccesslog> getMeasurementAccesslogFromLocalDate(String date);
  int getCountMeasurementAccesslogFromLocalDate(String date);
  List<MeasurementAccesslog> getMeasurementAccesslogFromId(int id);
  int getCountMeasurementAccesslogFromId(int id);
  List<Measurement> getMeasurementsBySynced(int sync);
  Measurement getMeasurementBySynced(int sync);
  int getCountMeasurementSynced(int sync);
  /**
   * The uid is a String here, unlike the int ids of the other lookups.
   */
  Measurement getMeasurementByUid(String uid);
  List<MeasurementFace> getMeasurementFaceHigh1(double temperature);
  int getLatestIdMeasurementAccesslog4disclosureAPI();
  List<MeasurementAllDate> getAllDateMeasurement();
  /**
   * The caller builds both the SQL and its arguments in a SupportSQLiteQuery. Each raw method
   * fixes only its result type: an int, or a list of MeasurementFace or
   * MeasurementAccessManagement rows.
   */
  int getMeasurementRawQuery(SupportSQLiteQuery query);
  List<MeasurementFace> getMeasurementListRawQuery(SupportSQLiteQuery query);
  int getMeasurementAccessManagementRawQuery(SupportSQLiteQuery query);
  List<MeasurementAccessManagement> getMeasurementAccessManagementListRawQuery(SupportSQLiteQuery query);
}
