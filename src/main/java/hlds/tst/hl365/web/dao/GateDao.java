package hlds.tst.hl365.web.dao;

import androidx.room.Dao;

import hlds.tst.hl365.web.entity.Gate;
import hlds.tst.hl365.web.entity.Gate4disclosureAPI;

import java.util.List;

/**
 * Room DAO over Gate. The SQL of each method is in GateDao_Impl; this interface lists the
 * methods that implementation overrides. Declared in Java so that Kotlin callers may use the
 * getter and property forms alike.
 */
@Dao
public interface GateDao {
  long insertGate(Gate gate);
  void deleteGate(Gate gate);
  void updateGate(Gate gate);
  void updateAllGateConnect(int connect_status);
  void deleteGateById(int id);
  void deleteGateByGateId(String gate_id);
  int updateGateAt(Integer tid, String new_address);
  void deleteGateAll();
  List<Gate> getGate();
  List<Gate> getGate2();
  Gate getGateById(int id);
  Gate getGateByGateId(String gate_id);
  int getGateCountConnectByIds(int connect_status, List<String> gate_ids);
  List<Gate> getGateToBeUpdated(int update);
  int getCountGateToBeSynced(int update);
  Gate getGateByIP(String ip);
  Gate getGateByName(String name);
  int getCountGate();
  Gate getTempOrphanGate();
  List<Gate> getGateOrphan(int orphan);
  int getCountGateOrphan(int orphan);
  Gate getGateByRole(String gate_role);
  List<Gate4disclosureAPI> getGate4disclosureAPI();
  void updateGateConnectByGateIds(int connect_status, List<String> gate_ids);
}
