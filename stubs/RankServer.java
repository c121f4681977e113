// A plain stand-in for the game's ranking server (the protocol of GVRanking), for use on loopback.
// It keeps the players in memory and serves one connection at a time, each until the client closes.
// Start: java -cp target/classes RankServer PORT [BIND_ADDRESS]   (bind address default 127.0.0.1)

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RankServer implements Runnable, Closeable {
	static final int CONNECT = 0x0100, PUT = 0x0102, GET = 0x0110, EXIST = 0x0150;
	static final byte ACK_OK = 1, ACK_ERROR = -1, ACK_NEED_REGISTER = -3;
	static final int MAX_PACKET = 1024, LIST_START = 11, FIELDS = 10;

	/** One ranked player: a game (GID) and a MIN, as sent in CONNECT; created by its first PUT. */
	static class Player {
		int gid;
		String min, nick = "";
		long[] field = new long[FIELDS];
	}

	private final ServerSocket server;
	private final Thread thread;
	private final List<Player> players = new ArrayList<Player>();	// in order of first PUT
	private volatile Socket client;

	/** Listens on port (0 picks a free one) at the given address and serves on a daemon thread. */
	public RankServer(int port, String bindAddress) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName(bindAddress));
		thread = new Thread(this, "RankServer");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
		Socket c = client;
		if (c != null)
			c.close();
	}

	public static void main(String[] args) throws Exception {
		RankServer s = new RankServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "127.0.0.1");
		System.out.println("RankServer listening on " + s.server.getLocalSocketAddress());
		s.thread.join();
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket c = server.accept()) {
				client = c;
				serve(c);
			} catch (Exception e) {	// a closed socket or a malformed request ends that connection
				if (!server.isClosed())
					System.out.println("RankServer: " + e);
			}
		}
	}

	/** Answers framed requests (LE16 length counting itself, then the body) until the client closes. */
	private void serve(Socket c) throws IOException {
		DataInputStream in = new DataInputStream(c.getInputStream());
		OutputStream out = c.getOutputStream();
		String min = null;	// the player of this connection: the MIN of its last CONNECT
		int gid = 0;
		while (true) {
			int lo = in.read();
			if (lo < 0)
				return;
			int len = lo | in.readUnsignedByte() << 8;
			if (len < 4)
				throw new IOException("bad packet length " + len);
			byte[] body = new byte[len - 2];
			in.readFully(body);
			ByteBuffer p = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
			int cmd = p.getShort() & 0xffff;
			ByteBuffer r = ByteBuffer.allocate(MAX_PACKET).order(ByteOrder.LITTLE_ENDIAN);
			r.putShort((short) 0).putShort((short) (cmd + 1)).put(ACK_OK);
			if (cmd == CONNECT) {
				min = string(p, 12);
				gid = p.getShort();
				r.putInt(rank(gid, min));
			} else if (min == null) {
				r.put(4, ACK_ERROR);
			} else if (cmd == EXIST) {
				p.get();	// type
				r.put((byte) (find(gid, string(p, 12)) != null ? 1 : 0));
			} else if (cmd == PUT) {
				put(gid, min, p);
				r.putInt(rank(gid, min));
			} else if (cmd == GET) {
				get(gid, min, p, r);
			} else {
				r.put(4, ACK_ERROR);
			}
			int n = r.position();
			r.putShort(0, (short) n);
			out.write(r.array(), 0, n);
			out.flush();
		}
	}

	/** PUT: nickname[30], update flag, update field, count, count x (index, LE64). Field 0 keeps its best (largest) value. */
	private void put(int gid, String min, ByteBuffer p) {
		String nick = string(p, 30);
		p.get();
		p.get();
		int count = p.get();
		Player pl = find(gid, min);
		boolean known = pl != null;
		if (!known) {
			pl = new Player();
			pl.gid = gid;
			pl.min = min;
			players.add(pl);
		}
		pl.nick = nick;
		for (int i = 0; i < count; i++) {
			int index = p.get();
			long value = p.getLong();
			if (index >= 0 && index < FIELDS)
				pl.field[index] = index == 0 && known ? Math.max(pl.field[0], value) : value;
		}
	}

	/**
	 * GET: sort count, (field, order) each, field count, fields, page flag (0 top, -1 around me), name flag,
	 * platform flag, rows wanted. Reply: my rank LE32, page status, row count, rows of nickname[30], platform,
	 * rank LE32 and LE64 per requested field; as many rows as asked for and as fit 1024 bytes.
	 */
	private void get(int gid, String min, ByteBuffer p, ByteBuffer r) {
		byte[] sorts = new byte[2 * p.get()];
		p.get(sorts);
		byte[] fields = new byte[p.get()];
		p.get(fields);
		int page = p.get(), nameFlag = p.get();
		p.get();	// platform flag: all players here are of one platform
		int wanted = p.get() & 0xff;
		Comparator<Player> order = order(sorts);
		List<Player> list = sorted(gid, order);
		Player me = find(gid, min);
		int n = Math.min(Math.min(wanted, list.size()), (MAX_PACKET - LIST_START) / (35 + 8 * fields.length));
		int start = 0;
		if (page == -1 && me == null) {
			r.put(4, ACK_NEED_REGISTER);
			return;
		} else if (page == -1) {
			start = Math.max(0, Math.min(list.indexOf(me) - n / 2, list.size() - n));
		} else if (page != 0) {
			r.put(4, ACK_ERROR);
			return;
		}
		boolean prev = start > 0, next = start + n < list.size();
		r.putInt(rank(me, list, order)).put((byte) (prev && next ? 0 : prev ? 1 : next ? 2 : 3)).put((byte) n);
		for (int i = start; i < start + n; i++) {
			Player pl = list.get(i);
			boolean nick = nameFlag == 0 && pl.nick.length() > 0 && !pl.nick.equals("NONE");
			byte[] name = Arrays.copyOf((nick ? pl.nick : pl.min).getBytes(StandardCharsets.ISO_8859_1), 30);
			r.put(name).put((byte) 3).putInt(rank(pl, list, order));	// platform 3: MIDP
			for (int f = 0; f < fields.length; f++)
				r.putLong(fields[f] >= 0 && fields[f] < FIELDS ? pl.field[fields[f]] : 0);
		}
	}

	/** The game's players in ranking order, ties in order of first PUT. */
	private List<Player> sorted(int gid, Comparator<Player> order) {
		List<Player> list = new ArrayList<Player>();
		for (Player pl : players)
			if (pl.gid == gid)
				list.add(pl);
		Collections.sort(list, order);
		return list;
	}

	/** Compares by the sort entries (field, 0 descending / 1 ascending) in turn. */
	private static Comparator<Player> order(final byte[] sorts) {
		return new Comparator<Player>() {
			public int compare(Player a, Player b) {
				for (int i = 0; i + 1 < sorts.length; i += 2) {
					int f = sorts[i] >= 0 && sorts[i] < FIELDS ? sorts[i] : 0;
					int c = Long.compare(a.field[f], b.field[f]);
					if (c != 0)
						return sorts[i + 1] == 1 ? c : -c;
				}
				return 0;
			}
		};
	}

	/** 1 + the number of players ranked strictly before pl, so ties share a rank; 0 for no player. */
	private static int rank(Player pl, List<Player> list, Comparator<Player> order) {
		if (pl == null)
			return 0;
		int r = 1;
		for (Player q : list)
			if (order.compare(q, pl) < 0)
				r++;
		return r;
	}

	/** The rank by field 0, best (largest) first, as the game asks for it. */
	private int rank(int gid, String min) {
		Comparator<Player> order = order(new byte[] {0, 0});
		return rank(find(gid, min), sorted(gid, order), order);
	}

	private Player find(int gid, String min) {
		for (Player pl : players)
			if (pl.gid == gid && pl.min.equals(min))
				return pl;
		return null;
	}

	/** A fixed-width, zero-padded string, read byte for byte. */
	private static String string(ByteBuffer p, int width) {
		byte[] b = new byte[width];
		p.get(b);
		int n = 0;
		while (n < width && b[n] != 0)
			n++;
		return new String(b, 0, n, StandardCharsets.ISO_8859_1);
	}
}
