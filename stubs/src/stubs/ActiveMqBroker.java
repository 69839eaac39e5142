// Stands in for the ActiveMQ broker that takes the SIPREC recording messages (queues SIPREC.Record.0/.2):
// an embedded, non-persistent ActiveMQ 5 broker on tcp://127.0.0.1:9890 (setting activeMQServer).
// It keeps the messages it is sent until a consumer (a test, a user's client) takes them.
package stubs;

import org.apache.activemq.broker.BrokerService;

public class ActiveMqBroker {
	public static void start() throws Exception {
		// the broker's own debug output would fill the stand-ins' log
		((ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger("org.apache.activemq")).setLevel(ch.qos.logback.classic.Level.INFO);
		BrokerService broker = new BrokerService();
		broker.setBrokerName("stubs");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://127.0.0.1:9890");
		broker.start();
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}
}
