package stubs;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the product's "SIP services" UDP listener (setting sipServicesURL=127.0.0.1:7060), to which
 * oc/api/SendPacketToUDPServer sends datagrams "ORIGINATE <number> <room> <callerIdName> <context> <type>".
 * Each datagram is recorded as received in ${CORAL_STUBS_LOG:-/tmp/coral-stubs}/freeswitch.log and an ORIGINATE is
 * handed to the FreeSWITCH stand-in as the originate that puts <number> into conference <room>:
 * "{origination_callee_id_name=<number>,origination_caller_id_number=<room>,origination_caller_id_name='<callerIdName>'}
 * sofia/internal/<number>@127.0.0.1 <room> XML <context>".
 */
public class SipServices {
	public static final int PORT = 7060;

	public static void main(String[] args) throws Exception {
		start();
	}

	public static void start() throws Exception {
		DatagramSocket sock = new DatagramSocket(new InetSocketAddress("127.0.0.1", PORT));
		Thread t = new Thread(() -> {
			byte[] buf = new byte[8192];
			while (true) {
				try {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					sock.receive(p);
					handle(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "sipservices");
		t.start();
		System.out.println("SIP-services stand-in: UDP 127.0.0.1:" + PORT);
	}

	static void handle(String line) {
		line = line.trim();
		FreeSwitch.record(line);
		String[] f = line.split("\\s+");
		if (f.length >= 5 && f[0].equalsIgnoreCase("ORIGINATE")) {
			String cmd = "{origination_callee_id_name=" + f[1] + ",origination_caller_id_number=" + f[2]
					+ ",origination_caller_id_name='" + f[3] + "'}sofia/internal/" + f[1] + "@127.0.0.1 " + f[2] + " XML " + f[4];
			synchronized (FreeSwitch.LOCK) {
				FreeSwitch.originate(cmd);
			}
		}
	}
}
