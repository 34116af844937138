/*
 * Builds the SETMQTT parameter block for one MQTT client connection, reading everything from an
 * AdcMQTTClient rather than from an instruction. From slot 2 it writes the client id and name,
 * broker address and port, keep-alive, QoS, credentials, status tags and last-will settings. These
 * are followed by a session count and one fixed-size record per subscribe or publish session. Slot
 * 1 receives the size at the end, and getKey uses the stored client so that each device name gets
 * its own key.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcMQTTClient;
import com.renlalio.common.model.plc.AdcMQTTPublisher;
import com.renlalio.common.model.plc.AdcMQTTSession;
import com.renlalio.common.model.plc.AdcMQTTSubscriber;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Vector;

/**
 * set mqtt instruction
 *
 */
public class SetMqttInstruction extends CommandInstruction {
	
	/**
	 * The client is kept only so that getKey can build the key from the client's device name.
	 */
	private AdcMQTTClient mqttClient;

	public SetMqttInstruction(ProjectCompiler uc, AdcMQTTClient client, int memoryCalcType) 
	{
		super(uc,"SETMQTT",null);
		this.mqttClient = client;
		
		int p = 2; // param put index
						
		putInt(p++,client.getIdNumber());
		addString(p++,client.getDeviceName());
		putInt(p++,client.getIpSelection());
		{
			String strIpAddr = client.getSlaveIpAddress();
			// A null or empty address writes 0. So does any address that cannot be resolved or
			// converted, since every exception is caught.
			if (strIpAddr != null && strIpAddr.length() != 0)
			{	
				byte[] ip;
				int intIpAddr;
				try
				{
					ip = InetAddress.getByName(strIpAddr).getAddress();
					intIpAddr = ((ip[0] & 0xff) << 24) + ((ip[1] & 0xff) << 16) + ((ip[2] & 0xff) << 8) + (ip[3] & 0xff);
					putInt(p++, intIpAddr);
				} 
				catch (Exception e) 
				{
					putInt(p++, 0);
				}
				
			}
			else
				putInt(p++, 0);
			
		}
			
		addString(p++,client.getBrokerName());		
		putInt(p++,client.getTcpPort());
		putInt(p++,client.getKeepAlive());
		putInt(p++,client.getQos());
		putInt(p++,client.getAuthenUsed() ? 1 : 0);
		addString(p++,client.getUsername());
		addString(p++,client.getPassword());
		addTagOperand(p++,client.getConnectedBit(),OperandCategory.CAT_BOOLEAN_OUT,false);
		addTagOperand(p++,client.getErrorBit(),OperandCategory.CAT_BOOLEAN_OUT,false);
		addTagOperand(p++,client.getErrorCode(),OperandCategory.CAT_NUMBER_OUT,false);
		
		putInt(p++, client.getCkboxLastWill() ? 1 :0);
		addString(p++,client.getTopicField());
		addString(p++,client.getPayloadField());
		putInt(p++,client.getCkboxRetainWill()? 1 :0);
		
		// A null session list writes a count of 0 and no records.
		ArrayList<AdcMQTTSession> sessions = client.getMessages();
		if(sessions == null)
			putInt(p++, 0);
		else
		{
			putInt(p++, sessions.size());
			int subIndex = 0;
			int pubIndex = 0;
			
			for(AdcMQTTSession session : sessions)
			{
				// Each record starts with a type code, 1 for subscribe and 2 for publish. Next
				// comes the session's position among sessions of the same type, so subscribers and
				// publishers are each numbered from 0.
				if(session.getMessageType() == AdcMQTTSession.SessionType.SUB)
				{
					putInt(p++, 1);
					putInt(p++, subIndex++);			
				}
				else
				{
					putInt(p++, 2);
					putInt(p++, pubIndex++);
				}			
				
				addOperand(p++,session.getEnable(), OperandCategory.CAT_BOOLEAN_OUT, false);
				addTagOperand(p++,session.getSuccess(), OperandCategory.CAT_BOOLEAN_OUT, false);
				addTagOperand(p++,session.getError(), OperandCategory.CAT_BOOLEAN_OUT, false);
				addTagOperand(p++,session.getErrorCode(), OperandCategory.CAT_NUMBER_OUT, false);
				putInt(p++, session.getQoS());
				
				// Both record kinds take 38 slots: seven common slots, one extra slot, and three
				// ten-entry lists.
				if(session.getMessageType() == AdcMQTTSession.SessionType.SUB)
				{
					AdcMQTTSubscriber sub = (AdcMQTTSubscriber)session;
					
					// item count
					putInt(p++,0);
					
					Vector topicItems = sub.getTopicItems();
					Vector payloadItems = sub.getPayloadItems();
					Vector receiveItems = sub.getReceiveItems();
					
					int count = topicItems.size();
					// Exactly ten topic slots are always written. Positions beyond the list and
					// topics equal to "" are written as null.
					for (int i = 0; i < 10; i++)
					{
						String name = (i < count) ? (String)topicItems.get(i) : null;
						if ((name != null) && (name.equals("")))
							name = null;
						addString(p++, name);
					}
					
					count = payloadItems.size();
					for (int i = 0; i < 10; i++)
					{
						AdcDataOperand operand = (i < count) ? (AdcDataOperand)payloadItems.get(i) : null;
						// A payload operand equal to a new AdcDataOperand("") is treated as absent
						// and written as null, just like positions beyond the list.
						if ((operand != null) && (operand.equals(new AdcDataOperand(""))))
							operand = null;
						addOperand(p++, operand, OperandCategory.CAT_STRING_OUT, false);
					}
					
					count = receiveItems.size();
					for (int i = 0; i < 10; i++)
					{
						AdcDataOperand operand = (i < count) ? (AdcDataOperand)receiveItems.get(i) : null;
						if ((operand != null) && (operand.equals(new AdcDataOperand(""))))
							operand = null;
						addOperand(p++, operand, OperandCategory.CAT_NUMBER_OUT, false);
					}
				}
				else
				{
					AdcMQTTPublisher pub = (AdcMQTTPublisher)session;
					
					putInt(p++, pub.getPublishTime());
					
					Vector topicItems = pub.getTopicItems();
					Vector payloadItems = pub.getPayloadItems();
					Vector retainItems = pub.getRetainItems();
					
					int count = topicItems.size();
					for (int i = 0; i < 10; i++)
					{
						String name = (i < count) ? (String)topicItems.get(i) : null;
						if ((name != null) && (name.equals("")))
							name = null;
						addString(p++, name);
					}
					
					count = payloadItems.size();
					for (int i = 0; i < 10; i++)
					{
						AdcDataOperand operand = (i < count) ? (AdcDataOperand)payloadItems.get(i) : null;
						if ((operand != null) && (operand.equals(new AdcDataOperand(""))))
							operand = null;
						addOperand(p++, operand, OperandCategory.CAT_STRING_OUT, false);
					}
					
					// Ten retain slots are always written as 1 or 0, and positions beyond the list
					// write 0. Every list entry must be a Boolean, or the cast throws.
					count = 10;
					for (int i = 0; i < count; i++)
					{
						int value = ((retainItems.size() > i) && ((Boolean)retainItems.get(i)).booleanValue()) ? 1 : 0;
						putInt(p++, value);
					}
				}
				
			}
		}
				
		// Slot 1 gets (p-1)*4 from the final put index. For example, a final p of 60 gives 236.
		putInt(1,(p-1)*4);
	}
	
	@Override
	public String getKey()
	{
		return "SETMQTT" + mqttClient.getDeviceName();
	}
	
	@Override
	public InitBaseInstruction getInitInstruction()
	{
		// No init instruction is paired with this block.
		return null;
	}
}
