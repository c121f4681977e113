import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public class RankingClient {    
    public RankingClient()
    {
    }

    /**
     * Returns 1 when the server replies with protocol 257 and status 1, 2 on a SecurityException,
     * and 0 otherwise. The socket opened here is reused until it is closed.
     */
    public int connectRanking(String MIN, int GID, String VER, String server, int port)
    {
		int result = 0;
		try{
			if(connection == null) {
				connection = (SocketConnection)Connector.open("socket://"+server+":"+port);
				input = new DataInputStream(connection.openInputStream());
				output = new DataOutputStream(connection.openOutputStream());
			}
	
			packet = new ByteWriter();
			packet.resetToShort(256);
			packet.writeString(MIN, 12);
			packet.writeShort((short)GID);
			packet.writeString(VER, 4);
			sendPacket();
			System.out.println("ConnectRanking() : 패킷 전송");
			if(recvPacket() && (command == 257) && (ackValue == 1)) {
				putFieldCnt = 0;
				reqSortCnt = 0;
				reqFieldCnt = 0;
				rowFieldCnt = 0;
		
				result = 1;
			}
		} catch(SecurityException err) {
			result = 2;
			closeConnection();
		} catch (Exception err) {
			System.out.println("==================ConnectRanking() : Exception " + err.getMessage());
			closeConnection();
		}
		return result;
     }
    
    public boolean disConnectRanking()
    {
        return closeConnection();
    }

    public boolean sendPutRanking(String nickname, int updateFlag, int updateField)
    {
        boolean result = false;
		// Takes the parameters queued by addLongValue, then rebuilds the packet with the header
		// placed in front of them.
		buf = packet.toBytes();
		packet.resetToShort(258);
		packet.writeString(nickname, 30);
		// The flag and the field are each truncated to one byte, so only values 0 to 255 survive.
		packet.writeByte((byte)updateFlag);
		packet.writeByte((byte)updateField);
		packet.writeByte(putFieldCnt);
		packet.writeByteArray(buf);
		buf = null;
		sendPacket();
		// sendPacket has cleared the queued parameters whatever the reply, so their count goes too.
		putFieldCnt = 0;
		
		System.out.println("sendPutRanking");
        if(recvPacket() && (command == 259) && (ackValue == 1)) {
            result = true;
        }
		return result;
    }

    public RankingClient addLongValue(int paramIndex, long value){
        if(paramIndex < 10) {
            packet.writeByte((byte)paramIndex);
            packet.writeLong(value);
            putFieldCnt++;
        }
        return this;
    }

    /**
     * The sort pairs from addSortType go before the field indices; on success, reqFieldCnt is
     * stored so that record offsets can be computed later.
     */
    public boolean sendReqRanking(int pageFlag, int nameFlag, int platformFlag, int listNum)
    {
        boolean result = false;
        buf = packet.toBytes();
        packet.resetToShort(272);
        packet.writeByte(reqSortCnt);
        packet.writeByteArray(buf);
		buf = null;
        packet.writeByte(reqFieldCnt);

		packet.writeByteRange(reqFieldIndex, 0, reqFieldCnt);
		
		packet.writeByte((byte)pageFlag);
		packet.writeByte((byte)nameFlag);
		packet.writeByte((byte)platformFlag);
		packet.writeByte((byte)listNum);

		sendPacket();
		System.out.println("sendReqRanking");
		if(recvPacket() && (command == 273) && (ackValue == 1)) {

			rowFieldCnt = reqFieldCnt;
			
			result = true;
		}
		// The sort pairs and field indices are sent whatever the reply.
		reqSortCnt = 0;
		reqFieldCnt = 0;
		
		return result;
    }

    public boolean sendExistPhoneNumber(byte typeFlag, String phoneNumber){
        boolean v = false;
        buf = packet.toBytes();
        packet.resetToShort(336);
        packet.writeByte(typeFlag);
        packet.writeString(phoneNumber, 12);
        packet.writeByteArray(buf);
        buf = null;
        sendPacket();
        putFieldCnt = 0;	// the queued parameters are sent
		System.out.println("sendExistPhoneNumber() = " + phoneNumber);
        if(recvPacket() && (command == 337) && (ackValue == 1))
            v = true;
        return v;
    }
    
    
    public byte readStatusByte()
    {
        return reader.readByte(5);
    }

    public int readMyRank()
    {
        return reader.readInt(5);
    }

    public RankingClient addSortType(int index, int sort)
    {
        if(index < 10 && (sort == 0 || sort == 1)) {
            packet.writeByte((byte)index);
            packet.writeByte((byte) sort);
            reqSortCnt++;
        }
        return this;
    }

    public RankingClient addFieldIndex(int index)
    {
        if(index < 10)
        {
			// No check on reqFieldCnt: an eleventh call overflows reqFieldIndex, which holds 10 bytes.
			reqFieldIndex[reqFieldCnt] = ((byte) index);
            reqFieldCnt++;
        }
        return this;
    }

    public int getResponseStatus()
    {
        return ackValue;
    }

    public int readRecordCount()
    {
        return reader.readByte(10);
    }

    /**
     * Each record is 35 bytes (30 for the name, 1 byte, 4 for the rank) plus 8 per field index,
     * starting at offset 11; for example, with 2 field indices record 1 starts at 11+51 = 62.
     */
    public String getRecordName(int index)
    {
        return reader.readString(11 + index * (35 + rowFieldCnt * 8), 30);
    }

    public int getRecordRank(int index)
    {
        return reader.readInt(11 + index * (35 + rowFieldCnt * 8) + 30 + 1);
    }

    public long getRecordValue(int index, int fieldPos){
        return reader.readLong(11 + index * (35 + rowFieldCnt * 8) + 35 + fieldPos * 8);
    }

    private boolean closeConnection()
    {
       boolean result = false;
       try {
			if(input != null) {
				input.close();
				input = null;
			}
			if(output != null) {
				output.close();
				output = null;
			}
			if(connection != null) {
				connection.close();
				connection = null;
			}
			if(packet != null) {
				packet = null;
			}
			System.gc();
			result = true;
		}
		catch (Exception err) {}
        return result;
    }
    
    public void sendPacket(){
		try {
			buf = packet.toBytes();
			packet.reset();

			// Little-endian length prefix that counts the two header bytes too
			int bufLength = buf.length + 2;
			byte[] data = new byte[bufLength];
			int i = 0;
			data[i++] = (byte)((bufLength >>> 0) & 0xFF);
			data[i++] = (byte)((bufLength >>> 8) & 0xFF);
			System.arraycopy(buf, 0, data, i, buf.length);
			output.write(data, 0, data.length);
			output.flush();
			buf = null;
			data = null;			
		} catch (Exception err) {}
	}

	private static boolean recvPacket(){

        boolean result = false;
		ackValue = 0;	// no status until a response is read

		try { 
			// Reads one response; returns false at once when no connection is open, as after close
			while(true) {
				if(input != null) {
					int rcvReadNum = 0;
			        int rcvDataLen = -1;
			        byte[] rcvDataLenBuf = new byte[2];

					rcvDataLenBuf[0] = 0;
					rcvDataLenBuf[1] = 0;

			        // The reply must fit in 1024 bytes; each read appends after the bytes already
			        // read, and the length is taken once both of its bytes are in.
			        byte[] data = new byte[1024];
					for(int i = 0 ; i < data.length ; i++) {
						data[i] = 0;
					}

					boolean sr = true;
	            
					while(sr == true) {
						int rbytes = input.read(data, rcvReadNum, data.length - rcvReadNum);

						if(rbytes <= 0) {	// end of stream, or the buffer is full
							sr = false;
							System.out.println("---------------------------------ss----aa");
							break;
						}

			            rcvReadNum += rbytes;

						if(rcvDataLen == -1 && rcvReadNum >= 2)
							rcvDataLen = (data[0] & 0xFF) << 0 | (data[1] & 0xFF) << 8;

						if(rcvDataLen != -1 && rcvReadNum >= rcvDataLen) {
							sr = false;
							System.out.println("-------------------------------------aa");
						}
					}

					reader = new ByteReader(data);
					// Bytes 0 and 1 hold the length, bytes 2 and 3 the protocol id, and byte 4 the
					// status.
					command = reader.readShort(2);
					ackValue = reader.readByte(4);
					result = true;
					return result;
				}

				break;
			}
		} catch (Exception err) {
			closePacket();
		}
            return result; 
    }

	public static boolean closePacket()
    {
       boolean result = false;
       try {
			if(input != null) {
				input.close();
				input = null;
			}
			if(output != null) {
				output.close();
				output = null;
			}
			if(connection != null) {
				connection.close();
				connection = null;
			}
			if(packet != null) {
				packet = null;
			}
			System.gc();
			result = true;
		}
		catch (Exception err) {}
        return result;
    }

	private static SocketConnection connection = null;
	private static DataInputStream input = null;
	private static DataOutputStream output = null;

    private static ByteWriter packet;
		
    private static ByteReader reader;
	 
	private static byte[] buf;

    private static byte putFieldCnt;
    private static byte reqSortCnt;
    private static byte reqFieldCnt;
    private static byte rowFieldCnt;
    private static byte[] reqFieldIndex = new byte[10];	
	
    private static int command;
    private static int ackValue;

	private static byte[] data = new byte[100];
	private static String URL = "socket://203.0.113.10:6200";
}
