/*
 * Discovers what is attached to a PLC and builds an AdcPlc model from the replies. init reads the
 * request: a SystemGroup selects a full discovery over that scope's routes, and a List selects a
 * narrower query. run calls findModuleByType per route and passes the group and drive bytes to
 * addRemoteGroups, addGsDrives and discoverChassisSystem, which issue further queries through the
 * query helpers. Each helper sends an interim coded reply before its exchange and checks for
 * interruption after it; an interruption anywhere ends in status 655 with the partial model.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.ModelAware;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcRemoteBaseGroup;
import com.renlalio.common.model.plc.BlockResourceUsageKeeper;
import com.renlalio.common.model.plc.ResourceUsageKeeper;
import com.renlalio.common.model.plc.StackableChassis;
import com.renlalio.common.model.plc.px.PxChassis;
import com.renlalio.common.model.plc.px.PxGroup;
import com.renlalio.common.model.plc.px.PxSystem;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.system.SystemTypes.SystemGroup;
import com.renlalio.common.model.system.SystemTypes.SystemGroup.DiffTarget;
import com.renlalio.common.model.system.SystemTypes.SystemGroup.RouteKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.BaseIdentityMessage;
import unnamed.BaseStatusReply;
import unnamed.ConnectionInfo;
import unnamed.GroupDriveList;
import unnamed.GsDriveConfigTask;
import unnamed.GsDriveCounterMessage;
import unnamed.GsDriveInfoReply;
import unnamed.InterruptibleReplyTarget;
import unnamed.Packet;
import unnamed.ProtocolTask;
import unnamed.Reply;
import unnamed.ReplyHandler;
import unnamed.Request;
import unnamed.SystemConfigRequest;

public class DiscoverSystemTask extends BaseCommTask
{
	/**
	 * Bounds for the busy-retry loop in buildPxSystem, read from ProtocolTask once when the class
	 * loads.
	 */
	private static final int maxBusyRetries = ProtocolTask.getMaxBusyRetries();
	private static final int busyRetryDelayMs = ProtocolTask.getBusyRetrySeconds()*1000;
	
	/**
	 * Model being filled; created in init from the target's PLC id and cleared in release.
	 */
	private AdcPlc plc;
	/**
	 * Kept from the request so nested steps can send their own replies and so checkInterrupted can
	 * poll it.
	 */
	private ReplyHandler replyHandler;
	private SystemGroup discoveryScope;
	private List<?> discoveryArgs;
	
	@Override
	public void release()
	{
	    plc = null;
	    super.release();
	}
	
	@Override
	public void init(Request request, PlcComm comm)
	{
	    super.init(request, comm);
	    
	    this.replyHandler = request.getReplyHandler();
	    
	    Object data = request.getData();
	    
	    // Request data of any other type leaves both modes null, and run then replies status 1.
	    this.discoveryScope = data instanceof SystemGroup ? (SystemGroup)data : null;
	    this.discoveryArgs = data instanceof List<?> ?  (List<?>)data : null;
	    
	    plc = new AdcPlc( ConnectionInfo.getPlcId(request.getTarget()) );
	}

	@Override
	public void run()
	{
		Reply reply = new Reply();
		
		try
		{				
		    if ( discoveryScope != null )
		    {
		        // Full discovery needs the target to be an AdcProjectLink, whose project version
		        // selects the route kinds.
		        AdcProjectLink prjLink = (AdcProjectLink)context.getTarget();		        
		        for ( RouteKind routeKind : discoveryScope.getRoutesFor(prjLink.getProjectVersion()) )
		        {		            
                    GroupDriveList gdList = findModuleByType(routeKind);
                    // A missing response on any route other than CPU skips only that route.
                    if ( gdList != null )
                    {    
                        // Remote base groups are read only from the CPU route, and only for plc or
                        // amc targets.
                        if ( discoveryScope.matchesAnyTarget(DiffTarget.plc, DiffTarget.amc) &&
                             routeKind == RouteKind.cpu )
                            addRemoteGroups( gdList.getGroups() );
                        
                        // GS drives are read from the scan route, or from every route when the
                        // brand name is exactly ADC.
                        if ( discoveryScope.matchesAnyTarget(DiffTarget.gs) &&
                             ( routeKind == RouteKind.scan || AdcSystem.getBrandName().compareTo("ADC") == 0) )
                            addGsDrives( gdList.getEdrives(), routeKind );
                        
                        if ( discoveryScope.matchesAnyTarget(DiffTarget.px) &&
                             routeKind == RouteKind.scan )
                            discoverChassisSystem(gdList.getGroups(), routeKind);
                    }
                    else if ( routeKind == RouteKind.cpu )
                    {   // The CPU route must respond
                        reply.setStatus(1);
                        break;
                    }
		        }
		        
		        // The model is attached only when no route failed.
		        if ( reply.getStatus() == 0 ) reply.setData(plc);
		    }
		    else if ( discoveryArgs == null )
		    {	   
		        reply.setStatus(1);
		    }
		    else if ( discoveryArgs.isEmpty() )
		    {
		        // An empty list asks only the CPU route and returns its raw group bytes.
		        GroupDriveList gdList = findModuleByType(RouteKind.cpu);		    
		        if ( gdList != null )
	            	reply.setData( gdList.getGroups() );
		        else
		        	reply.setStatus(1);
		    }
		    else if ( discoveryArgs.size() >= 2 )
		    {
		        Object arg0 = discoveryArgs.get(0);
		        Object arg1 = discoveryArgs.get(1);
		        
                // Two Integer arguments are a group and a base number, and the reply carries that
                // chassis's operating module ids; a one-element list or other argument types send
                // the reply unchanged.
                if ( arg0 instanceof Integer && arg1 instanceof Integer )
                {
                    AdcBaseChassis chassis = queryChassisInfo( (Integer)arg0, (Integer)arg1 );
                    if ( chassis != null ) 
                        reply.setData( chassis.getOperModuleIds() );
                    else
                        reply.setStatus(1);
                }
		    }
		}
		catch (InterruptedException iex)
		{
			// Thrown by checkInterrupted in any helper; the partial model goes back with the
			// status.
			reply.setStatus(655);			
			reply.setData(plc);
		}
		
		reply(reply);
	}
	
	/**
	 * Each byte describes one group, indexed by group number: a positive count queries that many
	 * bases, capped at 5, and a negative value marks a remote group whose low seven bits give its
	 * duplicate count. Group 0 always takes the first branch, so a negative byte there adds
	 * nothing. Example: {2, 0, (byte)0x83} queries bases 1 and 2 into the local group, skips group
	 * 1 and adds group 2 as a remote group with 3 duplicates.
	 */
	private void addRemoteGroups(byte[] groups) throws InterruptedException
	{
	    for (int i = 0; i < groups.length; i++)
	    {
	        if ( i == 0 || groups[i] >= 0 )
	        {
	            if ( groups[i] > 0 )
	            {
	                // Group 0 reuses the PLC's local base group; other groups get one built from
	                // the first base's model definition below.
	                AdcBaseGroup adcBsGrp = i == 0 ? plc.getLocalBaseGroup()
	                	                           : null;	                
	                
    	            for (int baseNum = 1; baseNum <= groups[i] && baseNum <= 5; baseNum++)
    	            {
    	                AdcBaseChassis chassis = queryChassisInfo( i, baseNum );
    	                if ( adcBsGrp == null && chassis != null )
                        {  // Use the model def of the first base to
                            // create the group
                            adcBsGrp = ((AdcModuleDefine.GroupedModelDef)chassis.getModelDef()).createGroup(i);
                            
                            plc.addRemoteBaseGroup(adcBsGrp);
                        }
    	                
    	                if ( chassis != null ) adcBsGrp.setBaseChassis(baseNum, chassis);
    	            };
	            }
	        }
	        else if ( groups[i] < 0 )
	        {
	            AdcBaseGroup adcBsGroup = new AdcRemoteBaseGroup(i);
	            adcBsGroup.setNumDuplicates( groups[i] & 0x7F );
	            
	            plc.addRemoteBaseGroup(adcBsGroup);	            
	        }
	    }
	}
    
	/**
	 * Returns null when the base sends no status reply; otherwise it returns a chassis created
	 * from the reported base module id, with the operating module ids filled in per slot.
	 */
	private AdcBaseChassis queryChassisInfo(int groupNumber, int chassisNumber) throws InterruptedException
	{
	    BaseStatusReply baseMsg = queryChassisStatus(groupNumber, chassisNumber);
        if ( baseMsg == null) return null;
            
	    AdcBaseChassis localBase;
	    
        ModelAware modObj = AdcModuleDefine.createModelObject( baseMsg.getBasecopModId() );
        if ( modObj instanceof AdcBaseChassis )
        {
            localBase = (AdcBaseChassis) modObj;
        }
        else
        {   // Creating an Anonymous AdcBaseChassis for the target
            localBase = new AdcBaseChassis(true)
            {};
            localBase.init();
            // A slot count of -1 makes the numSlots check below skip all module ids for an unknown
            // chassis type.
            localBase.setNumSlots(-1);
        }
        
        localBase.setOperPsId( baseMsg.getBasecopVersion() );
        
        int numSlots = localBase.getNumSlots();
        if ( numSlots >= 0 )
        {
            int cpuModId = baseMsg.getCpuModId();
            localBase.setOperModuleId(0, cpuModId );
            
            int slot = 1;
            for (int opModId : baseMsg.getSlotModIds() )
            {
                // With a known slot count the loop stops once slot reaches it, so numSlots 4 fills
                // slots 1 to 3; with 0 it stops at the first zero id.
                if ( numSlots > 0 ? slot >= numSlots : opModId == 0 ) break;
                localBase.setOperModuleId(slot++, opModId );
            }
            
            // Only the first base of group 0 gets a CPU module object in slot 0, and only when the
            // CPU id maps to an AdcCpuModule.
            if ( groupNumber == 0 && baseMsg.getBaseNumber() == 1 )
            {
                modObj = AdcModuleDefine.createModelObject(cpuModId);
                if ( modObj instanceof AdcCpuModule ) 
                    localBase.setOperModule( 0, (AdcCpuModule)modObj );
            }
        }
        
        return localBase;
	}

	
	/**
	 * Each byte describes the drive at module number slot+1: a negative value adds its low seven
	 * bits as duplicates, creating a placeholder drive if none exists yet, and 1 queries a new
	 * drive or adds one duplicate to an existing one. Other values are ignored.
	 */
	private void addGsDrives(byte[] drives, RouteKind routeKind) throws InterruptedException
	{		
	    for (int slot = 0; slot < drives.length; slot++)
	    {
	        int modNum = slot+1;
	        
	        AdcGsDriveModule gsDrive = plc.getEdrive(modNum);
	        
	        if ( drives[slot] < 0 )
	        {   // This will be Duplicates for the Drive Group
	            if ( gsDrive != null )
	            {
	                gsDrive.setNumDuplicates( gsDrive.getNumDuplicates() + ( drives[slot] & 0x7F ) );
	            }
	            else
	            {
	                gsDrive = newGsDriveModule( modNum );
	                gsDrive.setNumDuplicates( drives[slot] & 0x7F );
	                
	    	        plc.addEdrive(gsDrive);
	            }
	        }
	        else if ( drives[slot] == 1 )
	        {   // This will be added to the group that started with Dups
	            if ( gsDrive == null )
	            {   
	                int retryCount = 0;
	                while ( true )
	                {	                    
		                GsDriveInfoReply drvInfo = queryDriveModule(modNum, routeKind, retryCount);
		                // An idle reply with a creatable drive type is validated and kept;
		                // otherwise control falls through to the busy check.
		                if ( drvInfo != null && drvInfo.isIdle() )
		                {		                
		        	         gsDrive = AdcModuleDefine.createGsDrive( drvInfo.getGsDriveType(),
		                    		                                 drvInfo.getModelType(),
		                    		                                 modNum );
		        	         if ( gsDrive != null )
		        	         {
		        	             validateDriveAddresses(gsDrive, routeKind);
		        	             break;
		        	         }
		                }
		                
		                // retryCount is compared before it increments, so a drive that stays busy
		                // is queried 12 times, with a one-second sleep between tries, before a
		                // placeholder with an error is used; a reply that is not busy ends the
		                // loop the same way at once.
		                if ( drvInfo == null || !drvInfo.isBusy() || retryCount++ > 10 )
		                {
			                gsDrive = newGsDriveModule( modNum );			                
			                gsDrive.addErrorMessage("Invalid GS Drive Found.");		              
			                break;
		                }
		                
		                try { Thread.sleep(1000); } 
		                catch (InterruptedException e) {}
	                }
	                
	                plc.addEdrive(gsDrive);
	            }
	            else
	            {	                
	                gsDrive.setNumDuplicates( gsDrive.getNumDuplicates() + 1 );
	            }
	        }
	    }
	}
	
	// Placeholder drive module with an empty drive type part number
    private AdcGsDriveModule newGsDriveModule(int modNum)
    {
        return new AdcGsDriveModule(modNum)
		{            
            @Override
            public String getDriveTypePN()
            {
                return "";
            }
		};
    }
	
    
    /**
     * The validation map keys a start address to the expected values of consecutive addresses, and
     * one read covers each range with the list length as its count. A value that is missing or
     * differs from a non-null expectation sets module id 0 and adds a message.
     */
    private void validateDriveAddresses(AdcGsDriveModule gsDrive, RouteKind route)
    {
        Map<Integer, List<Integer>> validationMap = gsDrive.getValidationAddrs();
        if ( validationMap == null ) return;
        
        int drvNum = gsDrive.getNodeNumber();
        Object key = context.getTarget(); 
               
        GsDriveConfigTask task = new GsDriveConfigTask(key, gsDrive.getDriveType(), drvNum, route) {            
            @Override
            protected boolean canSkipValidation()
            {
                return false;
            }
        };
        
        Map<Integer, Integer> valuesToRead = validationMap.keySet().stream().collect(
            Collectors.toMap(addr -> addr, addr -> validationMap.get(addr).size()) );
        
        Map<Integer, Integer> valueMap = task.readValues( valuesToRead );
        
        for (int startAddr : validationMap.keySet())
        {
            List<Integer> validationList = validationMap.get(startAddr);
            int size = validationList.size();
            for (int idx = 0; idx < size; idx++)
            {
                int addr = startAddr + idx;
                Integer value = valueMap == null ? null : valueMap.get(addr);
                Integer vDefault = validationList.get(idx);
                
                if ( vDefault != null && (value == null || !value.equals(vDefault) ) )                    
                {
                    gsDrive.setModuleId(0);
                    // The high byte gives the first number and the low byte minus one gives the
                    // second, so address 0x0103 formats as P01.02.
                    gsDrive.addErrorMessage( String.format("P%02d.%02d for %s must be set to the value of %d.", (addr >> 8) & 0xFF, (addr & 0xFF)-1, gsDrive.getPartNumber(), vDefault) );     
                }
            }
        }
    }
	
	/**
	 * Builds the Px system from the group bytes and checks each chassis's resource usage after
	 * resetting its block usage. With no violations the system is offered to the reply handler
	 * under 771; violations go out under 773, joined by newlines, and no Px system is set. Invalid
	 * module ids from any group are sent under 770. An empty system returns true without
	 * contacting the handler.
	 */
	private boolean discoverChassisSystem(byte[] bases, RouteKind routeKind) throws InterruptedException
	{
		try
		{
			PxSystem pxSystem = buildPxSystem(bases, routeKind);
			if ( pxSystem.isEmpty() ) return true;
			
			// --- Validate expected resource usages
			List<String> expectedUsagesViolated = new ArrayList<String>();
			for (AdcBaseGroup grp : pxSystem)
			{
				for (AdcBaseChassis base : grp.getChassis())
				{
					try
					{
						PxChassis pxChassis = (PxChassis)base;
						
						BlockResourceUsageKeeper.BlockResourceUsage blkSpaceUsage = (BlockResourceUsageKeeper.BlockResourceUsage)pxChassis.getResourceUsage();
						blkSpaceUsage.reset();							
						pxChassis.validateResourceUsage();
					}
					catch (ResourceUsageKeeper.ResourceUsageException eue)
					{
						expectedUsagesViolated.add( "Group " + grp.getGroupNumber() + ": " + eue.getMessage() );
					}
					catch (Exception ce)
					{
						// Ignore -- if it is a class cast and such
					}
				}
			}
			
			if ( expectedUsagesViolated.isEmpty() )
			{
				Reply possibleSystemFixReason = new Reply( 771, pxSystem );				
				replyHandler.handleReply(context.getTarget(), possibleSystemFixReason);
				
				// Reading the data back picks up any system the handler placed in the reply.
				pxSystem = (PxSystem)possibleSystemFixReason.getData();
				plc.setPxSystem(pxSystem);
			}
			else
			{
				replyHandler.handleReply( context.getTarget(),
						new Reply(773, expectedUsagesViolated.stream().collect(Collectors.joining("\n"))));
				return false;
			}			
		}
		catch (PxSystem.InvalidModuleIdInSystemException im2iex)
		{
			Reply possibleSystemFixReason = new Reply(770, im2iex.getMessage());
			replyHandler.handleReply(context.getTarget(), possibleSystemFixReason);
			return false;
		}
		
		return true;
	}

	/**
	 * Asks the given route for its system configuration; anything but a GroupDriveList, including
	 * no response, gives null.
	 */
	private GroupDriveList findModuleByType(RouteKind route) throws InterruptedException
	{
		reply( new Reply(656) );
		Packet msg = exchange( new SystemConfigRequest(), route );
		
		checkInterrupted();

		return ( msg instanceof GroupDriveList ? (GroupDriveList)msg : null );
	}
	
	/**
	 * Uses the plain connection exchange rather than a route, and returns null for any reply that
	 * is not a BaseStatusReply.
	 */
	private BaseStatusReply queryChassisStatus(int groupNumber, int baseNumber) throws InterruptedException
	{
		reply( new Reply(657, new int[] {groupNumber, baseNumber}) );
		
		BaseIdentityMessage id = new BaseIdentityMessage((byte)groupNumber, (byte)baseNumber);
		Packet msg = connection.send(id);
		
		checkInterrupted();
		
		return ( msg instanceof BaseStatusReply ? (BaseStatusReply)msg : null );		
	}
	
	private GsDriveInfoReply queryDriveModule(int drvNum, RouteKind route, int retryCount) throws InterruptedException
	{
		reply( new Reply(658, Integer.valueOf(drvNum)) );
		
		// The retry count goes into the request together with the drive number.
		Packet msg = exchange( new GsDriveCounterMessage((byte)drvNum, (byte)retryCount), route );		
		checkInterrupted();
		
		return ( msg instanceof GsDriveInfoReply ? (GsDriveInfoReply)msg : null  );
	}
	
	
	/**
	 * Each byte at offset n is the base count of group n+1, and groups with a count of 0 or less
	 * are skipped. Base 1 of each group is asked for the module ids of the whole group. Every
	 * group that fails, by invalid ids, a reply that is neither idle nor busy, or running out of
	 * busy retries, is recorded in one exception that is thrown after all groups are tried, so any
	 * failure yields no system.
	 */
	private PxSystem buildPxSystem(byte[] bases, RouteKind dstRoute) throws PxSystem.InvalidModuleIdInSystemException, InterruptedException
	{	
	    checkInterrupted();
	    
		PxSystem pxSystem = new PxSystem();        
		PxSystem.InvalidModuleIdInSystemException m2id = pxSystem.new InvalidModuleIdInSystemException();	    
	    
		Packet msg;
	    for (int grpYOffset = 0, grpNumber = 1; grpYOffset < bases.length; grpYOffset++, grpNumber++)
        {   // Group Y received during Scan -- reports number of
            // bases in a group
            if ( bases[ grpYOffset ] <= 0  ) continue;
            
            reply( new Reply(659, Integer.valueOf(grpNumber)) );
            
            // Get first base of a group which will report the
            // module ids of the rest of the bases in the group.
            BaseIdentityMessage msgIdentForBase0 = new BaseIdentityMessage((byte)grpNumber, (byte)1);
            
            // tryCount is compared before it increments, so with maxBusyRetries 3 a base that
            // stays busy is asked 4 times.
            int tryCount = 0;
            do
            {
                msg = exchange( msgIdentForBase0, dstRoute );
                if ( msg instanceof BaseStatusReply && ((BaseStatusReply)msg).isIdle() )
                {
                    int[] moduleIds = ((BaseStatusReply)msg).getModIds();
                    try
                    {
                    	pxSystem.add( new PxGroup(grpNumber, moduleIds) );
                    }
                    catch (StackableChassis.InvalidModuleIdInBaseException im2id)
                    {
                    	m2id.add(grpNumber, im2id.getMooduleNum2IdMap());
                    }
                    break;
                }

                // Retry while the base reports busy, up to maxBusyRetries times
                if ( !((msg instanceof BaseStatusReply) && ((BaseStatusReply)msg).isBusy()) || tryCount++ >= maxBusyRetries )
                {
            		m2id.add(grpNumber);
                    break;
                }
                
                try { Thread.sleep(busyRetryDelayMs); } catch (InterruptedException e) {}
            } while (true);
            
            checkInterrupted();
        }
	    
	    if ( !m2id.isEmpty() )
	        throw m2id;
	    
	    return pxSystem;
	}
	
	/**
	 * Only a handler that is an InterruptibleReplyTarget can stop discovery; other handlers never
	 * cause this to throw.
	 */
	private void checkInterrupted() throws InterruptedException
	{
		if ( replyHandler instanceof InterruptibleReplyTarget )			{
			if ( ((InterruptibleReplyTarget)replyHandler).isStopRequested() )
				throw new InterruptedException("Discovery interrupted");
		}
	}
}
