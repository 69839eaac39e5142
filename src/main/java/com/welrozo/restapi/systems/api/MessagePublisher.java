/*
 * Sends one text message to an ActiveMQ queue on each call, opening and closing its own connection
 * every time. It reports the outcome as 0 when the message was sent and 1 when anything fails; a
 * failure is logged with its exception.
 */
package com.welrozo.restapi.systems.api;

import javax.jms.Connection;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.log4j.Logger;

public class MessagePublisher {
	private static final Logger logger = Logger.getLogger(MessagePublisher.class);

	public int publishMessage(String brokerUrl, String queueName, String messageText, long expiry) {
		Connection connection = null;
		try {
			connection = new ActiveMQConnectionFactory(brokerUrl).createConnection();
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageProducer producer = session.createProducer(session.createQueue(queueName));
			// JMS time-to-live in milliseconds; a value of 0 means the message never expires.
			producer.setTimeToLive(expiry);
			producer.send(session.createTextMessage(messageText));
			return 0;
		} catch (Exception ex) {
			logger.error("Error in publishing message to " + queueName + ". Error -> " + ex.getMessage(), ex);
			return 1;
		} finally {
			// A failure while closing is dropped, so the returned value reflects only the send.
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Exception ex) {
			}
		}
	}
}
