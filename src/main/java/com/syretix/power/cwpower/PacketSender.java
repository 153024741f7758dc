/*
 * Streams a firmware image to the device packet by packet on whatever thread runs it, reports
 * progress as it goes, then finishes the update with the given command.
 */
package com.syretix.power.cwpower;

import com.syretix.power.callback.DeviceUpdateCallback;

import java.io.InputStream;
import java.util.List;

class PacketSender implements Runnable {
    private final boolean fast;
    private final InputStream stream;
    final com.syretix.power.cwpower.SyretixPowerControl control;
    private final int channel;
    private final DeviceUpdateCallback progressCallback;
    private final String finishCommand;

    PacketSender(com.syretix.power.cwpower.SyretixPowerControl control, InputStream firmWareBinStream, boolean fast, int channel, DeviceUpdateCallback progressCallback, String finishCommand) {
        this.control = control;
        this.stream = firmWareBinStream;
        this.fast = fast;
        this.channel = channel;
        this.progressCallback = progressCallback;
        this.finishCommand = finishCommand;
    }

    @Override
    public void run() {
    	// Reads the whole stream into memory, then cuts it into 20-byte packets in fast mode or
    	// 50-byte packets otherwise.
    	List<byte[]> list = com.firmware.io.util.ByteUtils.split(com.firmware.io.util.ByteUtils.readBytes(stream),fast?20:50);
        int progress = 0;
        double count = list.size();
        int index = 1;
        for(byte[] packet : list){

        	 control.sendPacket(packet, fast,channel);
             double p = index++/count*100;
  
             // Progress is reported only when the rounded percentage changes: with 3 packets the
             // callback gets 33, 67 and 100.
             if (progress != (int)Math.round(p)) {
                 progress = (int)Math.round(p);
                 progressCallback.onProgress(progress);
             }
        }
      
        if (fast == false) {
            try {
                // Slow mode waits 10 seconds before finishing; an interrupt is printed and
                // finishUpdate still runs.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
            	e.printStackTrace();
            }
        }
         control.finishUpdate(finishCommand);
    }
}
