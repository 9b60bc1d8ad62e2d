package hlds.tst.hl365.web.dao;

import androidx.room.Dao;
import androidx.sqlite.db.SupportSQLiteQuery;

import hlds.tst.hl365.web.entity.AlcoholCheck;
import hlds.tst.hl365.web.entity.AlcoholCheckCount;
import hlds.tst.hl365.web.entity.AlcoholCheckManagement;

import java.util.List;

/**
 * Room DAO over ALCOHOLCHECK. The SQL of each method is in AlcoholCheckDao_Impl; this interface lists the
 * methods that implementation overrides. Declared in Java so that Kotlin callers may use the
 * getter and property forms alike.
 */
@Dao
public interface AlcoholCheckDao {
  long insertAlcoholCheck(AlcoholCheck alcoholCheck);
  int updateAlcoholCheck(AlcoholCheck alcoholCheck);
  void deleteAlcoholCheckByDate(String date, long now);
  void deleteAlcoholCheckAll();
  List<AlcoholCheck> getAlcoholCheck();
  AlcoholCheck getAlcoholcheckByID(int id);
  AlcoholCheck getAlcoholcheckBySynced(int synced);
  int getCountAlcoholcheckSynced(int synced);
  AlcoholCheck getAlcoholCheckById(int id);
  List<AlcoholCheckCount> getAlcoholCheckLastCountWithDate(int startDate, int endDate);
  List<AlcoholCheck> getAlcoholCheckAll();
  List<AlcoholCheck> getAlcoholCheckLatest();
  List<AlcoholCheck> getAlcoholCheckFromDate(String date);
  List<AlcoholCheck> getAlcoholcheckFromId(int id);
  List<AlcoholCheck> getAlcoholCheckFromLocalDate(String date);
  int getCountAlcoholChecklogAll();
  int getCountAlcoholCheckFromDate(String date);
  int getCountAlcoholCheckFromId(int id);
  int getCountAlcoholCheckFromLocalDate(String date);
  int getAlcoholCheckRawQuery(SupportSQLiteQuery query);
  List<AlcoholCheck> getAlcoholCheckListRawQuery(SupportSQLiteQuery query);
  int getAlcoholCheckManagementRawQuery(SupportSQLiteQuery query);
  List<AlcoholCheckManagement> getAlcoholCheckManagementListRawQuery(SupportSQLiteQuery query);
}
