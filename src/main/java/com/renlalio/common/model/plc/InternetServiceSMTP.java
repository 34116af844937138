/*
 * The CPU's email (SMTP) service: the mail server by IP address or URI, port, encryption (0 none,
 * 1 STARTTLS, 2 SMTPS), the server certificate when one is imported (certificate type 2),
 * session timeout and login (login type 1 = with user name and password).
 */
package com.renlalio.common.model.plc;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.renlalio.common.model.instruction.AdcDataOperand;

import javax.xml.bind.annotation.XmlElement;

public class InternetServiceSMTP extends InternetService {

	/** The standard SMTP submission port. */
	public static final int DEFAULT_PORT = 25;

	private int port = DEFAULT_PORT;
	private int encryptionType;
	private int certificateType;
	private byte[] certificate;
	private String certFileName;
	private int sessionTimeout;
	private int loginType;
	private String loginUserName;
	private String loginPasswordString;
	private String serverURI;
	private boolean presetClient;

	/**
	 * Reads an X.509 certificate file. When the certificate cannot be verified (unreadable, not
	 * yet valid or expired), the question gets the reason and decides whether it is still taken.
	 *
	 * @return the file's bytes, or null when the certificate is refused
	 */
	public static byte[] importCertificate(File file, Predicate<String> importAnyway) throws IOException {
		final byte[] bytes = Files.readAllBytes(file.toPath());
		String problem;
		try {
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(bytes));
			cert.checkValidity();
			problem = null;
		}
		catch (CertificateException | ClassCastException ex) {
			problem = "The certificate cannot be verified: " + ex.getMessage();
		}
		return (problem == null || importAnyway.test(problem)) ? bytes : null;
	}

	@Override
	public String getServiceTitle() {
		return "Email";
	}

	@XmlElement
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@XmlElement
	public int getEncryptionType() {
		return encryptionType;
	}

	public void setEncryptionType(int encryptionType) {
		this.encryptionType = encryptionType;
	}

	@XmlElement
	public int getCertificateType() {
		return certificateType;
	}

	public void setCertificateType(int certificateType) {
		this.certificateType = certificateType;
	}

	@XmlElement
	public byte[] getCertificate() {
		return certificate;
	}

	public void setCertificate(byte[] certificate) {
		this.certificate = certificate;
	}

	@XmlElement
	public String getCertFileName() {
		return certFileName;
	}

	public void setCertFileName(String certFileName) {
		this.certFileName = certFileName;
	}

	@XmlElement
	public int getSessionTimeout() {
		return sessionTimeout;
	}

	public void setSessionTimeout(int sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	@XmlElement
	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	@XmlElement
	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}

	@XmlElement
	public String getLoginPasswordString() {
		return loginPasswordString != null ? loginPasswordString : "";
	}

	public void setLoginPasswordString(String loginPasswordString) {
		this.loginPasswordString = loginPasswordString;
	}

	@XmlElement
	public String getServerURI() {
		return serverURI;
	}

	public void setServerURI(String serverURI) {
		this.serverURI = serverURI;
	}

	/** True for a client whose server the program presets; its address cannot be edited. */
	public boolean isPresetClient() {
		return presetClient;
	}

	@Override
	public List<AdcDataOperand> getTags() {
		return new ArrayList<>();
	}
}
