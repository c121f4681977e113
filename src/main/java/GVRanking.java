import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * All connection and packet state is static, so every instance shares one socket, one outgoing
 * packet and one last reply. Only one exchange can be in progress at a time.
 */
public class GVRanking {
	private static SocketConnection streamConnection;
	private static DataInputStream	dataInputStream;
	private static DataOutputStream	dataOutputStream;
	
	private static GVOutputPacket outputPacket;
	private static GVInputPacket inputPacket;
	/**
	 * Scratch holder for bytes moved from one packet into another; it is set to null after each
	 * use.
	 */
	private static byte[] buffer;
	
	private static final byte MAX_FIELD = 10;
	
	private static  byte putFieldCnt = 0;
	private static  byte reqSortCnt  = 0;
	private static  byte reqFieldCnt = 0;
	private static  byte rowFieldCnt = 0;
	/**
	 * Requested field indices wait here, not in the packet, because the request must place them
	 * after the sort entries and their count.
	 */
	private static  byte reqFieldIndex[] = new byte[MAX_FIELD];

	private static int command;				//Command
	private static int ack_value;			//응답 결과값
	
	// 패킷정보
	private static final int POS_COMMAND	= 2;
	/**
	 * Reply offsets include the 2-byte length prefix: the command short starts at 2 and the ack
	 * byte follows at 4.
	 */
	private static final int POS_ACK		= 4;
	// sc_connect Packet
	private static final int POS_MY_RANK		= 5;
	// sc_get_ranking Packet
	private static final int POS_PAGE_STATUS	= 9;
	private static final int POS_LIST_NUM		= 10;
	private static final int POS_LIST_START		= 11;
	// sc_exist_phone_number Packet
	private static final int POS_EXIST_PHONE_NUMBER	= 5;
	
	private static final int SIZE_NICKNAME	= 30;
	private static final int SIZE_PLATFORM	= 1;
	private static final int SIZE_RANKING	= 4;
	private static final int SIZE_FIELD		= 8;
	/**
	 * A ranking row is nickname, platform and rank (35 bytes), then 8 bytes for each requested
	 * field. With 2 fields a row is 51 bytes.
	 */
	private static final int SIZE_LIST		= SIZE_NICKNAME + SIZE_PLATFORM + SIZE_RANKING;
	
	//Command Description
	// Client -> Server
	private static final int RK_CS_CONNECT				= 0x0100;	//클라이언트가 접속함
	private static final int RK_CS_PUT_RANKING			= 0x0102;	//전송한 랭킹 정보를 서버에 보냄
	private static final int RK_CS_GET_RANKING			= 0x0110;	//랭킹 정보를 보내 달라고 요청함
	private	static final int RK_CS_EXIST_PHONE_NUMBER	= 0x0150;
	// Server -> Client
	private static final int RK_SC_CONNECT				= 0x0101;
	private static final int RK_SC_PUT_RANKING			= 0x0103;
	private static final int RK_SC_GET_RANKING			= 0x0111;
	private static final int RK_SC_EXIST_PHONE_NUMBER	= 0x0151;
	// Ack Value
	public static final int ACK_OK			=	 1;		// 성공
	public static final int ACK_ERR_CONNECT	= -99;		// 현조나 시스템 오류
	public static final int ACK_ERROR		=  -1;		// 알 수 없는 에러
	public static final int ACK_GET_MDN_FAIL=  -2;		// 전화번호 가져오기 실패
	public static final int ACK_NEED_REGISTER	=  -3;
	// Update Flag
	public static final int UPDATE_ALL		= 0;		//모든 정보 일치할때만 바꿈
	public static final int UPDATE_SMALL	= 1;		//작은 값으로만 바꿈
	public static final int UPDATE_LARGE	= 2;		//높은 값으로만 바꿈
	// Page Flag
	public static final int PAGE_NEAR		= -1;		//나의 랭킹을 중심으로 보냄
	public static final int PAGE_TOP		=  0;		//처음부터 보냄
	public static final int PAGE_NEXT		=  1;		//다음부터 보냄
	public static final int PAGE_PREV		=  2;		//이전부터 보냄
	// Nick Name
	public static final int NAME_NICK		= 0;		//닉네임 전체 보냄
	public static final int NAME_MIN		= 1;		//전화번호는 뒷자리만 보냄
	// Game Platform
	public static final int PLATFORM_OWN	= 0;		//나의 플랫폼 게임만 보냄
	public static final int PLATFORM_ALL	= 1;		//전체 플랫폼 게임 모두 보냄
	// Sort Type
	public static final int SORT_TYPE_DEC	= 0;		//점수 큰순서대로
	public static final int SORT_TYPE_ASC	= 1;		//점수 작은 순서대로
	// Page Status
	public static final int PAGE_STAT_ALL	= 0;		//이전/다음 모두 있음
	public static final int PAGE_STAT_PREV	= 1;		//이전만 있음
	public static final int PAGE_STAT_NEXT	= 2;		//다음만 있음
	public static final int PAGE_STAT_NONE	= 3;		//이전/다음 모두 없음	

	// Game Type
	public static final int TYPE_SKVM		= 0;		//SKVM
	public static final int TYPE_GVM		= 1;		//GVM
	public static final int TYPE_BREW		= 2;		//Brew
	public static final int TYPE_MIDP		= 3;		//DVM
	public static final int TYPE_SKT_WIPI	= 4;		//SKT WIPI
	public static final int TYPE_KTF_WIPI	= 5;		//KTF WIPI
	public static final int TYPE_LGT_WIPI	= 6;		//LGT WIPI
	
	private static ByteArrayOutputStream baos;
    	
	// RK_CS_CONNECT
	public int connectRanking(String MIN, int GID, String VER, String URL, int port) {
		// Returns 1 when the server acknowledges with OK, 2 when the platform refuses the socket
		// with a SecurityException, and 0 on any other failure.
		System.out.println("MIN : "+MIN);
		int result = 0;
		
		try {
			// An open socket is reused; a new one is opened only after close has cleared it.
			if (streamConnection == null) {
				streamConnection
					= (SocketConnection) Connector.open("socket://"+URL+":"+port);
				
				dataInputStream
					= new DataInputStream(streamConnection.openInputStream());  
				dataOutputStream
					= new DataOutputStream(streamConnection.openOutputStream()); 
			}
			
			// A new packet is created on every connect, so field entries queued earlier are
			// dropped.
			outputPacket = new GVOutputPacket();
			
			// 패킷 작성 /////////////////////////
			outputPacket.initCommand(RK_CS_CONNECT);
			outputPacket.writeString(MIN, 12);
			outputPacket.writeShort((short)GID);
			outputPacket.writeString(VER, 4);
			/////////////////////////////////////
			
			flush();
			
			// 수신!
			if(readPacket()) {
				if(command == RK_SC_CONNECT) {
					if (ack_value == ACK_OK) {
						// Counters restart with the session so they match the newly created
						// packet.
						putFieldCnt = 0;
						reqSortCnt  = 0;
						reqFieldCnt = 0;
						rowFieldCnt = 0;

						result = 1;
					}
				}
			}
		} catch (SecurityException e) {
			result = 2;
			close();
		} catch (Exception e) {
			System.out.println("==================ConnectRanking() : Exception "+e.getMessage());
			close();
		} 

		return result;
	}
	
	// Socket 끊기
	public boolean closeRanking() {
		return close();
	}
	
	// RK_CS_PUT_RANKING
	public boolean sendPutRanking(String nickname, int updateFlag, int updateField) {
		boolean result = false;
		
		// Field entries queued by setPutFieldValue are taken out first so they can follow the
		// header and their count. A prior connectRanking is needed, because outputPacket is null
		// before it and after close.
		buffer = outputPacket.toByteArray();
		
		// 패킷 작성 //////////////////////////
		outputPacket.initCommand(RK_CS_PUT_RANKING);
		outputPacket.writeString(nickname, 30);
		outputPacket.writeByte((byte)updateFlag);
		outputPacket.writeByte((byte)updateField);
		// This count tells the server how many 9-byte entries follow (an index byte plus a long).
		outputPacket.writeByte(putFieldCnt);
		outputPacket.writeData(buffer);
		/////////////////////////////////////
		
		buffer = null;

		flush();
		// flush has cleared the queued entries whatever the reply, so their count goes too.
		putFieldCnt = 0;

		System.out.println("sendPutRanking");
		
			if(readPacket()) { // 수신!
				if(command == RK_SC_PUT_RANKING) {
					
					if (ack_value == ACK_OK) {
						result = true;
					}
				}
			}
		
		return result;
	}
	
	/**
	 * Queues one field for sendPutRanking as an index byte and an 8-byte value. Indices of
	 * MAX_FIELD or more are dropped silently. Chain the calls, then send.
	 */
	public GVRanking setPutFieldValue(int index, long value) {
		if (index < MAX_FIELD) {
			outputPacket.writeByte((byte)index);
			outputPacket.writeLong(value);
			
			putFieldCnt++;
		}
		
		return this;
	}
	
	// RK_CS_GET_RANKING
	public boolean sendReqRanking(int pageFlag, int nameFlag, int platformFlag, int listNum) {
		boolean result = false;
		
		// Sort entries queued by setReqFieldSortType are lifted out here so they can follow their
		// count byte.
		buffer = outputPacket.toByteArray();
		
		// 패킷 작성 /////////////////////////
		outputPacket.initCommand(RK_CS_GET_RANKING);
		outputPacket.writeByte(reqSortCnt);
		outputPacket.writeData(buffer);				// should be placed at this position
		buffer = null;
		
		// Field indices come after the sort block, which is why they were held in reqFieldIndex.
		outputPacket.writeByte(reqFieldCnt);
		outputPacket.writeData(reqFieldIndex, 0, reqFieldCnt);
		outputPacket.writeByte((byte)pageFlag);
		outputPacket.writeByte((byte)nameFlag);
		outputPacket.writeByte((byte)platformFlag);
		outputPacket.writeByte((byte)listNum);
		
		
		/////////////////////////////////////
		
		flush();
		
		System.out.println("sendReqRanking");
		
		// 수신!
		if(readPacket()) {
			if(command == RK_SC_GET_RANKING) {
				// On success the number of requested fields fixes the row width of the reply, and
				// the row getters use rowFieldCnt from then on.
				if (ack_value == ACK_OK) {
					// 서버에 요청한 field가 리턴된다.
					rowFieldCnt = reqFieldCnt;
					
					result = true;
				}
			}
		}
		
		// buffer clear: flush has sent the sort entries whatever the reply
		reqSortCnt  = 0;
		reqFieldCnt = 0;
		
		return result;
	}
	
	// register
	public boolean sendExistPhoneNumber(byte typeFlag, String MIN)
	{
		boolean result = false;
		
		buffer = outputPacket.toByteArray();
		
		// 패킷 작성 /////////////////////////
		outputPacket.initCommand(RK_CS_EXIST_PHONE_NUMBER);
		outputPacket.writeByte(typeFlag);
		outputPacket.writeString(MIN, 12);
		outputPacket.writeData(buffer);
		/////////////////////////////////////
		
		buffer = null;

		flush();
		// The field entries queued for this request are sent, so their count is cleared.
		putFieldCnt = 0;

		System.out.println("sendExistPhoneNumber() = "+MIN);
		
		if(readPacket()) { // 수신!
			if(command == RK_SC_EXIST_PHONE_NUMBER) {
				
				if (ack_value == ACK_OK) {
					result = true;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Meaningful only after a sendExistPhoneNumber reply; reads byte 5 of the last packet
	 * received.
	 */
	public byte getExistPhoneNumber()
	{
		return inputPacket.readByte(POS_EXIST_PHONE_NUMBER);
	}
	
	// setters for reqRanking
	public GVRanking setReqFieldSortType(int index, int sort) {
		// Each sort entry is two bytes, index then order. Any sort value other than DEC or ASC is
		// ignored.
		if (index < MAX_FIELD && (sort == SORT_TYPE_DEC || sort == SORT_TYPE_ASC)) {
			outputPacket.writeByte((byte)index);
			outputPacket.writeByte((byte)sort);
			
			reqSortCnt++;
		}
		
		return this;
	}
	
	/**
	 * Indices stay in reqFieldIndex until sendReqRanking writes them after the sort block.
	 */
	public GVRanking setReqFieldIndex(int index) {
		if (index < MAX_FIELD) {
			reqFieldIndex[reqFieldCnt] = (byte)index;
			reqFieldCnt++;
		}
		
		return this;
	}
	
	public int getAck() {
		return ack_value;
	}
	
	/**
	 * Offset 5 holds the rank only in a connect reply.
	 */
	public int getMyRanking() {
		return inputPacket.readInt(POS_MY_RANK);
	}
	
	public int getPageStatus() {
		return inputPacket.readByte(POS_PAGE_STATUS);
	}
	
	public int getFieldCount() {
		return rowFieldCnt;
	}
	
	public int getListCount() {
		return inputPacket.readByte(POS_LIST_NUM);
	}
	
	public String getUserNickname(int index) {
		// A row starts at POS_LIST_START plus index times the row width. With 2 fields, row 3
		// starts at 11 + 3*51 = 164.
		return inputPacket.readString(POS_LIST_START + index * (SIZE_LIST + rowFieldCnt * SIZE_FIELD), SIZE_NICKNAME);
	}
	
	public int getUserPlatform(int index) {
		return inputPacket.readByte(POS_LIST_START + index * (SIZE_LIST + rowFieldCnt * SIZE_FIELD) + SIZE_NICKNAME);
	}
	
	public int getUserRanking(int index) {
		return inputPacket.readInt(POS_LIST_START + index * (SIZE_LIST + rowFieldCnt * SIZE_FIELD) + SIZE_NICKNAME + SIZE_PLATFORM);
	}
	
	/**
	 * fieldPos is the position within the requested field list, not the field number. Values
	 * start after the 35-byte fixed part of the row.
	 */
	public long getUserFieldValue(int index, int fieldPos) {
		return inputPacket.readLong(POS_LIST_START + index * (SIZE_LIST + rowFieldCnt * SIZE_FIELD) + SIZE_LIST + fieldPos * SIZE_FIELD);
	}
	
	/**
	 * Releases the shared streams and socket. Returns false if any close throws.
	 */
	private boolean close() {
		try {
			if (dataInputStream != null) {
				dataInputStream.close();
				dataInputStream = null;
			}
			
			if (dataOutputStream != null) {
				dataOutputStream.close();
				dataOutputStream = null;
			}
			
			if (streamConnection != null) {
				streamConnection.close();
				streamConnection = null;
			}
			
			if (outputPacket != null) {
				outputPacket = null;
			}
			
			System.gc();
			
			return true;
			
		} catch (Exception e) {
			System.out.println("============ : " + e);
			return false;
		}		
	}
	
	/*****************************
	   이하 통신을 위한 함수
	 *****************************/ 
	
	//패킷전송 [Flush]
	public void flush() {	
		// Sends the queued bytes behind a 2-byte length, low byte first, that counts itself: a
		// 20-byte body goes out as 22, i.e. 0x16 0x00. Errors are swallowed, so a failed write
		// shows up only when readPacket fails.
		try {
			// toByteArray
			buffer = outputPacket.toByteArray();
			// Reset straight after copying so the next command starts from an empty buffer, which
			// the setters rely on.
			outputPacket.reset();
			
			// 패킷용 버퍼 준비. 이때 패킷 길이를 넣어줘야 하므로
			// 본 응용에서 사용할 패킷 길이보다 2만큼 큰 버퍼를 사용
			int totalLength = buffer.length + 2;
			byte[] outputData = new byte[totalLength];
			
			outputData[0] = (byte)(totalLength >>> 0 & 0xff);
			outputData[1] = (byte)(totalLength >>> 8 & 0xff);        
			
			System.arraycopy(buffer, 0, outputData, 2, buffer.length); 
			
			dataOutputStream.write(outputData, 0, totalLength);
			dataOutputStream.flush();
			
			buffer = null;
			outputData = null;
		} catch (Exception e) {}       
	}
	
	//패킷수신 [Receive]
	private static boolean readPacket() {
		// Reads one framed reply into a 1024-byte buffer and records its command and ack. It
		// returns false at once when no input stream exists, as after close. Any exception closes
		// the shared socket and returns false. Until a reply is read, the ack is ACK_ERR_CONNECT,
		// not the previous reply's.
		boolean result = false;
		ack_value = ACK_ERR_CONNECT;
		
		int len = 0;
		int totalPacket = -1;
		int nowPacket = 0;		  
		
		final int HEADER_LENGTH = 2;
		
		byte[] inputData = new byte[1024];
		for (int i=0; i<inputData.length; i++) {
			inputData[i] = 0;
		}
		
		try {
			while(true) {
				
				if(dataInputStream != null)  {
					len = 0;
					totalPacket = -1;
					nowPacket   = 0;	
					
					while (true) {
						if(totalPacket == -1) {      
							// Both length bytes are read, even when they arrive in separate reads.
							dataInputStream.readFully(inputData, 0, HEADER_LENGTH);
							len = HEADER_LENGTH;
							
							// The length counts its own two bytes, which already sit at 0 and 1,
							// so reading continues from nowPacket up to totalPacket.
							totalPacket
								= (inputData[0]&0xff) << 0 | (inputData[1]&0xff) << 8;
							
							// A longer reply would not fit the fixed buffer.
							if (totalPacket > inputData.length) {
								throw new IOException("packet length " + totalPacket);
							}
						} else {
							len = dataInputStream.read(inputData, nowPacket, totalPacket - nowPacket);	
							if(len < 0) break;
						}
						
						nowPacket += len;                 
						
						if( nowPacket >= totalPacket) break;
					}
					
					inputPacket = new GVInputPacket(inputData);
					command  = inputPacket.readShort(POS_COMMAND);
					ack_value= inputPacket.readByte(POS_ACK);
					
					for (int i=0; i<inputData.length; i++) {
						System.out.print(((char)inputData[i])+",");
					}
					
					result = true;
					break;
				} else { 
					break;
				}
			}
		} catch (Exception e) {
			closeCharge();
		}
		
		return result;
	}
	
	// RK_CS_PAY_REGISTER
	private static byte[] hossPacket = new byte[100];
	private static final int RK_CS_PAY_REGISTER = 0x140;	// 사용자의 과금 동의 여부를 HOSS에 보냄
	private static final int RK_SC_PAY_REGISTER = 0x141;	// 사용자의 과금 동의 여부에 대한 결과
	
	private static String TEST_SERVER_URL	= "socket://203.0.113.10:6200";
	
	//소켓을 닫는다.
	public static boolean closeCharge() {
		try {
			if (dataInputStream != null) {
				dataInputStream.close();
				dataInputStream = null;
			}
			
			if (dataOutputStream != null) {
				dataOutputStream.close();
				dataOutputStream = null;
			}
			
			if (streamConnection != null) {
				streamConnection.close();
				streamConnection = null;
			}
			
			if (outputPacket != null) {
				outputPacket = null;
			}
			
			System.gc();
			
			return true;
			
		} catch (Exception e) {			
			return false;
		}
	}
	

	/**
	 * Opens TEST_SERVER_URL whatever ip and port are; those two are only written into the init
	 * packet. Returns false on an I/O error, on a bad checksum, or when byte 4 of the reply is not
	 * '0'.
	 */
	public static boolean connectHoss(String phone, String ip, int port, int cid, int jid) {
		boolean result = true;
		try {
			streamConnection = (SocketConnection) Connector.open(TEST_SERVER_URL);
			dataInputStream = new DataInputStream(streamConnection.openInputStream());  
			dataOutputStream = new DataOutputStream(streamConnection.openOutputStream()); 
	        
			// baos is created only here, so connect and sendPay need a prior connectHoss.
			baos = new ByteArrayOutputStream();
			
			// init hoss
			sendInitPacket(phone, ip, port, cid, jid);
			
			// init hoss receive
			byte[] confirmPacket = new byte[43];
			int byteReceived = 0;
			int reads = 0;
		
			while(byteReceived < confirmPacket.length && (reads=dataInputStream.read(confirmPacket, byteReceived, confirmPacket.length-byteReceived)) != -1) {
				byteReceived += reads;
			}
			
			// The checksum is the wrapping byte sum of bytes 4 to 41, compared with byte 42.
			byte parity = 0;
			for(int i=4; i<(43-1); i++) {
				parity += confirmPacket[i];
			}
			
			if(parity != confirmPacket[43-1] || confirmPacket[4] != (byte)'0') {
        		result = false;
			}
		}
		catch(IOException e) {
			e.printStackTrace();
    		result = false;
		}
		
		return result;
	}
	
	/**
	 * Sends an 83-byte packet: tag at 0-3, CID at 4-7, JID at 8-11, phone at 12-22, ip at 23-37,
	 * port at 38-39, checksum at 82. Longer phone or ip strings are cut; shorter ones leave zero
	 * bytes.
	 */
	public static void sendInitPacket(String phone, String ip, int port, int CID, int JID) {
		int i;
		for(i=0;i<83;i++) {
			hossPacket[i] = 0x00;
		}
		
		hossPacket[0] = (byte)'I';
		hossPacket[1] = (byte)'J';
		hossPacket[2] = (byte)'N';
		hossPacket[3] = (byte)0x00;
		// Low byte first: CID 0x01020304 becomes 04 03 02 01.
		hossPacket[4] = (byte)((CID & 0x000000FF));
		hossPacket[5] = (byte)((CID & 0x0000FF00) >> 8);
		hossPacket[6] = (byte)((CID & 0x00FF0000) >> 16);
		hossPacket[7] = (byte)((CID & 0xFF000000) >>> 24);
		hossPacket[8] = (byte)((JID & 0x000000FF));
		hossPacket[9] = (byte)((JID & 0x0000FF00) >> 8);
		hossPacket[10] = (byte)((JID & 0x00FF0000) >> 16);
		hossPacket[11] = (byte)((JID & 0xFF000000) >>> 24);
		
		byte[] temp = phone.getBytes();
		int len = Math.min(temp.length, 11);
		System.arraycopy(temp, 0, hossPacket, 12, len);
		
		temp = ip.getBytes();
		len = Math.min(temp.length, 15);
		System.arraycopy(temp, 0, hossPacket, 23, len);
		
		hossPacket[38] = (byte)(port & 0xff);
		hossPacket[39] = (byte)((port & 0xff00) >> 8);
		hossPacket[40] = '0';
		hossPacket[41] = '0';
		
		// Byte sum of bytes 4 to 81, kept modulo 256 by byte overflow.
		byte parity = 0;
		for(i=4; i<(82); i++) {
			parity += hossPacket[i];
		}
		
		hossPacket[82] = parity;
		try {
			dataOutputStream.write(hossPacket, 0, 83);
			dataOutputStream.flush();
		}
		catch(Exception e) {
			System.out.println("Exception in sendInitPacket");
			System.out.println(e);
		}
	}
	
	/**
	 * Sends a 25-byte packet: tag at 0-4, CID at 5-8, JID at 9-12, MIN at 13-23 (cut to 11 bytes),
	 * checksum at 24 over bytes 4-23. It reuses hossPacket, so only its first 25 bytes are
	 * cleared.
	 */
	public static void sendChargePacket(String MIN, int CID, int JID) {
		int i;
		
		for(i=0;i<25;i++) {
			hossPacket[i] = 0x00;
		}
		
		hossPacket[0] = (byte)'M';
		hossPacket[1] = (byte)'J';
		hossPacket[2] = (byte)'\24';
		hossPacket[3] = (byte)0x00;
		hossPacket[4] = (byte)'1';
		hossPacket[5] = (byte)((CID & 0x000000FF));
		hossPacket[6] = (byte)((CID & 0x0000FF00) >> 8);
		hossPacket[7] = (byte)((CID & 0x00FF0000) >> 16);
		hossPacket[8] = (byte)((CID & 0xFF000000) >>> 24);
		hossPacket[9] = (byte)((JID & 0x000000FF));
		hossPacket[10] = (byte)((JID & 0x0000FF00) >> 8);
		hossPacket[11] = (byte)((JID & 0x00FF0000) >> 16);
		hossPacket[12] = (byte)((JID & 0xFF000000) >>> 24);
		
		byte[] temp = MIN.getBytes();
		int len = Math.min(temp.length, 11);
		System.arraycopy(temp, 0, hossPacket, 13, len);
		
		byte parity = 0;
		for(i=4; i<(25-1); i++) {
			parity += hossPacket[i];
		}
		
		hossPacket[24] = parity;
		try {
			dataOutputStream.write(hossPacket, 0, 25);
			dataOutputStream.flush();
		}
		catch(Exception e) {
			System.out.println("Exception in sendChargePacket");
			System.out.println(e);
		}
	}
	
    /**
     * Starts a packet on the charge channel with the 16-bit command, low byte first. Nothing
     * resets baos here, so the previous flushCharge must have emptied it.
     */
    public static void initCharge(int v) {
        baos.write((byte) (v >>> 0 & 0xff)); 
        baos.write((byte) (v >>> 8 & 0xff));      
    }
    
    // RK_CS_CONNECT
    public static boolean connect(String Min, int GID, String VER) {
        // Uses the channel opened by connectHoss; it opens no socket itself.
        boolean result = false;
        
        try {
        	System.out.println("connect(String Min, int GID, String VER)");
            // 패킷 작성 /////////////////////////
            initCharge(RK_CS_CONNECT);
            writeString(Min,  12);
            writeShort((short)GID);
            writeString(VER, 4);         
            /////////////////////////////////////
            
            flushCharge();
            System.out.println("connect()");
            if(readPacket()) { // 수신!		     
    			if(command == RK_SC_CONNECT && ack_value == ACK_OK) {
    				result = true;    
    			}
    		} 
        } catch (Exception e) {
        	closeCharge();
		} 

        return result;
    }
    
    /**
     * Same framing as flush: a length that includes its own 2 bytes, low byte first. Errors are
     * swallowed.
     */
    public static void flushCharge() {
        try {        	
        	buffer = toByteArray();
        	reset();
        	
        	int totalLength = buffer.length + 2;
        	byte[] outputData = new byte[totalLength];  
        	
        	outputData[0] = (byte)(totalLength >>> 0 & 0xff);
        	outputData[1] = (byte)(totalLength >>> 8 & 0xff);        	
        	System.arraycopy(buffer, 0, outputData, 2, buffer.length); 
        	
        	dataOutputStream.write(outputData, 0, totalLength);
        	System.out.println("flushCharge() : totalLength = "+totalLength);
        	dataOutputStream.flush();
        	
        	buffer = null;
    		outputData = null;
        } catch (Exception e) {}  
    }    
    
    public static void reset() {
        baos.reset();
    }  
    
    public static byte[] toByteArray() {
        return baos.toByteArray();
    }    
    
    /**
     * Writes exactly len bytes, cut or zero-padded, so "AB" with len 4 gives 41 42 00 00. getBytes
     * uses the default encoding, so one character may take several bytes.
     */
    public static void writeString(String str, int len) {
    byte[] temp = str.getBytes();

        for (int i = 0; i < len; i++) {
            if (i < temp.length) {
                baos.write(temp[i]);
            } else {
                baos.write(0);
            }
        }            
    }
    
    /**
     * Low byte first, matching the length prefix.
     */
    public static void writeShort(short v) {
        baos.write((byte) (v >>> 0 & 0xff)); 
        baos.write((byte) (v >>> 8 & 0xff));           
    }        
    
    // RK_CS_PAY_REGISTER
    // 0x140
    public static boolean sendPay(String SID) {
        // Sends the 12-byte SID under command 0x140 and returns true only for an OK reply with
        // command 0x141.
        boolean result = false;
        
        try {
            // 패킷 작성 /////////////////////////
            initCharge(RK_CS_PAY_REGISTER);
            writeString(SID, 12);
            flushCharge();
			
            System.out.println("sendPay()");
            if(readPacket()) { // 수신!
     			if(command == RK_SC_PAY_REGISTER && ack_value == ACK_OK) {
     				result = true;    
     			}

     		} 
        } catch (Exception e) {
        	closeCharge();
		}       
        
        return result;
    }
}
