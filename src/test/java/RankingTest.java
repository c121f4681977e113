import static org.junit.Assert.*;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The ranking jobs against the RankServer stand-in on loopback, through the game's own keys. The jobs run in
 * order in one game: a first visit (name entry), a later visit (the lists), then the server down.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RankingTest {
	static final int LST_NAME = 1, LST_NAME_CHECK = 2, LST_LEADERBOARD = 0x10, LST_ERROR = 0x20;
	static Closeable server;
	static int port;

	@BeforeClass
	public static void startServerAndGame() throws Exception {
		Class<?> rs = new URLClassLoader(new URL[] {new File("target/classes").toURI().toURL()}).loadClass("RankServer");
		server = (Closeable) rs.getConstructor(int.class, String.class).newInstance(0, "127.0.0.1");
		port = (Integer) rs.getMethod("getPort").invoke(server);
		File jad = File.createTempFile("ranking", ".jad");
		jad.deleteOnExit();
		String props = new String(Files.readAllBytes(Paths.get("SSIQ.jad")), "UTF-8").trim()
				+ "\nRank-Server-Host: 127.0.0.1\nRank-Server-Port: " + port + "\n";
		Files.write(jad.toPath(), props.getBytes("UTF-8"));
		Emu.startToMenu(jad.getPath(), -7);	// sound off
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	@Test
	public void a_firstVisitTakesATypedNameOnlyWhenNoOtherPlayerHasIt() throws Exception {
		put("DAVE", 110);
		Object lb = openRanking();
		assertEquals(LST_NAME, Emu.num(lb, "leaderboardState"));
		Emu.keys(51, 50, 56, 56, 56, 51, 51);	// D A VVV EE
		assertEquals("DAVE", text(lb));
		Emu.key(-5);
		Emu.until(() -> Emu.num(lb, "canUseName") != 0);
		assertEquals(LST_NAME_CHECK, Emu.num(lb, "leaderboardState"));
		Emu.key(-5);	// OK under the "name in use" message
		assertEquals(LST_NAME, Emu.num(lb, "leaderboardState"));

		Emu.keys(-8, -8, -8, -8, 54, 52, 52, 52, 53, 53, 51, 51);	// clear, then M III KK EE
		assertEquals("MIKE", text(lb));
		Emu.key(-5);
		awaitLists(lb);
		assertEquals("MIKE", Emu.get("ObsClass", "userName"));
		byte[] rec = (byte[]) ((Class<?>) Emu.cls("GVL2_RmsMgr")).getMethod("load", String.class).invoke(null, "usrName");
		assertEquals(1, rec[0]);	// a name is stored
		assertEquals("MIKE", new String(rec, 2, rec[1], "ISO-8859-1"));
		assertEquals("[DAVE, MIKE, null]", Arrays.toString(Arrays.copyOf(names(0), 3)));
		assertEquals(2, Emu.num(lb, "userRank"));
		Emu.key(-7);
		Emu.awaitZone(2);
	}

	@Test
	public void b_laterVisitShowsTheTopListAndTheRanksAroundMe() throws Exception {
		String[] others = {"ANN", "BEN", "CAT", "EVE", "FAY", "GUS", "HAL", "IVY", "JOE"};
		long[] scores = {150, 130, 120, 100, 90, 80, 70, 60, 50};
		for (int i = 0; i < others.length; i++)
			put(others[i], scores[i]);
		put("MIKE", 105);	// my best, sent earlier; the game now sends 0 and the server keeps 105
		Object lb = openRanking();
		awaitLists(lb);
		assertEquals("[ANN, BEN, CAT, DAVE, MIKE, EVE, FAY, GUS, HAL, IVY]", Arrays.toString(Arrays.copyOf(names(0), 10)));
		assertEquals(5, Emu.num(lb, "userRank"));
		assertEquals("[CAT, DAVE, MIKE, EVE, FAY]", Arrays.toString(Arrays.copyOf(names(1), 5)));
		int[][] ranks = (int[][]) Emu.get("LeaderboardCanvas", "leaderboard_rank");
		assertEquals("[3, 4, 5, 6, 7, 0]", Arrays.toString(Arrays.copyOf(ranks[1], 6)));
		assertEquals(105, ((long[][]) Emu.get("LeaderboardCanvas", "leaderboard_score"))[0][4]);
		Emu.key(-7);
		Emu.awaitZone(2);
	}

	@Test
	public void c_serverDownShowsTheErrorAndOkReturnsToTheMenu() throws Exception {
		server.close();
		Object lb = openRanking();
		Emu.until(() -> Emu.num(lb, "leaderboardState") == LST_ERROR);
		assertEquals(2, Emu.num(lb, "errorCode"));	// ERROR_RANK_CONNECT
		Emu.key(-5);
		Emu.awaitZone(2);
	}

	/** The connection drops after the score is sent: the post fails, it does not pass on the connect's OK. */
	@Test
	public void d_connectionLostAfterTheScoreIsSentShowsTheError() throws Exception {
		try (ServerSocket ss = new ServerSocket()) {	// the server's place, now that it is down
			ss.setReuseAddress(true);
			ss.bind(new InetSocketAddress("127.0.0.1", port));
			new Thread(() -> {
				try (Socket s = ss.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					in.skipBytes(in.readUnsignedByte() + (in.readUnsignedByte() << 8) - 2);	// CONNECT
					s.getOutputStream().write(new byte[] {9, 0, 0x01, 0x01, 1, 0, 0, 0, 0});	// OK, rank 0
					in.skipBytes(in.readUnsignedByte() + (in.readUnsignedByte() << 8) - 2);	// PUT
					s.setSoLinger(true, 0);	// then the line drops (reset)
				} catch (Exception e) {
				}
			}).start();
			Object lb = openRanking();
			Emu.until(() -> Emu.num(lb, "leaderboardState") == LST_ERROR);
			assertEquals(3, Emu.num(lb, "errorCode"));	// ERROR_POST
			Emu.key(-5);
			Emu.awaitZone(2);
		}
	}

	/** From the menu, key 4 picks its ranking row. */
	static Object openRanking() throws Exception {
		Object menu = Emu.awaitZone(2);
		Emu.until(() -> Emu.num(menu, "menu_state") == 0 && Emu.num(menu, "cuState") == 1);
		Emu.key(52);
		return Emu.awaitZone(16);
	}

	/** Waits for the leaderboard to be filled: the ranks around me are read last. */
	static void awaitLists(Object lb) throws Exception {
		Emu.until(() -> ((int[][]) Emu.get("LeaderboardCanvas", "leaderboard_rank"))[1][0] != 0 || Emu.num(lb, "leaderboardState") == LST_ERROR);
		Thread.sleep(300);
		assertEquals(LST_LEADERBOARD, Emu.num(lb, "leaderboardState"));
	}

	static String[] names(int row) throws Exception {
		return ((String[][]) Emu.get("LeaderboardCanvas", "leaderboard_name"))[row];
	}

	/** The typed text (read without getString, which would also run the field's idle timer). */
	static String text(Object lb) throws Exception {
		return Emu.field(Emu.field(lb, "textFieldName"), "buff").toString();
	}

	/** Another phone's visit through the protocol: CONNECT as name (GID 18), then PUT its score in field 0. */
	static void put(String name, long score) throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			ByteBuffer b = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
			b.putShort((short) 0).putShort((short) 0x0100).put(Arrays.copyOf(name.getBytes("ISO-8859-1"), 12)).putShort((short) 18).put("1.0.".getBytes("ISO-8859-1"));
			send(s, b);
			b.clear();
			b.putShort((short) 0).putShort((short) 0x0102).put(Arrays.copyOf("NONE".getBytes("ISO-8859-1"), 30)).put((byte) 0).put((byte) 1).put((byte) 1).put((byte) 0).putLong(score);
			send(s, b);
		}
	}

	static void send(Socket s, ByteBuffer b) throws Exception {
		b.putShort(0, (short) b.position());
		OutputStream out = s.getOutputStream();
		out.write(b.array(), 0, b.position());
		DataInputStream in = new DataInputStream(s.getInputStream());
		byte[] r = new byte[in.readUnsignedByte() | in.readUnsignedByte() << 8];
		in.readFully(r, 2, r.length - 2);
		assertEquals("ack", 1, r[4]);
	}
}
