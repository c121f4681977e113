/*
 * Checks a subscription over a socket on a background thread that the constructor starts and that
 * calls process forever. Once a caller sets the state to MRC_STATE_SEND, process sends a
 * fixed-size request and then parses the reply into a result code, which getMessage turns into
 * user text. send and recv use the streams that connectMrc opens; if those streams are missing,
 * any failure ends in a connection error. The timeout field holds the start time of the connect or
 * send step in progress and is -1 at other times.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.midlet.MIDlet;

public class Mrc implements GVL2_KeyMapping, Runnable {

    public MIDlet midlet;
    String owner_id;
    public static final int MRC_STATE_SEND = 10;
    public static final int MRC_STATE_RECEIVE = 11;
    public static final int MRC_STATE_RESULT = 12;
    public StreamConnection sc;
    public InputStream is;
    public OutputStream os;
    String host = "mrc.example";
    String port = "8093";
    private boolean ready = false;
    private String product_id = "SSIQ";
    /**
     * Indexed by getMessage: 0 while waiting or valid, 1 for a rejected subscription, 2 for a
     * network or reply error.
     */
    private String msg[] = { "Validating License...",
             "Your subscription is not valid. Please check your account status.",
             "Network Error. Please try later." };
    /**
     * Starts at -1, which matches no result constant, so getMessage falls to its default and shows
     * msg[0].
     */
    private int mrcResult = -1;
    /**
     * The constructor sets this to MRC_WAIT (0). process does nothing for that value or for
     * MRC_STATE_RESULT, so the worker idles until a caller sets MRC_STATE_SEND.
     */
    private int mrcState = -1;
    public static final int MRC_WAIT = 0;
    public static final int MRC_CONNECTION_ERROR = 1;
    public static final int MRC_RECEIVE_ERROR = 2;
    public static final int MRC_RECEIVE_VALID = 3;
    public static final int MRC_RECEIVE_NO_VALID = 4;
    long timeout = -1;

 

    public Mrc(String ownerId, MIDlet midlet) {
        owner_id = ownerId;
        this.midlet = midlet;
        mrcState = MRC_WAIT;
        Thread t=new Thread(this);
        t.start();
    }

    public String getMessage() {
        switch (getResult()) {
            case MRC_WAIT:
                return msg[0];
            case MRC_RECEIVE_VALID:
                return msg[0];
            case MRC_CONNECTION_ERROR:
            case MRC_RECEIVE_ERROR:
                return msg[2];
            case MRC_RECEIVE_NO_VALID:
                return msg[1];
            default:
                return msg[0];
        }
    }

    public void disconnectMrc() {
        try {
            if (os != null) {
                os.close();
                os = null;
            }
            if (is != null) {
                is.close();
                is = null;
            }
            if (sc != null) {
                sc.close();
                sc = null;
            }
        } catch (Exception e2) {
        }
    }

    public void connectMrc() {
        timeout=System.currentTimeMillis();
        try {
            // The true argument asks for timeout exceptions. Any failure closes whatever was
            // opened and leaves ready false.
            sc = (StreamConnection) Connector.open("socket://" + host + ":" + port,
                    Connector.READ_WRITE, true);
            os = sc.openOutputStream();
            is = sc.openInputStream();
            ready = true;
        } catch (Exception e) {
            disconnectMrc();
            ready = false;
        }
        timeout=-1;
    }

    /**
     * Sleeps 50 seconds and then writes the request. It returns false after any exception,
     * including a null os, and process then calls setNetErr.
     */
    public boolean send() {
        timeout=System.currentTimeMillis();
        mrcState = MRC_STATE_SEND;
        try {
        	Thread.sleep(50000);

            //-----------------------------------------------------------------
            // Validate Subscriber
            //   - 2 byte(packet length)
            //   - 2 byte(function id)
            //   - 100 byte(subscriber id)
            //   - 100 byte(sub_type)
            //-----------------------------------------------------------------
            byte[] sending_packet = new byte[2 + 2 + 100 + 100];
            // Both header words are little-endian. The length 0x00CC is 204, the whole packet, and
            // function id 0x9001 is stored as 0x01, 0x90.
            sending_packet[0] = (byte) 0xCC; // packet length 0x00CC
            sending_packet[1] = (byte) 0x00;
            sending_packet[2] = (byte) 0x01;
            sending_packet[3] = (byte) 0x90; //0x9001

            // A new array starts zeroed, so the fields stay zero-padded. The owner id begins at
            // offset 4 and the product id at 104.
            System.arraycopy(owner_id.getBytes(), 0, sending_packet, 4,
                    owner_id.getBytes().length);
            System.arraycopy(product_id.getBytes(), 0, sending_packet, 104,
                    product_id.getBytes().length);
            os.write(sending_packet);
            os.flush();
            return true;
        } catch (Exception e) {
            disconnectMrc();
            return false;
        }
    }

    public void recv() {
        mrcState = MRC_STATE_RECEIVE;
        try {
            byte[] buffer = new byte[128];
            int readLen = 0;
            int nowPacket = 0;
            do {
                // Repeats short reads until 6 bytes have arrived or the stream ends.
                readLen = is.read(buffer, nowPacket, 6 - nowPacket);
                if (readLen<0)
                    break;
                nowPacket += readLen;
            } while (nowPacket < 6);
            // Builds the little-endian reply code from bytes 2 and 3, so 0x02, 0x90 give 0x9002.
            int receive_code = (buffer[3] & 0xff) << 8 | (buffer[2] & 0xff);

            if (receive_code == 0x9002) {
                // The status is a little-endian 32-bit value. 1 means valid, 0 not valid and -1
                // error; any other value leaves mrcResult unchanged.
                int ret_val = (buffer[7] & 0xff) << 24 | (buffer[6] & 0xff) << 16
                        | (buffer[5] & 0xff) << 8 | (buffer[4] & 0xff);
                switch (ret_val) {
                    case 1:
                        mrcResult = MRC_RECEIVE_VALID;
                        break;
                    case 0:
                        mrcResult = MRC_RECEIVE_NO_VALID;
                        break;
                    case -1:
                        mrcResult = MRC_RECEIVE_ERROR;
                        break;
                }
            } else {
                mrcResult = MRC_CONNECTION_ERROR;
            }
        } catch (Exception e) {
            disconnectMrc();
            System.out.println("============ E"+e);
            mrcResult = MRC_CONNECTION_ERROR;
        }
        // Reached after success and failure alike, so process calls recv only once per request.
        mrcState = MRC_STATE_RESULT;
        timeout=-1;
    }

    public void setNetErr() {
        setState(MRC_STATE_RESULT);
        setResult(MRC_CONNECTION_ERROR);
    }

    /**
     * Returns true only when timeout is -1, meaning no connect or send/receive is running.
     * Otherwise it returns false.
     */
    public boolean isRun() {
        if (timeout == -1) {
            return true;
        } else {
            if (System.currentTimeMillis() - timeout > 120000 * 3) {
                return false;
            }
        }
        return false;
    }

    public void process() {
        switch (getState()) {
            case MRC_STATE_SEND:
                try {
                    // On success the next pass runs recv. On failure the state jumps straight to
                    // the result with a connection error.
                    if (send())
                        setState(MRC_STATE_RECEIVE);
                    else
                        setNetErr();
                } catch (Exception e) {
                    setNetErr();
                }
                break;
            case MRC_STATE_RECEIVE:
                recv();
                break;
        }
        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }
    }

    public int getResult() {
        return mrcResult;
    }

    public void setResult(int result) {
        mrcResult = result;
    }

    public int getState() {
        return mrcState;
    }

    public void setState(int state) {
        mrcState = state;
    }

    public boolean isReady() {
        return ready;
    }

    public void run() {
        while(true)process();
    }
}
