/*
 * Holds a project's user-account list together with its security options, project identity fields
 * and a runtime-edit memory map, serialized by JAXB under the root AList with short element names.
 * Login requirements come from the security context, but only once at least one account exists.
 * Memory-size queries and updates are forwarded to the AdcRuntimeEditMemMap, which getRtMemSizes
 * exposes to JAXB as a list of RuntimeMemSize entries. clone makes a deep copy of the context, the
 * accounts and the map.
 */
package com.renlalio.common.model.security;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectSecurity;
import com.renlalio.common.model.project.AdcRuntimeEditMemMap;

import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import unnamed.AppVersion;
import unnamed.LegacyLogger;

@XmlRootElement(name = "AList")
public class AdcUserAccountList implements ModelObject {
	/**
	 * Pairs a data type with a base memory size and a runtime size; the no-argument constructor
	 * and getter/setter pairs let JAXB build it while reading XML.
	 */
	public static class RuntimeMemSize
	{
		private int dataType;
		private int baseMemSize;
		private int rtMemSize;
		public RuntimeMemSize()
		{}
		public RuntimeMemSize(int dt, int bMSize, int oMemSize)
		{
			dataType = dt;
			baseMemSize = bMSize;
			rtMemSize = oMemSize;
		}

		@XmlElement(name = "T")
		public int getDataType() 
		{
			return dataType;
		}

		@XmlElement(name = "B")
		public int getBaseMemSize()
		{
			return baseMemSize;
		}

		@XmlElement(name = "R")
		public int getRtMemSize()
		{
			return rtMemSize;
		}

		public void setDataType(int v) {
			dataType = v;
		}

		public void setBaseMemSize(int v)
		{
			baseMemSize = v;
		}

		public void setRtMemSize(int v)
		{
			rtMemSize = v;
		}
	}

	private String projectName = null;
	private int projectVersion = AppVersion.PROJECT_VERSION.getIntValue();
	private long projectMagicNum = 0;
	/**
	 * Each new list draws its initial value from AdcProject.nextMagicInt(), cast to int.
	 */
	private int projectChecksum = (int) AdcProject.nextMagicInt();
	private int projectLoadBlock = 1;

	private AdcProjectSecurity securityContext = new AdcProjectSecurity();

	private Vector<AdcUserAccount> userAccounts = new Vector<AdcUserAccount>();

	/**
	 * Created here and replaced only in a clone; the setters below add into it, so the map object
	 * seen by callers stays the same.
	 */
	private AdcRuntimeEditMemMap runtimeEditMemMap = new AdcRuntimeEditMemMap(true);

	

	/**
	 * @return Returns the projectName.
	 */
	@XmlElement(name = "Name")
	public String getProjectName() {
		return projectName;
	}

	/**
	 * @return Returns the projectVersion.
	 */
	@XmlElement(name = "Ver")
	public int getProjectVersion() {
		return projectVersion;
	}

	/**
	 * @return Returns the projectMagicNum.
	 */
	@XmlElement(name = "MagicNum")
	public long getProjectMagicNum() {
		return projectMagicNum;
	}

	/**
	 * @return Returns the projectChecksum.
	 */
	@XmlElement(name = "Checksum")
	public int getProjectChecksum() {
		return projectChecksum;
	}

	/**
	 * @return Returns the projectLoadBlock.
	 */
	@XmlElement(name = "LB")
	public int getProjectLoadBlock() {
		return projectLoadBlock;
	}

	/**
	 * @return Returns the securityContext.
	 */
	@XmlElement(name = "SC")
	public AdcProjectSecurity getSecurityContext() {
		return securityContext;
	}

	/**
	 * @return Returns the userAccounts.
	 */
	@XmlElement(name = "UA")
	public Vector<AdcUserAccount> getUserAccounts() {
		return userAccounts;
	}

	@XmlElement(name = "RM")
	public Vector<RuntimeMemSize> getRtMemSizes() {
		// Returns the live map itself typed as its Vector of RuntimeMemSize, so changes made
		// through the result change this list.
		return (runtimeEditMemMap);		
	}
	
	public AdcRuntimeEditMemMap getRuntimeEditMemMap() {
		return runtimeEditMemMap;		
	}

	/**
	 * @param projectName
	 *            The projectName to set.
	 */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * @param projectVersion
	 *            The projectVersion to set.
	 */
	public void setProjectVersion(int projectVersion) {
		this.projectVersion = projectVersion;
	}

	/**
	 * @param projectMagicNum
	 *            The projectMagicNum to set.
	 */
	public void setProjectMagicNum(long projectMagicNum) {
		this.projectMagicNum = projectMagicNum;
	}

	/**
	 * @param projectChecksum
	 *            The projectChecksum to set.
	 */
	public void setProjectChecksum(int projectChecksum) {
		this.projectChecksum = projectChecksum;
	}

	/**
	 * @param projectLoadBlock
	 *            The projectLoadBlock to set.
	 */
	public void setProjectLoadBlock(int projectLoadBlock) {
		this.projectLoadBlock = projectLoadBlock;
	}

	/**
	 * @param securityContext
	 *            The securityContext to set.
	 */
	public void setSecurityContext(AdcProjectSecurity securityContext) {
		this.securityContext = securityContext;
	}

	/**
	 * @param userAccounts
	 *            The userAccounts to set.
	 */
	public void setUserAccounts(Vector<AdcUserAccount> userAccounts) {
		this.userAccounts = userAccounts;
	}

	/**
	 * @param rtMemSizes
	 *            The sizes to add to the runtime edit memory map.
	 */
	public void setRtMemSizes(Vector<RuntimeMemSize> rtMemSizes) {
		// Passes the sizes to the map's addAll instead of swapping the map, so existing entries
		// are not cleared here.
		runtimeEditMemMap.addAll(rtMemSizes);
	}
	
	public AdcVersionId getVersionId() {
		return (new AdcVersionId(getProjectVersion()));
	}

	public void setVersionId(AdcVersionId verId) {
		setProjectVersion(verId.getIntValue());
	}

	public int sizeOfUserAccounts() {
		return getUserAccounts().size();
	}

	/**
	 * False when there are no accounts or no security context; e.g. with one account and an upload
	 * option of true it returns true. Monitoring uses the same answer.
	 */
	public boolean isLoginRequiredToUpload() {
		boolean required = false;
		if (getUserAccounts() != null && sizeOfUserAccounts() > 0) {
			AdcProjectSecurity context = getSecurityContext();
			if (context != null)
				required = context.getUploadOption();
		}
		return required;
	}

	public boolean isLoginRequiredToMonitor() {
		return (isLoginRequiredToUpload());
	}

	public boolean isLoginRequiredToDownload() {
		boolean required = false;
		if (getUserAccounts() != null && sizeOfUserAccounts() > 0) {
			AdcProjectSecurity context = getSecurityContext();
			if (context != null)
				required = context.getDownloadOption();
		}
		return required;
	}

	public boolean addUserAccount(AdcUserAccount acct) {
		return getUserAccounts().add(acct);
	}

	public void addUserAccount(int recNum, AdcUserAccount acct) {
		try {
			// A bad index is logged and the exception is rethrown, so the caller still sees the
			// failure.
			getUserAccounts().add(recNum, acct);
		} catch (RuntimeException e) {
			LegacyLogger.log(e);
			throw e;
		}
	}

	/**
	 * Out-of-range indexes, including negatives, return null instead of throwing.
	 */
	public AdcUserAccount getUserAccount(int recNum) {
		if ((recNum >= 0) && (recNum < sizeOfUserAccounts()))
			return getUserAccounts().get(recNum);
		else
			return null;
	}

	public AdcUserAccount removeUserAccount(int recNum) {
		return getUserAccounts().remove(recNum);
	}

	public boolean removeUserAccount(AdcUserAccount acct) {
		return getUserAccounts().remove(acct);
	}

	public int findIndexOfUserAccount(String userName) {
		int index = -1;
		// Names are compared with String.equals, so case matters here, unlike in
		// AdcUserAccount.equals; the first match wins, and -1 means none was found.
		for (int i = 0; i < sizeOfUserAccounts(); i++) {
			AdcUserAccount acct = getUserAccount(i);
			if (acct != null && acct.getUserName().equals(userName)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public AdcUserAccount findUserAccount(String userName) {
		// A miss gives index -1, which getUserAccount turns into null, so callers must check the
		// result for null.
		return (getUserAccount(findIndexOfUserAccount(userName)));
	}

	public void setRuntimeMemSizes(AdcRuntimeEditMemMap rtMemSizeMap) {
		
		runtimeEditMemMap.addAll(rtMemSizeMap);
	}

	public boolean tagMemOverflow(AdcProject project, 
			String[] overflowVarNames) {
		
		return runtimeEditMemMap.overflows(project, overflowVarNames);
	}

	public void updateTagMemSizes(AdcProject project) {
		
		runtimeEditMemMap.updateRuntimeMemMap(project);
	}
	
	public int getMaxTagMemSize(int typeCode) {
		
		return runtimeEditMemMap.getMaxTagMemSize(typeCode);
	}

	public AdcUserAccountList clone() {
		AdcUserAccountList newHdr = null;
		try {
			newHdr = (AdcUserAccountList) super.clone();
			// super.clone copies fields shallowly, so the context, account vector and memory map
			// are replaced with copies here; each account copy comes back logged out.
			newHdr.securityContext = securityContext.clone();

			newHdr.userAccounts = new Vector<AdcUserAccount>();
			for (AdcUserAccount ua : userAccounts) {
				newHdr.userAccounts.add(ua.clone());
			}

			newHdr.runtimeEditMemMap = runtimeEditMemMap.clone();
		}
		catch (CloneNotSupportedException e) {
			// Turns the checked exception into an unchecked error so that clone needs no throws
			// clause.
			throw new InternalError();
		}
		return (newHdr);
	}

	/**
	 * Leaves out the magic number, the checksum and the memory map.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("projectName=");
		result.append(projectName);
		result.append(", projectVersion=");
		result.append(projectVersion);
		result.append(", projectLoadBlock=");
		result.append(projectLoadBlock);
		result.append(", securityContext=");
		result.append(securityContext);
		result.append(" ,userAccounts=");
		result.append(userAccounts);

		return result.toString();
	}
}
