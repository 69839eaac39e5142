/*
 * Sends one command string as a single UDP datagram to a host and port, and logs without throwing
 * on blank input or any failure.
 */
package com.welrozo.oc.api;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class SendPacketToUDPServer {

    private final static Logger logger = Logger.getLogger(SendPacketToUDPServer.class);

    /**
     * A null hostName or command throws NullPointerException at isEmpty, which the last handler
     * catches and logs. Port is only checked to be at least 1; a port above 65535 makes the
     * DatagramPacket constructor throw IllegalArgumentException, which is also caught there.
     */
    public void sendPacket(String hostName, int port, String command) {
        try {
            if (hostName.isEmpty() || port < 1 || command.isEmpty()) {
                logger.info(String.format("Please provide details. hostName : %s, port : %d & command : %s.", hostName, port, command));
            } else {
                logger.info(String.format("Detaild Provided are hostName : %s, port : %d & command : %s.", hostName, port, command));
                // try-with-resources closes the socket after the send; the socket is bound to any
                // free local port.
                try (DatagramSocket theSocket = new DatagramSocket()) {
                    InetAddress server = InetAddress.getByName(hostName);
                    // Encodes with the platform default charset.
                    byte[] data = command.getBytes();
                    logger.info("Sending Datagram Packet " + data + " to Server : " + server + " on port : " + port);
                    DatagramPacket theOutput = new DatagramPacket(data, data.length, server, port);
                    theSocket.send(theOutput);
                }
            }
        } catch (UnknownHostException uhex) {
            logger.error("Error in sendPacket() " + uhex.getMessage(), uhex);
        } catch (SocketException se) {
            logger.error("Error in sendPacket() " + se.getMessage(), se);
        } catch (IOException ioex) {
            logger.error("Error in sendPacket() " + ioex.getMessage(), ioex);
        } catch (Exception ex) {
            logger.error("Error in sendPacket() " + ex.getMessage(), ex);
        }
    }
}
