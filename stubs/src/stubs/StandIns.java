package stubs;

/**
 * Starts every stand-in of stubs/ in one JVM (run in the background by stubs/start.sh).
 * Each stand-in is a class of package stubs with {@code public static void start() throws Exception};
 * add one line per stand-in below.
 */
public class StandIns {
	public static void main(String[] args) throws Exception {
		OcSoapServer.start(); // first: stubs/start.sh waits for FreeSWITCH's ports, and the program needs this one at its start
		FreeSwitch.start();
		SipServices.start();
		HttpServices.start();
		PushServices.start();
		ActiveMqBroker.start();
		System.out.println("stand-ins started");
	}
}
