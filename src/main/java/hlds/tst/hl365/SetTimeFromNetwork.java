/*
 * Runs an NTP query on the AsyncTask background thread. When the local clock is off by one second
 * or more, it sets the system clock with a root date command and then copies that time to the
 * hardware RTC. The boolean result reaches the registered CallBackTask on the main thread. A small
 * offset counts as success with nothing changed, and any query failure returns false.
 * setOnCallBack must be called before execute, because onPostExecute calls the callback without a
 * null check.
 */
package hlds.tst.hl365;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public class SetTimeFromNetwork extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "SetTimeFromNetwork";
    // Approximate delay until the date command executes.
    private static final int DATE_COMMAND_EXECUTE_DELAY = 80;
    /**
     * Offsets below 1000 ms in magnitude leave the clock alone: for example -400 ms is skipped and
     * 1500 ms triggers a set.
     */
    private static final long TIME_ERROR_THRESHOLD = 1000;
    private static final int ONE_SECOND = 1000;
    /**
     * Socket timeout for the NTP query, in milliseconds.
     */
    private static final int NTP_TIMEOUT = 5000;
    private CallBackTask callbacktask;

    @Override
    protected  void onPreExecute() {//Main Thread
        super.onPreExecute();
        Log.d(TAG, "SetTimeFromNetwork PreExecute");
    }
    @Override
    protected Boolean doInBackground(String... hostnames) {//Background Thread

        // Only the first argument is used; calling execute with no arguments throws on the
        // background thread.
        String hostName = hostnames[0];
        Log.d(TAG, "SetTimeFromNetwork from " + hostName);

        long offset = 0;
        boolean ntpResult = false;
        boolean ntpNeedSet = false;
        NTPUDPClient ntpUDPClient = new NTPUDPClient();
        try {
            ntpUDPClient.setDefaultTimeout(NTP_TIMEOUT);
            InetAddress inetAddress = InetAddress.getByName(hostName);
            TimeInfo timeInfo = ntpUDPClient.getTime(inetAddress);
            // computeDetails derives offset and round-trip delay from the four timestamps t1 to t4
            // logged below.
            timeInfo.computeDetails();

            offset = timeInfo.getOffset();
            Log.d(TAG, "[T1] OriginateTimeStamp: " + timeInfo.getMessage().getOriginateTimeStamp().getTime()); // t1
            Log.d(TAG, "[T2] ReceiveTimeStamp: " + timeInfo.getMessage().getReceiveTimeStamp().getTime()); // t2
            Log.d(TAG, "[T3] TransmitTimeStamp: " + timeInfo.getMessage().getTransmitTimeStamp().getTime()); // t3
            Log.d(TAG, "[T4] ReturnTime: " + timeInfo.getReturnTime());

            Log.d(TAG, "Roundtrip time: " + timeInfo.getDelay());
            Log.d(TAG, "Offset time: " + timeInfo.getOffset());

            // This is the only path that yields true without touching the clock.
            if (Math.abs(offset) < TIME_ERROR_THRESHOLD) {
                Log.d(TAG, "Skip setting of system timer and RTC");
                ntpResult = true; // no change : true
                ntpNeedSet = false;
            }
            else {
                ntpNeedSet = true;
            }
        }
        catch (IOException e) {
            Log.d(TAG, "NTP get error #1");
            e.printStackTrace();
        }
        catch (Exception e) {
            Log.d(TAG, "NTP get error #2");
            e.printStackTrace();
        }
        finally {
            ntpUDPClient.close();
        }

        if(ntpNeedSet) {

            // Calculate exact time
            long systemTime = System.currentTimeMillis();
            // Example: system time 10:00:00.300 plus an offset of +2000 plus 80 ms gives an
            // exactTime of 10:00:02.380.
            long exactTime = systemTime + offset + DATE_COMMAND_EXECUTE_DELAY;
            // The date argument holds whole seconds only, so the target is the next second:
            // 10:00:03.380 formats as 10:00:03 and is applied at the next second boundary.
            Long setTime = exactTime + ONE_SECOND;
            // The format uses the default time zone, which the date command reads as local time.
            SimpleDateFormat simpleDFormat = new SimpleDateFormat("MMddHHmmyyyy.ss");
            String setTimeString = simpleDFormat.format(new Date(setTime));
            Log.d(TAG, "systemTime : " + systemTime);
            Log.d(TAG, "exactTime : " + exactTime);
            Log.d(TAG, "setTime : " + setTime);
            Log.d(TAG, "setTimeString : " + setTimeString);

            // Calculate millisecond for setting accurate time
            long waitTime;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(exactTime);
            int currentMillisecond = calendar.get(Calendar.MILLISECOND);
            // waitTime lies between 1 and 1000 ms: with 380 ms into the second it sleeps 620 ms,
            // when the true time is about 10:00:03.000.
            waitTime = ONE_SECOND - currentMillisecond;
            Log.d(TAG, "waitTime : " + waitTime);
            try {
                // If interrupted, the set goes ahead at once with a slightly early timestamp.
                Thread.sleep(waitTime);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Set system timer
            boolean isSuccess = false;
            try {
                // Only an exception marks failure here; the process's exit value is not read.
                Process process = exec("su 0 date " + setTimeString);
                process.waitFor();
                process.destroy();
                Log.d(TAG, "System timer set OK!!");
                isSuccess = true;
            }
            catch (IOException e) {
                ntpResult = false;
                Log.d(TAG, "System timer set NG!! #1");
                e.printStackTrace();
            }
            catch (Exception e) {
                ntpResult = false;
                Log.d(TAG, "System timer set NG!! #2");
                e.printStackTrace();
            }

            // Set RTC (hwclock)
            if (isSuccess) {
                try {
                    Process process = exec("su 0 hwclock --systohc --utc");
                    process.waitFor();
                    process.destroy();
                    Log.d(TAG, "RTC set OK!!");
                    // On the set path, true comes only from this point, after both commands have
                    // run.
                    ntpResult = true;
                }
                catch (IOException e) {
                    ntpResult = false;
                    Log.d(TAG, "RTC set NG!! #1");
                    e.printStackTrace();
                }
                catch (Exception e) {
                    ntpResult = false;
                    Log.d(TAG, "RTC set NG!! #2");
                    e.printStackTrace();
                }
            }
        }
        else{
            // Reached when the offset was small or the query failed; ntpResult already holds true
            // or false respectively.
            Log.d(TAG, "ntpResult : " + ntpNeedSet);
        }
        return ntpResult;
    }


    @Override//Main Thread
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        Log.d(TAG, "SetTimeFromNetwork onPostExecute result:" + result);

        // A null callbacktask throws here on the main thread.
        callbacktask.CallBack(result);
    }

    /**
     * A plain class with a no-op CallBack, meant to be subclassed to receive the result.
     */
    public static class CallBackTask {
        public void CallBack(Boolean result){}
    }

    /** Runs one clock command as a process; both commands above go through here. */
    Process exec(String command) throws IOException {
        return Runtime.getRuntime().exec(command);
    }

    public void setOnCallBack(CallBackTask _cbj){
        callbacktask = _cbj;
    }
}
