/*
 * Runs a challenge-response check with a connected BLE device. start makes sure the fa00 service
 * and its fa01 characteristic exist, disconnecting if not, and enables notifications on that
 * characteristic. It then writes a 10-byte request built from six fresh random key bytes and
 * schedules retryTask for 12 seconds later; stop cancels that task. checkResponse compares the
 * device's two-byte reply against a checksum built from the same key bytes, so it must only run
 * after start. Both tables are static and shared, and the key bytes overwrite fixed positions in
 * them.
 */
package com.syretix.bluetooth.handshake;

import android.os.Handler;

import com.syretix.bluetooth.connection.BluetoothConnection;

import java.security.SecureRandom;
import java.util.UUID;

public class Handshaker {
	BluetoothConnection connection;
	 private  Handler handler = new Handler() ;
	 private String address = "";
	 private byte[] keyBytes;
	public Handshaker( BluetoothConnection connection){
		this.connection = connection;
	}
	
	private Runnable retryTask = new RetryTask(this);
	
	public void stop() {
		handler.removeCallbacks(retryTask);
	}
	
	public void setAddress(String address)
	{
		this.address = address;
	}
	
	public boolean checkResponse(byte[] response)
	{
		HandshakeTables.responseTable[0] = keyBytes[0];
		HandshakeTables.responseTable[1] = keyBytes[1];
		HandshakeTables.responseTable[2] = keyBytes[2];
		HandshakeTables.responseTable[131] = keyBytes[3];
		HandshakeTables.responseTable[132] = keyBytes[4];
		HandshakeTables.responseTable[133] = keyBytes[5];
		int ver = Checksum.calculate(HandshakeTables.responseTable);
		byte[] resp = new byte[2];
		resp[0] = (byte)(ver&0xFF);
		// The reply must hold the checksum low byte first, then bits 8 to 15.
		resp[1] = (byte)(ver >> 8);
		if(response[0]==resp[0] && response[1]==resp[1])
			return true;
		else {
			return false;
		}
	}
	
	public  void start() {
        if(connection.isConnected()==true){
            if(connection.getService(UUID.fromString("0000fa00-0000-1000-8000-00805f9b34fb")) == null){
            	connection.disconnect();
            	return;
            }else{
                if(connection.getCharacteristic(UUID.fromString("0000fa00-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000fa01-0000-1000-8000-00805f9b34fb")) == null){
                	connection.disconnect();
                	return;
                }
                if(connection.getCharacteristic(UUID.fromString("0000fa00-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000fa01-0000-1000-8000-00805f9b34fb")) == null){
                	connection.disconnect();
                	return;
                }
                connection.setCharacteristicNotification(connection.getCharacteristic(UUID.fromString("0000fa00-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000fa01-0000-1000-8000-00805f9b34fb")),true);
            }
        }
        // Each value from 0 to 98 is printed in decimal and read back as hex, so 42 becomes 0x42
        // (66) and 98 becomes 0x98, stored as the byte -104.
        keyBytes = new byte[6];
        SecureRandom rand = new SecureRandom();
        for(int i = 0; i < keyBytes.length; i++){
            keyBytes[i] = (byte)Integer.parseInt(String.valueOf(rand.nextInt(99)), 16);
        }
        
		HandshakeTables.requestTable[0] = keyBytes[0];
		HandshakeTables.requestTable[1] = keyBytes[1];
		HandshakeTables.requestTable[2] = keyBytes[2];
		HandshakeTables.requestTable[131] = keyBytes[3];
		HandshakeTables.requestTable[132] = keyBytes[4];
		HandshakeTables.requestTable[133] = keyBytes[5];
		int ver = Checksum.calculate(HandshakeTables.requestTable);
		
        // Request layout: two header bytes, the six key bytes, then the checksum's low byte and
        // high byte.
        byte[] bytes = new byte[10];
        bytes[0] = 1;
        bytes[1] = 0x3;
        bytes[2] = keyBytes[0];
        bytes[3] = keyBytes[1];
        bytes[4] = keyBytes[2];
        bytes[5] = keyBytes[3];
        bytes[6] = keyBytes[4];
        bytes[7] = keyBytes[5];
        bytes[8] = (byte)(ver&0xFF);
        bytes[9] = (byte)(ver >> 8);
        connection.writeCharacteristic(UUID.fromString("0000fa00-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000fa01-0000-1000-8000-00805f9b34fb"), bytes,"CVS");
        handler.postDelayed(retryTask, 12000);
    }
}
