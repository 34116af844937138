/*
 * Defines the contract for device connections: send, receive, a timeout and close, with empty
 * defaults for network details. A static helper opens a batch of UDP sockets.
 */
package com.renlalio.core.comm;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import unnamed.LegacyLogger;
import unnamed.Packet;

public abstract class PlcComm {
  public abstract Packet send(Packet packet);

  public Packet poll(Packet packet) {
    // The packet argument is ignored, so polling is just a receive unless a subclass overrides
    // this.
    return receive();
  }

  public abstract Packet receive();

  public abstract void setTimeout(int seconds);

  public abstract void close();

  public abstract boolean isClosed();

  public String getIpAddress() {
    return "";
  }

  public String getHostName() {
    return "";
  }

  public int getPortNumber() {
    return 0;
  }

  void closeComm() {
    close();
  }

  /**
   * Each socket binds a random port from 52224 to 53247, with up to 512 tries. The result is all
   * or nothing: if fewer than numPorts sockets open, those that did open are closed and null is
   * returned; numPorts 0 gives an empty list.
   */
  public static List<DatagramSocket> openDatagramSockets(int numPorts) {
    int base = 52224;
    int maxTrie = 512;

    Supplier getPort = () -> {
      // The generator is seeded from the clock for each socket, so two sockets in the same
      // millisecond draw the same ports; the second bind then fails with an IOException and that
      // socket tries its next draw.
      Random rand = new Random(System.currentTimeMillis());
      DatagramSocket port=null;


      for (int i=0;i<maxTrie;i++){
        try{

          port= new DatagramSocket(base+rand.nextInt(1024));
          return port;
        }catch(IOException ioe){
          // try another port
        }      catch(Exception e){
          LegacyLogger.log(e);
          return null;
        }
      }

      return null;
    };

    List ports = IntStream.range(0, numPorts).mapToObj(i -> (DatagramSocket) getPort.get()).filter(Objects::nonNull).collect(Collectors.toList());
    if (ports.size() < numPorts) {
      ports.forEach((Consumer<DatagramSocket>) DatagramSocket::close);
      ports = null;
    }

    return ports;
  }
}
