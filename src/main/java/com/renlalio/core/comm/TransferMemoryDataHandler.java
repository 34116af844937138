/*
 * Sends a memory write message. On a matching reply with status code 0 it returns action, address,
 * block size and block for action 1, or action, 0, 0 for any other action. Only action 0 attaches
 * a data block, converted from the payload's fourth element. Anything else leaves the preset
 * status 1.
 */
package com.renlalio.core.comm;

import java.util.Vector;

import unnamed.BitPacker;
import unnamed.MemoryReadResponse;
import unnamed.MemoryWriteMessage;
import unnamed.Packet;
import unnamed.Reply;

public class TransferMemoryDataHandler extends BaseCommTask {
	
	@Override
	public void run() {
		Reply reply = new Reply();
		reply.setStatus(1);
		Vector payload = (Vector) context.getData();
		int action = ((Integer) payload.get(0)).intValue();
		int memType = ((Integer) payload.get(1)).intValue();
		int dataBlkSize = ((Integer) payload.get(2)).intValue();
		
		MemoryWriteMessage command;
		
		if (action == 0) {
			byte[] dataBlk = toBytes(payload.get(3));
			command = new MemoryWriteMessage((byte) action, (short) dataBlkSize, memType, dataBlk);
		} else {
			command = new MemoryWriteMessage((byte) action, (short) dataBlkSize, memType);
		}
		
		Packet incoming = connection.send(command);
		
		// The reply is recognised by its class rather than by message group and id, so a null
		// reply fails this test.
		if (incoming instanceof MemoryReadResponse) {
			MemoryReadResponse memoryReadResponse = (MemoryReadResponse) incoming;
			byte statusCode = memoryReadResponse.getStatusCode();
			
			if (statusCode == 0) {
				short newDataBlkSize = 0;
				int newMemAddr = 0;
				byte newAction = memoryReadResponse.getAction();
				byte[] dataBlkNew = null;
				Vector data = new Vector();
				
				if (newAction == 1) {
					newDataBlkSize = memoryReadResponse.getDataBlkSize();
					newMemAddr = memoryReadResponse.getMemAddr();
					dataBlkNew = memoryReadResponse.getDataBlk();
					data.add(new Integer(newAction));
					data.add(new Integer(newMemAddr));
					data.add(new Integer(newDataBlkSize));
					data.add(dataBlkNew);
				} else {
					data.add(new Integer(newAction));
					data.add(new Integer(0));
					data.add(new Integer(-0));
				}
				
				reply.setData(data);
				reply.setStatus(0);
			}
		}
		
		reply(reply);
	}
	
	/**
	 * Turns a payload value into bytes. null gives an empty array, a Boolean one byte of 1 or 0,
	 * and a Byte a one-byte array. An Integer gives four bytes written by BitPacker.writeInt.
	 * Anything else is cast to byte[] and throws ClassCastException if it is not one.
	 */
	private byte[] toBytes(Object o) {
		if (o == null) {
			return new byte[] {};
		}
		
		if (o instanceof Boolean) {
			boolean bool = ((Boolean) o).booleanValue();
			byte[] bytes = new byte[1];
			bytes[0] = bool ? (byte) 1 : 0;
			return bytes;
		} else if (o instanceof Byte) {
			byte byt = ((Byte) o).byteValue();
			byte[] bytes = new byte[1];
			bytes[0] = byt;
			return bytes;
		} else if (o instanceof Integer) {
			int i = ((Integer) o).intValue();
			byte[] bytes = new byte[4];
			BitPacker.writeInt(i, bytes, 0);
			return bytes;
		} else {
			return (byte[]) o;
		}
	}
	
}
