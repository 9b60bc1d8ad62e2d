/*
 * Declares the attendance queries. The method bodies live in the Room implementation class, so
 * each method added here needs a matching override there. Results come in four shapes: Attendance
 * rows, AttendanceWhitMeasurement rows carrying measurement data, Attendancelog entries and
 * AttendanceCount tallies. Many list methods have a count twin that takes the same arguments, and
 * several come again in a Uid form.
 */
package hlds.tst.hl365.web.dao;

import androidx.room.Dao;
import androidx.sqlite.db.SupportSQLiteQuery;

import hlds.tst.hl365.web.entity.Attendance;
import hlds.tst.hl365.web.entity.AttendanceCount;
import hlds.tst.hl365.web.entity.AttendanceWhitMeasurement;
import hlds.tst.hl365.web.entity.Attendancelog;

import java.util.List;

/**
 * Room DAO over ATTENDANCE (joined with MEASUREMENT and PERSON). The SQL of each method is in AttendanceDao_Impl; this interface lists the
 * methods that implementation overrides. Declared in Java so that Kotlin callers may use the
 * getter and property forms alike.
 */
@Dao
public interface AttendanceDao {
  long insertAttendance(Attendance attendance);
  long insertAttendanceIgnore(Attendance attendance);
  void deleteAttendanceByDate(String date, long now);
  /**
   * All three arguments are plain ints, so swapping value, st_id and ed_id still compiles; callers
   * must keep this order.
   */
  void setAttendanceSent(int value, int st_id, int ed_id);
  List<Attendance> getAttendance();
  List<AttendanceWhitMeasurement> getAttendanceWhitMeasurement();
  List<AttendanceWhitMeasurement> getAttendanceWhitMeasurementPage(int page);
  int getCountAttendance();
  int getCountAttendanceWhitMeasurement();
  List<AttendanceWhitMeasurement> getAttendanceWhitMeasurementBySent(int sent);
  int getCountAttendanceWhitMeasurementBySent(int sent);
  AttendanceWhitMeasurement getAttendanceWhitMeasurementById(int id);
  List<AttendanceWhitMeasurement> getAttendanceWhithMeasurementForRcv();
  int getCountAttendanceWhithMeasurementForRcv();
  /**
   * startDate, endDate and page are all ints rather than Date values; callers must pass them in
   * the units the implementation's SQL compares against.
   */
  List<AttendanceWhitMeasurement> getAttendanceDatePage(int startDate, int endDate, int page);
  List<Attendancelog> getAttendancelog();
  int getCountAttendancelog();
  int getLatestIdAttendancelog();
  List<Attendancelog> getAttendancelogLatest();
  List<Attendancelog> getAttendancelogFromDate(String date);
  int getCountAttendancelogFromDate(String date);
  List<Attendancelog> getAttendancelogFromLocalDate(String date);
  int getCountAttendancelogFromLocalDate(String date);
  List<Attendancelog> getAttendancelogFromId(int id);
  int getCountAttendancelogFromId(int id);
  Attendance getAttendanceBySynced(int synced);
  int getCountAttendanceSynced(int synced);
  Attendance getAttendanceByID(int id);
  AttendanceWhitMeasurement getAttendanceWhitMeasurementByUid(int id);
  List<AttendanceWhitMeasurement> getAttendanceWhitMeasurementUid();
  List<AttendanceWhitMeasurement> getAttendanceWhithMeasurementForRcvUid();
  List<AttendanceWhitMeasurement> getAttendanceWhithMeasurementForRcvUid2();
  int getCountAttendanceWhithMeasurementForRcvUid2();
  List<AttendanceWhitMeasurement> getAttendanceWhitMeasurementBySentUid(int sent);
  List<AttendanceWhitMeasurement> getAttendanceWhitMeasurementPageUid(int page);
  List<AttendanceCount> getAttendanceCount();
  List<AttendanceCount> getAttendanceLastCountWithDate(int startDate, int endDate);
  int getCountAttendanceUnsyncedMeasurement();
  /**
   * The caller supplies both the SQL and its arguments in a SupportSQLiteQuery. Only the result
   * type is fixed: an int for this method and AttendanceWhitMeasurement rows for the next, so the
   * query's columns must fit that type.
   */
  int getAttendanceRawQuery(SupportSQLiteQuery query);
  List<AttendanceWhitMeasurement> getAttendanceListRawQuery(SupportSQLiteQuery query);
}
