/*
 * Wraps one socket for line-based text exchange with a server. connect must run first, because it
 * creates the socket, reader and writer that readLine, sendMessage and disconnect all use. Reading
 * returns one text line per call, and each sent message is written as one line and flushed at
 * once.
 */
package com.ds.net.lan;

import com.ds.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TCPClient {

    private Socket socket;
    private BufferedReader reader;
    private PrintWriter writer;

    public void connect(String host, int port) throws IOException {
        socket = new Socket();
        // With the short timeout, a readLine that gets no data within 500 ms throws
        // SocketTimeoutException instead of waiting the usual 5000 ms.
        socket.setSoTimeout(port == 15878 ? 500 : 5000); // shorter read timeout on port 15878

        InetSocketAddress socketAddress = new InetSocketAddress(host, port);
        socket.connect(socketAddress);
        Logger.debug("Connected to server.");

        reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        // The writer is created with auto-flush on, so each println pushes its line out.
        writer = new PrintWriter(socket.getOutputStream(), true);
    }

    public void disconnect() {
        try {
            // If connect never ran, reader is null here and the NullPointerException lands in the
            // catch below, which only prints it.
            reader.close();
            writer.close();
            socket.close();
            Logger.debug("Disconnected from server.");
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public String readLine() throws IOException {
        // Returns null once the server closes the stream, and throws SocketTimeoutException when
        // the read timeout set in connect passes with no data.
        return reader.readLine();
    }

    public void sendMessage(String message) {
        writer.println(message);
        writer.flush();
    }
}
