package hlds.tst.hl365;
import android.app.Service;
import android.util.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Service whose public static fields carry the device state parsed from reply frames;
 * DetectorActivity reads and writes several of them directly.
 */
public class FaceSDKService extends Service {

    public static String Status;
    public static boolean flag_alco_start;
    public static float progressAlco;
    public static String statusAlco;

    public static int RSSI_value;

    public static int rssi_sensitivity;
    public static int alcoholcheckerSelect;

    public static boolean mCommandError;

    private String address_sav;
    private int count_online;
    private int repeat_rssi;
    private ArrayList<HashMap<String, String>> rssiList;
    private byte mHostCmdID;
    private byte[] mHostCmdIDArray;
    private boolean mHostCmdConfirmed;
    private int length;

    private byte bt_address[];

    private int rssiThreshold2[];

    /**
     * Frames with byte 0 equal to 0 are status replies and all other frames are data replies;
     * bytes 2 and 3 identify the command in both. At least 7 bytes are always read, and some data
     * frames are read up to index 27.
     */
    private void ParsingData(final byte[] mBuf2, int lengh) {
        // 20 matches no case, so a data frame that fits none of the patterns below falls to
        // default and changes nothing. When several patterns match, the last one wins.
        int sw_command = 20;
        Boolean readStatus = false;

        byte Value0 = mBuf2[0];
        byte Value1 = mBuf2[1];
        byte Value2 = mBuf2[2];
        byte Value3 = mBuf2[3];
        byte Value4 = mBuf2[4];

        // Status replies overwrite this with {100, 100} at the end, except for the CONNECTED
        // reply, which returns early and keeps {6, 3}.
        mHostCmdIDArray = new byte[]{mBuf2[2], mBuf2[3]};

        byte[] mBLEStatus = new byte[]{mBuf2[5], mBuf2[6]};
        if (Value0 == 0x0) {
            String BLEStatus = new String(mBLEStatus);

            // These command pairs count as confirmed whatever the status bytes hold.
            if ((mBuf2[2] == 4) && (mBuf2[3] == 4))
                mHostCmdConfirmed = true;

            if ((mBuf2[2] == 6) && (mBuf2[3] == 4))
                mHostCmdConfirmed = true;

            if ((mBuf2[2] == 6) && (mBuf2[3] == 3))
                mHostCmdConfirmed = true;

            if (((mBuf2[5] == 0) && (mBuf2[6] == 0)) ||
                    ((mBuf2[5] == 0x86) && (mBuf2[6] == 1))) { // OK
                if ((mBuf2[2] == 4) && (mBuf2[3] == 5) && ((mBuf2[5] == 0x86) && (mBuf2[6] == 1)) && Status.equals("BLOWING")) {
                    mCommandError = true;
                    Status = "ERRORS1";

                    count_online = 0;
                }
                else {
                    // The early return skips both the mCommandError reset and the {100, 100}
                    // overwrite below.
                    if ((mBuf2[2] == 6) && (mBuf2[3] == 3)) {
                        Status = "CONNECTED";
                        statusAlco = "CONNECTED";
                        mHostCmdConfirmed = true;
                        Log.d("dbglogy", "Status CONNECTED");

                        return;
                    }
                    mCommandError = false;
                }
            }
            else {
                mCommandError = true;

                if ((mBuf2[2] == 4) && (mBuf2[3] == 5) && ((mBuf2[5] == (byte)0x81) && (mBuf2[6] == 1))) {
                    Status.equals("BLOWING");
                }
                if ((mBuf2[4] == (byte)0x81) && (mBuf2[5] == 1) && (mBuf2[6] == 1) && (mBuf2[3] == 3)) {
                  Status = "ERRORS1";
                }
                if ((mBuf2[4] == (byte)0x81) && (mBuf2[5] == 1) && (mBuf2[3] == 2)) {
                  Status = "ERRORS1";
                }
                if ((mBuf2[5] == (byte)0x86) && (mBuf2[6] == 1) && (mBuf2[3] == 4)) {
                  Status = "ERRORS1";
                }
                if ((mBuf2[4] == (byte)0x86) && (mBuf2[5] == 1) &&(mBuf2[6] == 0) && (mBuf2[3] == 0)) {
                  Status = "ERRORS1";
                }

                // Status must already be non-null here, because every error reply reaches this
                // equals call. Resetting count_online makes the next address reply start a new
                // scan round.
                if (Status.equals("ERRORS1")) {
                    count_online = 0;
                }

                Log.d("Received Data Error 2 : ", "Errors");
            }
            mHostCmdIDArray = new byte[]{100, 100};
        }
        else {
          mHostCmdID = (byte)Value0;

            mHostCmdIDArray = new byte[]{mBuf2[2], mBuf2[3]};
            if (mBuf2[2] == 3 && mBuf2[3] == 4 && mBuf2[5] == 0x3E && mBuf2[6] == 2)
                sw_command = 12; //RSSI result
            if (mBuf2[2] == 4 && mBuf2[3] == 1 && mBuf2[7] == 0x2B)
                sw_command = 0; //CMD_STARTCONTINUOUS
            if (mBuf2[2] == 4 && mBuf2[3] == 5 && mBuf2[4] == 0 && mBuf2[5] == 0x30)
                sw_command = 1; //CMD_GETMODEINFO
            // Bytes 6 to 8 are compared with bt_address[5], [4] and [3], the same reversed order
            // used when addresses are decoded below. This test needs bt_address to be non-null and
            // to hold 6 bytes.
            if (mBuf2[2] == 3 && mBuf2[3] == 0 && mBuf2[4] == 0 && mBuf2[5] == 5 && mBuf2[6] == bt_address[5] && mBuf2[7] == bt_address[4] && mBuf2[8] == bt_address[3])
                sw_command = 2; //CMD_CONNECTEDEX
            // The patterns on this line and the next differ only in bytes 24 to 27, and both lead
            // to the same address handling.
            if (mBuf2[2] == 6 && mBuf2[3] == 0 && mBuf2[5] == 0 && mBuf2[24] == 72 && mBuf2[25] == 67 && mBuf2[26] == 83 && mBuf2[27] == 45)
                sw_command = 33; //CMD_BLUETOOTHADDR
            if (mBuf2[2] == 6 && mBuf2[3] == 0 && mBuf2[5] == 0 && mBuf2[24] == 65 && mBuf2[25] == 108 && mBuf2[26] == 99 && mBuf2[27] == 111)
                sw_command = 44; //CMD_BLUETOOTHADDR
            if (mBuf2[2] == 4 && mBuf2[3] == 5 && mBuf2[5] == 0x2B && mBuf2[8] == 4)
                sw_command = 4; //CMD_GETTHRESHOLD
            if (mBuf2[2] == 4 && mBuf2[3] == 5 && mBuf2[5] == 0x29 && mBuf2[8] == 1)
                sw_command = 5; //CMD_GETUNITMODE
            if (mBuf2[2] == 4 && mBuf2[3] == 5 && mBuf2[5] == 0x22 && mBuf2[8] == 4)
                sw_command = 6; //CMD_GETTEMPERATURE
            if (mBuf2[2] == 4 && mBuf2[3] == 5 && mBuf2[5] == 0x1F && mBuf2[8] == 1)
                sw_command = 7; //CMD_BATTERYREMAINING
            if (mBuf2[2] == 4 && mBuf2[3] == 5 && mBuf2[5] == 0x1C && mBuf2[8] == 2)
                sw_command = 8; //CMD_REMAINBLOWCOUNT
            if (mBuf2[2] == 4 && mBuf2[3] == 5 && mBuf2[5] == 0x2D && mBuf2[8] == 2)
                sw_command = 12; //CMD_CURRENTRSSI2
            if (mBuf2[2] == 3 && mBuf2[3] == 4 && mBuf2[5] == 8 && mBuf2[6] == 2)
                sw_command = 10; //TimeoutMsg
            if (mBuf2[2] == 4 && mBuf2[3] == 1 && mBuf2[5] == 0 && mBuf2[6] == 0 && mBuf2[7] == 0x33)
                sw_command = 11; //CMD_STOPCONTINUOUS
            if (mBuf2[2] == 4 && mBuf2[3] == 5 && mBuf2[5] == 0x14 && mBuf2[8] == 2)
                sw_command = 13; //CMD_FIRMWAREVERSION

          Log.d("dbglogy", "sw_command: " + sw_command);
          String status = "";
          
            switch (sw_command) {
                case 0: //CMD_STARTCONTINUOUS
                    Status = "START_OK";
                    mHostCmdConfirmed = true;
                    break;
                case 1: //CMD_GETMODEINFO
                            rssiList.clear();

                            // Byte 9 is the mode and byte 10 the sub-mode; the strings chosen
                            // below depend on both.
                            byte Current_Mode = mBuf2[9];
                            byte Sub_Mode = mBuf2[10];
                            mHostCmdConfirmed = true;
                            mHostCmdIDArray = new byte[]{4, 4};

                            if (Current_Mode == 0) {
                                Status = "APP_MODE";
                            }
                            else if (Current_Mode == 1) {
                                    Status = "WARM_UP";
                            }
                            else if (Current_Mode == 2) {
                                    Status = "BLOWING";
                                    DetectorActivity.flagAlcoReady = true;

                                    if (mBuf2[10] == 2) {
                                        status = "BLOW_STATUS : IDLE";
                                    }
                                    else if (mBuf2[10] == 3) {
                                        status = "BLOW_STATUS : BEGIN";
                                    }

                                    if (mBuf2[10] == 4) { //ING
                                        byte Progress = mBuf2[7];
                                    }

                                    // Progress comes from byte 11 only when byte 7 is 1; other
                                    // frames leave progressAlco unchanged.
                                    if ((mBuf2[10] == 4) && (mBuf2[7] == 1)) { //ING
                                        byte Progress = mBuf2[11];

                                        progressAlco = Progress;
                                        Log.d(" BLOWING Current Mode : ", ""+Integer.toString(Progress));
                                        status = "BLOW_STATUS : ING";
                                    }
                                    else if (mBuf2[10] == 5) {
                                        // END pins progress at 100 whatever byte 11 holds.
                                        progressAlco = 100;
                                        Log.d(" BLOWING Current Mode : ", Integer.toString(100));
                                        status = "BLOW_STATUS : END";
                                    }
                                    else if (mBuf2[10] == 6) { //BREAK
                                        status = "BLOW_STATUS : BREAK";
                                    }
                                }
                                else if (Current_Mode == 3) {
                                    Status = "WAIT_CALC";

                                    progressAlco = 100;
                                    if (mBuf2[10] == 7) // WAIT CALC - CALCULATING
                                        status = "Calculating";
                                }
                                else if (Current_Mode == 4) {
                                    Status = "RESULTS";

                                    // The result is read if byte 7 is 1, or if case 13 has set
                                    // readSupported from the firmware version.
                                    if ((mBuf2[10] == 8) && ((mBuf2[7] == 1) || DetectorActivity.readSupported)) { //RESULT
                                      // Bytes 11 to 14 form a little-endian float; for example 00
                                      // 00 80 3F gives bits 0x3F800000, which is 1.0.
                                      DetectorActivity.alco_result = Float.intBitsToFloat((mBuf2[11] & 0xFF) | ((mBuf2[12] & 0xFF) << 8) | ((mBuf2[13] & 0xFF) << 16) | ((mBuf2[14] & 0xFF) << 24));
                                        // Truncates to three decimals: 0.0527 becomes floor(52.7)
                                        // / 1000 = 0.052.
                                        DetectorActivity.alco_val = Math.floor(DetectorActivity.alco_result * 1000.0f) / 1000.0f;
                                        Log.d(" RESULTS Current Mode Results : ", ""+Float.toString(DetectorActivity.alco_result));

                                        status = "Result 8: ";
                                        flag_alco_start = false;

                                        DetectorActivity.flag_alco_finish = true;
                                        DetectorActivity.mode_check_count = 0;
                                    }
                                }

                            Log.d(" Received Data Current Mode : ", Status + ", " +status);
                            Log.d("dbglogy", "sw_command 1, mode: "+Current_Mode);

                            statusAlco = Status;
                            break;
                case 2: //CMD_CONNECTEDEX
                    Status = "CONNECTED";
                    statusAlco = "CONNECTED";
                    mHostCmdConfirmed = true;
                    break;
                case 3:
                  byte Temp_value4 = mBuf2[4];
                  Log.d("Received Data Display 4: ", "RSSI : " + Temp_value4);
                  RSSI_value = Temp_value4;

                  mHostCmdConfirmed = true;
                    break;
                case 4: //CMD_GETTHRESHOLD
                  byte byt1 = mBuf2[9];
                  byte byt2 = mBuf2[10];
                  byte byt3 = mBuf2[11];
                  byte byt4 = mBuf2[12];
                  // Same little-endian float assembly as the result value, using bytes 9 to 12.
                  int int1 = (byt1 & 0xFF) | ((byt2 & 0xFF) << 8) | ((byt3 & 0xFF) << 16) | ((byt4 & 0xFF) << 24);
                  float rssi = Float.intBitsToFloat(int1);
                  Log.d("Received Data Display 4: ", "Threshold : " + rssi);
                    break;
                case 5: //CMD_GETUNITMODE
                  byte UnitMode = mBuf2[9];
                  Log.d("Received Data Display 4: ", "Unit Mode : " + UnitMode);
                    break;
                case 6: //CMD_GETTEMPERATURE
                  byte Temp1 = mBuf2[9];
                  byte Temp2 = mBuf2[10];
                  byte Temp3 = mBuf2[11];
                  byte Temp4 = mBuf2[12];
                  int itmp = (Temp1 & 0xFF) | ((Temp2 & 0xFF) << 8) | ((Temp3 & 0xFF) << 16) | ((Temp4 & 0xFF) << 24);
                  float tmp = Float.intBitsToFloat(itmp);
                  // The raw value is in tenths; for example 253.0 gives 25.3.
                  tmp = tmp / 10.0f;
                  Log.d("Received Data Display 4: ", "Temperature : " + tmp+" ℃ ");
                    break;
                case 7: //CMD_BATTERYREMAINING
                  // The byte is signed, so raw values above 127 print as negative.
                  int Battery = (int)mBuf2[9];
                  Log.d("Received Data Display 4: ", "Battery : " + Battery + " %");
                    break;
                case 8: //CMD_REMAINBLOWCOUNT
                  // Each getHex call yields two hex digits, and putting byte 10 before byte 9
                  // reads a little-endian 16-bit count; for example 2C and 01 give "012C", which
                  // is 300.
                  long RemainADC = Long.parseLong(getHex(new byte[]{mBuf2[10]}) + getHex(new byte[]{mBuf2[9]}), 16);
                  Log.d("Received Data Display 4: ", "Remain Count : " + RemainADC);
                    break;
                case 9: //CMDWRITECOMPLETE
                    Status = "DISCONNECTED";
                    statusAlco = "DISCONNECTED";
                    DetectorActivity.flagAlcoReady = readStatus;
                    mHostCmdConfirmed = true;
                    break;
                case 10 :
                    // A timeout is ignored once the device has reached ON_LINE, COMPLETED,
                    // APP_MODE or START_OK.
                    if ((!Status.equals("ON_LINE")) && (!Status.equals("COMPLETED")) && (!Status.equals("APP_MODE")) && (!Status.equals("START_OK"))) { // TimeoutMsg
                        Status = "TIMEOUT";
                        statusAlco = "TIMEOUT";
                        DetectorActivity.flagAlcoReady = readStatus;
                        mHostCmdConfirmed = true;
                    }
                    break;
                case 11 :
                    Status = "COMPLETED";
                    statusAlco = "COMPLETED";
                    mHostCmdConfirmed = true;
                    break;
                case 12:
                    Status = "ON_LINE";
                    statusAlco = "ON_LINE";
                    mHostCmdConfirmed = true;

                    DetectorActivity.flagAlcoReady = readStatus;

                  Log.d("dbglogy", "sw_command 12  Disconnect?");
                  Log.d("Received Data Display 4: ", "RSSI_Results_11: ");
                    break;
                case 13: // firmware version >= 1.01
                  // The comparison uses the signed byte, so raw values from 128 to 255 read as
                  // negative and give false.
                  DetectorActivity.readSupported = mBuf2[9] >= 101;

                  Log.d("dbglogy", "Firmware Version: " + mBuf2[9] + ", " + DetectorActivity.readSupported);

                  DetectorActivity.fwVerConfirmed = true;
                  break;
                case 33: //CMD_BLUETOOTHADDR
                case 44: //CMD_BLUETOOTHADDR
                {
                    // received address is stored in reverse byte order
                    byte[] bts = new byte[] {mBuf2[11], mBuf2[10], mBuf2[9], mBuf2[8], mBuf2[7], mBuf2[6]};

                    StringBuilder sb2 = new StringBuilder();
                    for(byte b : bts)
                      sb2.append(String.format("%02X", b));
                    String str2 = sb2.toString();
                    if (bt_address.length == 6)
                      Log.d("Received Data Display 5: ", "BT Address :  " + str2 + ",  " + "-->" + bt_address[0] + bt_address[2] + bt_address[4]+", received : "+bts[0] + bts[2] + bts[4]);

                    StringBuilder sb3 = new StringBuilder();
                    for(byte b : bt_address)
                      sb3.append(String.format("%02X", b));

                    String str3 = sb3.toString();

                    // An empty bt_address makes str3 empty, and then the received address is
                    // stored directly.
                    if(str3.equals("")) {
                      PreferenceManager.setPref_bluetooth_address(getApplicationContext(), str2);
                    } else {
                      str3.equals(str2);
                    }

                    RSSI_value = mBuf2[4];
                    mHostCmdConfirmed = true;

                    // The first reply of a round sets repeat_rssi to 1, so the evaluation below
                    // runs on the second reply. The list can hold more than two entries, because
                    // error replies reset count_online without clearing the list.
                    count_online++;
                    if (count_online == 1) {
                      address_sav = str2;
                      repeat_rssi = 1;
                    }

                    HashMap<String, String> map = new HashMap<>();
                    map.put("address", str2);
                    map.put("rssi", Integer.toString(RSSI_value));
                    rssiList.add(map);
                    Log.d("Received Data Display 4: ", "RSSI_Results_0: " + rssiList.size() + ", " + str2 + ", rssi value = " + RSSI_value);

                    if (count_online > repeat_rssi) {
                      // sort by address (descending) so that readings of one device are contiguous
                      Collections.sort(rssiList, new Comparator<HashMap<String, String>>() {
                        @Override
                        public int compare(HashMap<String, String> o1, HashMap<String, String> o2) {
                          return o2.get("address").compareTo(o1.get("address"));
                        }
                      });

                      // first device
                      String addr_a = rssiList.get(0).get("address");
                      // -120 is the starting floor, so any reading above it becomes that device's
                      // peak.
                      int rss_a_max = -120;
                      int rss_a_sum = 0;
                      int count_a = 0;
                      for (int k = 0; k < rssiList.size(); k++) {
                        if (addr_a.equals(rssiList.get(k).get("address"))) {
                          int value = Integer.valueOf(rssiList.get(k).get("rssi"));
                          count_a++;
                          rss_a_sum += value;
                          if (value > rss_a_max)
                            rss_a_max = value;
                        }
                      }
                      // Integer division truncates toward zero; for example -61 and -64 give -125
                      // / 2 = -62.
                      int rss_a = rss_a_sum / count_a;
                      int rss_b_max = -120;
                      Log.d("Received Data Display 4: ", "RSSI_Results_1: " + rssiList.size() + ", " + count_a);

                      String addr_c = "";
                      int rss_b;
                      int rss_c_max;
                      int rss_c;
                      int rss_max;
                      if (count_a < rssiList.size()) {
                        // second device
                        String addr_b = rssiList.get(count_a).get("address");
                        int rss_b_sum = 0;
                        int count_b = 0;
                        for (int k = count_a; k < rssiList.size(); k++) {
                          if (addr_b.equals(rssiList.get(k).get("address"))) {
                            int value = Integer.valueOf(rssiList.get(k).get("rssi"));
                            count_b++;
                            rss_b_sum += value;
                            if (value > rss_b_max)
                              rss_b_max = value;
                          }
                        }
                        rss_b = rss_b_sum / count_b;
                        Log.d("Received Data Display 4: ", "RSSI_Results_2: " + addr_a + ", " + rss_a + ", " + addr_b + ", " + rss_b);

                        int k = count_a + count_b;
                        if (k < rssiList.size()) {
                          // third device
                          addr_c = rssiList.get(k).get("address");
                          int rss_c_sum = 0;
                          rss_c_max = -120;
                          int count_c = 0;
                          for (; k < rssiList.size(); k++) {
                            if (addr_c.equals(rssiList.get(k).get("address"))) {
                              int value = Integer.valueOf(rssiList.get(k).get("rssi"));
                              count_c++;
                              rss_c_sum += value;
                              if (value > rss_c_max)
                                rss_c_max = value;
                            }
                          }
                          rss_c = rss_c_sum / count_c;
                          Log.d("Received Data Display 4: ", "RSSI_Results_3: " + addr_a + ", " + rss_a + ", " + addr_b + ", " + rss_b + addr_a + ", " + rss_a + ", " + addr_c + ", " + rss_c);
                        } else {
                          rss_c = 0;
                          rss_c_max = -120;
                        }

                        // A zero average counts as no reading. The averages are only logged, and
                        // selection uses the peak values.
                        if (rss_b == 0)
                          rss_b = -1000;
                        if (rss_c == 0)
                          rss_c = -1000;

                        // pick the device with the strongest peak signal
                        String addr_max;
                        // Ties favour device a, then device b; device c wins only with a peak
                        // strictly above both.
                        if (rss_b_max <= rss_a_max && rss_c_max <= rss_a_max) {
                          bt_address = hexStringToByteArray(addr_a);
                          addr_max = addr_a;
                          rss_max = rss_a_max;
                        } else if (rss_a_max < rss_b_max && rss_c_max <= rss_b_max) {
                          bt_address = hexStringToByteArray(addr_b);
                          rss_max = rss_b_max;
                          addr_max = addr_b;
                        } else {
                          bt_address = hexStringToByteArray(addr_c);
                          rss_max = rss_c_max;
                          addr_max = addr_c;
                        }
                        Log.d("Received Data Display 4: ", "RSSI_Results_4: " + addr_a + ", " + rss_a + ", " + addr_b + ", " + rss_b + ", " + addr_c + ", " + rss_c + ", address= " + bt_address[5]);
                        // The winner is copied into addr_a so that the preference saved below uses
                        // the chosen device.
                        addr_a = addr_max;
                      } else {
                        // Only one device replied during the round, so it is chosen without
                        // comparison.
                        bt_address = hexStringToByteArray(addr_a);
                        rss_max = rss_a_max;
                        rss_c = 0;
                        rss_c_max = -120;
                        rss_b = 0;
                      }

                      Log.d("dbglogy ", "rss_max: " + rss_max + ", rss_a_max: " + rss_a_max + ", rss_b_max: " + rss_b_max + ", rss_c_max: " + rss_c_max);
                      Log.d("dbglogy ", "rss_a: " + rss_a + ", rss_b: " + rss_b + ", rss_c: " + rss_c);
                      Log.d("dbglogy ", "check threshold: " + rssiThreshold2[alcoholcheckerSelect] + ", model: " + alcoholcheckerSelect + ", sensitivity: " + rssi_sensitivity);

                      // The peak must be strictly above the threshold, and alcoholcheckerSelect
                      // must be a valid index into rssiThreshold2.
                      if (rss_max > rssiThreshold2[alcoholcheckerSelect]) {
                        PreferenceManager.setPref_bluetooth_address(getApplicationContext(), addr_a);
                        DetectorActivity.activity.toggle_count = 11;
                        Status = "ON_LINE";
                        Log.d("Received Data Display 4: : ", "RSSI_Results_3: OK, " + rss_max + ", " + addr_a);
                      } else {
                        Log.d("Received Data Display 4: ", "RSSI_Results_3: NG, " + rss_max + ", " + addr_a);
                      }

                      // The round ends whether or not the threshold was passed, so the next reply
                      // starts a fresh collection.
                      rssiList.clear();
                      count_online = 0;
                    }
                }
                  break;
                default:
                  break;
            }
        }
    }

    /**
     * Writes the bytes in reverse order as lowercase two-digit hex separated by spaces; for
     * example {0x01, 0xAB} gives "ab 01". A single byte gives two digits with no space.
     */
    public String getHex(byte[] raw) {
        final StringBuilder hex = new StringBuilder();
        for (int i = raw.length - 1; i >= 0; --i) {
            final int v = raw[i] & 0xFF;

            if (v < 16) {
                hex.append('0');
            }
            hex.append(Integer.toHexString(v));

            if (i > 0) { hex.append(" "); }
        }

        return hex.toString();
    }
}
