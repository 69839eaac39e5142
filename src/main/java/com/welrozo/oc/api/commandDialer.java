/*
 * Drives a switch in two ways: over a TCP event socket with text commands, and by running external
 * processes (fs_cli -x or /bin/bash -c) whose output comes back as a string or is reduced to a 0/1
 * code. readConfig loads a fixed properties file into static fields that all instances share. The
 * socket helpers build on each other: create_Socket_stream connects and answers the auth/request
 * prompt, send_socket_stream writes a command and reads the reply up to its Content-Length,
 * isSocketStreamConnected probes with "api status", and socketclose releases the socket. Each
 * public method starts a new process and waits for it.
 */
package com.welrozo.oc.api;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Properties;

import org.apache.log4j.Logger;

public class commandDialer {

    /**
     * Host and port, along with the jdbc and ext fields below, are filled in by readConfig.
     */
    private static String sipserver;
    private static int sipport;
    private static String pwd = "ESL_PASSWORD";
    private static Socket serverSocket = null;
    private final static Logger logger = Logger.getLogger(commandDialer.class);
    static String _infoMessage = "";
    static String _debugMessage = "";
    static String _errorMessage = "";

    private static String jdbcDriver = "";
    private static String jdbcUrl = "";
    private static String jdbcUser = "";
    private static String jdbcPassword = "";

    private static String extcreationpath = "";
    private static String extsippassword = "";
    private static String extcallgroup = "";
    private static String originatestring = "";

    /**
     * Prints the full stack trace into a StringWriter and returns it as text. If that fails, the
     * message of the second exception is returned instead.
     */
    public static String Log4jPrintStackTrace(Exception ex) {
        String _ret = "";
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            _ret = sw.toString();
        } catch (Exception e) {
            _ret = e.getMessage();
        }
        return _ret;
    }

    private static void printInfoMessage(String infoMessage) {
        logger.info(infoMessage);
    }

    private static void printDebugMessage(String debugMessage) {
        logger.debug(debugMessage);
    }

    private static void printErrorMessage(String errorMessage) {
        logger.error(errorMessage);
    }

    /**
     * Returns true only when the file loads and sipport parses. A missing key leaves its field
     * null. A missing or non-numeric sipport throws NumberFormatException, which is not an
     * IOException, so it reaches the caller after the finally block closes the stream; fields
     * assigned before that keep their new values.
     */
    private static boolean readConfig() {
        Properties prop = new Properties();
        InputStream input = null;
        boolean sucess = false;
        String fileName = "/etc/welrozo/conf/app.config";
        try {
            input = new FileInputStream(fileName);
            prop.load(input);
            commandDialer.jdbcDriver = prop.getProperty("jdbcdriver");
            commandDialer.jdbcUrl = prop.getProperty("jdbcUrl");
            commandDialer.jdbcUser = prop.getProperty("jdbcuser");
            commandDialer.jdbcPassword = prop.getProperty("jdbcpassword");
            commandDialer.sipserver = prop.getProperty("sipserver");
            commandDialer.sipport = Integer.parseInt(prop.getProperty("sipport"));
            commandDialer.extcreationpath = prop.getProperty("extcreationpath");
            extsippassword = prop.getProperty("extsippassword");
            extcallgroup = prop.getProperty("extcallgroup");
            sucess = true;
            // The finally block still runs and closes the stream after this return.
            return sucess;

        } catch (IOException ex) {
            logger.error("Exception at loading config Error:" + ex.getMessage(), ex);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    logger.error("Exception at loading config Error:" + ex.getMessage(), ex);
                }
            }
        }
        return sucess;
    }

    /**
     * Returns null if the Socket constructor fails. If the failure comes after connecting, the
     * connected socket is returned anyway. The guard below returns early only when ip is empty and
     * port is 0 together.
     */
    private static Socket create_Socket_stream(String ip, int port, String pwd) {
        Socket sSocket = null;
        String inputLine = "";
        if (ip.isEmpty() && port == 0) {
            logger.info("Error at ip: " + ip + " and port: " + Integer.toString(port));
            return sSocket;
        }
        try {
            sSocket = new Socket(ip, port);

            if (!sSocket.isConnected()) {
                logger.info("socket_stream not connected");
            }
            PrintWriter out = new PrintWriter(sSocket.getOutputStream(), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(sSocket.getInputStream()));

            // Waits 500 ms, then reads lines until one equals "Content-Type: auth/request"
            // (ignoring case) and answers with "auth" plus the password. The blank line ends the
            // command, and the reply to it is not read here. If the stream ends before that line
            // arrives, the socket is returned without authenticating.
            Thread.sleep(500);
            while ((inputLine = in.readLine()) != null) {
                if (inputLine.equalsIgnoreCase("Content-Type: auth/request")) {
                    out.write("auth " + pwd + "\n\n");
                    out.flush();
                    break;
                }
            }
        } catch (SocketException ex) {
            logger.error("SocketException at create_Socket_stream message : " + ex.getMessage(), ex);
        } catch (UnknownHostException ex) {
            logger.error("UnknownHostException at create_Socket_stream message : " + ex.getMessage(), ex);
        } catch (IOException ex) {
            logger.error("IOException at create_Socket_stream message : " + ex.getMessage(), ex);
        } catch (InterruptedException ex) {
            logger.error("InterruptedException at create_Socket_stream message : " + ex.getMessage(), ex);
        }
        return sSocket;
    }

    /**
     * Sends cmd followed by a blank line, then collects every line after the first one containing
     * "Content-Length", each with "\n" added. It stops once the collected length reaches the
     * header value; for example, "Content-Length: 12" then "+OK accepted" collects 13 characters
     * and stops. Lengths count characters, not bytes. It returns "" if no header arrives or on
     * IOException; a non-numeric length or a null sock throws to the caller.
     */
    private static String send_socket_stream(Socket sock, String cmd) {
        String data = "";
        try {
            printInfoMessage("received command: " + cmd);
            String inputLine = "";
            if (sock.isConnected()) {
                PrintWriter out = new PrintWriter(sock.getOutputStream(), true);
                BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
                out.write(cmd + "\n\n");
                out.flush();
                int contentLength = 0;
                while ((inputLine = in.readLine()) != null) {
                    if (contentLength > 0) {
                        data = data + inputLine + "\n";
                    }
                    // Tested after the append, so the header line itself is never part of the
                    // result. A later line containing "Content-Length" resets the target to its
                    // value.
                    if (inputLine.contains("Content-Length")) {
                        String[] values = inputLine.split(":");
                        contentLength = Integer.parseInt(values[1].trim());
                    }
                    if (contentLength > 0) {
                        if (data.length() >= contentLength) {
                            break;
                        }
                    }
                }
            } else {
                logger.info("socket not connected (may be die)");
            }
        } catch (IOException ex) {
            logger.error("IOException at send_socket_stream message : " + ex.getMessage(), ex);
            data = "";
        }

        return data;
    }

    /**
     * Same read loop as the two-argument version, but logging the command is optional;
     * isSocketStreamConnected passes false so its status probe is not logged.
     */
    private static String send_socket_stream(Socket sock, String cmd, boolean printCommand) {
        String data = "";
        try {
            if (printCommand) {
                printInfoMessage("received command: " + cmd);
            }
            String inputLine = "";
            if (sock.isConnected()) {
                PrintWriter out = new PrintWriter(sock.getOutputStream(), true);
                BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
                out.write(cmd + "\n\n");
                out.flush();
                int contentLength = 0;
                while ((inputLine = in.readLine()) != null) {
                    if (contentLength > 0) {
                        data = data + inputLine + "\n";
                    }
                    if (inputLine.contains("Content-Length")) {
                        String[] values = inputLine.split(":");
                        contentLength = Integer.parseInt(values[1].trim());
                    }
                    if (contentLength > 0) {
                        if (data.length() >= contentLength) {
                            break;
                        }
                    }
                }
            } else {
                logger.info("socket not connected (may be die)");
            }
        } catch (IOException ex) {
            logger.error("IOException at send_socket_stream message : " + ex.getMessage(), ex);
            data = "";
        }

        return data;
    }

    /**
     * Close failures are logged with their full trace and not rethrown.
     */
    private static void socketclose(Socket sock) {
        try {
            sock.close();
        } catch (Exception ex) {
            printErrorMessage(Log4jPrintStackTrace(ex));
        }
    }

    /**
     * Counts as connected only when "api status" returns a non-empty body, so a reply without
     * Content-Length reads as not connected, just as an IOException does.
     */
    private static boolean isSocketStreamConnected(Socket sock) {
        boolean isConnected = false;
        String data = "";
        String switchCmd = "api status";
        data = send_socket_stream(sock, switchCmd, false);
        if (!data.isEmpty()) {
            isConnected = true;
        }
        return isConnected;
    }

    /**
     * exec with an argument array starts no shell, so the whole cmd string, pipes and awk
     * included, reaches fs_cli as one argument. The result is "OK" when the combined output starts
     * with "UP", and "DOWN" otherwise or on any exception.
     */
    public String getSipServerStatus() {
        Process p;
        String cmd, rtrval, str, pstr;
        rtrval = "DOWN";
        str = "";
        pstr = "";
        cmd = " status | awk 'NR == 1 {print}' | awk -F \" \" '{ print $1}'";
        try {
            String cmd1[] = {"fs_cli", "-x", cmd};

            p = Runtime.getRuntime().exec(cmd1);
            p.waitFor();
            BufferedReader outbuf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((str = outbuf.readLine()) != null) {
                pstr = pstr + str;
            }
            rtrval = pstr;
            logger.info("Command :" + cmd1 + ", Result :" + rtrval);
            if (rtrval.startsWith("UP")) {
                rtrval = "OK";
            } else {
                rtrval = "DOWN";
            }
        } catch (IOException e) {
            logger.error("getSipServerStatus Error => ", e);
        } catch (InterruptedException e) {
            logger.error("getSipServerStatus Error => ", e);
        }
        return rtrval;
    }

    /**
     * Output lines are joined with no separator; "" is returned on an IO or interrupt error.
     */
    public String getswitchIPinfo(String cmd) {
        Process p;
        String rtrval, str, pstr;
        rtrval = "";
        str = "";
        pstr = "";
        try {
            String cmd1[] = {"fs_cli", "-x", cmd};

            p = Runtime.getRuntime().exec(cmd1);
            p.waitFor();
            BufferedReader outbuf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((str = outbuf.readLine()) != null) {
                pstr = pstr + str;
            }
            rtrval = pstr;
            logger.info("Command :" + cmd1 + ", Result :" + rtrval);
        } catch (IOException e) {
            logger.error("getswitchIPinfo Error => ", e);
        } catch (InterruptedException e) {
            logger.error("getswitchIPinfo Error => ", e);
        }
        return rtrval;
    }

    /**
     * Merges stderr into stdout and reads it all before waiting, so the child is not left blocked
     * on a full pipe. Returns 0 once the process ends, whatever its exit status, and returns 1
     * only when starting, reading or waiting throws.
     */
    public int executecommand(String command) {
        int _ret = 1;
        try {
            String[] finalcommand = readfullcommmandbash(command);
            logger.info("cmd : " + Arrays.toString(finalcommand));
            Process p = new ProcessBuilder(finalcommand).redirectErrorStream(true).start();
            BufferedReader outbuf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while (outbuf.readLine() != null) {
            }
            outbuf.close();
            p.waitFor();
            _ret = 0;
        } catch (InterruptedException ie) {
            logger.error("Error in executecommand(); Error" + ie.getMessage());
        } catch (Exception ii) {
            logger.error("Error in executecommand(); Error" + ii.getMessage());
        }
        return _ret;

    }

    /**
     * Only stdout is read. Returns 1 when the joined output starts with "-ERR", for example "-ERR
     * Conference not found", and also on any exception; otherwise it returns 0.
     */
    public int executeconferencecommand(String command) {
        int _ret = 1;
        String rtrval, str, pstr;
        str = "";
        pstr = "";
        try {
            String[] finalcommand = readfullcommmandbash(command);
            logger.info("cmd : " + Arrays.toString(finalcommand));
            Process p = Runtime.getRuntime().exec(finalcommand);

            BufferedReader outbuf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((str = outbuf.readLine()) != null) {
                pstr = pstr + str;
            }
            p.waitFor();
            rtrval = pstr;
            logger.info("Response for " + command + " : " + rtrval);
            if (rtrval.startsWith("-ERR")) {
                return 1;
            }
            _ret = 0;
            logger.info(rtrval);

        } catch (InterruptedException ie) {
            logger.error("Error in executecommand(); Error" + ie.getMessage());
        } catch (Exception ii) {
            logger.error("Error in executecommand(); Error" + ii.getMessage());
        }
        return _ret;

    }

    /**
     * Running through bash -c lets the shell handle pipes, redirection and quoting inside cmd.
     */
    public static String[] readfullcommmandbash(String cmd) {
        String cmd1[] = {"/bin/bash", "-c", cmd};
        return cmd1;
    }

    /**
     * Reads all output before waiting. Line breaks are dropped, so multi-line output comes back as
     * one line, and "" is returned on error.
     */
    public String getConferenceMemeberList(String cmd) {
        Process p;
        String rtrval, str, pstr;
        rtrval = "";
        str = "";
        pstr = "";
        try {
            String cmd1[] = {"fs_cli", "-x", cmd};

            p = Runtime.getRuntime().exec(cmd1);

            BufferedReader outbuf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((str = outbuf.readLine()) != null) {
                pstr = pstr + str;
            }
            p.waitFor();
            rtrval = pstr;

        } catch (IOException e) {
            logger.error("getConferenceMemeberList Error => ", e);
        } catch (InterruptedException e) {
            logger.error("getConferenceMemeberList Error => ", e);
        }
        return rtrval;

    }

    /**
     * Same pattern as the member list: fs_cli -x output joined without line breaks, or "" on an IO
     * or interrupt error.
     */
    public String getParkedMembersList(String cmd) {
        Process p;
        String rtrval, str, pstr;
        rtrval = "";
        str = "";
        pstr = "";
        try {
            String cmd1[] = {"fs_cli", "-x", cmd};

            p = Runtime.getRuntime().exec(cmd1);
            BufferedReader outbuf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((str = outbuf.readLine()) != null) {
                pstr = pstr + str;
            }
            p.waitFor();
            rtrval = pstr;
        } catch (IOException ex) {
            logger.error("getParkedMembersList Error => " + ex.getMessage(), ex);
        } catch (InterruptedException ex) {
            logger.error("getParkedMembersList Error => " + ex.getMessage(), ex);
        }
        return rtrval;
    }

}
