/*
 * Checks whether something accepts TCP connections on a given host and port.
 */
package com.ixsarex.common.utils;

import java.io.IOException;
import java.net.Socket;

public class SocketUtils {
	 public static boolean isSocketOccupied(String ip , int port){
		 try {
			// A successful connect means a listener is present. Refusal, an unknown host or any
			// other IOException gives false. No timeout is set, so an unreachable host blocks
			// until the OS gives up.
			Socket socket  = new Socket(ip,port);
			if(socket.isConnected()){
				socket.close();
				return true;
			}else{
				return false;
			}
		}catch (IOException e) {
			return false;
		}
	 }
	 
	 /**
	  * Prints true when a listener answers on local port 9994.
	  */
	 public static void main(String[] argv){
		 String ip = "127.0.0.1";
		 int port = 9994;
		
		 boolean isSocketAvailable = isSocketOccupied(ip,port);
		 System.out.println(isSocketAvailable);
	 }
}
