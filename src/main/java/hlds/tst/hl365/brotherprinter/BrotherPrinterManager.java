/*
 * Prints text lines with an optional picture on a networked label printer and polls the printer's
 * status over SNMP. printImage hands the strings and bitmap to a worker thread. The thread renders
 * each string to its own bitmap, stacks them above the scaled picture on a white canvas, and sends
 * the result to the printer driver over a Wi-Fi channel. getStatus blocks the caller while a
 * single-thread executor runs one SNMP GET, and returns the reply split on colons. stateMachine is
 * meant to be called repeatedly and uses those split fields, a one-second tick counter and the
 * state field to track errors, while stateMachine_check does one poll without touching that state.
 */
package hlds.tst.hl365.brotherprinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.brother.sdk.lmprinter.Channel;
import com.brother.sdk.lmprinter.OpenChannelError;
import com.brother.sdk.lmprinter.PrintError;
import com.brother.sdk.lmprinter.PrinterDriver;
import com.brother.sdk.lmprinter.PrinterDriverGenerateResult;
import com.brother.sdk.lmprinter.PrinterDriverGenerator;
import com.brother.sdk.lmprinter.PrinterModel;
import com.brother.sdk.lmprinter.setting.PrintImageSettings;
import com.brother.sdk.lmprinter.setting.QLPrintSettings;

import hlds.tst.hl365.brotherprinter.common.MsgDialog;
import hlds.tst.hl365.brotherprinter.common.MsgHandle;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class BrotherPrinterManager {

    final Context context;
    final MsgDialog mDialog;
    final MsgHandle mHandle;
    /**
     * Host address used both for the Wi-Fi print channel and, with the SNMP port appended, for
     * status requests.
     */
    final String printerIPAddress;

    /**
     * Set true once a print job's thread has been started; cleared only by clearPrinterExecution,
     * which stateMachine calls whenever it re-enters state 0.
     */
    public boolean printerExecution = false;

    /**
     * Per-result enable flags read by judgement; each result type needs both its mode flag and its
     * printer flag set. The two-argument constructor leaves all of them false.
     */
    boolean modeRecogOK = false;
    boolean modeTemp = false;
    boolean modeMask = false;

    boolean printerRecogOK = false;
    boolean printerTempOK = false;
    boolean printerMaskOK = false;
    boolean printerRecogNG = false;


    /**
     * Tick counter for stateMachine: it rises by at most one per call, when more than 1000 ms have
     * passed since pretimer, and is reset to 0 on every state change, so statetimer > 10 means at
     * least eleven ticks in the current state.
     */
    private int statetimer = 0;
    private long pretimer = 0;
    /**
     * prestate holds the state seen at the previous call; comparing it with state is how
     * stateMachine detects a transition, one call after the transition was made.
     */
    private int prestate = 0;
    private int state = 0;
    /**
     * Last SNMP reply split into fields; states 20 and 21 read it without polling again, and state
     * 10 clears it.
     */
    private String[] printerStatus = null;
    private boolean printerError_flag  = false; // true if be printer error.
    private String[] printerStatus_check = null;

    /**
     * Static, so shared by all instances: true from the moment the print thread opens a channel
     * until the open fails or the channel is closed.
     */
    static public boolean printerOpen = false;

    /**
     * Leaves every mode and printer flag false, so judgement on an instance built here always
     * returns false.
     */
    public BrotherPrinterManager(final Context context,final String ipaddr) {
        this.context = context;
        this.mDialog = new MsgDialog(context);
        this.mHandle = new MsgHandle(context, mDialog);
        this.printerIPAddress = ipaddr;
    }

    public BrotherPrinterManager(final Context context,final String ipaddr,boolean modeRecogOK,boolean modeTemp,boolean modeMask,boolean printerRecogOK,boolean printerTempOK,boolean printerMaskOK) {
        this.context = context;
        this.mDialog = new MsgDialog(context);
        this.mHandle = new MsgHandle(context, mDialog);
        this.printerIPAddress = ipaddr;
        this.modeRecogOK = modeRecogOK;
        this.modeTemp = modeTemp;
        this.modeMask = modeMask;
        this.printerRecogOK = printerRecogOK;
        this.printerTempOK = printerTempOK;
        this.printerMaskOK = printerMaskOK;
    }

    public static final int RecognitionOK1 = 0;
    public static final int TempOK1 = 1;
    public static final int MaskOK1 = 2;
    public static final int RecognitionNG1 = 3;


    /**
     * Returns true only when the mode flag and printer flag for resultNo are both set and
     * ngjudgement is true. Any resultNo other than the first three constants, RecognitionNG1
     * included, leaves both locals false and yields false.
     */
    public boolean judgement(final int resultNo,boolean ngjudgement) {

        boolean modeOK = false;
        boolean printerOK = false;
        boolean flag = false;

        switch (resultNo) {
            case RecognitionOK1:
                modeOK = modeRecogOK;
                printerOK = printerRecogOK;
                break;
            case TempOK1:
                modeOK = modeTemp;
                printerOK = printerTempOK;
                break;
            case MaskOK1:
                modeOK = modeMask;
                printerOK = printerMaskOK;
                break;

        }
        if(modeOK && printerOK && ngjudgement) {
            flag = true;
            Log.d("dbglogp", "-- judgement_print : OK --" );
        } else {
            Log.d("dbglogp", "-- judgement_print : STOP --" );
        }
        return flag;
    }

    /*************************************************************
     *
     * print image
     *
     *************************************************************/

    public Bitmap printbmp = null;

    /**
     * print image
     */
    public void printImage(String[] text, final Bitmap bmpImage) {
        // The thread runs asynchronously, so printImage returns before the channel is opened or
        // any open error is reported through mHandle.
        new V4PrinterThread(context, text, bmpImage).start();
        printerExecution = true;
    }

    /**
     * Worker that does the whole print job off the caller's thread: open the channel, build the
     * settings, compose one bitmap, print, close.
     */
    private class V4PrinterThread extends Thread {

        final Context context;
        final String[] text;
        final Bitmap bmpImage;

        V4PrinterThread(final Context context, final String[] text, final Bitmap bmpImage) {
            this.context = context;
            this.text = text;
            this.bmpImage = bmpImage;
        }

        @Override
        public void run() {

            final PrinterDriverGenerateResult result =
                    PrinterDriverGenerator.openChannel(Channel.newWifiChannel(printerIPAddress));

            // Raised as soon as openChannel returns; the failure branch below lowers it again
            // before returning.
            printerOpen = true;

            if (result.getError().getCode() != OpenChannelError.ErrorCode.NoError) {
                mHandle.setResult(result.getError().getCode().toString());
                mHandle.sendMessage(mHandle.obtainMessage(MsgHandle.FUNC_OPEN_CHANNEL_FAILED));
                printerOpen = false;
                return;
            }

            final PrinterDriver printerDriver = result.getDriver();

            // Setting of print
            final QLPrintSettings settings = new QLPrintSettings(PrinterModel.QL_820NWB);
            settings.setLabelSize(QLPrintSettings.LabelSize.RollW62);
            settings.setAutoCut(true);
            settings.setWorkPath(context.getExternalFilesDir(null).toString());
            settings.setHalftone(PrintImageSettings.Halftone.ErrorDiffusion);
            final int imageNum;

            // One bitmap slot per text line, plus a last slot for the picture when one is given.
            if(bmpImage == null) {
                imageNum = text.length;
            } else {
                imageNum = text.length+1;
            }


            Bitmap[] bmpPrint = new  Bitmap[imageNum];
            int newBmpWidth = 0;
            int newBmpHeight = 0;

            for (int i = 0; i < text.length; i++) {
                // An empty string would measure 0 pixels wide and Bitmap.createBitmap rejects a
                // zero width, so it is replaced by a space; this writes into the caller's array.
                if(text[i].length() == 0) {
                    Log.d("dbglogp", "-- i : " + String.valueOf(i) );
                    text[i] = " ";
                }
                bmpPrint[i] = convertStringToBitmap(text[i]);

                // The canvas width is the widest text line and its height the sum of all line
                // heights. Example: lines of 120x24 and 80x24 give 120 wide and 48 high before the
                // picture.
                if (newBmpWidth <= bmpPrint[i].getWidth()) {
                    newBmpWidth = bmpPrint[i].getWidth();
                }

                newBmpHeight = newBmpHeight + bmpPrint[i].getHeight();

            }

            // The picture is scaled to the text width, keeping its aspect ratio, and goes in the
            // last slot. Continuing the example, a 240x120 picture becomes 120x60 and the canvas
            // grows to 120x108.
            if(bmpImage != null) {
                bmpPrint[bmpPrint.length-1] = resizeBitmap(bmpImage, newBmpWidth);

                newBmpHeight = newBmpHeight + bmpPrint[bmpPrint.length-1].getHeight();
            }

            Bitmap newBmp = Bitmap.createBitmap(newBmpWidth, newBmpHeight, Bitmap.Config.ARGB_8888);
            Log.d("dbglogp","newBmpWidth: " + newBmpWidth + "," + "newBmpHeight: " + newBmpHeight);
            Canvas cv = new Canvas(newBmp);
            // The white fill is needed because the new ARGB bitmap starts transparent and the text
            // bitmaps have transparent backgrounds.
            cv.drawColor(Color.WHITE);
            // hh is the running top offset, so the bitmaps are stacked in array order, text lines
            // first and the picture last, all left-aligned.
            int hh = 0;
            for(int i = 0; i < bmpPrint.length; i++) {
                cv.drawBitmap(bmpPrint[i], 0, hh, null);
                hh = hh + bmpPrint[i].getHeight();
            }

            // Keeps the composed image on the instance so it can be read after the job; it is
            // written from the worker thread.
            printbmp = newBmp;
            // Print execution
            final PrintError printError = printerDriver.printImage(newBmp, settings);

            // Print failures are only logged; the channel is closed either way.
            if (printError.getCode() != PrintError.ErrorCode.NoError) {
                Log.d("", "Error - Print Image: " + printError.getCode());
            } else {
                Log.d("", "Success - Print Image");
            }
            // Disconnect
            printerDriver.closeChannel();
            printerOpen = false;
        }
    }

    /**
     * Renders one line in black, anti-aliased, at a 20 px text size onto a bitmap exactly as wide
     * as the measured text. The height is the absolute value of top plus bottom from the font
     * metrics, and the baseline is drawn at the absolute value of top, so the tallest ascender and
     * the lowest descender both fit.
     */
    private Bitmap convertStringToBitmap(final String text) {
        final Paint paint = new Paint();
        final int m_nFontSize = 20;
        final int RECTWIDTH = text.length() * m_nFontSize;
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextSize(m_nFontSize);
        final Paint.FontMetrics fm = paint.getFontMetrics();
        final Rect rect = new Rect(0, 0, RECTWIDTH, 80);

        paint.getTextBounds(text, 0, text.length(), rect);

        final int len = (int)paint.measureText(text);
        final Bitmap bmp = Bitmap.createBitmap(len, (int)(Math.abs(fm.top) + fm.bottom), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);


        canvas.drawText(text, 0.0f, Math.abs(fm.top), paint);

        return bmp;
    }

    /**
     * Scales both sides by newWidth divided by the original width. Example: 400x300 scaled to
     * width 200 gives a rate of 0.5 and a 200x150 result.
     */
    private Bitmap resizeBitmap(final Bitmap bmpImage, final int newWidth) {
        final double rate = (double)newWidth / bmpImage.getWidth();

        final int newHeight = (int)(bmpImage.getHeight() * rate);

        final Bitmap resizeBmp = Bitmap.createScaledBitmap(bmpImage, (int)(bmpImage.getWidth() * rate), newHeight, true);

        return resizeBmp;
    }

    /*************************************************************
     *
     * Check status of Printer
     *
     *************************************************************/

    private final static String community = "public";
    /**
     * In SNMP4J the version constant 1 is SNMPv2c (0 is v1), so requests go out as v2c with the
     * public community string.
     */
    private final static int snmpVersion = 1;
    /**
     * Appended to the IP as ip/161 because UdpAddress reads the address and port from that
     * slash-separated form.
     */
    private final static String port = "161";


    /**
     * Returns the reply value split on ':', or null if the request failed, timed out or threw;
     * callers index the array directly, so a null or short array makes them throw.
     */
    public String[] getStatus() {
        String[] printerStatus;

        final String getStatusOID = "1.3.6.1.4.1.2435.3.3.9.1.6.1.0";
        printerStatus = snmpRequest(getStatusOID);

        return printerStatus;
    }


    /**
     * Runs the callable on a fresh single-thread executor and blocks in future.get() until it
     * finishes, so the calling thread waits through the whole SNMP exchange, including retries.
     * Exceptions from the task or an interrupt are printed and leave result null. The executor is
     * shut down after each call, so no thread is kept between requests.
     */
    private String[] snmpRequest(final String cmd) {
        String[] result = null;

        // Run the request on another thread and wait for it
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        final Future<String[]> future = executorService.submit(new snmpRequestCallable(cmd));

        try {
            Log.d("dbglogp","snmpRequest");
            result = future.get();
            Log.d("dbglogp","snmpRequest_e");
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        executorService.shutdown();
        Log.d("dbglogp","result: " + result);

        return result;
    }



    /**
     * Performs one SNMP GET for the OID in cmd on the executor thread and returns the first bound
     * value split on ':'; every failure path returns null.
     */
    public class snmpRequestCallable implements Callable<String[]> {

        final String cmd;
        public snmpRequestCallable(final String cmd) {
            this.cmd = cmd;
        }

        // 新スレッド上処理
        @Override
        public String[] call() {
            Log.d("dbglogp","call_1");

            String[] result = null;

            try {

                // A fresh UDP transport and Snmp session are created for each request, and the
                // session is closed in the finally block even when the request throws.
                final TransportMapping transport = new DefaultUdpTransportMapping();
                // SNMP manager to send commands to the agent
                final Snmp snmp = new Snmp(transport);
                try {

                // listen() must be called before sending so the transport can receive the agent's
                // reply.
                transport.listen();

                // Predisposed CommunityTarget
                final CommunityTarget comtarget = new CommunityTarget();

                comtarget.setCommunity(new OctetString(community));
                comtarget.setVersion(snmpVersion);
                comtarget.setAddress(new UdpAddress(printerIPAddress + "/" + port));
                // The timeout is in milliseconds: with 2 retries there are up to three attempts of
                // 500 ms, so about 1.5 s pass before the request counts as timed out.
                comtarget.setRetries(2);
                comtarget.setTimeout(500);

                // Creating a variable binding which includes oid to get status
                final VariableBinding varBind = new VariableBinding();
                varBind.setOid(new OID(cmd));

                // Creating PDU which includes VariableBinding
                final PDU pdu = new PDU();
                pdu.setType(PDU.GET);
                pdu.add(varBind);

                Log.d("dbglogp","pdu: " + pdu);
                Log.d("dbglogp","comtarget: " + comtarget);


                // Sending request to the agent and wait for the response
                Log.i("snmp","Sending Request to Agent...");
                // snmp.get is synchronous; in SNMP4J a timeout gives a ResponseEvent whose
                // getResponse() is null, which the null-PDU branch handles.
                final ResponseEvent response = snmp.get(pdu, comtarget);

                Log.d("dbglogp","response: " + response);

                // Get response from the agent
                if (response != null) {

                    Log.d("dbglogp","call_5");

                    Log.i("snmp","Got Response from Agent");
                    final PDU responsePDU = response.getResponse();

                    if (responsePDU != null) {
                        final int errorStatus = responsePDU.getErrorStatus();
                        final int errorIndex = responsePDU.getErrorIndex();
                        final String errorStatusText = responsePDU.getErrorStatusText();

                        // Agent returns result
                        if (errorStatus == PDU.noError) {
                            Log.i("snmp","Snmp Get Response = " + responsePDU.getVariableBindings());
                            // Only the first variable binding is used. Its value text is split on
                            // ':', so a:b:c becomes three elements; the callers read elements 8
                            // and 18 as hex numbers.
                            final String temp = responsePDU.getVariableBindings().get(0).getVariable().toString();
                            result = temp.split(":");
                        } else {
                            Log.i("snmp","Error: Request Failed");
                            Log.i("snmp","Error Status = " + errorStatus);
                            Log.i("snmp","Error Index = " + errorIndex);
                            Log.i("snmp","Error Status Text = " + errorStatusText);
                        }
                    } else {
                        Log.i("snmp", "Error: Response PDU is null");
                    }
                } else {
                    Log.i("snmp", "Error: Agent Timeout... ");
                }
                } finally {
                    snmp.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Parses result as hexadecimal and compares it to value, so 0a equals 10. A non-hex string
     * throws NumberFormatException, which the catch in stateMachine turns into state 30.
     */
    public boolean checkStatusByValue(final String result, final int value) {
        if(Integer.parseInt(result, 16) == value) {
            return(true);
        } else {
            return(false);
        }
    }

    /**
     * Single-bit masks indexed by bit position 0 to 7; index 1 is 0x02.
     */
    public static final int[] maskValue = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80 };

    /**
     * value is a bit position, not a mask: the result is true when that bit is set in the
     * hex-parsed result, so 06 with value 1 checks 0x02 and returns true. A position outside 0 to
     * 7 throws ArrayIndexOutOfBoundsException.
     */
    public boolean checkStatusByMask(final String result, final int value) {
        if((Integer.parseInt(result, 16) & maskValue[value]) == maskValue[value]) {
            return(true);
        } else {
            return(false);
        }
    }

    /**
     * Mask check for an int already in hand: true when every bit of value is set in result, so 6
     * and 2 give true; a value of 0 always gives true.
     */
    public boolean checkStatus(final int result, final int value) {
        if((result & value) == value) {
            return(true);
        } else {
            return(false);
        }
    }


    public void clearPrinterExecution() {
        printerExecution = false;
    }

    /**
     * Advances a polling state machine by one step per call and returns the state. State 0 polls
     * every tenth tick; 10 clears the snapshot and returns to 0; 20 marks an error and branches on
     * field 18; 21 checks bit 1 of field 8; 22 polls again after more than ten ticks until the
     * cover bit clears; 29 and 30 wait more than ten ticks before going to 10. Any exception,
     * including a null reply indexed directly, sends the machine to 30.
     */
    public int stateMachine() {

        // Math.abs keeps the tick running if the clock steps backwards. On the first call pretimer
        // is 0, so a tick is counted at once.
        if(Math.abs(System.currentTimeMillis() - pretimer) > 1000) {
            statetimer++;
            pretimer = System.currentTimeMillis();
        }

        if(prestate != state) {
            statetimer = 0;
            // Entering state 0 ends an error episode: the error flag and printerExecution are
            // cleared, so getError stays true from state 20 until the machine is back in 0.
            if(state == 0) {
                printerError_flag = false;
                clearPrinterExecution();

            }
            prestate = state;
        }


        try {
            switch (state) {
                case 0:
                    // statetimer keeps rising while the state stays 0, so this polls at ticks 9,
                    // 19, 29 and so on, about every ten seconds if stateMachine is called at least
                    // once a second.
                    if(statetimer % 10 == 9) {
                        printerStatus = getStatus();
                        Log.d("dbglogp", " printerStatus: " + Arrays.toString(printerStatus));
                        if(checkStatusByValue(printerStatus[18],0)) {
                            // Printer is OK
                            state = 10;
                           Log.d("dbglogp", " There is no error. ");
                        } else {
                            // Printer is NG
                            state = 20;
                            Log.d("dbglogp", " There is some error. ");
                        }
                    }
                    break;
                case 10:
                    printerStatus = null;
                    // Going from 10 to 0 is a state change, so the next call resets statetimer and
                    // the next poll is again about ten ticks away.
                    state = 0;
                    break;
                case 20:
                    // States 20 and 21 read the printerStatus captured by the last poll in state 0
                    // and send no new request. State 22 polls again after its wait.
                    printerError_flag = true;
                    Log.d("dbglogp", "-- printerStatus[18] : --"+printerStatus[18]);
                    if(checkStatusByValue(printerStatus[18],2)) {
                        // Printer has Cover Error
                        state = 21;
                    } else {
                        // Printer has another Error
                        state = 29;
                    }
                    break;
                case 21:
                    if(checkStatusByMask(printerStatus[8],1)) {
                        // Check Cover : OK
                        state = 22;
                    } else {
                        // Check Cover : NG
                        state = 29;
                    }
                    break;
                case 22:
                    if(statetimer > 10) {
                        printerStatus = getStatus();
                        if(checkStatusByMask(printerStatus[8],1)) {
                            // Cover Error
                            state = 22;
                            // Staying in 22 is not a state change, so statetimer is reset here by
                            // hand to wait another ten ticks before polling again.
                            statetimer = 0;
                        } else if(checkStatusByValue(printerStatus[18],0)) {
                            // No Error
                            state = 10;
                        } else {
                            // Another Error
                            state = 20;
                        }
                    }
                    break;
                case 29:
                    if(statetimer > 10) {
                        state = 10;
                    }
                    break;
                case 30:
                    if(statetimer > 10) {
                        state = 10;
                    }
                    break;
            }
        } catch(Exception e) {
            state = 30;
            Log.d("dbglogp", " I could not get PrinterStatus. ");
        }


        return state;
    }

    /**
     * Reports printerError_flag, which only stateMachine sets and clears.
     */
    public boolean getError() {

        return printerError_flag;
    }


    /**
     * One-shot poll that maps the reply to the same codes without touching state, statetimer or
     * the error flag: 10 when field 18 is 0, else 22 when bit 1 of field 8 is set, else 29, and 30
     * when the reply is null or parsing throws. Unlike stateMachine, it tests the cover bit
     * without first checking field 18 for the value 2.
     */
    public int stateMachine_check() {
        int state_check;
        try {
            printerStatus_check = getStatus();
            Log.d("dbglogp", "printerStatus_check: " + Arrays.toString(printerStatus_check));
            if (printerStatus_check != null) {
                if (checkStatusByValue(printerStatus_check[18], 0)) {
                    state_check = 10;
                } else if (checkStatusByMask(printerStatus_check[8], 1)) {
                    state_check = 22;
                } else {
                    state_check = 29;
                }
            } else {
                state_check = 30;
            }
        } catch(Exception e) {
            e.printStackTrace();
            state_check = 30;
        }
        return state_check;
    }

}
