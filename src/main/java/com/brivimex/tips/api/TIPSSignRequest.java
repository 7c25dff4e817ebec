/*
 * Posts a file's bytes to a remote signing service over HTTP and returns the response body. The
 * path and File overloads read the whole file into memory and pass it to the byte-array method,
 * which checks the credentials, sends them as request headers, writes the body and then checks the
 * status headers. The last response code and message stay in fields for the getters.
 */
package com.brivimex.tips.api;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import java.net.HttpURLConnection;

public class TIPSSignRequest {

	private final String SERVICE_URL="http://tips.signing-service.example/online";
	
	private final String USER_AGENT="Example TIPS Java API 1.1";
	
	private String userId;
	private String password;
	private String responseCode;
	private String responseMessage;
	
	private byte[] responseData;
	
	public TIPSSignRequest (String userId, String password) {
		this.userId=userId;
		this.password=password;
	}
	
	// Posts the bytes to the signing service with the credentials in request headers
	public byte [] sendSignRequest (byte [] fileBytes) throws Exception {
		
		// Both credentials must be non-empty before any connection is opened.
		if (userId==null || userId.equals(""))
			throw new Exception ("userId is null or empty.");
	
		if (password==null || password.equals(""))
			throw new Exception ("password is null or empty.");

		URL obj = new URL(SERVICE_URL);

		HttpURLConnection con = (HttpURLConnection)obj.openConnection();

		con.setRequestMethod("POST");
		con.setRequestProperty("User-Agent", USER_AGENT);
		con.setRequestProperty("USER_ID", userId);
		con.setRequestProperty("PASSWORD", password);

		// Send post request
		con.setDoOutput(true);
		DataOutputStream wr = new DataOutputStream(con.getOutputStream());
		wr.write(fileBytes);
		wr.flush();
		wr.close();

		// The code is kept as text, so 200 becomes "200". Both fields are set before the status
		// check, so the MESSAGE header is still readable after a failed request.
		responseCode=con.getResponseCode()+"";
		String responseStatus=con.getHeaderField("RESPONSE_STATUS");
		responseMessage=con.getHeaderField("MESSAGE");

		// Success depends on the RESPONSE_STATUS header, compared ignoring case, and not on the
		// HTTP code. A missing header counts as failure.
		if (!"SUCCESS".equalsIgnoreCase(responseStatus))
			throw new Exception ("Request Failed: " + responseMessage);
		
		responseData=readFully(con.getInputStream());
		
		return responseData;

	}

	public byte[] sendSignRequest (String filePath) throws Exception {

		if (filePath==null || filePath.equals(""))
			throw new Exception ("filePath is null or empty.");

		// Whether the file exists is not checked here; a missing file fails when the File overload
		// opens it.
		File file=new File(filePath);
		
		return sendSignRequest (file);

	}
	
	public byte[] sendSignRequest (File file) throws Exception {

		if (file==null)
			throw new Exception ("file is null.");
		
		FileInputStream fis=new FileInputStream(file);
		byte[] fileBytes;
		// The stream is closed even when the read throws.
		try {
			fileBytes=readFully(fis);
		} finally {
			fis.close();
		}
		
		return sendSignRequest(fileBytes);
		
	}
	
	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Reads 8192-byte chunks until end of stream, so 20000 bytes arrive as 8192, 8192 and 3616.
	 * The stream is not closed here.
	 */
	private byte[] readFully(InputStream input) throws IOException {
		byte[] buffer = new byte[8192];
		int bytesRead;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
		return output.toByteArray();
	}

	public String getResponseCode() {
		return responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

}
